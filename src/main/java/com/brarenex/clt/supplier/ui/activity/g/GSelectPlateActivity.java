/*
 * Lets the user pick brand plates from a list and sends the choice back to the screen that opened
 * it. initView builds a sticky header, a refresh layout and a RecyclerView whose adapter reports
 * item taps back here. initData creates the presenter and asks it to load; the presenter fills the
 * list through setPlateList and ends loading through hideLoading. Each item tap toggles the
 * adapter row, tells the presenter, then rechecks whether anything is selected to show or hide the
 * confirm button. Confirm hands the adapter's list to the presenter, and callBackResult sets
 * result code 1000 and closes the screen.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter2.BrandPlateAdapter;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.bean.Destination;
import com.brarenex.clt.supplier.bean.UBrand;
import com.brarenex.clt.supplier.bean.UChild;
import com.brarenex.clt.supplier.presenter.g.GSelectPlatePresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.viewinterface.g.IGSelectPlateDelegate;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

import org.json.JSONException;

/**
 * 选择品牌板块界面
 */
public class GSelectPlateActivity extends BaseActivity implements IGSelectPlateDelegate, CustomNestedScrollView.NestedScrollViewListener {

    private TextView contentTitle;  //  内容布局中的标题
    private View contentLine;   //  内容布局中的标题分割线
    private View topLine;   //  置顶标题中的标题分割线
    private TextView topTitle;  //  置顶标题
    private TextView confirmButton;     //  提交确认按钮
    /**
     * Created lazily in initData; onDestroy and the listeners use it without a null check, so they
     * rely on initData having run first.
     */
    private GSelectPlatePresenter presenter;    //  MVP
    private BrandPlateAdapter adapter;
    private RefreshLayout refreshLayout;    //  刷新加载

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_select_plate);
        // The same tag string is used in onDestroy to unregister, so the two must stay equal.
        ActivityManager.addActivity(this, "GSelectPlateActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests are stopped before the activity is unregistered under the tag used in
        // onCreate.
        presenter.stopOkGoRequest();
        ActivityManager.removeActivity("GSelectPlateActivity");
    }

    @Override
    protected void initView() {
        //  初始化标题栏
        initTitleViews();
        //  初始化下拉刷新
        initRefreshLayout();
        //  初始化 RecyclerView
        initRecyclerView();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleViews() {
        contentTitle = findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);
        topLine = findView(R.id.v_top_line);
        topTitle = findView(R.id.tv_top_title);
        // The pinned title starts fully transparent; onScrollChanged makes it opaque once the
        // in-content title has scrolled away.
        topTitle.setAlpha(0.0f);
        confirmButton = findView(R.id.tvConfirm);   //  提交确认按钮
        // Hidden until checkSelectPlateStatus finds at least one selection.
        confirmButton.setVisibility(View.GONE);
        //  添加自定义 NestedScrollView 的监听（可监听 NestedScrollView 的滑动）
        final CustomNestedScrollView nestedScrollView = findView(R.id.nestedScrollView);
        nestedScrollView.setScrollListener(this);
        // A layout pass puts topLine back at its place from the layout file, so after every global
        // layout the pinned position is recomputed from the current scroll offset.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                GSelectPlateActivity.this.onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
            }
        });
    }

    /**
     * 初始化下拉刷新
     */
    private void initRefreshLayout() {
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        // This later call overrides the one before it, so load-more ends up off and only pull-down
        // refresh is active.
        refreshLayout.setEnableLoadMore(false);
        //  绑定下拉刷新监听器
        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    /**
     * 初始化 RecyclerView
     */
    private void initRecyclerView() {
        RecyclerView recyclerView = findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the list moves as part of the outer CustomNestedScrollView,
        // whose scroll events drive the sticky header.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        //  使用 LinearLayoutManager 方式
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BrandPlateAdapter(recyclerView);
        // The adapter calls back into this activity as its delegate; initListener needs the
        // adapter created here, so initView must run before it.
        adapter.setDelegate(this);
        recyclerView.setAdapter(adapter);
        //  设置 RecyclerView 的动画形式
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void initListener() {
        //  0、设置返回按钮监听
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        //  1、设置 Item 点击监听
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
        //  2、设置提交按钮事件监听
        confirmButton.setOnClickListener(new ConfirmClickListener());
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // The divider follows its place in the content until the scroll offset passes it, then
        // sticks to the top. Example: with contentLine at top 300, scrollY 100 gives 300, while
        // scrollY 450 gives 450, keeping it at the top of the visible area.
        int childTopAtParent = Math.max(y, contentLine.getTop());
        topLine.layout(0, childTopAtParent, topLine.getWidth(), childTopAtParent + topLine.getHeight());
        // The pinned title switches all at once at the in-content title's bottom edge; there is no
        // gradual fade.
        if (y >= contentTitle.getBottom()) {
            topTitle.setAlpha(1f);
        } else {
            topTitle.setAlpha(0f);
        }
    }

    @Override
    protected void initData() {
        //  1、网络加载状态
        LoadDialog.show(getContext(), "加载中...", false, true);
        //  2、MVP 刷新列表
        if (presenter == null) {
            presenter = new GSelectPlatePresenter(this);
        }
        // Pull-down refresh calls the same action, so the first load and a refresh share one path.
        presenter.onRefreshAction();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void hideLoading() {
        // Ends both the pull-down indicator and the dialog shown in initData, whichever of them
        // started the load.
        refreshLayout.finishRefresh();
        LoadDialog.dismiss(getContext());
    }

    /**
     * 通用成功信息提示窗
     */
    @Override
    public void loadSuccess(String str) {
        showShortToast(str);
    }

    /**
     * 通用错误信息提示窗
     */
    @Override
    public void loadError(String error) {
        showShortToast(error);
    }

    /**
     * 设置品牌板块列表数据
     */
    @Override
    public void setPlateList(List<UBrand> list) {
        adapter.setData(list);
    }

    /**
     * 点击提交按钮，向调用界面传递数据，展示描述结果
     */
    public class ConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            //  1、获取品牌列表，传递数据，回调
            List<UBrand> list = adapter.getData();
            try {
                // The presenter builds the result from the whole list; a JSONException is only
                // printed and no message is shown here.
                presenter.onConfirmListener(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void checkSelectPlateStatus() {
        //  1、获取品牌列表
        List<UBrand> list = adapter.getData();
        // A null list returns early and leaves the button as it was.
        if (list == null) return;
        //  2、判定是否有板块处于选中的状态
        boolean isSelectPlate = false;       //  表示是否选中板块
        for (UBrand uBrand : list) {
            //  2.1、指定品牌
            if (uBrand.isSelect() && uBrand.getBrandId() == 1) {
                isSelectPlate = true;
                break;
            }
            List<UChild> childList = uBrand.getChildList();
            if (childList == null) continue;
            for (UChild uChild : childList) {
                List<Destination> destinationList = uChild.getChildren();
                if (destinationList == null) continue;
                for (Destination destination : destinationList) {
                    if (destination.isSelected()) {
                        isSelectPlate = true;
                        // This break leaves only the destination loop, so scanning goes on through
                        // the remaining brands, but the flag stays true and the result is the
                        // same.
                        break;
                    }
                }
            }
        }
        //  3、根据有无选中板块进行刷新
        if (isSelectPlate) {
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void callBackResult(String showResult, String param, String boardParentId, String boardDestination) {
        Bundle bundle = new Bundle();
        bundle.putString("showResult", showResult);
        bundle.putString("boardParentId", boardParentId);
        // The param argument is returned under the key boardParentName, next to the id under
        // boardParentId.
        bundle.putString("boardParentName", param);
        bundle.putString("boardDestination", boardDestination);
        // The launching intent is reused, so its original extras travel back together with these
        // four values.
        Intent intent = getIntent();
        intent.putExtras(bundle);
        // Result code 1000 is the value the caller has to check to read these extras.
        setResult(1000, intent);
        finish();
    }

    /**
     * 返回按钮监听
     */
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * 下拉刷新监听器
     */
    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            presenter.onRefreshAction();
        }
    }

    class ItemChildClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            List<UBrand> brandList = adapter.getData();
            // The brand is looked up before the view id is checked, so the position must be valid
            // for any child view that is clicked.
            UBrand checkBrand = brandList.get(position);
            // Only taps on the item layout toggle the row and notify the presenter, which gets the
            // list after the toggle; the confirm button is rechecked after any child click.
            if (childView.getId() == R.id.itemLayout) {
                adapter.toggleItem(position);       //  设置选中状态
                presenter.onCheckSelected(brandList, checkBrand);
            }
            //  判定所有业务品牌中是否存在选中板块
            checkSelectPlateStatus();
        }
    }
}
