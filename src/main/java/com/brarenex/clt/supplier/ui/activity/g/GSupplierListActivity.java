/*
 * Shows a paged, searchable and filterable supplier list inside a nested scroll view whose top
 * title fades in as the user scrolls. The activity is the view for GSupplierListPresenter: it
 * hands over the page number, page size, site id and search word, and gets back the list, the
 * total count, the last-page flag and the end of loading. Refresh resets pageNo to 1 and load-more
 * increments it before calling the presenter. Search, filter confirm or cancel, and clearing the
 * input all go through refreshLayout.autoRefresh, so they share that refresh path. A second
 * presenter toggles collect status, and the list presenter remembers the tapped business so focus
 * icons can be refreshed afterwards.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter2.BusinessListAdapter;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.Business;
import com.brarenex.clt.supplier.bean.City;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.Province;
import com.brarenex.clt.supplier.bean.UBrand;
import com.brarenex.clt.supplier.bean.UChild;
import com.brarenex.clt.supplier.bean.Zone;
import com.brarenex.clt.supplier.presenter.g.GSupplierCollectPresenter;
import com.brarenex.clt.supplier.presenter.g.GSupplierListPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.DoubleClick;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.utils.ScreeningSupplierPopupWindow;
import com.brarenex.clt.supplier.viewinterface.IOnDoubleClickListener;
import com.brarenex.clt.supplier.viewinterface.g.IGSupplierListViewInfo;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

public class GSupplierListActivity extends MvpActivity implements GSupplierCollectPresenter.CollectDelegate,
        IGSupplierListViewInfo, CustomNestedScrollView.NestedScrollViewListener {

    private RefreshLayout refreshLayout;
    private BusinessListAdapter adapter;
    private TextView screeningButton, supplierTotal, topTitle, contentTitle;
    private FrameLayout groupLayout;
    private View topLine, contentLine;
    private CustomNestedScrollView scrollView;

    /**
     * 1-based page index sent by getPage; set to 1 by initListener and RefreshListener, and
     * incremented by LoadMoreListener.
     */
    private int pageNo = 1;
    private EditText searchInput;
    private ImageView searchIcon;
    /**
     * True while the icon shows search, so the next tap runs a search; false while a search is
     * applied and the icon shows close, so the next tap clears it.
     */
    private boolean searchActive = true;
    private GSupplierCollectPresenter collectPresenter;
    /**
     * Built on the first filter tap and reused afterwards; the presenter's province and plate
     * lists are passed to it only when it is created.
     */
    private ScreeningSupplierPopupWindow screeningPopup = null;

    @Override
    public BasePresenter initPresenter() {
        // Every cast of presenter to GSupplierListPresenter in this class relies on this returning
        // that type.
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_supplierlist);
        // Registered under a fixed key that onDestroy removes with the same string.
        ActivityManager.addActivity(this, "GSupplierListActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            ((GSupplierListPresenter) presenter).onDestroy();
        }
        if (collectPresenter != null) {
            collectPresenter.onDestroy();
        }
        ActivityManager.removeActivity("GSupplierListActivity");
    }

    @Override
    protected void initView() {
        initRefreshLayout();
        initTopBar();
        initSearch();
        initRecyclerView();
    }

    /**
     * 初始化 RefreshLayout
     */
    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        // Load-more runs only when the user pulls up at the bottom, not automatically on reaching
        // the end.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    /**
     * 初始化 TopBar
     */
    private void initTopBar() {
        groupLayout = (FrameLayout) findView(R.id.fl_group);
        screeningButton = (TextView) findView(R.id.ll_search_screening);
        supplierTotal = (TextView) findView(R.id.tv_supplier_total);
        contentTitle = (TextView) findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);
        topTitle = (TextView) findView(R.id.tv_top_title);
        // Hidden at start; onScrollChanged shows it once the content title has scrolled out of
        // view.
        topTitle.setAlpha(0f);
        topLine = findView(R.id.v_top_line);

        scrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        scrollView.setScrollListener(this);
        // Runs on every layout pass and is never removed, so the line position and title alpha
        // match the current scroll offset even before the user scrolls.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }

    /**
     * 初始化 RecyclerView
     */
    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.rv_supplierlist);
        recyclerView.setHasFixedSize(true);
        // The list sits inside the nested scroll view, which does the scrolling, so the
        // RecyclerView's own nested scrolling is turned off.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BusinessListAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * 初始化搜索框
     */
    private void initSearch() {
        searchInput = (EditText) findView(R.id.et_search_supplier);
        searchIcon = (ImageView) findView(R.id.iv_search);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only emptying the field reacts; typing alone never searches. Clearing restores
                // the search icon and reloads the unfiltered list, and SearchClickListener's
                // setText("") triggers this path as well.
                if (charSequence.length() == 0) {
                    searchActive = true;
                    searchIcon.setImageResource(R.drawable.u_home_title_search_icon);
                    refreshLayout.autoRefresh();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    protected void initData() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        screeningButton.setOnClickListener(new ScreeningClickListener());
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
        searchIcon.setOnClickListener(new SearchClickListener());
        DoubleClick.registerDoubleClickListener(topTitle, new DoubleClickListener());
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // The divider never goes above its place in the content. Example: with contentLine top
        // 300, y=120 keeps it at 300, while y=450 moves it to 450, so it sticks to the top of the
        // visible area.
        int lineScroll = Math.max(y, contentLine.getTop());
        topLine.layout(0, lineScroll, topLine.getWidth(), lineScroll + topLine.getHeight());
        // The title is fully shown or fully hidden; it switches once y reaches the bottom of the
        // content title.
        if (y >= contentTitle.getBottom()) {
            topTitle.setAlpha(1.0f);
        } else {
            topTitle.setAlpha(0f);
        }
    }

    private void showScreeningPopup() {
        screeningPopup = new ScreeningSupplierPopupWindow(getContext());
        screeningPopup.setProvinceList(((GSupplierListPresenter) presenter).getProvinceList());
        screeningPopup.setPlateList(((GSupplierListPresenter) presenter).getPlateList());
        screeningPopup.show(screeningButton, groupLayout);
        // Confirm stores the five selections in the presenter and cancel stores five nulls; both
        // then refresh from page 1 so the next request reads them. Reset and dismiss do nothing.
        screeningPopup.setOnFunctionBtnListener(new ScreeningSupplierPopupWindow.IFunctionBtnListener() {
            @Override
            public void onConfirm(Province dataProvince, City dataCity, Zone dataZone, UBrand dataBrand, UChild dataPlate) {
                ((GSupplierListPresenter) presenter).setScreeningResult(dataProvince, dataCity, dataZone, dataBrand, dataPlate);
                refreshLayout.autoRefresh();
            }

            @Override
            public void onCancel() {
                ((GSupplierListPresenter) presenter).setScreeningResult(null, null, null, null, null);
                refreshLayout.autoRefresh();
            }

            @Override
            public void onReset() {

            }

            @Override
            public void onDismiss() {
            }
        });
    }

    @Override
    protected void initListener() {
        // Created once and reused; this activity receives its success callbacks through
        // CollectDelegate.
        if (collectPresenter == null) {
            // 收藏 - 取消收藏
            collectPresenter = new GSupplierCollectPresenter(this);
        }
        // Blocking dialog for the first load; hideLoading dismisses it when the presenter
        // finishes.
        LoadDialog.show(getContext(), "加载中...", false, true);
        // Page 1 is set before the first request so getPage reports it.
        pageNo = 1;
        ((GSupplierListPresenter) presenter).onRefreshAction();
    }


    public boolean isNormalUser() {
        // Any stored type other than "2", including the empty default when nothing is stored,
        // counts as a normal user.
        String type = (String) SPUtils.get(Contact.TYPE, "");
        return !"2".equals(type);
    }

    @Override
    public void hideLoading() {
        // Both refresh and load-more are finished because the presenter calls this after either
        // kind of request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(this);
    }

    @Override
    public void loadSuccess(String smg) {
        showShortToast(smg);
    }

    @Override
    public void loadError(String msg) {
        showShortToast(msg);
    }

    public GSupplierListPresenter newPresenter() {
        return new GSupplierListPresenter();
    }

    @Override
    public void setSupplierList(List<Business> supplierList) {
        // Old focus icons are cleared before the new data is bound; an empty result shows the
        // shared empty view instead of an empty list.
        adapter.clearFocusIcons();
        adapter.setData(supplierList);
        if (supplierList.size() == 0) {
            setEmptyVisible(true);
        } else {
            setEmptyVisible(false);
        }
    }

    private void setEmptyVisible(boolean isVisible) {
        // Views are looked up on each call, and the empty message is set each time whether the
        // view is shown or hidden.
        LinearLayout ll_empty = (LinearLayout) findView(R.id.ll_base_empty);
        if (isVisible) {
            ll_empty.setVisibility(View.VISIBLE);
        } else {
            ll_empty.setVisibility(View.GONE);
        }
        TextView tv_empty = (TextView) findView(R.id.tv_empty_msg);
        tv_empty.setText("暂无供应商~");
    }

    @Override
    public String getSiteId() {
        return (String) SPUtils.get(Contact.SITE_ID, "");
    }

    @Override
    public String getPage() {
        return pageNo + "";
    }

    @Override
    public String getPageSize() {
        // Fixed page size of 20 per request.
        return "20";
    }

    @Override
    public void updateTitle(String supplierTotal) {
        this.supplierTotal.setText("供应商数量：" + supplierTotal + "家");
    }

    @Override
    public String getSearchWord() {
        // Trimmed, so input of only spaces counts as empty and the search click rejects it.
        return searchInput.getText().toString().trim();
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        // The last page blocks further load-more; otherwise the no-more-data flag is cleared so a
        // later refresh can page again.
        if (isLastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }


    @Override
    public void addCollectSuccess(String message) {
        loadSuccess(message);
        // The presenter returns the businesses with their updated collect status; null means there
        // is nothing to redraw.
        List<Business> businessList = ((GSupplierListPresenter) presenter).getCheckCollectStatus();
        if (businessList == null) {
            return;
        }
        adapter.refreshFocusIcons(businessList);
    }

    @Override
    public void cancelCollectSuccess(String message) {
        loadSuccess(message);
        // Same handling as addCollectSuccess, so the icon state follows the presenter's data after
        // either call.
        List<Business> businessList = ((GSupplierListPresenter) presenter).getCheckCollectStatus();
        if (businessList == null) {
            return;
        }
        adapter.refreshFocusIcons(businessList);
    }

    @Override
    public Context getContext() {
        return this;
    }


    /**
     * 事件列表 - 点击事件 - start -------------------------------------------------------
     */

    class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {

            // The position is resolved through the presenter's list, not the adapter, so both must
            // hold the same order.
            Business businessData = ((GSupplierListPresenter) presenter).getSelectSupplierByPosition(position);
            // The row body opens the detail screen with the business id, while the focus icon
            // records the business as selected and toggles collect from its current state.
            if (childView.getId() == R.id.ll_item) {
                Bundle b = new Bundle();
                b.putString("businessId", businessData.id);
                navigateTo(getContext(), GSupplierActivity.class, b);
            } else if (childView.getId() == R.id.iv_focus) {
                ((GSupplierListPresenter) presenter).setSelectBusiness(businessData);
                collectPresenter.onCollectAction(businessData.id, businessData.getIsCollect());
            }
        }
    }

    /**
     * 返回
     */
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    /**
     * 刷新
     */
    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // Page 1 is set before the presenter reads it through getPage.
            pageNo = 1;
            ((GSupplierListPresenter) presenter).onRefreshAction();
        }
    }

    /**
     * 加载
     */
    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // Incremented before the request, so the presenter asks for the next page.
            pageNo++;
            ((GSupplierListPresenter) presenter).onLoadAction();
        }
    }

    /**
     * 查询
     */
    public class SearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // 查询
            if (getSearchWord().isEmpty()) {
                loadError("请输入品牌名称搜索");

            } else {
                if (searchActive) {
                    searchIcon.setImageResource(R.drawable.u_supplier_search_close);
                    searchActive = false;
                } else {
                    searchInput.setText("");
                    searchIcon.setImageResource(R.drawable.u_home_title_search_icon);
                    searchActive = true;
                }
                refreshLayout.autoRefresh();
            }
        }
    }

    /**
     * 双击监听
     */
    public class DoubleClickListener implements IOnDoubleClickListener {

        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            // A double tap on the top title scrolls the content back to the top; a single tap only
            // logs.
            scrollToTop(scrollView);
        }
    }

    /**
     * 筛选
     */
    public class ScreeningClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            // Reuses the existing popup so it is not rebuilt on every tap.
            if (screeningPopup != null) {
                screeningPopup.show(screeningButton, groupLayout);
            } else {
                showScreeningPopup();
            }
        }
    }
}
