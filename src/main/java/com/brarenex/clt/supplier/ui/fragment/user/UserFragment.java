/*
 * Drives the personal centre page: a card header with name, position, description, company and
 * avatar, a server-supplied menu list and an in-app update flow. loadData starts two independent
 * requests, MyCardPresenter for the card and GetMenuPresenter for the menu, whose delegate
 * callbacks fill the header and the adapter; pull-to-refresh repeats both. A menu tap resolves
 * through MenuChild, and setMenuCallBackDelegate either opens an activity, reports an entry with
 * no activity or runs the update check. The update path chains UpdateManager callbacks, a dialog
 * and two PermissionGen requests whose codes 1005 and 1006 select downloadApk and installApk,
 * which share the version in newVersion.
 */
package com.brarenex.clt.supplier.ui.fragment.user;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.photopicker.widget.BGAImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.menu.UserListAdapter;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.card.BaseCard;
import com.brarenex.clt.supplier.bean.menu.MenuChild;
import com.brarenex.clt.supplier.presenter.card.MyCardPresenter;
import com.brarenex.clt.supplier.presenter.config.GetMenuPresenter;
import com.brarenex.clt.supplier.ui.activity.b.BPermissionsActivity;
import com.brarenex.clt.supplier.ui.activity.card.CardEditActivity;
import com.brarenex.clt.supplier.ui.activity.card.CardImgActivity;
import com.brarenex.clt.supplier.ui.activity.card.CardRelationActivity;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.utils.AlertDialogNew;
import com.brarenex.clt.supplier.utils.DeviceInfoUtil;
import com.brarenex.clt.supplier.utils.FileUtil;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.UpdateManager;
import com.brarenex.clt.supplier.viewinterface.menu.IMenuCallBackDelegate;

import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 *
 * 功能描述：个人中心fragment
 */

