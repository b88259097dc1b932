/*
 * Edits an existing "other" product. It shows the title, the description, a poster image and a
 * list of attachments, and sends the edits back through BEditProductOtherPresenter. initListener
 * shows a loading dialog, creates the presenter and asks it for the details; the presenter then
 * fills the screen through setProductDetails, setProductPic and setAttachmentList, and ends
 * loading with hideLoading. Request codes 2000 and 3000 each serve two roles: as the PermissionGen
 * code that picks the annotated success or fail method, and as the startActivityForResult code
 * that onActivityResult hands to the presenter. Scroll callbacks pin a divider line and fade in a
 * header title.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.imageloader.BGAImage;
import cn.bingoogolapple.photopicker.imageloader.BGAUILImageLoader;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.bean.Attachment;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.UProductDetails;
import com.brarenex.clt.supplier.presenter.b.BEditProductOtherPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.AlertDialogNew;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.ViewFindUtils;
import com.brarenex.clt.supplier.viewinterface.b.IBEditProductOtherViewInfo;
import com.brarenex.clt.supplier.widget.CustomEditText;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * effect : 编辑 B端-其他产品
 */
public class BEditProductOtherActivity extends BaseActivity implements OnClickListener, IBEditProductOtherViewInfo, CustomNestedScrollView.NestedScrollViewListener {
    /**
     * Pull-to-refresh container. hideLoading calls finishRefresh on it, so initRefresh must assign
     * it before the presenter can call hideLoading.
     */
    private RefreshLayout refreshLayout;
    private TextView topTitle;//滑动后 显示的标题
    private TextView contentTitle;//滑动后 接近activity顶部的标题
    private View topLine;
    private View contentLine;//滑动后 接近activity顶部的title 底部线条
    private CustomEditText titleEdit;
    private EditText msgEdit;
    private ImageView postersImage;
    private LinearLayout attachmentLayout;


    /**
     * Created lazily in initListener and nulled in onDestroy. Click, refresh and result handlers
     * call it with no null check, so they depend on initListener having already run.
     */
    private BEditProductOtherPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseContext = this;
        setContentView(R.layout.activity_b_edit_other_product);
        // Registers this screen under a string key. onDestroy removes it by the same literal, so
        // the two strings must stay identical.
        ActivityManager.addActivity(this, "BEditProductOtherActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is told to tear down before the reference is dropped, and the null check
        // keeps this safe when initListener never ran.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        ActivityManager.removeActivity("BEditProductOtherActivity");
    }

    @Override
    protected void initView() {
        initViews();
        initRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with request code 0 is dropped here. Every other code goes to the presenter
        // unchanged, such as 2000 from the photo picker or 3000 from the file chooser.
        if (requestCode == 0) {
            return;
        }
        presenter.callBackActivityResult(requestCode, resultCode, data);
    }

    private void initViews() {
        contentTitle = findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);
        topLine = findView(R.id.v_top_line);
        topTitle = findView(R.id.tv_top_title);
        // The header title starts invisible and becomes visible only once onScrollChanged sees
        // enough scroll.
        topTitle.setAlpha(0);// 设置透明度 0~1

