/*
 * Shows the accounts of one business either as online support agents to chat with or as phone
 * contacts to call, and the "loadType" intent extra picks which. initListener fixes the mode once,
 * sets both titles and the row icon, and starts the matching presenter. That presenter answers
 * through showChatList or showPhoneList, which fill the adapter or show the empty message, and
 * hideLoading ends both the loading dialog and the pull-to-refresh. A row tap either opens a chat
 * through the chat presenter, or records the account and asks for CALL_PHONE, whose grant makes
 * PermissionGen call callPhone. A scroll listener shows a top title once the in-page title has
 * scrolled away, and double-tapping that top title scrolls back to the top.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import android.Manifest;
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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter2.AccountListAdapter;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.bean.Account;
import com.brarenex.clt.supplier.presenter.g.GetChatListPresenter;
import com.brarenex.clt.supplier.presenter.g.GetPhoneListPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.DoubleClick;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.IOnDoubleClickListener;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;
import com.brarenex.clt.supplier.wy.session.SessionHelper;

import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 联系我们、在线客服
 */

public class GContactListActivity extends BaseActivity implements GetChatListPresenter.IGetChatListDelegate,
        GetPhoneListPresenter.IGetPhoneListDelegate, CustomNestedScrollView.NestedScrollViewListener {

    private RefreshLayout refreshLayout;
    private CustomNestedScrollView scrollView;
    private TextView topTitle;
    private TextView contentTitle;
    private View topLine;
    /**
     * Only the presenter matching getLoadType is created in initListener, and the other stays
     * null, so any use of either one must first branch on the load type.
     */
    private GetPhoneListPresenter phonePresenter;
    private GetChatListPresenter chatPresenter;
    private AccountListAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_contact_list);
        // The same key string is removed in onDestroy, so the two must stay identical.
        ActivityManager.addActivity(this, "GContactListActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each presenter is released and nulled, and the null checks cover the mode whose
        // presenter was never created.
        if (phonePresenter != null) {
            phonePresenter.onDestroy();
            phonePresenter = null;
        }
        if (chatPresenter != null) {
            chatPresenter.onDestroy();
            chatPresenter = null;
        }
        ActivityManager.removeActivity("GContactListActivity");
    }

    @Override
    protected void initView() {
        initRefreshLayout();
        initTitleViews();
        initRecyclerView();
    }

    private void initRefreshLayout() {
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        // This overrides the setEnableLoadMore(true) call above, so the net setup is pull-down
        // refresh only, with no load-more.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    private void initTitleViews() {
        contentTitle = findView(R.id.tv_content_title);
        topTitle = findView(R.id.tv_top_title);
        topTitle.setAlpha(0f);
        topLine = findView(R.id.vTopLine);
        scrollView = findView(R.id.nestedScrollView);
        scrollView.setScrollListener(this);

        final View contentView = findView(R.id.ll_parent);

        //全局布局事件，得到滚动时候头部的渐变alpha
        ViewTreeObserver vto = contentView.getViewTreeObserver();
        // Re-running onScrollChanged after every layout pass keeps the top title and line in step
        // with the current scroll position before the user scrolls, because
        // contentTitle.getBottom() only has a real value after layout. The listener is not
        // removed, so it runs on each later layout as well.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);//设置固定大小
        // With nested scrolling off, the outer CustomNestedScrollView does all the scrolling, so
        // its listener sees every scroll change that drives the header.
        recyclerView.setNestedScrollingEnabled(false);//关闭滑动，由外部Scrollview滑动
        recyclerView.setFocusableInTouchMode(false);//取消默认focuse，不需要了
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AccountListAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Relies on initView having already created adapter and topTitle, otherwise these calls hit
     * null fields.
     */
    @Override
    protected void initData() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
        //双击top回外层到顶部事件
        DoubleClick.registerDoubleClickListener(topTitle, new DoubleClickListener());
    }

    /**
     * 页面上滑越过内容标题时，显示顶部标题和分割线，否则隐藏
     */
    @Override
    public void onScrollChanged(CustomNestedScrollView v, int scrollX, int scrollY) {
        // Example: if contentTitle's bottom edge is at 120 px, scrollY 119 keeps the top title
        // transparent and the line gone, and scrollY 120 shows both.
        if (scrollY >= contentTitle.getBottom()) {
            topTitle.setAlpha(1f);
            topLine.setVisibility(View.VISIBLE);
        } else {
            topTitle.setAlpha(0f);
            topLine.setVisibility(View.GONE);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private static final int PermissionCallCode = 1001;

    /**
     * PermissionGen calls this after CALL_PHONE is granted for request code 1001. It reads the
     * account that ItemChildClickListener stored through recordAccount just before the request. If
     * the permission check still fails, it returns without starting the call.
     */
    @PermissionSuccess(requestCode = PermissionCallCode)
    private void callPhone() {
        Account account = phonePresenter.getSelectAccount();
        String phone = account.getPhone();
        String accountId = account.id;
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        //PERMISSION_GRANTED : 授权； PERMISSION_DENIED : 拒绝
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

    @Override
    protected void initListener() {
        // This dialog is dismissed in hideLoading, which the presenter is expected to call when it
        // finishes loading.
        LoadDialog.show(getContext(), "加载中...", false, true);
        int loadType = getLoadType();
        // A value of 1 means online chat, and any other value, including the 0 that a missing key
        // gives, means phone contacts.
        if (loadType == 1) {
            topTitle.setText("在线客服");
            contentTitle.setText("在线客服");
            adapter.setFunIconRes(R.drawable.account_chat_icon);
            if (chatPresenter == null) {
                chatPresenter = new GetChatListPresenter(this);
            }
            chatPresenter.onChatAction();
        } else {
            topTitle.setText("联系我们");
            contentTitle.setText("联系我们");
            adapter.setFunIconRes(R.drawable.card_details_call);
            if (phonePresenter == null) {
                phonePresenter = new GetPhoneListPresenter(this);
            }
            phonePresenter.onCallAction();
        }
    }

    @Override
    public void hideLoading() {
        refreshLayout.finishRefresh();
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

    private Bundle getIntentBundle() {
        return getIntent().getExtras();
    }

    /**
     * 获取加载的类型，如果为1则代表在线客服
     */
    private int getLoadType() {
        Bundle bundle = getIntentBundle();
        // With no extras at all the screen defaults to chat mode (1). With extras that lack the
        // key, Bundle.getInt returns 0, which gives phone mode.
        return bundle == null ? 1 : bundle.getInt("loadType");
    }


    @Override
    public String getBusinessId() {
        Bundle bundle = getIntentBundle();
        // Returns "" when there are no extras, but Bundle.getString gives null when the extras
        // lack "businessId".
        return bundle == null ? "" : bundle.getString("businessId");
    }

    @Override
    public void showPromptDialog(String msg) {
        showEmptyMessage(true, msg);
    }

    @Override
    public void onAddFriendSuccess(String accountId) {
        // Fetches the account's user info into the NIM cache before opening the one-to-one chat
        // session with that account id.
        NimUserInfoCache.getInstance().getUserInfoFromRemote(accountId, null);
        SessionHelper.startP2PSession(getContext(), accountId);
    }

    @Override
    public void showChatList(List<Account> dataList) {
        // An empty list only shows the message. The adapter keeps whatever rows an earlier load
        // set, because setData is skipped.
        if (dataList.size() == 0) {
            showEmptyMessage(true, "该用户暂时没有客服在线！");
        } else {
            //设置数据
            showEmptyMessage(false, "");
            adapter.setData(dataList);
        }
    }

    @Override
    public void showPhoneList(List<Account> dataList) {
        if (dataList.size() == 0) {
            showEmptyMessage(true, "该用户暂时没有提供联系方式！");
        } else {
            //设置数据
            showEmptyMessage(false, "");
            adapter.setData(dataList);
        }
    }


    private void showEmptyMessage(boolean show, String msg) {
        // The view is looked up again on each call rather than kept in a field.
        TextView tvEmptyMsg = findView(R.id.tvEmptyMsg);
        if (show) {
            //显示为空布局
            tvEmptyMsg.setVisibility(View.VISIBLE);
            tvEmptyMsg.setText(msg);
        } else {
            tvEmptyMsg.setVisibility(View.GONE);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }


    class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup viewGroup, View view, int position) {
            // The position indexes the adapter's current data list, so it matches the last list
            // passed to setData.
            Account account = adapter.getData().get(position);
            int loadType = getLoadType();
            // In chat mode only the function icon starts a chat. In phone mode any child click the
            // adapter reports starts the call flow.
            if (loadType == 1 && view.getId() == R.id.ivFunIcon) {
                //跳转网易三方集成,在线对话
                chatPresenter.onChat(getContext(), account);
            } else if (loadType != 1) {
                //拨打电话,记录选择的数据,并且获取权限
                phonePresenter.recordAccount(account);
                PermissionGen.with(GContactListActivity.this)
                        .addRequestCode(PermissionCallCode)
                        .permissions(new String[]{Manifest.permission.CALL_PHONE})
                        .request();
            }
        }
    }

    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            //下拉刷新
            int loadType = getLoadType();
            // Refresh reuses the presenter that initListener created for the same load type, since
            // the type comes from the unchanged intent.
            if (loadType == 1) {
                chatPresenter.onChatAction();
            } else {
                phonePresenter.onCallAction();
            }
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * A single tap only logs, and only a double tap on the top title scrolls the page back to the
     * top.
     */
    public class DoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            scrollToTop(scrollView);
        }
    }


}
