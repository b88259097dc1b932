/*
 * Composes a post made of up to 500 characters of text and up to nine images, where each image is
 * a local photo or a product picture. Edits to the text and to the image grid call
 * updateReleaseButton, which switches the release button's background between an idle and an
 * active drawable. Tapping the grid's plus tile first requests camera and storage permission; once
 * granted, the presenter's onSelectPhoto runs. Each show… method offers its own menu of image
 * sources, and their results come back through onActivityResult. Release hands the grid's items to
 * the presenter, and upLoadSuccess closes the screen one second later with result code 10004.
 */
package com.brarenex.clt.supplier.ui.activity.photo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.imageloader.BGAImage;
import cn.bingoogolapple.photopicker.imageloader.BGAUILImageLoader;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.PhotoSelectProduct;
import com.brarenex.clt.supplier.presenter.photo.BGASortableNinePhotoLayout;
import com.brarenex.clt.supplier.presenter.photo.GPhotoReleasePresenter;
import com.brarenex.clt.supplier.utils.ActionSheetDialog;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.PhotoScreeningProduct;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.viewinterface.photo.IGPhotoReleaseViewInfo;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 图片发布 Activity
 */
public class GPhotoReleaseActivity extends MvpActivity implements BGASortableNinePhotoLayout.Delegate, IGPhotoReleaseViewInfo, CustomNestedScrollView.NestedScrollViewListener {

    /**
     * topLine is moved on every scroll so that it never sits above contentLine; onScrollChanged
     * also fades topTitle in once contentTitle has scrolled past.
     */
    private View topLine, contentLine;
    /**
     * 图片存放布局
     */
    private BGASortableNinePhotoLayout photoLayout;
    /**
     * 内容标题
     */
    private TextView contentTitle;
    /**
     * 发布
     */
    private TextView releaseButton;
    /**
     * 回话内容
     */
    private EditText msgEdit;
    /**
     * 顶部标题
     */
    private TextView topTitle;
    /**
     * 照片请求码
     */
    private static final int REQUEST_PICK_PHOTO = 1;
    /**
     * The preview screen is started with this code, and onActivityResult excludes it from the
     * product branch.
     */
    private static final int REQUEST_PREVIEW_PHOTO = 2;
    private static final int REQUEST_PERMISSION = 10000 + 2;
    /**
     * Product screens are started with this request code, but onActivityResult compares it against
     * resultCode, so product items are added only when a screen returns exactly 10003 as its
     * result code.
     */
    private static final int REQUEST_PRODUCT = 10000 + 3;

    // 字数统计
    private TextView numberText;

    @Override
    public BasePresenter initPresenter() {
        return buildPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_g_release);
        // The key must match the one removed in onDestroy, or the entry stays registered after
        // this screen closes.
        ActivityManager.addActivity(this, "BPhotoReleaseActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((GPhotoReleasePresenter) presenter).stopOkGoRequest();
        ActivityManager.removeActivity("BPhotoReleaseActivity");
    }

    @Override
    protected void initView() {
        // The order matters: initTopViews assigns releaseButton and numberText, and both
        // initMsgEdit's watcher and initPhotoLayout's final updateReleaseButton call use them;
        // updateReleaseButton also reads msgEdit, so msgEdit must exist before initPhotoLayout.
        initTopViews();
        initMsgEdit();
        initPhotoLayout();
    }

    private void initTopViews() {
        releaseButton = (TextView) findView(R.id.tv_release);
        contentTitle = (TextView) findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);
        topTitle = (TextView) findView(R.id.tv_top_title);
        // The title starts hidden; only onScrollChanged makes it visible.
        topTitle.setAlpha(0.0f);
        topLine = findView(R.id.v_top_line);
        numberText = (TextView) findView(R.id.tv_number);
        // The counter starts at zero, which matches the empty field and the 500-character
        // LengthFilter set in initMsgEdit.
        numberText.setText("0/500字");
        final CustomNestedScrollView scrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        scrollView.setScrollListener(this);
        // Re-applies the scroll handling after every layout pass, because a layout pass puts
        // topLine back where the layout places it and undoes the manual layout call in
        // onScrollChanged; the listener is never removed.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                GPhotoReleaseActivity.this.onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }

    /**
     * 初始化图片layout
     */
    private void initPhotoLayout() {
        photoLayout = (BGASortableNinePhotoLayout) findViewById(R.id.snpl_moment_add_photos);
        // Nine is also written as a literal in the product menu items ("9 - getItemCount()"), so a
        // change here has to be made there too.
        photoLayout.setMaxItemCount(9);
        photoLayout.setEditable(true);
        photoLayout.setPlusEnable(true);
        photoLayout.setSortable(true);
        photoLayout.setDelegate(this);
        photoLayout.setPlusDrawableResId(R.drawable.g_upload_img);
        photoLayout.setDeleteDrawableResId(R.drawable.b_photo_release_img_delete);
        photoLayout.setItemSpanCount(3);
        updateReleaseButton();
    }

    /**
     * 初始化留言
     */
    private void initMsgEdit() {
        msgEdit = (EditText) findView(R.id.et_msg);
        // Because the filter caps input at 500 characters, the counter never shows more than
        // 500/500.
        msgEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        msgEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the button state current on every keystroke as well as on grid changes.
                updateReleaseButton();
                numberText.setText(s.length() + "/500字");
                // Shows the warning toast whenever a change leaves the text at the 500-character
                // cap.
                if (s.length() >= 500) {
                    showShortToast("最多输入500字");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        releaseButton.setOnClickListener(new ReleaseClickListener());
        // Lets the multi-line field scroll by itself inside the nested scroll view, as explained
        // at TopicTouchListener.
        msgEdit.setOnTouchListener(new TopicTouchListener());
    }

    /**
     * 请求权限
     */
    private void requestCameraPermission() {
        // Both permissions are requested together; PermissionGen routes the outcome to the method
        // annotated with REQUEST_PERMISSION as its request code.
        PermissionGen.with(this)
                .addRequestCode(REQUEST_PERMISSION)
                .permissions(Manifest.permission.CAMERA
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Without this forwarding, neither the PermissionSuccess nor the PermissionFail method
        // would ever run.
        PermissionGen.onRequestPermissionsResult(GPhotoReleaseActivity.this, requestCode, permissions, grantResults);
    }

    /**
     * 相机权限获取成功
     */
    @PermissionSuccess(requestCode = REQUEST_PERMISSION)
    private void onPhotoPermissionGranted() {
        ((GPhotoReleasePresenter) presenter).onSelectPhoto();
    }

    /**
     * 相机权限获取失败
     */
    @PermissionFail(requestCode = REQUEST_PERMISSION)
    private void onPhotoPermissionDenied() {
        // A denial only shows a toast; the picker is not opened.
        loadError("授权失败！！！");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery results arrive as file paths; each is wrapped with id 0 and type 1 so that grid
        // items from the gallery can be told apart from products.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PICK_PHOTO) {
            List<String> pathList = BGAPhotoPickerActivity.getSelectedPhotos(data);
            ArrayList<PhotoSelectProduct> realProductList = new ArrayList<>();
            for (String path : pathList) {
                PhotoSelectProduct product = new PhotoSelectProduct(0L, path, 1);
                realProductList.add(product);
            }
            photoLayout.addMoreData(realProductList);
        } else if (requestCode != REQUEST_PREVIEW_PHOTO && resultCode == REQUEST_PRODUCT) {
            ArrayList<PhotoSelectProduct> realProductList = new ArrayList<>();
            for (PhotoSelectProduct product : PhotoScreeningProduct.getInstance().getSelectProductList()) {
                PhotoSelectProduct product2 = new PhotoSelectProduct(product.getId(), product.getPath(), 2);
                realProductList.add(product2);
            }
            photoLayout.addMoreData(realProductList);
        }
        // Runs for every result, including cancelled pickers and the preview screen, so the button
        // always reflects the grid.
        updateReleaseButton();
    }

    @Override
    public void showSupplierUser() {
        // This menu offers three sources: the gallery, the product list and product search.
        ActionSheetDialog dialog = new ActionSheetDialog(getContext()).builder();
        dialog.setCancelable(true);
        dialog.addSheetItem("从手机相册中选择", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                File takePhotoDir = new File(Contact.CLT_TAKE_PHOTO_PATH);
                Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(GPhotoReleaseActivity.this.getContext())
                        .cameraFileDir(takePhotoDir)
                        .maxChooseCount(photoLayout.getMaxItemCount() - photoLayout.getItemCount())
                        .selectedPhotos(null)
                        .pauseOnScroll(false)
                        .build();
                GPhotoReleaseActivity.this.startActivityForResult(photoPickerIntent, REQUEST_PICK_PHOTO);
            }
        }).addSheetItem("从产品列表中选择", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Bundle bundle = new Bundle();
                bundle.putString("backType","返回");
                // The remaining-slot count is passed as "maxCount", computed against a literal
                // nine rather than getMaxItemCount.
                bundle.putInt("maxCount", 9 - photoLayout.getItemCount());
                GPhotoReleaseActivity.this.navigateForResult(getContext() , BPhotoProductCenterActivity.class , bundle , REQUEST_PRODUCT);
            }
        }).addSheetItem("搜索产品", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Bundle bundle = new Bundle();
                bundle.putString("backType","返回");
                bundle.putInt("maxCount", 9 - photoLayout.getItemCount());
                GPhotoReleaseActivity.this.navigateForResult(getContext() , GPhotoProductSearchActivity.class , bundle , REQUEST_PRODUCT);
            }
        }).show();
    }

    @Override
    public void showSupplierCompany() {
        // The company menu offers only the gallery and the product list.
        ActionSheetDialog dialog = new ActionSheetDialog(getContext()).builder();
        dialog.setCancelable(true);
        dialog.addSheetItem("从手机相册中选择", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // Sets the image loader again before opening the picker, on top of the one set in
                // initData.
                BGAImage.setImageLoader(new BGAUILImageLoader());
                File takePhotoDir = new File(Contact.CLT_TAKE_PHOTO_PATH);
                Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(GPhotoReleaseActivity.this.getContext())
                        .cameraFileDir(takePhotoDir)
                        .maxChooseCount(photoLayout.getMaxItemCount() - photoLayout.getItemCount())
                        .selectedPhotos(null)
                        .pauseOnScroll(false)
                        .build();
                GPhotoReleaseActivity.this.startActivityForResult(photoPickerIntent, REQUEST_PICK_PHOTO);
            }
        }).addSheetItem("从产品列表中选择", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Bundle bundle = new Bundle();
                bundle.putString("backType","返回");
                bundle.putInt("maxCount", 9 - photoLayout.getItemCount());
                GPhotoReleaseActivity.this.navigateForResult(getContext() , BPhotoProductCenterActivity.class , bundle , REQUEST_PRODUCT);
            }
        }).show();
    }

    @Override
    public void showStoreCompany() {
        // The store menu replaces the product list with followed products and keeps search.
        ActionSheetDialog dialog = new ActionSheetDialog(getContext()).builder();
        dialog.setCancelable(true);
        dialog.addSheetItem("从手机相册中选择", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                BGAImage.setImageLoader(new BGAUILImageLoader());
                File takePhotoDir = new File(Contact.CLT_TAKE_PHOTO_PATH);
                Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(GPhotoReleaseActivity.this.getContext())
                        .cameraFileDir(takePhotoDir)
                        .maxChooseCount(photoLayout.getMaxItemCount() - photoLayout.getItemCount())
                        .selectedPhotos(null)
                        .pauseOnScroll(false)
                        .build();
                GPhotoReleaseActivity.this.startActivityForResult(photoPickerIntent, REQUEST_PICK_PHOTO);
            }
        }).addSheetItem("从关注的产品中选择", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Bundle bundle = new Bundle();
                bundle.putString("backType","返回");
                bundle.putInt("maxCount", 9 - photoLayout.getItemCount());
                GPhotoReleaseActivity.this.navigateForResult(getContext() , UPhotoProductFocusActivity.class , bundle , REQUEST_PRODUCT);
            }
        }).addSheetItem("搜索产品", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Bundle bundle = new Bundle();
                bundle.putString("backType","返回");
                bundle.putInt("maxCount", 9 - photoLayout.getItemCount());
                GPhotoReleaseActivity.this.navigateForResult(getContext() , GPhotoProductSearchActivity.class , bundle , REQUEST_PRODUCT);
            }
        }).show();
    }



    /**
     * 更新发布按钮
     */
    private void updateReleaseButton() {
        // The idle background shows only when the trimmed message is empty and the grid has no
        // items; otherwise the active background shows. This changes appearance only, so
        // ReleaseClickListener repeats the same check.
        if (getMsg().isEmpty() && photoLayout.getData().size() == 0) {
            releaseButton.setBackgroundResource(R.drawable.b_release_normal);
        } else {
            releaseButton.setBackgroundResource(R.drawable.b_release_selected);
        }
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<PhotoSelectProduct> models) {
        // Adding always goes through the permission request; the source menu appears only after
        // permission is granted.
        requestCameraPermission();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, PhotoSelectProduct model, ArrayList<PhotoSelectProduct> models) {
        // Removes the item, then refreshes the button, since the grid may now be empty.
        photoLayout.removeItem(position);
        updateReleaseButton();
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, PhotoSelectProduct model, ArrayList<PhotoSelectProduct> models) {
        // Every grid path is both previewed and marked selected, starting at the tapped position;
        // onActivityResult does not read the preview's result, it only refreshes the button.
        ArrayList<String> stringList = new ArrayList<>();
        for (PhotoSelectProduct product : models) {
            stringList.add(product.getPath());
        }
        startActivityForResult(new BGAPhotoPickerPreviewActivity.IntentBuilder(GPhotoReleaseActivity.this)
                .previewPhotos(stringList) // 当前预览的图片路径集合
                .selectedPhotos(stringList) // 当前已选中的图片路径集合
                .maxChooseCount(photoLayout.getMaxItemCount()) // 图片选择张数的最大值
                .currentPosition(position) // 当前预览图片的索引
                .isFromTakePhoto(false) // 是否是拍完照后跳转过来
                .build(), REQUEST_PREVIEW_PHOTO);
    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<PhotoSelectProduct> models) {
        // Reordering is only logged; the grid's own data order is what release sends.
        LogManager.w("TAG", "排序发生变化");
    }

    @Override
    public String getMsg() {
        // Trimming makes a whitespace-only message count as empty for both the button state and
        // the release guard.
        return msgEdit.getText().toString().trim();
    }

    @Override
    public String getUserType() {
        // 用户角色
        return (String) SPUtils.get(Contact.TYPE, "");
    }

    @Override
    public String getReleaseType() {
        // getExtras is null when the screen is started without extras; if extras exist but
        // "releaseType" is absent, getString returns null rather than "".
        if (getIntentExtras() == null) {
            return "";
        }
        return getIntentExtras().getString("releaseType");
    }

    @Override
    public Context getContext() {
        return this;
    }

    public Bundle getIntentExtras() {
        return getIntent().getExtras();
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // 悬浮线条移动
        int y1 = Math.max(y, contentLine.getTop());
        topLine.layout(0, y1, topLine.getWidth(), y1 + topLine.getHeight());
        // 判断标题
        if (y >= contentTitle.getBottom()) {
            topTitle.setAlpha(1.0f);
        } else {
            topTitle.setAlpha(0.0f);
        }
    }

    @Override
    protected void initData() {
        // 设置图片加载器
        BGAImage.setImageLoader(new BGAUILImageLoader());
    }

    /**
     * 悬停头部按钮事件
     */
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * 发布按钮事件
     */
    public class ReleaseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Nothing is sent when there is neither text nor an image, which matches the idle
            // button state.
            if (getMsg().isEmpty() && photoLayout.getData().size() == 0) {
                return;
            }
            // 发布
            ((GPhotoReleasePresenter) presenter).onReleaseListener(photoLayout.getData());
        }
    }

    @Override
    public void showLoading(String msg) {
        LoadDialog.show(getContext(), msg, false, false);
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
        showShortToast(msg);
    }

    public GPhotoReleasePresenter buildPresenter() {
        return new GPhotoReleasePresenter();
    }

    @Override
    public void upLoadSuccess(String msg) {
        loadSuccess(msg);
        // Delays closing by 1000 ms so the success toast can be seen, then returns result code
        // 10004 to the caller; the Handler keeps a reference to this screen until the message
        // runs.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                GPhotoReleaseActivity.this.setResult(10004);
                GPhotoReleaseActivity.this.finish();
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 留言输入框可滚动时阻止父布局拦截触摸事件
     */
    private class TopicTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Applies only to the message field, even though the listener checks the view id.
            if (v.getId() == R.id.et_msg) {
                if (canEditTextScroll(msgEdit)) {
                    // While the text can scroll, the parent scroll view is told not to take the
                    // gesture; on ACTION_UP interception is allowed again. Returning false lets
                    // the EditText still handle the touch normally.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            return false;
        }
    }


    // 是否还能滑动
    public static boolean canEditTextScroll(EditText editText) {
        // Compares the height of the text layout with the visible content height. For example, a
        // layout of 800 in a 300-high field with 20 padding top and bottom gives an extent of 260
        // and a difference of 540, so scrollY 0 yields 0 < 539, true.
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight();
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;

        // With no difference there is nothing to scroll; when the text is shorter than the view,
        // the difference is negative, and at scrollY 0 the final test is false as well.
        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    @Override
    public void showStoreUser() {

    }
}