        final CustomNestedScrollView nestedScrollView = findView(R.id.nestedScrollView);
        nestedScrollView.setScrollListener(this);
        // 获取到ScrollView滚动后的坐标值
        View view = findView(R.id.ll_parent);
        ViewTreeObserver vto = view.getViewTreeObserver();
        // Re-runs the scroll logic with the current offsets after each layout pass, so the line
        // and title are placed correctly before any scroll happens. The listener is never removed,
        // so it fires on every later layout too.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
            }
        });

        titleEdit = findView(R.id.etTitle);
        msgEdit = findView(R.id.etMsg);
        postersImage = findView(R.id.ivPosters);
        attachmentLayout = findView(R.id.attachmentLayout);

    }

    private void initRefresh() {
        refreshLayout = findView(R.id.refreshLayout);
        // Load-more is switched on and then off again two lines below; the later call wins, so
        // only pull-to-refresh stays active.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    @Override
    protected void initData() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());

        postersImage.setOnClickListener(this);
        findView(R.id.btnAttachment).setOnClickListener(this);
        findView(R.id.tvRelease).setOnClickListener(new ReleaseClickListener());


    }

    @Override
    protected void initListener() {
        // The dialog stays open until the presenter calls hideLoading, which also calls
        // refreshLayout.finishRefresh().
        showLoading("加载中...");
        // Creating the presenter only when it is null means a repeated call reuses the existing
        // one rather than replacing it.
        if (presenter == null) {
            presenter = new BEditProductOtherPresenter(this);
        }
        presenter.getOtherProductDetails();
    }


    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        //获得Y轴滚动距离
        int top = Math.max(y, contentLine.getTop()); // 内容滚动距离内就取y否则等于固定位置
        topLine.layout(0, top, topLine.getWidth(), top + topLine.getHeight());
        // 滚动至内容标题title所在的位置
        if (y >= contentTitle.getBottom()) {
            topTitle.setAlpha(1);
        } else {
            topTitle.setAlpha(0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the poster asks for camera and storage permission; if granted, PermissionGen
            // calls openCamera.
            case R.id.ivPosters:
                requestCameraPermission();
                break;
            case R.id.btnAttachment:
                requestStoragePermission();
                break;
        }
    }

    /**
     * Handles the release button by handing off to startRelease.
     */
    public class ReleaseClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            startRelease();
        }
    }

    public void startRelease() {
        // Only delegates; the release work itself happens in the presenter.
        presenter.onReleaseOtherAction();
    }

    private Bundle getIntentExtras() {
        return getIntent().getExtras();
    }

    @Override
    public long getProductId() {
        Bundle extras = getIntentExtras();
        // Returns -1 when the intent carries no extras. If extras exist but have no "pId",
        // Bundle.getLong returns its default of 0, so callers can see either value.
        if (extras == null) return -1;
        return extras.getLong("pId");
    }

    @Override
    public void showLoading(String msg) {
        LoadDialog.show(getContext(), msg, false, false);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
        // Stops any pull-to-refresh animation in the same call, so one hideLoading ends both the
        // first load and later refreshes.
        refreshLayout.finishRefresh();
    }

    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    @Override
    public void loadError(String msg) {
        showShortToast(msg);
    }

    public void showPermissionSettingDialog() {
        new AlertDialogNew(getContext()).builder()
                .setTitle("权限申请")
                .setMsg("在设置-应用-虎嗅-权限 中开启相机、存储权限，才能正常使用拍照或图片选择功能")
                .setPositiveButton("去设置", new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        /**
                         * motion: android.settings.APPLICATION_DETAILS_SETTINGS
                         * Activity Action: 显示应用详情设置屏幕。
                         * 输入数据应该是一个形如“package:”的URI，以允许用
                         * 户在该屏幕中开启应用程序的权限。
                         */
                        Intent intent = new Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A "package:" URI with this app's package name makes the settings screen
                        // open this app's own details page. FLAG_ACTIVITY_NEW_TASK then starts it
                        // in a task of its own.
                        intent.setData(Uri.parse("package:"
                                + getContext().getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .show();
    }


    public class BackClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            finish();
        }
    }

    /**
     * A默认刷新
     */
    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // A refresh fetches the details again without showing the dialog; the refresh spinner
            // stops when the presenter calls hideLoading.
            presenter.getOtherProductDetails();
        }
    }

    @Override
    public String getTitleMsg() {
        // Trims the ends and also removes every inner space, so " a b " becomes "ab". An empty
        // result shows a toast but still returns "", so the caller has to check the value itself.
        String title = titleEdit.getText().toString().trim().replace(" ", "");
        if ("".equals(title)) {
            loadError("标题内容不能为空");
        }
        return title;
    }

    @Override
    public String getMsg() {
        // Unlike the title, only the ends are trimmed and inner spaces are kept. An empty
        // description shows a toast and is still returned.
        String msg = msgEdit.getText().toString().trim();
        if ("".equals(msg)) {
            loadError("产品描述不能为空");
        }
        return msg;
    }

    @Override
    public void onUpLoadSuccess() {
        loadSuccess("修改成功");
        // Delays finish by 1000 ms so the success toast stays visible. The no-argument Handler
        // binds to the calling thread's looper, so this must run on a thread that has one, such as
        // the main thread.
        new Handler() {
            public void handleMessage(Message msg) {
                BEditProductOtherActivity.this.finish();
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to PermissionGen, which calls the method annotated with the matching
        // request code and outcome.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    /*--------------------------------拍照-------------------------------*/
    public void requestCameraPermission() {
        // Code 2000 selects openCamera or onCameraPermissionDenied, and openCamera reuses it as
        // its activity request code.
        PermissionGen.with(this)
                .addRequestCode(2000)
                .permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).request();
    }

    @PermissionSuccess(requestCode = 2000)
    private void openCamera() {
        // The picker is given its image loader before it is launched.
        BGAImage.setImageLoader(new BGAUILImageLoader());
//          使拍摄照片生成到sd卡文件目录
        File takePhotoDir = new File(Contact.CLT_TAKE_PHOTO_PATH);
        // Opens the picker with nothing preselected and a limit of one photo. Taken photos are
        // written to the given directory, and the result arrives in onActivityResult with code
        // 2000.
        startActivityForResult(new BGAPhotoPickerActivity.IntentBuilder(getContext())
                .cameraFileDir(takePhotoDir)
                .maxChooseCount(1)
                .selectedPhotos(null)
                .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                .build(), 2000);
    }

    @kr.co.namee.permissiongen.PermissionFail(requestCode = 2000)
    private void onCameraPermissionDenied() {
        showPermissionSettingDialog();
    }
    /*--------------------------------拍照结束----------------------------*/

    /*--------------------------------打开文件-----------------------------*/
    public void requestStoragePermission() {
        PermissionGen.with(this)
                .addRequestCode(3000)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).request();
    }

    /**
     * Runs only after code 3000 is granted; the chosen file comes back through onActivityResult
     * with code 3000.
     */
    @PermissionSuccess(requestCode = 3000)
    private void openFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // With no app able to handle the chooser, ActivityNotFoundException is caught and shown as
        // a toast instead of crashing.
        try {
            startActivityForResult(
                    Intent.createChooser(intent, "请选择文件！"),
                    3000);
        } catch (android.content.ActivityNotFoundException ex) {
            loadError("未安装文件管理器！");
        }
    }

    /*--------------------------------打开文件结束---------------------------*/

    @Override
    public void setPostersResult(Intent data) {
        ArrayList<String> photos = BGAPhotoPickerActivity.getSelectedPhotos(data);
        for (String str : photos) {
            LogManager.w("TAG", "setPostersResult>>>>>>>>>>>>>>>>>>>>>" + str);
            presenter.setPicPath(str);
            ImageLoader.getInstance().displayImage("file://" + str, postersImage, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
    }

    @Override
    public void setProductDetails(UProductDetails data) {
        titleEdit.setText(data.title);
        msgEdit.setText(data.detail);
    }

    @Override
    public void setProductPic(String path) {
        // An empty path shows the upload placeholder drawable. The path must not be null, because
        // isEmpty is called on it.
        if (path.isEmpty()) {
            postersImage.setImageResource(R.drawable.g_upload_img);
        } else {
            ImageLoader.getInstance().displayImage(path, postersImage, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
    }

    @Override
    public void setAttachmentList(List<Attachment> attachmentList) {
        // Clearing the list first makes a repeat call rebuild the rows instead of adding
        // duplicates.
        attachmentLayout.removeAllViews();
        for (final Attachment attachment : attachmentList) {
            final View shareAttachment = LayoutInflater.from(getContext()).inflate(R.layout.activity_g_product_details_attachment_item, null);
            TextView tv_filename = ViewFindUtils.find(shareAttachment, R.id.tv_filename);
            tv_filename.setText(attachment.getFileName());

            final ImageView addAttachment = ViewFindUtils.find(shareAttachment, R.id.iv_share_attachment);
            // The row's icon is turned into a delete button.
            addAttachment.setImageResource(R.mipmap.bga_pp_ic_delete);
            attachmentLayout.addView(shareAttachment);
            addAttachment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialogNew(getContext()).builder()
                            .setMsg("是否删除该附件？")
                            .setPositiveButton("取消", null)
                            .setNegativeButton("确定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Records the attachment's id as deleted and removes it from
                                    // the presenter's list. The row view captured by this closure
                                    // is then removed, so each row deletes only itself.
                                    presenter.onRecordDelOtherAttId(attachment.getId());
                                    presenter.removeAttachment(attachment);
                                    attachmentLayout.removeView(shareAttachment);
                                }
                            }).show();
                }
            });
        }
    }

    @Override
    public Context getContext() {
        // Returns the activity itself, which serves as the Context for dialogs, inflation and
        // image loading on this screen.
        return this;
    }


}
