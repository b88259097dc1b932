/*
 * Collects a title, a description, one cover image and pdf or txt attachments for an "other"
 * release, and passes the upload to BReleaseOtherPresenter. The parent BReleaseTabFragment calls
 * release() and shows its release button as selected only while both text fields hold text. This
 * fragment recomputes that state on every text change, each time it is shown, and after each
 * picker result. Cover and attachment picking go through PermissionGen, which routes granted
 * request code 2000 or 3000 to the matching annotated method. Picker results reach the presenter
 * through onActivityResult. After a successful upload, autoRefresh fires the pull-to-refresh
 * listener, which clears the presenter state and the form.
 */
package com.brarenex.clt.supplier.ui.fragment.b;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.imageloader.BGAImage;
import cn.bingoogolapple.photopicker.imageloader.BGAUILImageLoader;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.presenter.b.BReleaseOtherPresenter;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.utils.AlertDialogNew;
import com.brarenex.clt.supplier.utils.FileUtil;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.UriPathUtils;
import com.brarenex.clt.supplier.utils.ViewFindUtils;
import com.brarenex.clt.supplier.viewinterface.b.IBReleaseOtherViewInfo;
import com.brarenex.clt.supplier.widget.CustomEditText;

import java.io.File;
import java.util.ArrayList;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * Description:B端-其他发布Fragment
 */

