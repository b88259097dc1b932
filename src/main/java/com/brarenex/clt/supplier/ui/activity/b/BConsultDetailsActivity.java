/*
 * Shows one consult passed in through the intent's "Consult" extra. bindConsultInfo fills the
 * header from that object, and BConsultGetDetailsPresenter loads the detail entries into
 * ConsultDetailsAdapter, reporting back through setConsultDetailsList, hideLoading and the toast
 * callbacks. The presenters get their input from getConsult and getConsultId, and both reread the
 * intent on each call. User actions start from initData: completing the consult goes through
 * BConsultHandlePresenter and closes the page on success, calling goes through a CALL_PHONE
 * permission request, and chatting logs in to NIM when needed before opening a peer session. A
 * scroll listener keeps a divider pinned and fades in a compact title.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter.ConsultDetailsAdapter;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.bean.BConsult;
import com.brarenex.clt.supplier.bean.BConsultDetails;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.presenter.b.BConsultGetDetailsPresenter;
import com.brarenex.clt.supplier.presenter.b.BConsultHandlePresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.AlertDialogNew;
import com.brarenex.clt.supplier.utils.DoubleClick;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.utils.WYManager;
import com.brarenex.clt.supplier.viewinterface.IOnDoubleClickListener;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;
import com.brarenex.clt.supplier.wy.session.SessionHelper;

import java.util.List;

/**
 * Class：B端咨询详情信息
 */
