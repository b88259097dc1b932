/*
 * Shows a benefits screen: a banner with the membership level and the business name and logo, a
 * three-column grid of benefits, and a list of advertising items. initData creates four presenters
 * lazily and fires their requests. Results come back through the delegate callbacks
 * setPermissionsList, setAdvList, setVIPType and showBusinessDetails, while hideLoading closes the
 * dialog and the refresh indicators. Pull-to-refresh and load-more reissue the requests. One
 * CustomNestedScrollView does all scrolling, and its callback moves a divider and fades a top
 * title in or out.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.photopicker.widget.BGAImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter.PermissionsAdapter;
import com.brarenex.clt.supplier.adapter.PermissionsAdvAdapter;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.bean.BPermissions;
import com.brarenex.clt.supplier.bean.Business;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.presenter.b.BPermissionsAdvListPresenter;
import com.brarenex.clt.supplier.presenter.b.BPermissionsAllPresenter;
import com.brarenex.clt.supplier.presenter.b.BPermissionsVIPTypePresenter;
import com.brarenex.clt.supplier.presenter.g.GGetBusinessPresenter;
import com.brarenex.clt.supplier.ui.activity.X5WebViewActivity;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.DoubleClick;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.viewinterface.IOnDoubleClickListener;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

/**
 * 权益中心
 */

