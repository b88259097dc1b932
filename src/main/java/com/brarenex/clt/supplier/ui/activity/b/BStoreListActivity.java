/*
 * Shows a paged list of stores inside a nested scroll view, with pull-to-refresh, pull-up
 * load-more, keyword search and a province/city/zone filter. Every load goes through the
 * presenter's getStoreListAction: with false after page is reset to 1, and with true after page is
 * incremented. The presenter reads page, page size, search word and site id back through this
 * view's getters. Results come back through setStoreList, updateTitle, isLastPage and hideLoading.
 * A scroll listener keeps a top divider in place and shows the top title once the content title
 * has scrolled past.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter.BusinessAdapter;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.Business;
import com.brarenex.clt.supplier.bean.City;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.Province;
import com.brarenex.clt.supplier.bean.Zone;
import com.brarenex.clt.supplier.presenter.b.BStoreListPresenter;
import com.brarenex.clt.supplier.ui.activity.g.GStoreActivity;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.DoubleClick;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.utils.ScreeningStorePopupWindow;
import com.brarenex.clt.supplier.viewinterface.IOnDoubleClickListener;
import com.brarenex.clt.supplier.viewinterface.b.IBStoreListViewInfo;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

public class BStoreListActivity extends MvpActivity implements IBStoreListViewInfo, CustomNestedScrollView.NestedScrollViewListener {
    private TextView screeningButton;
    private TextView storeCountView;
    private TextView contentTitleView;
    private View contentLine;
    private TextView titleView;
    private View topLine;
    private EditText searchInput;
    private ImageView searchIcon;
    private FrameLayout groupLayout;
    private RefreshLayout refreshLayout;
    private CustomNestedScrollView scrollView;

    /**
     * 1-based page number, sent to the presenter as text by getPage.
     */
    private int page = 1;
    private BusinessAdapter adapter;
    /**
     * True means the search icon shows the search image and a tap runs the search; false means it
     * shows the close image and a tap clears the search.
     */
    private boolean searchActive = true;
    /**
     * Built on the first filter tap and reused afterwards, so the presenter's province list is
     * read only at that first tap.
     */
    private ScreeningStorePopupWindow screeningPopup = null;

    @Override
    public BasePresenter initPresenter() {
        // The presenter field is cast to BStoreListPresenter wherever it is used, so it must be
        // the type createPresenter returns.
        return createPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_storelist);

        ActivityManager.addActivity(this, "BStoreListActivity");
    }

    @Override
    protected void onDestroy() {
        // Outstanding requests are stopped after super.onDestroy() has run.
        super.onDestroy();
        ((BStoreListPresenter) presenter).stopOkGoRequest();
        ActivityManager.removeActivity("BStoreListActivity");
    }

    @Override
    protected void initView() {
        initRefreshLayout();
        initHeaderViews();
        initSearchViews();
        initRecyclerView();
    }

    private void initRefreshLayout() {
        refreshLayout = findView(R.id.refreshLayout);
        // Automatic load-more is off, so further pages load only when the user pulls up.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initHeaderViews() {
        groupLayout = findView(R.id.fl_group);
        screeningButton = findView(R.id.ll_search_screening);
        storeCountView = findView(R.id.tv_supplier_total);

        contentTitleView = findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);
        titleView = findView(R.id.tv_top_title);
        // The top title starts fully transparent; onScrollChanged decides when it appears.
        titleView.setAlpha(0f);
        topLine = findView(R.id.v_top_line);

        scrollView = findView(R.id.nestedScrollView);
        scrollView.setScrollListener(this);
        //监听布局是否绘制完成
        View parent = findView(R.id.ll_parent);
        ViewTreeObserver vto = parent.getViewTreeObserver();
        // Re-applies the scroll-dependent divider position and title visibility after every layout
        // pass, so they match the current offset before any scroll happens. The listener is never
        // removed.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }

    private void initRecyclerView() {
        RecyclerView rv_storelist = findView(R.id.rv_storelist);
        rv_storelist.setHasFixedSize(true);
        rv_storelist.setNestedScrollingEnabled(false);//禁止滑动(保证整个适配器在nestedscrollview里滑动，而不是让每个适配器自己滑动)
        // Keeps the list from taking focus in touch mode.
        rv_storelist.setFocusableInTouchMode(false);
        rv_storelist.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BusinessAdapter(rv_storelist);
        rv_storelist.setAdapter(adapter);
        rv_storelist.setItemAnimator(new DefaultItemAnimator());
    }

    private void initSearchViews() {
        searchInput = findView(R.id.et_search_supplier);
        searchIcon = findView(R.id.iv_search);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an emptied field reacts here. It resets the search state and reloads the
                // full list, while typing alone does not search.
                if (s.length() == 0) {
                    searchActive = true;
                    searchIcon.setImageResource(R.drawable.u_home_title_search_icon);
                    refreshLayout.autoRefresh();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new StoreBackClickListener());
        screeningButton.setOnClickListener(new ScreeningClickListener());

        adapter.setListener(new StoreItemClickListener());
        searchIcon.setOnClickListener(new SearchClickListener());
        DoubleClick.registerDoubleClickListener(titleView, new TitleDoubleClickListener());
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView v, int scrollX, int scrollY) {
        // The divider stays at the content line until the scroll reaches it, then follows the
        // scroll offset. For example, with the line's top at 300, scrollY 120 puts the divider at
        // 300 and scrollY 450 puts it at 450.
        int toTop = Math.max(scrollY, contentLine.getTop());
        topLine.layout(0, toTop, topLine.getWidth(), topLine.getHeight() + toTop);//防止头部和内容合并后，头部坐标上移

        // The title switches between fully hidden and fully shown with no fade. With the content
        // title's bottom at 200, scrollY 199 gives alpha 0 and scrollY 200 gives alpha 1.
        if (scrollY >= contentTitleView.getBottom()) {
            titleView.setAlpha(1);
        } else {
            titleView.setAlpha(0f);
        }
    }

    public class TitleDoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            // A double tap on the top title scrolls the page back to the top.
            scrollToTop(scrollView);
        }
    }

    public class SearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // With no word entered, the tap only shows a message and never refreshes, whatever
            // searchActive is.
            if (getSearchWord().isEmpty()) {
                loadError("请输入门店名称搜索");
            } else {
                // The first tap runs the search and switches to the close image. The next tap
                // clears the text, which also fires the text watcher's reset and refresh, and then
                // sets the same state again.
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

    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // A pull-down refresh always restarts at page 1.
            page = 1;
            ((BStoreListPresenter) presenter).getStoreListAction(false);
        }
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // The page is incremented before the request, so the presenter asks for the next page,
            // for example 1 becomes 2.
            page++;
            ((BStoreListPresenter) presenter).getStoreListAction(true);
        }
    }

    public class ScreeningClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // After the first tap the same popup is shown again rather than rebuilt.
            if (screeningPopup != null) {
                screeningPopup.show(screeningButton, groupLayout);
            } else {
                showScreeningPopup();
            }
        }
    }

    class StoreItemClickListener implements BusinessAdapter.OnBusinessSelectListener {
        @Override
        public void onBusinessSelected(String id) {
            Bundle b = new Bundle();
            b.putString("businessId", id);
            navigateTo(getContext(), GStoreActivity.class, b);
        }
    }

    public class StoreBackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    private void showScreeningPopup() {
        screeningPopup = new ScreeningStorePopupWindow(getContext());
        screeningPopup.setProvinceList(((BStoreListPresenter) presenter).getProvinceList());

        screeningPopup.show(screeningButton, groupLayout);
        screeningPopup.setOnFunctionBtnListener(new ScreeningStorePopupWindow.IFunctionBtnListener() {
            @Override
            public void onDismiss() {
            }

            @Override
            public void onReset() {
            }

            // Cancel clears all three filter values and triggers a refresh through the layout,
            // which resets page via RefreshListener.
            @Override
            public void onCancel() {
                ((BStoreListPresenter) presenter).setScreeningResult(null, null, null);

                refreshLayout.autoRefresh();
            }

            // Confirm stores the chosen region and loads page 1 directly, behind a loading dialog
            // instead of the pull animation.
            @Override
            public void onConfirm(Province province, City city, Zone zone) {
                ((BStoreListPresenter) presenter).setScreeningResult(province, city, zone);

                LoadDialog.show(getContext(), "加载中...", false, true);
                page = 1;
                ((BStoreListPresenter) presenter).getStoreListAction(false);
            }
        });
    }

    @Override
    protected void initData() {
        // The first load shows a loading dialog and starts from page 1 with no filter set.
        LoadDialog.show(getContext(), "加载中...", false, true);
        page = 1;
        ((BStoreListPresenter) presenter).getStoreListAction(false);
    }

    @Override
    public void hideLoading() {
        // Any kind of load may end here, so both the refresh and load-more animations are finished
        // along with the dialog.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(this);
    }

    @Override
    public void loadSuccess(String Msg) {
        showShortToast(Msg);
    }

    @Override
    public void loadError(String Msg) {
        showShortToast(Msg);
    }

    @Override
    public void setStoreList(List<Business> list) {
        // The whole list is handed to the adapter; the list must be non-null, and an empty one
        // shows the empty view.
        adapter.setData(list);

        if (list.size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    @Override
    public String getSiteId() {
        // The site id is read from stored preferences under Contact.SITE_ID and cast to String.
        return (String)SPUtils.get(Contact.SITE_ID, "");
    }

    public BStoreListPresenter createPresenter() {
        return new BStoreListPresenter();
    }

    private void showEmptyView(boolean noData) {
        // Both views are looked up again on each call, and the empty message is set every time.
        LinearLayout ll_base_empty = findView(R.id.ll_base_empty);
        if (noData) {
            ll_base_empty.setVisibility(View.VISIBLE);
        } else {
            ll_base_empty.setVisibility(View.GONE);
        }

        TextView tv_empty_msg = findView(R.id.tv_empty_msg);
        tv_empty_msg.setText("暂无门店~");
    }

    @Override
    public String getPage() {
        // Returns the page as text, for example page 3 gives "3".
        return page + "";
    }

    @Override
    public String getPageSize() {
        // Page size is fixed at 20 per request.
        return "20";
    }

    @Override
    public void updateTitle(String total) {
        storeCountView.setText("门店数量：" + total + "家");
    }

    @Override
    public String getSearchWord() {
        return searchInput.getText().toString().trim();
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        // On the last page the footer blocks further load-more. Otherwise the no-more-data state
        // is cleared, so load-more works again after a refresh.
        if (isLastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }
}
