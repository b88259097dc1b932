/*
 * Shows an about screen with two lists of contact entries, a version label and a header that
 * reacts to scrolling. The views and both RecyclerView adapters are built in initView, and item
 * listeners are attached in initListener. initData starts the request through
 * GGetContactListPresenter, whose delegate callbacks fill or hide each list section. Tapping an
 * entry of type 1 or 2 stores it in selectedContact and asks PermissionGen for CALL_PHONE with
 * request code 1001. When that permission is granted, callContact dials the stored entry's
 * content.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter2.AboutUsListAdapter;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.ContectList;
import com.brarenex.clt.supplier.presenter.g.GGetContactListPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.DeviceInfoUtil;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 关于我们
 */
public class GAboutUsActivity extends BaseActivity implements GGetContactListPresenter.ContactListDelegate,
        CustomNestedScrollView.NestedScrollViewListener {
    /**
     * Its bottom edge is the scroll offset at which topTitle switches from transparent to opaque.
     */
    private TextView contentTitle;
    private TextView topTitle;
    /**
     * contentLine's top is the highest position topLine is laid out at; topLine itself is moved by
     * hand in onScrollChanged rather than by its parent.
     */
    private View contentLine, topLine;
    // 联系方式
    private LinearLayout contactLayout;
    private AboutUsListAdapter contactAdapter;
    // 超旅通
    private LinearLayout defaultLayout;
    private AboutUsListAdapter defaultAdapter;
    private TextView versionText;

    private GGetContactListPresenter presenter;
    /**
     * Entry last tapped in either list, shared between the click listeners and callContact, which
     * runs later from the permission result; null until the first tap.
     */
    private ContectList selectedContact = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_about_us);
        // Registered under the same key string that onDestroy removes.
        ActivityManager.addActivity(GAboutUsActivity.this, "GAboutUsActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter exists only once initData has run; it is released here and the reference
        // dropped.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        ActivityManager.removeActivity("GAboutUsActivity");
    }

    @Override
    protected void initView() {
        // The adapters must be created here before initListener attaches item listeners to them.
        initViews();
        initContactList();
        initDefaultList();
    }

    private void initViews() {
        ((TextView) findView(R.id.tv_base_title_back)).setText("我的");
        contentTitle = (TextView) findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);
        topTitle = (TextView) findView(R.id.tv_top_title);
        // Starts invisible; onScrollChanged makes it opaque once the content title has scrolled
        // past.
        topTitle.setAlpha(0.0f);
        topLine = findView(R.id.v_top_line);

        final CustomNestedScrollView scrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        scrollView.setScrollListener(this);
        // A manual layout() call on topLine is undone by the parent's next layout pass, so after
        // every global layout the current scroll position is re-applied through onScrollChanged.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
                    }
                });
        versionText = (TextView) findView(R.id.tv_version);
    }

    private void initContactList() {
        contactLayout = (LinearLayout) findView(R.id.contect_layout);
        ((TextView) findView(R.id.tv_contect_title))
                .setText((String) SPUtils.get(Contact.SITE_NAME, "") + "站联系方式");
        RecyclerView rvContect = (RecyclerView) findView(R.id.rv_contect);
        rvContect.setHasFixedSize(true);
        // Nested scrolling is off so the list moves with the outer CustomNestedScrollView, whose
        // listener then sees every offset.
        rvContect.setNestedScrollingEnabled(false);
        rvContect.setFocusableInTouchMode(false);
        rvContect.setLayoutManager(new LinearLayoutManager(this));
        contactAdapter = new AboutUsListAdapter(rvContect);
        rvContect.setAdapter(contactAdapter);
        rvContect.setItemAnimator(new DefaultItemAnimator());
    }

    private void initDefaultList() {
        // Same setup as the contact list, for the second section with its own adapter.
        defaultLayout = (LinearLayout) findView(R.id.clt_layout);
        RecyclerView rvDefault = (RecyclerView) findView(R.id.rv_default);
        rvDefault.setHasFixedSize(true);
        rvDefault.setNestedScrollingEnabled(false);
        rvDefault.setFocusableInTouchMode(false);
        rvDefault.setLayoutManager(new LinearLayoutManager(this));
        defaultAdapter = new AboutUsListAdapter(rvDefault);
        rvDefault.setAdapter(defaultAdapter);
        rvDefault.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        // 联系方式点击事件
        contactAdapter.setOnItemChildClickListener(new ContactItemChildClickListener());
        // 超旅通
        defaultAdapter.setOnItemChildClickListener(new DefaultItemChildClickListener());
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int scrollX, int scrollY) {
        // Pins topLine to the visible top once scrolling passes contentLine. Example: with
        // contentLine.getTop() at 120, scrollY 50 gives top 120 and the line stays in place;
        // scrollY 300 gives top 300, so the line follows the scroll and stays at the screen's top
        // edge.
        int top = Math.max(scrollY, contentLine.getTop());
        topLine.layout(0, top, topLine.getWidth(), top + topLine.getHeight());

        // Plain switch with no fade. Example: with contentTitle.getBottom() at 200, scrollY 199
        // keeps alpha 0 and scrollY 200 sets alpha 1.
        if (scrollY >= contentTitle.getBottom()) {
            topTitle.setAlpha(1.0f);
        } else {
            topTitle.setAlpha(0.0f);
        }
    }

    public void showLoading(String description) {
        LoadDialog.show(getContext(), description, false, true);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void loadSuccess(String successDescription) {
        showShortToast(successDescription);
    }

    @Override
    public void loadError(String errorDescription) {
        showShortToast(errorDescription);
    }

    /**
     * 申请
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // PermissionGen matches request code 1001 and, on grant, invokes the @PermissionSuccess
        // method callContact.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 执行打电话功能
     */
    @PermissionSuccess(requestCode = 1001)
    private void callContact() {
        // No entry has been tapped yet, so there is no number to dial.
        if (selectedContact == null) {
            return;
        }
        String phone = selectedContact.getContent();
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        // ACTION_CALL requires CALL_PHONE; this check keeps startActivity from being reached
        // without the grant.
        if (ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.CALL_PHONE) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

    @Override
    protected void initData() {
        // Version label is the fixed app prefix plus the version name from DeviceInfoUtil.
        versionText.setText("超旅通 V" + DeviceInfoUtil.getVersionName(baseContext));
        // Created only once; a repeated initData call reuses the existing presenter.
        if (presenter == null) {
            presenter = new GGetContactListPresenter(this);
        }
        // The dialog is shown before the request starts; closing it goes through hideLoading.
        showLoading("加载中...");
        presenter.getContactListAction();
    }

    public class BackClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            finish();
        }
    }

    @Override
    public void setContectListData(List<ContectList> list) {
        // A null or empty list hides the whole contact section instead of showing an empty list.
        if (list == null || list.size() == 0) {
            contactLayout.setVisibility(View.GONE);
        } else {
            contactLayout.setVisibility(View.VISIBLE);
            contactAdapter.setData(list);
        }
        // Checked after the data branch, so when the stored site name equals this literal the
        // contact section stays hidden even if entries arrived.
        if("重庆".equals(SPUtils.get(Contact.SITE_NAME,""))){
            contactLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setDefaultListData(List<ContectList> list) {
        // Same rule for the second section: null or empty hides it, otherwise the adapter takes
        // the list.
        if (list == null || list.size() == 0) {
            defaultLayout.setVisibility(View.GONE);
        } else {
            defaultLayout.setVisibility(View.VISIBLE);
            defaultAdapter.setData(list);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * 联系方式点击事件
     */
    class ContactItemChildClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // Stored before the permission request because callContact runs later from the
            // permission result and reads this field.
            selectedContact = contactAdapter.getData().get(position);
            // Only types 1 and 2 start a call request; any other type still replaces
            // selectedContact but triggers nothing.
            if (selectedContact.type == 1 || selectedContact.type == 2) {
                PermissionGen.with(GAboutUsActivity.this)
                        .addRequestCode(1001)
                        .permissions(Manifest.permission.CALL_PHONE)
                        .request();
            }
        }
    }
    /**
     * 超旅通
     */
    class DefaultItemChildClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // Same flow as the contact list, reading from the second adapter into the shared
            // selectedContact field.
            selectedContact = defaultAdapter.getData().get(position);
            if (selectedContact.type == 1 || selectedContact.type == 2) {
                PermissionGen.with(GAboutUsActivity.this)
                        .addRequestCode(1001)
                        .permissions(Manifest.permission.CALL_PHONE)
                        .request();
            }
        }
    }
}