public class BPermissionsActivity extends BaseActivity
        implements BPermissionsAdvListPresenter.PermissionsAdvListDelegate,
        BPermissionsAllPresenter.PermissionsAllDelegate, BPermissionsVIPTypePresenter.PermissionsVIPTypeDelegate,
        GGetBusinessPresenter.GetBusinessDelegate, CustomNestedScrollView.NestedScrollViewListener {

    private RefreshLayout refreshLayout;
    private CustomNestedScrollView scrollView;

    /**
     * Null until initData runs and nulled again in onDestroy, so code outside initData must not
     * assume it exists.
     */
    private BPermissionsAllPresenter permissionsAllPresenter;
    private PermissionsAdapter permissionsAdapter;

    private BPermissionsAdvListPresenter advListPresenter;
    private PermissionsAdvAdapter advAdapter;

    private TextView tvTopTitle;
    private TextView tvContentTitle;
    private View vContentLine;
    private View vTopLine;

    private RelativeLayout bannerLayout;

    private TextView tvType;
    private TextView tvStatus;
    private TextView tvOverTime;

    private BGAImageView ivAvatar;
    private TextView tvNickName;

    /**
     * Created lazily in initData; the click and refresh listeners check it for null so they do
     * nothing before that.
     */
    private BPermissionsVIPTypePresenter vipTypePresenter = null;
    private GGetBusinessPresenter getBusinessPresenter = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_permissions);
        // The key must match the one removed in onDestroy; BuyClickListener looks up another
        // screen through the same registry by name.
        ActivityManager.addActivity(this, "BPermissionsActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each presenter is released and nulled, so a late callback path cannot reuse a destroyed
        // presenter.
        if (permissionsAllPresenter != null) {
            permissionsAllPresenter.onDestroy();
            permissionsAllPresenter = null;
        }
        if (advListPresenter != null) {
            advListPresenter.onDestroy();
            advListPresenter = null;
        }
        if (vipTypePresenter != null) {
            vipTypePresenter.onDestroy();
            vipTypePresenter = null;
        }
        if (getBusinessPresenter != null) {
            getBusinessPresenter.onDestroy();
            getBusinessPresenter = null;
        }
        ActivityManager.removeActivity("BPermissionsActivity");
    }

    @Override
    protected void initView() {
        initRefreshLayout();
        initHeaderViews();
        initPermissionsRecycler();
        initAdvRecycler();
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        // With auto load-more off, loading more happens only on an explicit pull at the bottom;
        // bounce is off so overscroll does not move the content.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initHeaderViews() {
        tvContentTitle = (TextView) findView(R.id.tv_content_title);
        vContentLine = findView(R.id.v_content_line);

        tvTopTitle = (TextView) findView(R.id.tv_top_title);
        tvTopTitle.setAlpha(0.0f);
        vTopLine = findView(R.id.v_top_line);

        scrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        scrollView.setScrollListener(this);

        // Every global layout of ll_parent reapplies the scroll-based placement, because a layout
        // pass puts vTopLine back at its layout position and undoes the manual layout() call in
        // onScrollChanged.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });

        bannerLayout = (RelativeLayout) findView(R.id.bannerLayout);
        tvType = (TextView) findView(R.id.tv_type);
        tvStatus = (TextView) findView(R.id.tv_status);
        tvOverTime = (TextView) findView(R.id.tv_overTime);
        ivAvatar = (BGAImageView) findView(R.id.iv_avatar);
        tvNickName = (TextView) findView(R.id.tv_nickName);
    }

    private void initPermissionsRecycler() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off so the outer scroll view alone scrolls and the list just grows
        // to its full height; it also cannot take focus and make the page jump to it.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        // Three benefit items per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3)); // 设置布局管理器
        permissionsAdapter = new PermissionsAdapter(recyclerView);
        recyclerView.setAdapter(permissionsAdapter); // 设置适配器
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initAdvRecycler() {
        RecyclerView rv_adv = (RecyclerView) findView(R.id.rv_adv);
        rv_adv.setHasFixedSize(true);
        rv_adv.setNestedScrollingEnabled(false);
        rv_adv.setFocusableInTouchMode(false);
        rv_adv.setLayoutManager(new LinearLayoutManager(getContext())); // 设置布局管理器
        advAdapter = new PermissionsAdvAdapter(rv_adv);
        rv_adv.setAdapter(advAdapter); // 设置适配器
        rv_adv.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        // Both adapters are created in initView, so this must run after it.
        permissionsAdapter.setOnItemChildClickListener(new EmptyItemClickListener());
        advAdapter.setOnItemChildClickListener(new PermissionsItemClickListener());
        DoubleClick.registerDoubleClickListener(tvTopTitle, new TitleDoubleClickListener());
        findView(R.id.buyLayout).setOnClickListener(new BuyClickListener());
        tvStatus.setOnClickListener(new BuyClickListener());
        findView(R.id.detailsLayout).setOnClickListener(new EquityDetailClickListener());
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // The divider stays at the content line until the scroll offset passes it, then follows
        // the offset. Example: with the content line's top at 300, y = 120 places it at 300, while
        // y = 450 places it at 450.
        int lineTop = Math.max(y, vContentLine.getTop()); // 分割线 = 当前滚动位置 跟 内容距离父组件的高度 比较 取最大值
        vTopLine.layout(0, lineTop, vTopLine.getWidth(), lineTop + vTopLine.getHeight());
        // The top title is fully visible only once the content title has scrolled past, e.g.
        // bottom at 200 and y = 200 gives alpha 1, y = 199 gives 0.
        if (y >= tvContentTitle.getBottom()) {
            tvTopTitle.setAlpha(1.0f);
        } else {
            tvTopTitle.setAlpha(0.0f);
        }
    }

    @Override
    protected void initData() {
        if (permissionsAllPresenter == null) {
            permissionsAllPresenter = new BPermissionsAllPresenter(this);
        }
        // One dialog is shown for all four requests; hideLoading dismisses it.
        LoadDialog.show(getContext(), "加载中...", false, true);
        permissionsAllPresenter.getMyPermissionsListAction();

        if (advListPresenter == null) {
            advListPresenter = new BPermissionsAdvListPresenter(this);
        }
        advListPresenter.getPermissionsAdvListAction();

        if (vipTypePresenter == null) {
            vipTypePresenter = new BPermissionsVIPTypePresenter(this);
        }
        // The arguments are passed as they stand; the same pair is sent again on refresh.
        vipTypePresenter.getPermissionsVIPTypeAction("6", "");

        if (getBusinessPresenter == null) {
            getBusinessPresenter = new GGetBusinessPresenter(this);
        }
        // If no business id is stored the request gets an empty string.
        getBusinessPresenter.getBusinessDetailsAction(getBusinessId());
    }

    /**
     * Shared by all the delegate interfaces, so a response from any presenter closes the refresh
     * and load-more indicators and the dialog.
     */
    @Override
    public void hideLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(this);
    }

    @Override
    public void loadSuccess(String message) {
        showShortToast(message);
    }

    @Override
    public void loadError(String error) {
        showShortToast(error);
    }

    //供应商id
    private String getBusinessId() {
        // Returns the stored id or an empty string when none is stored.
        return (String) SPUtils.get(Contact.BUSSINESS_ID, "");
    }

    @Override
    public void setPermissionsList(List<BPermissions> all) {
        // Every load marks the list as having no more data: the whole list is replaced each time
        // rather than paged.
        refreshLayout.finishLoadMoreWithNoMoreData();
        // On an empty list the placeholder is shown and the adapter's data is emptied as well.
        if (all.size() == 0) {
            setPermissionsEmptyVisible(true);
            permissionsAdapter.setData(all);
        } else {
            setPermissionsEmptyVisible(false);
            permissionsAdapter.setData(all);
        }
    }

    @Override
    public void setAdvList(List<BPermissions> all) {
        // Same rule as setPermissionsList: an empty list shows the placeholder and empties
        // the adapter.
        if (all.size() == 0) {
            setAdvEmptyVisible(true);
            advAdapter.setData(all);
        } else {
            setAdvEmptyVisible(false);
            advAdapter.setData(all);
        }
    }

    /**
     * Picks the banner, label, colours, button text and expiry text from vipLevel and buttonType.
     * buttonType only matters for levels 1 and 2, because level 9 and the default case overwrite
     * buttonText and vipTime. Example: buttonType 1 with vipLevel 2 gives the diamond drawables,
     * "续费" and "将于<date>到期"; buttonType 1 with vipLevel 9 still shows "开通VIP".
     */
    @Override
    public void setVIPType(BPermissions permissions) {
        String pName;
        String pTime = permissions.getShowEndDate();
        String buttonText;
        String vipTime;
        int buttonBackground;
        int bannerBackground;
        int textColor;
        if (permissions.buttonType == 1) {
            buttonText = "续费";
            vipTime = "将于" + pTime + "到期";
        } else {
            buttonText = "增值服务";
            vipTime = "有效期至" + pTime;
        }
        if (permissions.vipLevel == 1) {
            bannerBackground = R.drawable.b_permissions_banner_gold_medal;
            pName = "金牌VIP";
            textColor = Color.parseColor("#665842");
            buttonBackground = R.drawable.b_permissions_custom_gold_medal;
        } else if (permissions.vipLevel == 2) {
            bannerBackground = R.drawable.b_permissions_banner_diamond;
            pName = "钻石VIP";
            textColor = Color.parseColor("#424266");
            buttonBackground = R.drawable.b_permissions_custom_diamond;
        } else if (permissions.vipLevel == 9) {
            bannerBackground = R.drawable.b_permissions_banner_experience;
            pName = "新用户体验套餐";
            textColor = Color.parseColor("#F1E6C8");
            buttonText = "开通VIP";
            buttonBackground = R.drawable.b_permissions_custom_ordinary;
            vipTime = "体验期至：" + permissions.getShowEndDate();
        } else {
            bannerBackground = R.drawable.b_permissions_banner_ordinary;
            pName = "普通用户";
            textColor = Color.parseColor("#666666");
            buttonText = "开通VIP";
            buttonBackground = R.drawable.b_permissions_custom_ordinary;
            vipTime = "开通VIP可享受更多权益哟";
        }
        // One text colour is applied to the level, button, expiry text and nickname so they match
        // the chosen banner.
        bannerLayout.setBackgroundResource(bannerBackground);
        tvType.setText(pName);
        tvType.setTextColor(textColor);
        tvStatus.setText(buttonText);
        tvStatus.setTextColor(textColor);
        tvStatus.setBackgroundResource(buttonBackground);
        tvOverTime.setText(vipTime);
        tvOverTime.setTextColor(textColor);
        tvNickName.setTextColor(textColor);
    }

    @Override
    public void showBusinessDetails(Business business) {
        tvNickName.setText(business.brand);
        String imageUrl = business.getLogo();
        // An empty logo skips loading, so the avatar keeps whatever it already shows.
        if (!imageUrl.isEmpty()) {
            ImageLoader.getInstance().displayImage(imageUrl, ivAvatar);
        }
    }

    /**
     * 权益中心 为空
     */
    private void setPermissionsEmptyVisible(boolean isEmpty) {
        // The empty-state view is looked up on each call rather than kept in a field.
        TextView tv_empty = (TextView) findView(R.id.tv_permissions_empty);
        if (isEmpty) {
            tv_empty.setVisibility(View.VISIBLE);
        } else {
            tv_empty.setVisibility(View.GONE);
        }
    }

    /**
     * 广告投放 为空
     */
    private void setAdvEmptyVisible(boolean isEmpty) {
        TextView tv_empty = (TextView) findView(R.id.tv_adv_empty);
        if (isEmpty) {
            tv_empty.setVisibility(View.VISIBLE);
        } else {
            tv_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    //权益详情
    public class EquityDetailClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Ignores clicks until initData has created the presenters.
            if (vipTypePresenter == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("title", "权益详情");
            bundle.putString("url", "http://supplier.example/mobile/mobile/myequitydetail");
            navigateTo(getContext(), X5WebViewActivity.class, bundle);
        }
    }

    //去购买
    public class BuyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // If ActivityManager returns an entry for BServiceActivity, this screen closes to go
            // back to it instead of stacking a second copy; otherwise a new one is opened.
            if (ActivityManager.getActivity("BServiceActivity") != null) {
                finishWithLeftAnim();
            } else {
                navigateTo(getContext(), BServiceActivity.class);
            }
        }
    }

    //标题双击置顶
    public class TitleDoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View v) {
            // A single tap only logs.
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            // A double tap on the top title scrolls the page back to the top.
            scrollToTop(scrollView);
        }
    }

    //下拉刷新
    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Refresh reissues all four requests; the first two presenters are used without a null
            // check.
            permissionsAllPresenter.getMyPermissionsListAction();
            advListPresenter.getPermissionsAdvListAction();
            if (vipTypePresenter != null) {
                vipTypePresenter.getPermissionsVIPTypeAction("6", "");
            }
            if (getBusinessPresenter != null) {
                getBusinessPresenter.getBusinessDetailsAction(getBusinessId());
            }
        }
    }

    //滑动到底部时加载数据
    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // Load-more only reloads the benefit and ad lists, not the membership banner or
            // business details.
            permissionsAllPresenter.getMyPermissionsListAction();
            advListPresenter.getPermissionsAdvListAction();
        }
    }

    //返回
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * 权益中心 item点击事件（无操作）
     */
    class EmptyItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {

        }
    }

    /**
     * 广告 item点击事件
     */
    class PermissionsItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // position indexes the ad adapter's current data, so it must match the list last
            // passed to setAdvList.
            BPermissions permissions = (BPermissions) advAdapter.getData().get(position);
            Bundle bundle = null;
            // Service ids 9, 10, 11, 12, 18 and 19 each get a "type" extra naming a banner or hot
            // slot, e.g. serviceId 10 sends "AppChildBanner"; any other id opens its screen with
            // no extras.
            if (permissions.serviceId == 9L) {
                bundle = new Bundle();
                bundle.putString("type", "AppHomePageBanner");
            } else if (permissions.serviceId == 10L) {
                bundle = new Bundle();
                bundle.putString("type", "AppChildBanner");
            } else if (permissions.serviceId == 11L) {
                bundle = new Bundle();
                bundle.putString("type", "PCHomePageBanner");
            } else if (permissions.serviceId == 12L) {
                bundle = new Bundle();
                bundle.putString("type", "PCChildBanner");
            } else if (permissions.serviceId == 18L) {
                bundle = new Bundle();
                bundle.putString("type", "AppHot");
            } else if (permissions.serviceId == 19L) {
                bundle = new Bundle();
                bundle.putString("type", "PCHot");
            }

            Class itemClass = permissions.getIntentClassByType();
            // If the item gives no target class, nothing happens whether or not a bundle was
            // built.
            if (bundle == null && itemClass != null) {
                navigateTo(getContext(), itemClass);
            }
            if (bundle != null && itemClass != null) {
                navigateTo(getContext(), itemClass, bundle);
            }
        }
    }
}
