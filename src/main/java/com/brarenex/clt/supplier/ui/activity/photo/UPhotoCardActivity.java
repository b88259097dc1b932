/*
 * Shows the user's album card: avatar and nickname from SPUtils storage, and a QR code image whose
 * address UPhotoCardPresenter fetches. The fetch starts in initListener behind a loading dialog.
 * The save button asks for write-storage permission; when granted, presenter.downLoadQrcodeImg
 * saves the code, and when denied, an error toast appears. PermissionGen links the grant and
 * denial methods to this activity through REQUEST_PERMISSION.
 */
package com.brarenex.clt.supplier.ui.activity.photo;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.presenter.photo.UPhotoCardPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.viewinterface.photo.IUPhotoCardViewInfo;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 我的相册名片：头像、昵称和相册二维码，二维码可保存到手机。
 */
public class UPhotoCardActivity extends MvpActivity<UPhotoCardPresenter> implements IUPhotoCardViewInfo {

    /**
     * Equals 10000 and ties the permission result to saveQrcode and onSavePermissionDenied.
     */
    private static final int REQUEST_PERMISSION = 10000;

    /**
     * Filled only when setUserQrcode delivers an address.
     */
    private ImageView qrcodeImage;

    @Override
    public BasePresenter newPresenter() {
        return new UPhotoCardPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_u_card);
        ActivityManager.addActivity(this, "UPhotoCardActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called without a null check, relying on the presenter made by newPresenter.
        presenter.onDestroy();
        ActivityManager.removeActivity("UPhotoCardActivity");
    }

    @Override
    protected void initView() {
        ImageView avatar = findView(R.id.iv_avatar);
        // The "" default turns a missing key into the empty case below, which shows the stock user
        // icon.
        String avatarUrl = (String) SPUtils.get(Contact.AVATAR_URL, "");
        if (avatarUrl.isEmpty()) {
            avatar.setImageResource(R.drawable.base_user_icon);
        } else {
            ImageLoader.getInstance().displayImage(avatarUrl, avatar, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
        ((TextView) findView(R.id.tv_nickName)).setText((String) SPUtils.get(Contact.NICK_NAME, ""));
        // Kept as a field because the QR address arrives later, in setUserQrcode.
        qrcodeImage = findView(R.id.iv_qrcode);
    }

    @Override
    protected void initData() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        findView(R.id.tv_save).setOnClickListener(new SaveClickListener());
    }

    @Override
    protected void initListener() {
        // The presenter reports no finish, so the dialog closes in setUserQrcode or loadError.
        LoadDialog.show(getContext(), "加载中...", false, true);
        // The result comes back through setUserQrcode or loadError.
        presenter.getMyQrcodeAction();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passed to PermissionGen so it can call the method annotated for the code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 存储权限获取成功，保存二维码图片
     */
    @PermissionSuccess(requestCode = REQUEST_PERMISSION)
    private void saveQrcode() {
        // Runs only after storage permission was granted; the presenter performs the save.
        presenter.downLoadQrcodeImg();
    }

    @PermissionFail(requestCode = REQUEST_PERMISSION)
    private void onSavePermissionDenied() {
        // The same error path as a failed request, which also closes any open dialog.
        loadError("授权失败！！！");
    }

    @Override
    public void setUserQrcode(String qrcode) {
        // The dialog closes as soon as the address is known; the image itself then loads
        // asynchronously.
        LoadDialog.dismiss(getContext());
        ImageLoader.getInstance().displayImage(qrcode, qrcodeImage, ImageLoaderOptions.getDisplayImageOptionsoptions());
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    @Override
    public void loadError(String msg) {
        // Also runs when permission is denied, when no dialog may be open.
        LoadDialog.dismiss(getContext());
        showShortToast(msg);
    }

    @Override
    public Context getContext() {
        return this;
    }

    public class SaveClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // Only write-storage is requested, since saving needs no camera.
            PermissionGen.with(UPhotoCardActivity.this)
                    .addRequestCode(REQUEST_PERMISSION)
                    .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .request();
        }
    }

    public class BackClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // Closes the card; presenter.onDestroy follows in onDestroy.
            finish();
        }
    }
}