public class UserFragment extends BaseFragment implements MyCardPresenter.IGetMyCardDelegate,
        GetMenuPresenter.IGetMenuChildDelegate,IMenuCallBackDelegate{

    /**
     * Pull-down only: load-more is switched off in initRefreshLayout.
     */
    private RefreshLayout refreshLayout;
    private TextView nameView;//名片名称
    private TextView descView;//名片描述
    private TextView typeView;//名片职位
    private BGAImageView avatarView;//头像
    private TextView companyView;//名片展示的公司

    /**
     * Created in loadData. The card it holds is also what the edit and relation screens receive.
     */
    private MyCardPresenter cardPresenter;//获取个人名片信息的管理对象
    /**
     * Created in loadData; supplies the menu entries through setMenus.
     */
    private GetMenuPresenter menuPresenter;

    private UserListAdapter menuAdapter;//个人中心菜单选项

    /**
     * Created on the first checkUpdate and kept. The manual-update button and downloadApk both
     * read from it, so they depend on a check having run.
     */
    private UpdateManager updateManager = null;

    /**
     * Set in onUpdate before the dialog opens and read by downloadApk once storage permission is
     * granted.
     */
    private String newVersion;//要下载的新版本号

    @Override
    protected void initListeners() {
        // Four header areas each open a screen. The card edit and card relation handlers pass the
        // presenter's current card.
        findView(R.id.rlCard).setOnClickListener(new CardEditClickListener());
        findView(R.id.permissionsLayout).setOnClickListener(new PermissionsClickListener());
        findView(R.id.relationLayout).setOnClickListener(new CardRelationClickListener());
        findView(R.id.cardLayout).setOnClickListener(new CardImgClickListener());
    }

    @Override
    protected void onStartCompat() {
        super.onStartCompat();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each presenter is null-checked on its own, since either may not have been created if
        // loadData never ran.
        if (cardPresenter != null){
            cardPresenter.onDestroy();
            cardPresenter = null;
        }
        if (menuPresenter != null){
            menuPresenter.onDestroy();
            menuPresenter = null;
        }
    }

    @Override
    protected void initExtras(Bundle bundle) { }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initRefreshLayout();
        initViews();
        initRecyclerView();
    }

    private void initViews(){

        nameView = findView(R.id.tvUserName);
        avatarView = findView(R.id.ivIcon);
        typeView = findView(R.id.tvUserType);
        descView = findView(R.id.tvDescription);
        companyView = findView(R.id.tvCompany);

    }

    private void initRecyclerView() {
        RecyclerView recyclerView =  findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        menuAdapter = new  UserListAdapter(recyclerView);
        recyclerView.setAdapter(menuAdapter);
        // The adapter is given the version name that DeviceInfoUtil returns for this context.
        menuAdapter.setVersion(DeviceInfoUtil.getVersionName(context));
        MenuItemClickListener listener = new MenuItemClickListener();
        menuAdapter.setOnItemChildClickListener(listener);
    }

    class MenuItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // position indexes the list last passed to setMenus.
            MenuChild menu = (MenuChild) menuAdapter.getData().get(position);
            // The item works out its target from its link type and receives this fragment, which
            // implements the menu callback interfaces.
            menu.getIntentClassByLinkType(UserFragment.this);
        }
    }

    private void initRefreshLayout() {
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);// 启用上拉加载功能
        refreshLayout.setEnableRefresh(true);// 启用下拉刷新功能
        refreshLayout.setEnableOverScrollBounce(false);// 关闭越界回弹功能
        // This later call wins over the earlier true, so the page only supports pull-down refresh
        // and no load-more listener is registered.
        refreshLayout.setEnableLoadMore(false);
        UserRefreshListener refreshListener = new UserRefreshListener();
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Both requests are sent without waiting on each other, so their callbacks may arrive in
        // either order.
        if (cardPresenter == null){
            cardPresenter = new MyCardPresenter(this);
        }
        cardPresenter.getMyCardAction();

        if (menuPresenter == null) {
            menuPresenter = new GetMenuPresenter(this);
        }
        menuPresenter.getUserCenterMenuAction();
    }

    @Override
    public void hideLoading() {
        // Only finishRefresh is needed because load-more is disabled on this page.
        refreshLayout.finishRefresh();
        dismissLoading();
    }

    @Override
    public void loadSuccess(String msg) {
        showToast(msg);
    }

    @Override
    public void loadError(String msg) {
        showToast(msg);
    }

    public class UserRefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Relies on both presenters having been created in loadData.
            cardPresenter.getMyCardAction();
            menuPresenter.getUserCenterMenuAction();
        }
    }

    @Override
    public void setCardData(BaseCard card) {
        // A null card produces an error toast and leaves the header showing its previous text.
        if (card == null){
            loadError("名片信息有误！");
            return;
        }
        nameView.setText(card.getName());
        typeView.setText(card.getPositionStr());
        descView.setText(card.getDescription());
        companyView.setText(card.getCompany());
        String imgPath = card.getAvatar();
        // The avatar value must be non-null because isEmpty() is called. An empty path shows the
        // bundled default icon, and any other value is loaded by ImageLoader into avatarView.
        if (imgPath.isEmpty()){
            //网络缺省图
            avatarView.setImageResource(R.drawable.base_user_icon);
        } else {
            // 显示网络图片
            ImageLoader.getInstance().displayImage(imgPath,avatarView);
        }
    }

    @Override
    public void setMenus(List<MenuChild> menus) {
        menuAdapter.setData(menus);
    }

    @Override
    public void setMenuCallBackDelegate(Class activityClass, Bundle bundle, int requestCode) {
        // 版本检测菜单
        if (requestCode == 1029){
            // Request code 1029 is checked before the null-class test, so that menu entry needs no
            // activity class and goes straight to the update check.
            checkUpdate();
            return;
        }
        // Any other entry without an activity class only produces a message.
        if (activityClass == null){
            //动态菜单中暂未实现的功能
            loadError("暂未实现该功能，敬请期待...");
            return;
        }
        openActivity(activityClass,bundle);
    }

    private class CardEditClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The card is whatever the presenter holds when clicked, stored under the key "Card".
            // The relation handler below does the same.
            BaseCard card = cardPresenter.getCard();
            Bundle bundle = new Bundle();
            bundle.putSerializable("Card",card);
            openActivity(CardEditActivity.class,bundle);
        }
    }

    private class PermissionsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            openActivity(BPermissionsActivity.class);
        }
    }

    private class CardRelationClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            BaseCard card = cardPresenter.getCard();
            Bundle bundle = new Bundle();
            bundle.putSerializable("Card",card);
            openActivity(CardRelationActivity.class,bundle);
        }
    }

    private class CardImgClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            openActivity(CardImgActivity.class);
        }
    }

    /*检测更新*/
    private void checkUpdate() {
        if (updateManager == null) {
            updateManager = new UpdateManager(context);
        }
        // onUpdate stores the version and opens the dialog, onNext reports that the app is
        // current, and onError only logs, so the user sees no message for a failed check.
        // getVersion is ignored.
        updateManager.isUpdateAction(new UpdateManager.IOnUpdateListener() {
            @Override
            public void getVersion(long versionCode) {
            }

            @Override
            public void onUpdate(String updateMsg, String version) {
                UserFragment.this.newVersion = version;
                showUpdateDialog(updateMsg);
            }

            @Override
            public void onNext() {
                showToast("您已经是最新版本了！");
            }

            @Override
            public void onError(String errorMsg) {
                LogManager.w("TAG", "个人中心-->检测更新："+errorMsg);
            }
        });
    }

    private void showUpdateDialog(String updateMsg) {
        // "自动更新" starts the automatic path through a permission request with code 1005. "手动更新"
        // opens the external download link.
        new AlertDialogNew(context).builder().setTitle("软件更新").setMsg(updateMsg).setCancelable(false).setPositiveButton("自动更新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //申请存储权限后自动下载apk
                PermissionGen.with(UserFragment.this).addRequestCode(1005).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).request();
            }
        }).setNegativeButton("手动更新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //手动更新
                String externalUrl = updateManager.getExternalDownloadUrl();
                // An empty link produces a toast. Otherwise ACTION_VIEW hands the URL to whichever
                // app on the device handles it.
                if (externalUrl.isEmpty()){
                    showToast("手动更新失败，请尝试自动更新！");
                    return;
                }
                Uri uri = Uri.parse(externalUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding lets PermissionGen call the @PermissionSuccess method whose requestCode
        // matches: 1005 leads to downloadApk and 1006 to installApk.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 1005)
    public void downloadApk() {
        // Uses the newVersion stored in onUpdate. On success, permission is requested again under
        // code 1006, so installation runs through installApk.
        updateManager.downLoadApk(newVersion, new UpdateManager.IOnDownloadAPKListener() {
            @Override
            public void downloadSuccess() {
                requestWritePermission();
            }

            @Override
            public void downloadFail(String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    private void requestWritePermission() {
        PermissionGen.with(UserFragment.this).addRequestCode(1006).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).request();
    }

    @PermissionSuccess(requestCode = 1006)
    private void installApk() {
        // The two constants are joined directly, so CLT_APK_PATH must end with a separator for the
        // path to reach the file.
        String path = Contact.CLT_APK_PATH + Contact.APK_NAME;
        FileUtil.installApk(context, path);
    }
}