public class BConsultDetailsActivity extends BaseActivity implements BConsultGetDetailsPresenter.IConsultDetailsDelegate,
                                                                 BConsultHandlePresenter.IHandleConsultDelegate,
                                                                 CustomNestedScrollView.NestedScrollViewListener {


    /**
     * Both hideLoading and setConsultDetailsList end this layout's refresh and load-more states.
     */
    private RefreshLayout refreshLayout;
    /**
     * Created in initListener and released and nulled in onDestroy; the refresh and load-more
     * listeners dereference it, so they assume initListener has already run.
     */
    private BConsultGetDetailsPresenter detailsPresenter;
    private ConsultDetailsAdapter detailsAdapter;

    private CustomNestedScrollView scrollView;

    /**
     * Compact title that onScrollChanged sets to full or zero alpha, never anything in between.
     */
    private TextView topTitle;
    private TextView contentTitle;
    private View contentLine;
    /**
     * Divider moved by hand in onScrollChanged through layout() rather than through layout params.
     */
    private View topLine;

    /**
     * Only created once the user confirms completion, so it can still be null in onDestroy.
     */
    private BConsultHandlePresenter handlePresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_consult_details);
        // Registered under a fixed name that onDestroy removes with the same string, so the two
        // strings must match.
        ActivityManager.addActivity(this, "BConsultDetailsActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each presenter gets its own onDestroy before its reference is cleared; the null checks
        // matter mostly for the handle presenter, which exists only after a completion was
        // started.
        if (detailsPresenter != null) {
            detailsPresenter.onDestroy();
            detailsPresenter = null;
        }
        if (handlePresenter != null) {
            handlePresenter.onDestroy();
            handlePresenter = null;
        }
        ActivityManager.removeActivity("BConsultDetailsActivity");
    }

    @Override
    protected void initView() {
        // initTopBar has to run before initData, which attaches the double-click listener to
        // topTitle.
        initRefreshLayout();
        initTopBar();
        bindConsultInfo();
        initRecyclerView();
    }

    private void initRefreshLayout() {
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        // This later call overrides the setEnableLoadMore(true) above, so the page offers only
        // pull-down refresh even though a load-more listener is attached.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new DetailsRefreshListener());
        refreshLayout.setOnLoadMoreListener(new DetailsLoadMoreListener());
    }

    private void initTopBar() {
        ((TextView) findView(R.id.tv_base_title_back)).setText("返回");
        contentTitle = findView(R.id.tv_content_title);
        contentTitle.setText("咨询详情页");
        contentLine = findView(R.id.v_content_line);
        topTitle = findView(R.id.tv_top_title);
        topTitle.setText("咨询详情页");
        // Starts invisible; onScrollChanged sets the real alpha once layout positions are known.
        topTitle.setAlpha(0.f);
        topLine = findView(R.id.v_top_line);
        scrollView = findView(R.id.nestedScrollView);
        scrollView.setScrollListener(this);

        // A layout pass puts topLine back at its position from the layout file, so the scroll
        // handler runs again after every global layout to restore the pinned position and title
        // alpha, including on the first layout before any scroll.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                BConsultDetailsActivity.this.onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });

    }

    private void bindConsultInfo() {
        BConsult consult = getConsult();

        ImageView logo = findView(R.id.iv_logo);
        // getRecordBusinessLogo is used without a null check; an empty string falls back to the
        // bundled loading_img drawable.
        if (consult.getRecordBusinessLogo().isEmpty()) {
            logo.setImageResource(R.drawable.loading_img);
        } else {
            ImageLoader.getInstance().displayImage(consult.getRecordBusinessLogo(), logo, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
        ((TextView) findView(R.id.tv_brand_name)).setText(consult.recordBusinessBrand);
        ((TextView) findView(R.id.tv_updateTime)).setText(consult.recordUpdateTime);
        ((TextView) findView(R.id.tv_name)).setText(consult.recordAccountName);
        ((TextView) findView(R.id.tv_title)).setText(consult.content);

        TextView tvDate = findView(R.id.tv_setout_date);
        // Unlike the other optional rows, startDate is checked for null as well as empty, and the
        // text shown comes from getShowStartDate rather than the raw field.
        if (consult.startDate == null || consult.startDate.isEmpty()) {
            tvDate.setVisibility(View.GONE);
        } else {
            tvDate.setVisibility(View.VISIBLE);
            tvDate.setText(consult.getShowStartDate());
        }

        TextView tvPlate = findView(R.id.tvPlate);
        // getShowPlate and getShowDestinations are used without a null check; an empty result
        // hides the matching row.
        String plate = consult.getShowPlate();
        if (plate.isEmpty()) {
            tvPlate.setVisibility(View.GONE);
        } else {
            tvPlate.setVisibility(View.VISIBLE);
            tvPlate.setText(plate);
        }

        TextView tvDestination = findView(R.id.tvDestination);
        String destination = consult.getShowDestinations();
        if (destination.isEmpty()) {
            tvDestination.setVisibility(View.GONE);
        } else {
            tvDestination.setVisibility(View.VISIBLE);
            tvDestination.setText(destination);
        }

        TextView overConsult = findView(R.id.tv_consult_over);
        // The complete button is shown only when status equals 1 and isDel() is false; every other
        // combination hides it, so its click listener cannot be reached.
        if (consult.status == 1 && !consult.isDel()) {
            overConsult.setVisibility(View.VISIBLE);
        } else {
            overConsult.setVisibility(View.GONE);
        }

    }

    private void initRecyclerView() {
        // With nested scrolling off, the outer CustomNestedScrollView does all the scrolling, so
        // its listener sees every movement of the list.
        RecyclerView recyclerView = findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);//设置具有固定的大小
        recyclerView.setNestedScrollingEnabled(false);//设置嵌套滚动
        recyclerView.setFocusableInTouchMode(false);//设置不可获得焦点
        // Adds 50dp of bottom padding, converted to pixels by ScreenUtil.dip2px, below the last
        // entry.
        recyclerView.setPadding(0, 0, 0, ScreenUtil.dip2px(50));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        detailsAdapter = new ConsultDetailsAdapter(recyclerView);
        recyclerView.setAdapter(detailsAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    @Override
    protected void initData() {
        // tv_consult_over gets its click listener even when bindConsultInfo has hidden it.
        findView(R.id.ll_back).setOnClickListener(new DetailsBackClickListener());
        DoubleClick.registerDoubleClickListener(topTitle, new DetailsDoubleClickListener());
        findView(R.id.tv_consult_over).setOnClickListener(new DetailsCompleteClickListener());
        findView(R.id.rl_associated_product).setOnClickListener(new DetailsProductClickListener());
        findView(R.id.ll_call).setOnClickListener(new DetailsCallClickListener());
        findView(R.id.ll_chat).setOnClickListener(new DetailsChatClickListener());

    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {

        // Pins topLine once the content divider scrolls away: with contentLine.getTop() at 120, y
        // = 0 keeps it at 120 and y = 300 moves it to 300, so from then on it tracks the scroll
        // offset.
        int top = Math.max(y, contentLine.getTop());
        // Keeps the current width and height and changes only the vertical position.
        topLine.layout(0, top, topLine.getWidth(), top + topLine.getHeight());

        // Works as a switch: with contentTitle's bottom at 80, y = 79 hides the top title and y =
        // 80 shows it.
        if (y >= contentTitle.getBottom()) {
            topTitle.setAlpha(1.f);
        } else {
            topTitle.setAlpha(0.f);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Hands the result to PermissionGen, which dispatches to the method annotated for the
        // matching request code; for 1001 that is callPhone.
        kr.co.namee.permissiongen.PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);

    }

    //这里的requestCode，CALL_PHONE是对应申请权限的标记值，方便回调确认。
    @kr.co.namee.permissiongen.PermissionSuccess(requestCode = 1001)
    private void callPhone() {
        // Runs after the CALL_PHONE grant for request code 1001, as requested by
        // DetailsCallClickListener; the number dialed is the consult's recordPhone.
        String recordPhone = getConsult().recordPhone;

        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + recordPhone));
        // ACTION_CALL dials directly and needs CALL_PHONE; if the permission is not granted, the
        // method returns without dialing and without any message.
        if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

    private void startP2PChat(String tel) {
        // A new WYManager is created for each chat attempt, and the anonymous listeners below
        // capture it together with the tel argument.
        WYManager manager = new WYManager();

        // The stored account uuid and IM token, both defaulting to empty strings, are the
        // credentials for the NIM login when the client is not yet logged in.
        String uuid = (String) SPUtils.get(Contact.UUID, "");
        String imToken = (String) SPUtils.get(Contact.IM_TOKEN, "");

        // Compares the numeric status values; any state other than LOGINED takes the login-first
        // path.
        if (NIMClient.getStatus().getValue() != StatusCode.LOGINED.getValue()) {
            showLoading("加载中...");
            manager.onLoginJMessage(uuid, imToken);
            manager.setOnLoginJMessageListener(new WYManager.LoginWYListener() {
                @Override
                public void onLoginSuccess() {
                    // A successful login leads straight into doAddFriend, so both branches end at
                    // the add-friend listener below.
                    manager.doAddFriend(getContext(), tel, true);
                }

                @Override
                public void onLoginFail(String exception) {
                    // A failed login ends here and never reaches the add-friend step.
                    hideLoading();
                    loadError("发起会话失败，请稍后重试！");
                }
            });
        } else {
            showLoading("加载中...");
            manager.doAddFriend(getContext(), tel, true);
        }

        // Shared by both branches: it dismisses the loading dialog and either opens the session or
        // reports the failure.
        manager.setOnAddFriendListener(new WYManager.AddFriendListener() {
            @Override
            public void onAddFriendSuccess() {

                hideLoading();
                // Asks NIM for the peer's profile with a null callback, then opens the P2P session
                // keyed by the same account string.
                NimUserInfoCache.getInstance().getUserInfoFromRemote(tel, null);
                SessionHelper.startP2PSession(getContext(), tel);
            }

            @Override
            public void onAddFriendFail(String exception) {

                hideLoading();

                loadError("发起会话失败，请稍后重试！");
            }
        });

    }

    /**
     * Creates the handle presenter on first use and sends the "overConsult" action; the outcome
     * arrives in setHandleConsultResule, which shows a toast and finishes this page.
     */
    private void completeConsult(long consultId) {
        if (handlePresenter == null) {
            handlePresenter = new BConsultHandlePresenter(this);
        }

        showLoading("加载中...");
        handlePresenter.onHandleConsultAction("overConsult", consultId);
    }

    @Override
    protected void initListener() {

        // Reuses an existing presenter and shows the blocking dialog before the first load;
        // hideLoading closes it when the presenter reports back.
        if (detailsPresenter == null) {
            detailsPresenter = new BConsultGetDetailsPresenter(this);
        }

        showLoading("加载中...");

        detailsPresenter.onRefreshAction();

    }

    //获取详情的咨询信息
    @Override
    public BConsult getConsult() {
        // Returns null when the intent has no extras, but the callers in this class use the result
        // directly, so the "Consult" extra is required.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return null;
        }
        return (BConsult) bundle.getSerializable("Consult");
    }

    public boolean isNormalUser() {

        // Only a stored TYPE of "2" gives false; a missing value reads as "" and counts as a
        // normal user.
        if ("2".equals(SPUtils.get(Contact.TYPE, ""))) {
            return false;
        } else {
            return true;
        }

    }

    private void showLoading(String msg) {
        LoadDialog.show(getContext(), msg, false, true);
    }

    @Override
    public void hideLoading() {
        // Touches refreshLayout, so it must not run before initRefreshLayout assigns it.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(this);
    }

    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    @Override
    public void loadError(String msg) {
        showShortToast(msg);
    }

    private void showEmptyView(boolean isEmpty) {
        // Looked up on every call rather than kept in a field.
        TextView emptyView = findView(R.id.tv_empty);

        if (isEmpty) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public long getConsultId() {
        // Reads the id from the intent's consult on each call.
        return getConsult().consultId;
    }

    /**
     * Interface：咨询列表回调实现
     */

    @Override
    public void setConsultDetailsList(List<BConsultDetails> list) {
        // The emptiness test reads back from the adapter after setData, treating null and size 0
        // the same way.
        detailsAdapter.setData(list);
        if (detailsAdapter.getData() == null || detailsAdapter.getData().size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
        // Every delivered list also puts the footer into its no-more-data state.
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void setHandleConsultResule(String msg) {
        // Shows the server message, then closes the page.
        loadSuccess(msg);
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    //刷新
    public class DetailsRefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {

            // Pull-down refresh reloads the details through the same presenter call that
            // initListener uses.
            detailsPresenter.onRefreshAction();

        }
    }

    //加载更多
    public class DetailsLoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {

            detailsPresenter.onLoadAction();

        }
    }

    //返回
    public class DetailsBackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            finish();

        }
    }

    //双击事件监听
    public class DetailsDoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            // A double tap on the compact title scrolls the outer scroll view back to the top
            // through the inherited scrollToTop.
            scrollToTop(scrollView);
        }
    }

    //即刻完成
    public class DetailsCompleteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Asks for confirmation first; only the positive button calls completeConsult, and the
            // negative button has no listener.
            new AlertDialogNew(getContext()).builder().setMsg("确定要完成该咨询吗？")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            long consultId = getConsult().consultId;
                            completeConsult(consultId);
                        }
                    })
                    .setNegativeButton("取消", null).show();
        }
    }

    //关联我的产品
    public class DetailsProductClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            // The id is passed as a string under "consultId", so 42 becomes "42".
            bundle.putString("consultId", "" + getConsultId());

            navigateTo(getContext(), BConsultProductActivity.class, bundle);
        }
    }

    //电话沟通
    public class DetailsCallClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View view) {

            // Requests CALL_PHONE under code 1001; when it is granted, PermissionGen calls
            // callPhone.
            kr.co.namee.permissiongen.PermissionGen
                    .with(BConsultDetailsActivity.this)
                    .addRequestCode(1001)
                    .permissions(new String[]{
                            android.Manifest.permission.CALL_PHONE})
                    .request();

        }
    }

    //即使沟通
    public class DetailsChatClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View view) {

            // The consult's recordAccountUuid is passed as the tel argument and used as the NIM
            // account to add as a friend and chat with.
            String recordAccountUuid = getConsult().recordAccountUuid;
            startP2PChat(recordAccountUuid);

        }
    }


}