public class BReleaseOtherFragment extends BaseFragment implements View.OnClickListener, IBReleaseOtherViewInfo {
    /**
     * This pull-to-refresh layout is used here only to reset the form. hideLoading finishes its
     * refresh animation.
     */
    private RefreshLayout refreshLayout;
    private CustomEditText titleEdit, msgEdit;
    private ImageView postersView;    //头图
    private LinearLayout attachmentLayout;    //附件
    /**
     * Created once in initPresenter and cleared in onDestroy. release(), onActivityResult and the
     * result callbacks dereference it without a null check, so they rely on it being set.
     */
    private BReleaseOtherPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_b_release_other;
    }

    @Override
    protected void initExtras(Bundle extras) {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViews();
        initRefresh();
    }

    private void findViews() {
        titleEdit = (CustomEditText) findView(R.id.etTitle);
        msgEdit = (CustomEditText) findView(R.id.etMsg);
        postersView = (ImageView) findView(R.id.ivPosters);
        attachmentLayout = (LinearLayout) findView(R.id.attachmentLayout);
    }

    private void initRefresh() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        // Only pull-down refresh stays active, because the last load-more setter disables it
        // before the listener is attached.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    @Override
    protected void setListeners() {
        postersView.setOnClickListener(this);
        findView(R.id.btnAttachment).setOnClickListener(this);
        // Each field gets its own watcher instance, and both only recompute the release button
        // state.
        titleEdit.addTextChangedListener(new ContentTextWatcher());
        msgEdit.addTextChangedListener(new ContentTextWatcher());
    }

    @Override
    protected void initPresenter() {
        // The guard keeps an existing presenter if initPresenter runs again.
        if (null == presenter) presenter = new BReleaseOtherPresenter(this);
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        ((BReleaseTabFragment) getParentFragment()).setCurrentPage(1);
        updateSubmitState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPosters://封面
                requestCameraPermission();//请求照相机权限
                break;
            case R.id.btnAttachment://上传附件
                requestStoragePermission();//请求存储权限
                break;
        }
    }

    /**
     * 监听输入内容
     */
    private class ContentTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            updateSubmitState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Checks the raw text, so whitespace-only input counts as filled. For example, a title of two
     * spaces enables the button, yet getTitleMsg strips it to "" and reports an error.
     */
    private void updateSubmitState() {
        if (!"".equals(titleEdit.getText().toString()) && !"".equals(msgEdit.getText().toString())) {
            ((BReleaseTabFragment) getParentFragment()).setReleaseButtonSelected(true);
        } else {
            ((BReleaseTabFragment) getParentFragment()).setReleaseButtonSelected(false);
        }
    }

    /**
     * 发布信息
     */
    public void release() {
        presenter.onReleaseOtherAction();
    }

    /**
     * 显示加载动画
     */
    @Override
    public void showLoading(String title) {
        // The loading dialog is shown non-cancelable. It stays up until hideLoading dismisses it.
        LoadDialog.show(activity, title, false, false);
    }

    /**
     * 隐藏加载动画
     */
    @Override
    public void hideLoading() {
        LoadDialog.dismiss(activity);
        // Also ends any running refresh animation, which is why resetForm calls this first.
        refreshLayout.finishRefresh();
    }

    @Override
    public void loadSuccess(String message) {
        showMessage(message);
    }

    @Override
    public void loadError(String message) {
        showMessage(message);
    }

    /**
     * 权限弹框
     */
    public void showPermissionDialog() {
        // Shown only when the camera request fails. The positive button opens this app's system
        // details screen, addressed by a "package:" URI, and starts it in a new task.
        new AlertDialogNew(activity).builder().setTitle("权限申请")
                .setMsg("在设置-应用-示例应用-权限 中开启相机、存储权限，才能正常使用拍照或图片选择功能")
                .setPositiveButton("去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        }).show();
    }


    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public String getTitleMsg() {
        // Trims the ends and then removes every inner ASCII space, so " a b " becomes "ab". On
        // empty input it reports an error through loadError but still returns "", so the caller
        // must check for emptiness itself.
        String title = titleEdit.getText().toString().trim();    //有效标题内容(剔除空格)
        title = title.replace(" ", "");
        if ("".equals(title)) {
            loadError("标题内容不能为空");
        }
        return title;
    }

    @Override
    public String getMsg() {
        // Applies the same space stripping and empty handling as getTitleMsg, with its own error
        // message.
        String msg = msgEdit.getText().toString().trim();    //有效描述内容(剔除空格)
        msg = msg.replace(" ", "");
        if ("".equals(msg)) {
            loadError("产品描述不能为空");
        }
        return msg;
    }

    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // A pull-down on this form does not reload data; it clears all entered content.
            resetForm();
        }
    }

    /**
     * 上传成功
     */
    @Override
    public void onUpLoadSuccess() {
        loadSuccess("发布成功");
        // autoRefresh triggers RefreshListener, which resets the form so it is empty for the next
        // entry.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            // The presenter gets its own teardown first. Nulling the field lets initPresenter's
            // guard build a fresh one if the fragment is set up again.
            presenter.onDestroy();
            presenter = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is ignored. Every other code refreshes the button state, then goes to the
        // presenter with the unchanged resultCode and data, cancelled results included.
        if (requestCode == 0) {
            return;
        }
        updateSubmitState();
        presenter.callBackActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to PermissionGen, which calls the method annotated with the matching
        // request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 请求照相机权限
     */
    public void requestCameraPermission() {
        // Code 2000 links this request to openCamera on success and onCameraPermissionDenied on
        // failure. Both camera and write-storage must be granted.
        PermissionGen.with(this)
                .addRequestCode(2000)
                .permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request();
    }

    @PermissionSuccess(requestCode = 2000)
    private void openCamera() {
        // The image loader is installed before the picker intent is built. Photos taken with the
        // camera are written into the Contact.CLT_TAKE_PHOTO_PATH directory, and at most one image
        // can be chosen.
        BGAImage.setImageLoader(new BGAUILImageLoader());
        File file = new File(Contact.CLT_TAKE_PHOTO_PATH);//照相文件夹
        Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(getContext())
                .cameraFileDir(file)
                .maxChooseCount(1)    //选取图片数量上限
                .selectedPhotos(null) // 当前已选中的图片路径集合、可以传 null
                .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                .build();
        startActivityForResult(photoPickerIntent, BReleaseOtherPresenter.RESULT_POSTERS_CODE);
    }

    @PermissionFail(requestCode = 2000)
    private void onCameraPermissionDenied() {
        showPermissionDialog();
    }

    /**
     * 请求存储权限
     */
    public void requestStoragePermission() {
        // Code 3000 routes success to openFilePicker. This class has no failure handler for 3000,
        // so a denial produces no message here.
        PermissionGen.with(this)
                .addRequestCode(3000)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .request();
    }

    @PermissionSuccess(requestCode = 3000)
    private void openFilePicker() {
        // Accepts any MIME type but only openable content, shown through a chooser. If no app can
        // handle the intent, ActivityNotFoundException is reported as a message instead of
        // crashing.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "请选择文件！"), BReleaseOtherPresenter.RESULT_ATTACHMENT_CODE);
        } catch (ActivityNotFoundException ex) {
            loadError("未安装文件管理器！");
        }
    }

    @Override
    public void setPostersResult(Intent extras) {

        ArrayList<String> imagesList = null;

        // The picker limits the choice to one image. Each returned path is still passed to
        // setPostersPath and drawn into the same ImageView, so the last path wins.
        imagesList = BGAPhotoPickerActivity.getSelectedPhotos(extras);//获取图片

        for (String path : imagesList) {
            LogManager.w("TAG", "setPostersResult>>>>>>>>>>>>>>>>>>>>>" + path);
            presenter.setPostersPath(path);
            ImageLoader.getInstance().displayImage("file://" + path, postersView, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
    }

    @Override
    public void setAttachmentResult(Intent extras) {
        Uri uri = extras.getData();
        // The content URI is turned into a file path first, because the name, the extension check
        // and the File all work on paths.
        String path = UriPathUtils.getRealFilePath(activity, uri);
        String fileName = FileUtil.getFileNameFromPath(path);//文件名
        String extensionName = FileUtil.getExtensionName(path);//获取文件扩展名
        // The extension must equal exactly "pdf" or "txt". Anything else is rejected before the
        // presenter or the layout is touched.
        if (!"pdf".equals(extensionName) && !"txt".equals(extensionName)) {
            loadError("其他附件只支持pdf或txt格式");
            return;
        } else {
            // The same File instance is captured for both addAttachment and the later
            // removeAttachment, so removal refers to exactly the file that was added.
            final File file = new File(path);
            presenter.addAttachment(file);//添加到任务集合,提交时使用

            // The row is inflated without a parent, and each attachment gets its own row and
            // delete handler.
            final View itemView = LayoutInflater.from(activity).inflate(R.layout.fragment_b_release_attachment_item, null);
            final TextView textview = (TextView) ViewFindUtils.find(itemView, R.id.tv_attachment);
            textview.setText(fileName);

            final ImageView ivDelete = (ImageView) ViewFindUtils.find(itemView, R.id.ivDelete);
            attachmentLayout.addView(itemView);//添加到界面

            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button labels are crossed over their slots: the positive slot is the
                    // cancel label with no listener, and the negative slot, with the confirm
                    // label, performs the deletion.
                    new AlertDialogNew(activity).builder()
                            .setMsg("是否删除该附件？")
                            .setPositiveButton("取消", null)
                            .setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    presenter.removeAttachment(file);//删除附件
                                    attachmentLayout.removeView(itemView);
                                }
                            }).show();
                }
            });
        }
    }

    /**
     * 重置Form
     */
    private void resetForm() {
        // hideLoading runs first to stop the refresh spinner, then the presenter state is cleared.
        // Setting the texts to "" fires the watchers, which turns the release button off.
        hideLoading();

        presenter.setInit();

        titleEdit.setText("");
        titleEdit.setHint("请输入产品标题");
        msgEdit.setText("");
        msgEdit.setHint("请输入产品描述");
        // Restores the placeholder upload image, and removing all rows matches the attachments
        // cleared in the presenter.
        postersView.setImageResource(R.drawable.g_upload_img);
        attachmentLayout.removeAllViews();
    }
}
