/*
 * Lets the user pick products from a list, up to a limit taken from the launching intent. The
 * selection lives in the shared PhotoScreeningProduct instance: it is cleared when the screen is
 * set up and again by the cancel button. Product taps go to BPhotoProductCenterPresenter, which
 * calls back with the data, counts and empty-state changes. Loading is by pull-to-refresh only.
 * Confirming with at least one selection finishes the screen with result code 10003. On destroy,
 * the presenter's requests and thread are stopped.
 */
package com.brarenex.clt.supplier.ui.activity.photo;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.photo.PhotoProductAdapter;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.BaseProduct;
import com.brarenex.clt.supplier.presenter.photo.BPhotoProductCenterPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.PhotoScreeningProduct;
import com.brarenex.clt.supplier.viewinterface.ITimeView;
import com.brarenex.clt.supplier.viewinterface.photo.IBPhotoProductCenterViewInfo;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

//B版 商品管理
public class BPhotoProductCenterActivity
        extends MvpActivity
        implements ITimeView, IBPhotoProductCenterViewInfo,
        CustomNestedScrollView.NestedScrollViewListener {

    /**
     * newPresenter passes this activity to the presenter as its view.
     */
    @Override
    public BasePresenter initPresenter() {
        return newPresenter();
    }

    private RefreshLayout refreshLayout;
    private TextView topTitle;
    private TextView contentTitle;
    private View contentLine;
    private View topLine;
    /**
     * Kept as a field because showNullLayout and hideNullLayout toggle its visibility.
     */
    private RecyclerView recyclerView;
    private PhotoProductAdapter adapter;
    private TextView cancelButton;
    private TextView selectCount;
    private LinearLayout emptyLayout;
    private TextView emptyMessage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_b_product_center);
        ActivityManager.addActivity(this,"BPhotoProductCenterActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((BPhotoProductCenterPresenter) presenter).stopOkGoRequest();
        ((BPhotoProductCenterPresenter) presenter).stopThread();
        ActivityManager.removeActivity("BPhotoProductCenterActivity");
    }

    @Override
    protected void initView() {
        initRefreshLayout();
        initTopBar();
        initRecyclerView();
        initSelector();
    }

    private void initRefreshLayout(){
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        // This second call overrides the line above, so load-more ends up disabled.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    private void initTopBar() {
        emptyLayout = findView(R.id.ll_base_empty);
        emptyMessage = findView(R.id.tv_empty_msg);
        emptyMessage.setText("暂无产品~");


        TextView backTypeTextView = findView(R.id.tv_back_type);
        // The back label comes from the "backType" extra, with "返回" as the default.
        backTypeTextView.setText(getBackType());

        contentTitle = findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);
        topTitle = findView(R.id.tv_top_title);
        topTitle.setAlpha(0);
        topLine = findView(R.id.v_top_line);

        final CustomNestedScrollView nsBPhotoProductManage = findView(R.id.ns_b_p_manage);
        nsBPhotoProductManage.setScrollListener(this);
        final View contentView = findView(R.id.ll_parent);
        // Re-applies the scroll state after each layout so the pinned line and title are right
        // before the first scroll.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(nsBPhotoProductManage, nsBPhotoProductManage.getScrollX(), nsBPhotoProductManage.getScrollY());
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = findView(R.id.rv_p_manage);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PhotoProductAdapter();
        recyclerView.setAdapter(adapter);
        // After the presenter handles a tap, the cancel button is re-evaluated against the shared
        // selection size.
        adapter.setClickListener(new PhotoProductAdapter.ProductClickListener() {
            @Override
            public void onClick(int position) {
                ((BPhotoProductCenterPresenter) presenter).onSelectedProduct(position);
                updateCancelVisibility();
            }
        });
    }

    private void initSelector(){
        cancelButton = findViewById(R.id.tv_cancel);
        selectCount = findViewById(R.id.tv_select_count);
        // Clears any selection left in the shared instance so the screen starts with none.
        PhotoScreeningProduct.getInstance().clearLables();
        updateCancelVisibility();
    }

    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        findView(R.id.tv_go_share).setOnClickListener(new ConfirmClickListener());
        // cancelButton is only set by initSelector, which must run before this line.
        cancelButton.setOnClickListener(new ClearClickListener());
    }

    /**
     * 监听滚动位置,确定title是否显示或者隐藏
     */
    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // The line stays at contentLine's top until the scroll offset passes it, then follows the
        // offset so it remains pinned.
        int top = Math.max(y, contentLine.getTop());
        topLine.layout(0, top, topLine.getWidth(), top + topLine.getHeight());

        if (y >= contentTitle.getBottom()) {
            topTitle.setAlpha(1);
        } else {
            topTitle.setAlpha(0);
        }
    }

    @Override
    public void notifyData(){
        adapter.refreshSeckillTimes();
    }

    @Override
    protected void initData() {
        // Starts the refresh animation, which calls RefreshListener, so the first load takes the
        // same path as a pull.
        refreshLayout.autoRefresh();
    }

    @Override
    public void hideLoading() {
        refreshLayout.finishRefresh();
    }

    public String getBackType(){
        // Falls back to "返回" when the intent has no extras or the extra is missing or empty.
        if(getIntentExtras() == null){
            return "返回";
        }
        String backType = getIntentExtras().getString("backType");
        if(backType == null || backType.isEmpty()){
            return "返回";
        }
        return backType;
    }
    private Bundle getIntentExtras(){
        return getIntent().getExtras();
    }

    public class ConfirmClickListener extends OnMultiClickListener{

        @Override
        public void onMultiClick(View v) {
            //判断是否存在商品
            if(PhotoScreeningProduct.getInstance().getLableSize() == 0){
                showShortToast("请选择产品！！！");
                return ;
            }
            // The launching intent is returned unchanged; the chosen products are not added to it
            // and remain in PhotoScreeningProduct.
            setResult(10003, getIntent());
            finish();
        }
    }

    //刷新事件

    public class RefreshListener implements OnRefreshListener{

        /**
         * Each refresh asks the presenter for the whole product list, since there is no paging
         * here.
         */
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            ((BPhotoProductCenterPresenter) presenter).loadProductList();
        }

    }

    //返回
    public class BackClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            finish();
        }
    }

    /**
     * The limit comes from the "maxCount" extra, and 9 applies when that extra is missing.
     */
    @Override
    public int getMaxCount() {
        // getInt applies the default of 9 only when the key is missing, so an intent with no
        // extras bundle at all needs this separate check.
        if(getIntentExtras() == null){
            return 9;
        }
        return getIntentExtras().getInt("maxCount", 9);
    }

    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    @Override
    public void loadError(String errorMsg) {
        showShortToast(errorMsg);
    }

    @Override
    public void showNullLayout() {
        // The list and the empty-state layout are always shown in opposite states.
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNullLayout() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    public BPhotoProductCenterPresenter newPresenter() {
        return new BPhotoProductCenterPresenter(this);
    }

    @Override
    public void setProducts(List<BaseProduct> products) {
        adapter.setProducts(products);
    }

    @Override
    public void updateSelectedCount(int num) {
        // For example, num 3 with the default limit gives "已选3/9".
        selectCount.setText("已选" + num + "/" + getMaxCount());
    }
    private void updateCancelVisibility(){
        // The cancel button is shown only while at least one product is selected.
        if(PhotoScreeningProduct.getInstance().getLableSize() == 0){
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    private class ClearClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Clears the selection, resets the counter to 0, redraws the adapter's share icons and
            // hides the cancel button, in that order, so every part of the screen matches the
            // empty selection.
            PhotoScreeningProduct.getInstance().clearLables();
            updateSelectedCount(0);
            notifySelectorType();
            updateCancelVisibility();
        }
    }

    @Override
    public void notifySelectorType() {
        // Redraws the adapter's share icons so they match the current shared selection.
        adapter.refreshShareIcons();
    }

    @Override
    public Context getContext() {
        return this;
    }

}
