/*
 * Lets the user pick a brand from a two-level expandable list and returns the choice to the screen
 * that launched it. BReleasePlatePresenter supplies the data: the first load starts in
 * initListener behind a loading dialog, pull-to-refresh repeats the same load, and the presenter
 * answers through setBrands, loadSuccess/loadError and hideLoading. A child tap, or a tap on a
 * group whose id is "1", writes brand and child ids and names into the launching Intent, sets
 * result code 1000 and finishes. While the content scrolls, onScrollChanged moves a top divider
 * line and shows or hides a second title.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter.BrandExpandableAdapter;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.UBrand;
import com.brarenex.clt.supplier.bean.UChild;
import com.brarenex.clt.supplier.presenter.b.BReleasePlatePresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.ScreeningDestination;
import com.brarenex.clt.supplier.viewinterface.b.IBReleasePlateViewInfo;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;
import com.brarenex.clt.supplier.widget.PinnedHeaderExpandableListViewNew;

import java.util.List;

/**
 * Serves both as the presenter's view and as the scroll listener of the page's
 * CustomNestedScrollView.
 */
public class BReleasePlateActivity extends MvpActivity implements IBReleasePlateViewInfo,
        CustomNestedScrollView.NestedScrollViewListener {
    private TextView contentTitle, topTitle;
    private View contentLine, topLine;
    private PinnedHeaderExpandableListViewNew plateListView;
    private BrandExpandableAdapter plateAdapter;
    private RefreshLayout refreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_release_plate);
        ActivityManager.addActivity(this, "BReleasePlateActivity");
    }

    @Override
    protected void onDestroy() {
        // After the base teardown, the presenter is told to stop its OkGo requests. The activity
        // is then removed from ActivityManager under the same name that onCreate added, so the two
        // strings must stay equal.
        super.onDestroy();
        ((BReleasePlatePresenter) presenter).stopOkGoRequest();
        ActivityManager.removeActivity("BReleasePlateActivity");
    }

    @Override
    public BasePresenter initPresenter() {
        return createPresenter();
    }

    @Override
    protected void initView() {
        initTitleViews();
        //初始化刷新栏
        initRefreshLayout();
        //品牌列表
        initPlateList();
    }

    private void initTitleViews() {
        contentTitle = (TextView) findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);
        topLine = findView(R.id.v_top_line);
        topTitle = (TextView) findView(R.id.tv_top_title);
        // The top title starts invisible; onScrollChanged sets its alpha to 1 only once the scroll
        // reaches the content title's bottom edge.
        topTitle.setAlpha(0);
        CustomNestedScrollView scrollView = (CustomNestedScrollView) findView(R.id.ns_u_release);
        scrollView.setScrollListener(this);
        // Runs the scroll handler again after every layout pass. A parent relayout puts topLine
        // back at its layout position and undoes the manual layout() call in onScrollChanged. This
        // pass also places the line before any scrolling happens.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        // The second setEnableLoadMore call wins, so only pull-down refresh is active.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    private void initPlateList() {
        plateListView = (PinnedHeaderExpandableListViewNew) findView(R.id.lv_plate);
        // Inflated with the list as parent so it gets the list's layout params, but it is not
        // attached to the list.
        View hv = getLayoutInflater().inflate(R.layout.activity_b_release_plate_group, plateListView, false);
        //设置悬浮项
        plateListView.setHeaderView(hv);
        //设置适配器
        plateAdapter = new BrandExpandableAdapter(this, plateListView);
        plateListView.setAdapter(plateAdapter);
        //设置一级品牌条目监听
        plateAdapter.setGroupClickListener(new BrandExpandableAdapter.GroupClickListener() {
            @Override
            public void onGroupClick(UBrand brand) {
                // The id is compared as a string. Only a group whose id is "1" returns a result,
                // with empty child fields. Any other group tap just scrolls the list back to the
                // top, and the finishing case also reaches that scroll call.
                if ("1".equals(brand.getBrandId() + "")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("brandId", brand.getBrandId() + "");
                    bundle.putString("brandName", brand.getBrandName());
                    bundle.putString("childId", "");
                    bundle.putString("childName", "");
                    // Extras go into the Intent that launched this screen, so values the caller
                    // passed, such as lastChildId, travel back with the selection.
                    Intent intent = getIntent();
                    intent.putExtras(bundle);
                    setResult(1000, intent);
                    //每次确定品牌时需要重置筛选地点工具类
                    ScreeningDestination.getInstance().clearLables();
                    finish();
                }
                plateListView.smoothScrollToPositionFromTop(0, 0);
            }
        });
        //设置二级品牌条目监听
        plateAdapter.setChildClickListener(new BrandExpandableAdapter.ChildClickListener() {
            @Override
            public void onChildClick(UBrand brand, UChild child) {
                Bundle bundle = new Bundle();
                bundle.putString("brandId", brand.getBrandId() + "");
                bundle.putString("brandName", brand.getBrandName());
                bundle.putString("childId", child.getChildId() + "");
                bundle.putString("childName", child.getChildName());
                // The filters are cleared and isLast is set only when the tapped child differs
                // from lastChildId. Example: lastChildId "12" and a tapped child 15 gives cleared
                // filters and isLast=false. Tapping child 12 again leaves the filters and any
                // isLast already in the Intent untouched.
                if (!getLastChildId().equals(child.getChildId() + "")) {
                    //每次确定品牌时需要重置筛选地点工具类
                    ScreeningDestination.getInstance().clearLables();
                    //所选品牌不是上次的品牌时标记isLast为false
                    bundle.putBoolean("isLast", false);
                }
                Intent intent = getIntent();
                intent.putExtras(bundle);
                setResult(1000, intent);
                finish();
            }
        });

        plateListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                LogManager.e("TAG", "child>>>>>>" + childPosition);
                // The adapter hides the pinned header for this child position, and returning false
                // keeps the default child-click handling.
                plateAdapter.hideHeader(childPosition);
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
    }

    @Override
    protected void initListener() {
        // The presenter ends this dialog through hideLoading. That same call also finishes a
        // pull-to-refresh, so the first load and the refresh share one completion path.
        LoadDialog.show(getContext(), "加载中...", false, true);
        ((BReleasePlatePresenter) presenter).loadData();
    }

    @Override
    public void hideLoading() {
        refreshLayout.finishRefresh();
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    @Override
    public void loadError(String msg) {
        showShortToast(msg);
    }

    public BReleasePlatePresenter createPresenter() {
        return new BReleasePlatePresenter();
    }

    /**
     * 返回
     */
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }


    @Override
    public void onScrollChanged(CustomNestedScrollView v, int scrollX, int scrollY) {
        // Example: with contentLine's top at 120, scrollY 50 gives dt 120, so the line sits on the
        // content line. scrollY 200 gives dt 200, so the line follows the scroll offset and stays
        // at the visible top.
        int dt = Math.max(scrollY, contentLine.getTop());
        topLine.layout(0, dt, topLine.getWidth(), topLine.getHeight() + dt);
        if (scrollY >= contentTitle.getBottom()) {
            topTitle.setAlpha(1);
        } else {
            topTitle.setAlpha(0);
        }
    }

    @Override
    public void setBrands(List<UBrand> brands, int parent) {
        // Resets the selected group index to -1 before the new data arrive, so a position from the
        // old list does not carry over.
        plateAdapter.setSelectedGroupIndex(-1);
        plateAdapter.setBrands(brands, parent);
    }

    /**
     * 下拉刷新：重新请求；
     */
    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            ((BReleasePlatePresenter) presenter).loadData();
        }
    }

    private String getLastChildId() {
        // Returns the child id the caller passed in; onChildClick compares it to decide whether
        // the filters reset.
        return getIntent().getStringExtra("lastChildId");
    }

    @Override
    public Context getContext() {
        return this;
    }
}
