/*
 * Shows a paged, pull-to-refresh list of banners for the one banner type named by the "type"
 * intent extra, and acts as the view for BPermissionsBannerPresenter. The presenter can read the
 * page number and the numeric type through getPageNumber and getType. It reports back through
 * setBannerList, setBannerNum, isLastPage and hideLoading. Each resume and each pull-down resets
 * the page to 1 before asking for a refresh, and each pull-up advances it before asking for more.
 * Scrolling moves a divider line and fades in a top title, and the setting button goes to a
 * purchase screen or a settings screen depending on the available banner count.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter.PermissionsBannerAdapter;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.Banner;
import com.brarenex.clt.supplier.presenter.b.BPermissionsBannerPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.DoubleClick;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.IOnDoubleClickListener;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

public class BPermissionsBannerActivity extends MvpActivity implements BPermissionsBannerPresenter.BannerDelegate, CustomNestedScrollView.NestedScrollViewListener {

    private TextView tvTypeTitle, tvContentTitle, tvTopTitle;
    private View vTopLine, vContentLine;
    private RefreshLayout refreshLayout;
    private CustomNestedScrollView nestedScrollView;
    private TextView tvNum, tvSetType;
    private PermissionsBannerAdapter adapter;

    /**
     * Page index the presenter reads through getPageNumber. Every path here changes it before
     * calling the presenter, so the presenter always sees the page it is about to load.
     */
    private int pageNumber = 1;


    @Override
    public BasePresenter initPresenter() {
        // The presenter field is cast to BPermissionsBannerPresenter throughout this class, so
        // this must return that type or those casts throw ClassCastException.
        return createBannerPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_permissions_banner);
        // The key string must match the one passed to removeActivity in onDestroy, or the entry is
        // never removed.
        ActivityManager.addActivity(this, "BPermissionsBannerActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a presenter that was never created.
        if (presenter != null) {
            ((BPermissionsBannerPresenter) presenter).onDestroy();
        }
        ActivityManager.removeActivity("BPermissionsBannerActivity");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The blocking dialog stays up until hideLoading dismisses it. Because this runs on every
        // resume, returning from the settings screen reloads the list from page 1.
        LoadDialog.show(getContext(), "加载中...", false, true);
        this.pageNumber = 1;
        ((BPermissionsBannerPresenter) presenter).onRefreshAction();
    }


    private Bundle getIntentExtras() {
        return this.getIntent().getExtras();
    }

    /**
     * Returns "" rather than null when there are no extras or no "type" key, so callers can use
     * equals or isEmpty directly. With "", updateTitles keeps the layout's text and getType
     * returns -1.
     */
    private String getBannerTypeArg() {
        Bundle bundle = this.getIntentExtras();
        if (bundle == null) {
            return "";
        }
        String type = bundle.getString("type");
        if (type == null) {
            return "";
        }
        return type;
    }


    protected void initStatusBar() {

    }

    @Override
    protected void initView() {
        this.initRefreshLayout();
        this.initViews();
        this.initRecyclerView();
    }

    private void initRefreshLayout() {
        this.refreshLayout = (RefreshLayout) this.findView(R.id.refreshLayout);
        // With auto load-more off, the next page is requested only when the user actually pulls
        // up.
        this.refreshLayout.setEnableAutoLoadMore(false);
        this.refreshLayout.setEnableLoadMore(true);
        this.refreshLayout.setEnableRefresh(true);
        this.refreshLayout.setEnableOverScrollBounce(false);
        this.refreshLayout.setOnRefreshListener(new RefreshListener());
        this.refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initViews() {
        tvContentTitle = (TextView) this.findView(R.id.tv_content_title);
        vContentLine = this.findView(R.id.v_content_line);
        tvTypeTitle = (TextView) this.findView(R.id.tvTypeTitle);
        tvTopTitle = (TextView) this.findView(R.id.tv_top_title);
        // The top title starts invisible, and onScrollChanged makes it opaque once the content
        // title has scrolled past.
        tvTopTitle.setAlpha(0f);
        vTopLine = this.findView(R.id.v_top_line);
        nestedScrollView = (CustomNestedScrollView) this.findView(R.id.nestedScrollView);
        nestedScrollView.setScrollListener(BPermissionsBannerActivity.this);
        // Replays onScrollChanged after every layout pass using the current scroll position. This
        // puts the manually placed divider and the title alpha back in step, even before the user
        // has scrolled.
        this.findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
            }
        });
        tvNum = (TextView) this.findView(R.id.tvNum);
        // Titles must be set before initRecyclerView runs, because the adapter is built with the
        // content title's text. The order in initView guarantees this.
        this.updateTitles();
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) this.findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // The list sits inside the nested scroll view, so its own nested scrolling is turned off
        // and the outer view does the scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        // The adapter gets a copy of the title text as it is at this moment. Later title changes
        // do not reach it.
        this.adapter = new PermissionsBannerAdapter(recyclerView, tvContentTitle.getText().toString());
        recyclerView.setAdapter(this.adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }


    /**
     * Any count of zero or less shows the buy label, and positive counts show the set label. For
     * example, 0 gives "去购买" and 3 gives "去设置".
     */
    private void updateSetButton(int num) {
        tvSetType = (TextView) this.findView(R.id.tvSetType);

        if (num <= 0) {
            tvSetType.setText("去购买");
        } else {
            tvSetType.setText("去设置");
        }

    }


    /**
     * Each of the four known types writes the same text into all three titles. An unknown
     * non-empty type, like an empty one, leaves the layout defaults in place.
     */
    private void updateTitles() {
        String type = this.getBannerTypeArg();
        if (type.isEmpty()) {
            return;
        }
        if ("AppHomePageBanner".equals(type)) {
            tvTopTitle.setText("移动端首页banner");
            tvContentTitle.setText("移动端首页banner");
            tvTypeTitle.setText("移动端首页banner");
        } else if ("AppChildBanner".equals(type)) {
            tvTopTitle.setText("移动端二级页banner");
            tvContentTitle.setText("移动端二级页banner");
            tvTypeTitle.setText("移动端二级页banner");
        } else if ("PCHomePageBanner".equals(type)) {
            tvTopTitle.setText("PC端首页banner");
            tvContentTitle.setText("PC端首页banner");
            tvTypeTitle.setText("PC端首页banner");
        } else if ("PCChildBanner".equals(type)) {
            tvTopTitle.setText("PC端二级页banner");
            tvContentTitle.setText("PC端二级页banner");
            tvTypeTitle.setText("PC端二级页banner");
        }

    }


    @Override
    protected void initListener() {
        this.findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        this.findView(R.id.ll_setting).setOnClickListener(new SettingClickListener());
        // This uses the adapter, so it depends on initView having already created it.
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
        DoubleClick.registerDoubleClickListener(tvTopTitle, new TopTitleDoubleClickListener());
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // The divider's top is the larger of the scroll offset and the content line's top. If the
        // content line is at 300, a scroll of 100 puts the divider at 300 and a scroll of 450 puts
        // it at 450.
        int height = Math.max(y, vContentLine.getTop());

        vTopLine.layout(0, height,
                vTopLine.getWidth(),
                height + vTopLine.getHeight());
        // The title shows once the scroll reaches the content title's bottom. If that bottom is
        // 200, then y=200 shows the title and y=199 hides it.
        if (y >= tvContentTitle.getBottom()) {
            tvTopTitle.setAlpha(1f);
        } else {
            tvTopTitle.setAlpha(0f);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }


    @Override
    public void hideLoading() {
        // Both finishers are called because the same callback ends a refresh and a load-more
        // alike. The dialog from onResume is closed here too.
        this.refreshLayout.finishRefresh();
        this.refreshLayout.finishLoadMore();
        LoadDialog.dismiss(this);
    }

    @Override
    public void loadSuccess(String message) {
        this.showShortToast(message);
    }

    @Override
    public void loadError(String message) {
        this.showShortToast(message);
    }


    public BPermissionsBannerPresenter createBannerPresenter() {

        return new BPermissionsBannerPresenter();

    }


    @Override
    public int getPageNumber() {
        return this.pageNumber;
    }

    @Override
    public int getType() {
        // Maps the same four type strings that updateTitles recognises to the codes 9 through 12,
        // and anything else to -1.
        if ("AppHomePageBanner".equals(this.getBannerTypeArg())) {
            return 9;
        } else if ("AppChildBanner".equals(this.getBannerTypeArg())) {
            return 10;
        } else if ("PCHomePageBanner".equals(this.getBannerTypeArg())) {
            return 11;
        } else if ("PCChildBanner".equals(this.getBannerTypeArg())) {
            return 12;
        } else {
            return -1;
        }
    }

    @Override
    public void setBannerList(List<Banner> bannerList) {
        // Both branches hand the list to the adapter. They differ only in the visibility they
        // request for emptyLayout.
        if (bannerList.size() == 0) {
            this.setEmptyHidden(true);
            this.adapter.setData(bannerList);
        } else {
            this.setEmptyHidden(false);
            this.adapter.setData(bannerList);

        }
    }

    @Override
    public void setBannerNum(int bannerNum) {
        // The label and the button text are derived from the same count, so they always agree.
        this.tvNum.setText("可用数量：" + bannerNum + "个");
        this.updateSetButton(bannerNum);
    }

    private void setEmptyHidden(boolean on) {
        LinearLayout emptyLayout = (LinearLayout) this.findView(R.id.emptyLayout);
        if (on) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void isLastPage(boolean isLastPage) {
        if (isLastPage) {
            // On the last page load-more is marked exhausted. Otherwise the flag is cleared, so a
            // refresh after reaching the end allows paging again.
            this.refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            this.refreshLayout.setNoMoreData(false);
        }
    }

    /**
     * Registered on the top title through DoubleClick. A single tap only logs, and a double tap
     * scrolls the nested view back to the top.
     */
    public class TopTitleDoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            BPermissionsBannerActivity.this.scrollToTop(BPermissionsBannerActivity.this.nestedScrollView);
        }
    }

    /**
     * 返回按钮
     */
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            BPermissionsBannerActivity.this.finish();
        }
    }

    /**
     * 去设置按钮
     */
    public class SettingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Routes on the presenter's count, not the text shown in tvNum. With zero or fewer it
            // opens BServiceActivity. Otherwise it opens the settings screen with the same "type"
            // this screen received.
            if (((BPermissionsBannerPresenter) BPermissionsBannerActivity.this.presenter).getBannerNum() <= 0) {
                BPermissionsBannerActivity.this.navigateTo(BPermissionsBannerActivity.this.getContext(), BServiceActivity.class);
            } else {

                Bundle bundle = new Bundle();
                bundle.putString("type", BPermissionsBannerActivity.this.getBannerTypeArg());
                BPermissionsBannerActivity.this.navigateTo(BPermissionsBannerActivity.this.getContext(), BPermissionsBannerSettingActivity.class, bundle);

            }
        }
    }


    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // The page resets to 1 before the request, so a refresh after paging does not reuse a
            // later page number.
            BPermissionsBannerActivity.this.pageNumber = 1;
            ((BPermissionsBannerPresenter) BPermissionsBannerActivity.this.presenter).onRefreshAction();
        }
    }

    public class LoadMoreListener implements OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // Increments before onLoadAction, so after showing page 1 the presenter reads 2.
            BPermissionsBannerActivity.this.pageNumber = BPermissionsBannerActivity.this.pageNumber + 1;
            ((BPermissionsBannerPresenter) BPermissionsBannerActivity.this.presenter).onLoadAction();
        }
    }


    class ItemChildClickListener implements BGAOnItemChildClickListener {


        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // The position indexes the adapter's current data, so that data must match what is on
            // screen.
            Banner banner = (Banner) BPermissionsBannerActivity.this.adapter.getData().get(position);

            // Only taps on the edit area act. The banner is passed as a Serializable under
            // "EditBanner" together with the type, and the same setting screen opens in edit form.
            if (childView.getId() == R.id.editLayout) {

                Bundle bundle = new Bundle();
                bundle.putString("type", BPermissionsBannerActivity.this.getBannerTypeArg());
                bundle.putSerializable("EditBanner", banner);
                BPermissionsBannerActivity.this.navigateTo(BPermissionsBannerActivity.this.getContext(), BPermissionsBannerSettingActivity.class, bundle);

            }

        }
    }


}
