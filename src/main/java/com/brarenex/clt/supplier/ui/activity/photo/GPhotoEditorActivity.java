/*
 * Screen for composing a release made of up to nine photos and a message of at most 500
 * characters, which a presenter then submits. Photos come from the device album, where the picker
 * returns file paths, or from product screens, which leave their picks in the
 * PhotoScreeningProduct singleton. Both sources become PhotoSelectProduct items in photoLayout,
 * and every change to the items or the text recomputes the release button background. Adding a
 * photo first needs the camera and storage permissions; once they are granted, the presenter
 * chooses which of the show* action sheets appears. Scrolling moves a divider and fades in a top
 * title.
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
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.PhotoAlbum;
import com.brarenex.clt.supplier.bean.PhotoSelectProduct;
import com.brarenex.clt.supplier.presenter.photo.BGASortableNinePhotoLayout;
import com.brarenex.clt.supplier.presenter.photo.GPhotoEditorPresenter;
import com.brarenex.clt.supplier.utils.ActionSheetDialog;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.PhotoScreeningProduct;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.viewinterface.photo.IGPhotoEditorViewInfo;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class GPhotoEditorActivity extends MvpActivity<GPhotoEditorPresenter> implements BGASortableNinePhotoLayout.Delegate, IGPhotoEditorViewInfo, CustomNestedScrollView.NestedScrollViewListener {
    /**
     * Request code for the album picker; only a RESULT_OK reply to it adds photos in
     * onActivityResult.
     */
    private static final int REQUEST_CHOOSE_PHOTO = 1;
    private static final int REQUEST_PREVIEW_PHOTO = 2;
    private TextView tvTopTitle;
    private TextView tvContentTitle;
    private View vContentLine;
    private View vTopLine;
    private TextView tvRelease;
    private EditText etMsg;
    private BGASortableNinePhotoLayout photoLayout;
    private static final int REQUEST_CAMERA_PERMISSION = 10002;
    private TextView tvNumber;

    /**
     * Sent as the request code when opening product screens, but onActivityResult compares it with
     * the result code instead.
     */
    private static final int REQUEST_PRODUCT_SELECT = 10003;

    public GPhotoEditorActivity() {
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key "GPhotoEditorActivity" given to ActivityManager here must match the one removed
        // in onDestroy.
        setContentView(R.layout.activity_photo_g_editor);
        //注册Activity
        ActivityManager.addActivity(this, "GPhotoEditorActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after the superclass teardown, and the activity is then
        // removed from ActivityManager by the same key it was added with.
        presenter.onDestroy();
        //移除Activity
        ActivityManager.removeActivity("GPhotoEditorActivity");
    }

    @Override
    protected void initView() {
        // Order matters: the text watcher uses tvNumber and tvRelease from bindViews, and
        // initPhotoLayout calls updateReleaseButton, which reads etMsg, so etMsg must be bound
        // first.
        bindViews();
        initMsgWatcher();
        initPhotoLayout();
    }

    private void bindViews() {
        tvRelease = (TextView) findView(R.id.tv_release);
        tvContentTitle = (TextView) findView(R.id.tv_content_title);
        vContentLine = findView(R.id.v_content_line);
        tvTopTitle = (TextView) findView(R.id.tv_top_title);
        // The top title starts fully transparent and becomes visible only through onScrollChanged.
        tvTopTitle.setAlpha(0);
        vTopLine = findView(R.id.v_top_line);
        tvNumber = (TextView) findView(R.id.tv_number);
        final CustomNestedScrollView nestedScrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        nestedScrollView.setScrollListener(this);
        // A layout pass undoes the manual vTopLine.layout call made in onScrollChanged, so this
        // listener reapplies the scroll state after every global layout.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
            }
        });
    }

    private void initPhotoLayout() {
        photoLayout = (BGASortableNinePhotoLayout) findViewById(R.id.snpl_moment_add_photos);
        // The cap of 9 is also hard-coded in the product-sheet "maxCount" extras, so changing it
        // here requires changing it there as well.
        photoLayout.setMaxItemCount(9);
        photoLayout.setEditable(true);
        photoLayout.setPlusEnable(true);
        photoLayout.setSortable(true);
        photoLayout.setDelegate(this);
        photoLayout.setPlusDrawableResId(R.drawable.g_upload_img);
        photoLayout.setDeleteDrawableResId(R.drawable.b_photo_release_img_delete);
        photoLayout.setItemSpanCount(3);
        // Sets the initial button background, grey when the list is empty and the text is blank.
        updateReleaseButton();
    }

    private void initMsgWatcher() {
        etMsg = (EditText) findView(R.id.et_msg);
        etMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateReleaseButton();
                // Shows the count of raw characters, including spaces, for example "120/500字" for
                // 120 characters.
                tvNumber.setText(s.length() + "/500字");
                // Only warns once the text reaches 500 characters; this watcher does not cut the
                // text.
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
        tvRelease.setOnClickListener(new ReleaseClickListener());
        etMsg.setOnTouchListener(new MsgTouchListener());
    }

    @Override
    protected void initData() {
        // Calls clearLables on the same shared instance whose getSelectProductList feeds
        // onActivityResult, before any earlier data is loaded.
        PhotoScreeningProduct.getInstance().clearLables();
        BGAImage.setImageLoader(new BGAUILImageLoader());
        // The album passed in the intent extras may be null when there are no extras.
        presenter.onResetData(getPhotoAlbum());
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class ReleaseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Same blank-text and no-photo test as updateReleaseButton, so tapping the grey button
            // does nothing.
            if (getMsg().isEmpty() &&
                    photoLayout.getData().size() == 0) {
                return;
            }
            // Only the photo list is passed; the message is left for the presenter to read through
            // the view interface.
            presenter.onReleaseListener(photoLayout.getData());
        }
    }

    private class MsgTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.et_msg) {
                // While the text can still scroll, the parent scroll view, and through it every
                // ancestor, is told not to steal the gesture, so the drag scrolls the text rather
                // than the page.
                if (isTextScrollable(etMsg)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        // Lifting the finger restores normal interception so the page can scroll
                        // again.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
            }
            // Returning false leaves the EditText to handle the touch itself, so cursor placement
            // and text scrolling still work.
            return false;
        }
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<PhotoSelectProduct> models) {
        // Tapping the plus tile only starts the permission request; picking begins in
        // onCameraPermissionGranted.
        requestCameraPermission();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, PhotoSelectProduct model, ArrayList<PhotoSelectProduct> models) {
        // Removing a photo can empty the list, so the button state is recomputed.
        photoLayout.removeItem(position);
        updateReleaseButton();
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, PhotoSelectProduct model, ArrayList<PhotoSelectProduct> models) {
        // The preview screen takes plain paths, so product ids and the type flag are dropped here.
        ArrayList<String> pathList = new ArrayList<>();
        for (PhotoSelectProduct p : models) {
            pathList.add(p.getPath());
        }
        // Every photo is passed as both previewed and selected, opened at the tapped position;
        // onActivityResult ignores the reply, so the list is not changed from the preview.
        startActivityForResult(new BGAPhotoPickerPreviewActivity
                .IntentBuilder(GPhotoEditorActivity.this)
                .previewPhotos(pathList)
                .selectedPhotos(pathList)
                .maxChooseCount(photoLayout.getMaxItemCount())
                .currentPosition(position)
                .isFromTakePhoto(false)
                .build(), REQUEST_PREVIEW_PHOTO);
    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<PhotoSelectProduct> models) {
        LogManager.w("TAG", "排序发生变化");
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getUserType() {
        // Reads the stored user type, passing an empty string as the fallback argument.
        return (String) SPUtils.get(Contact.TYPE, "");
    }

    @Override
    public String getReleaseType() {
        // Returns an empty string without extras, but null when extras exist and lack
        // "releaseType", since Bundle.getString returns null for a missing key.
        if (getIntentExtras() == null) return "";
        return getIntentExtras().getString("releaseType");
    }

    public Bundle getIntentExtras() {
        return getIntent().getExtras();
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView who, int scrollX, int scrollY) {
        // Keeps the divider at its resting place until the scroll passes it, then pins it at the
        // scroll offset; for example, with the content line top at 200, scrollY 50 gives 200 and
        // scrollY 350 gives 350.
        int dimen = Math.max(scrollY, vContentLine.getTop());
        vTopLine.layout(0, dimen, vTopLine.getWidth(), vTopLine.getHeight() + dimen);
        // The top title appears once the content title has fully scrolled past, with no fade
        // between the two states.
        if (scrollY >= tvContentTitle.getBottom()) {
            tvTopTitle.setAlpha(1);
        } else {
            tvTopTitle.setAlpha(0);
        }
    }

    @Override
    public PhotoAlbum getPhotoAlbum() {
        // Null when the activity was started without extras, or when "PhotoAlbum" is absent.
        if (getIntentExtras() == null) return null;
        return (PhotoAlbum) getIntentExtras().getSerializable("PhotoAlbum");
    }

    @Override
    public void setMsg(String s) {
        this.etMsg.setText(s);
    }

    @Override
    public void setPhotos(ArrayList<PhotoSelectProduct> products) {
        // Appends the photos rather than replacing the list, then refreshes the button.
        photoLayout.addMoreData(products);
        updateReleaseButton();
    }

    @Override
    public String getMsg() {
        // Trimmed, so a message made only of whitespace counts as empty in the release checks.
        return etMsg.getText().toString().trim();
    }

    @Override
    public void showLoading(String str) {
        LoadDialog.show(getContext(), str, false, false);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void loadSuccess(String str) {
        showShortToast(str);
    }

    @Override
    public void loadError(String str) {
        showShortToast(str);
    }

    @Override
    public GPhotoEditorPresenter newPresenter() {
        return new GPhotoEditorPresenter();
    }

    @Override
    public void upLoadSuccess(String message) {
        loadSuccess(message);
        // A no-argument Handler posts to the current thread's looper, so setResult(10004) and
        // finish run on this thread one second after the toast.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                setResult(10004);
                finish();
            }
        };
        handler.sendEmptyMessageDelayed(0, 1000L);
    }

    /**
     * 请求拍照权限
     */
    private void requestCameraPermission() {
        // Both the camera and external-storage permissions are requested under one code, so the
        // outcome is success or failure for the pair.
        PermissionGen.with(GPhotoEditorActivity.this)
                .addRequestCode(REQUEST_CAMERA_PERMISSION)
                .permissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request();
    }

    /**
     * 把权限请求结果转交给PermissionGen处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionGen needs this forwarding to call the annotated success or failure methods.
        PermissionGen.onRequestPermissionsResult(GPhotoEditorActivity.this, requestCode, permissions, grantResults);
    }

    /**
     * Entered once both permissions are granted; the presenter then decides which action sheet to
     * show.
     */
    @PermissionSuccess(requestCode = REQUEST_CAMERA_PERMISSION)
    private void onCameraPermissionGranted() {
        presenter.onSelectPhoto();
    }


    /**
     * Any refusal only shows an error toast, and the list stays unchanged.
     */
    @PermissionFail(requestCode = REQUEST_CAMERA_PERMISSION)
    private void onCameraPermissionDenied() {
        loadError("授权失败！！！");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Album photos are added only on RESULT_OK, so a cancelled picker adds nothing.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CHOOSE_PHOTO) {
            List<String> selectedPhotos = BGAPhotoPickerActivity.getSelectedPhotos(data);
            ArrayList<PhotoSelectProduct> selectProducts = new ArrayList<>();
            for (String path : selectedPhotos) {
                // Album photos get id 0 and third argument 1, which sets them apart from product
                // picks, which carry a real id and 2.
                selectProducts.add(new PhotoSelectProduct(0L, path, 1));
            }
            photoLayout.addMoreData(selectProducts);
        } else if (requestCode == REQUEST_PREVIEW_PHOTO) {
            // 预览返回时不做处理
        } else if (resultCode == REQUEST_PRODUCT_SELECT) {
            // The product screen reply carries no data here; the picks are read from the
            // PhotoScreeningProduct singleton and re-wrapped with type 2.
            ArrayList<PhotoSelectProduct> selectProducts = new ArrayList<>();
            for (PhotoSelectProduct product : PhotoScreeningProduct.getInstance().getSelectProductList()) {
                selectProducts.add(new PhotoSelectProduct(product.getId(), product.getPath(), 2));
            }
            photoLayout.addMoreData(selectProducts);
        }
        // Runs for every result, including cancelled and preview results, so the button always
        // matches the current list.
        updateReleaseButton();
    }

    @Override
    public void showSupplierCompany() {
        // Album or product-list sheet; both options start for a result and later reach
        // onActivityResult.
        ActionSheetDialog dialog = new ActionSheetDialog(getContext()).builder();
        dialog.setCancelable(true);
        dialog.addSheetItem("从手机相册中选择", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                BGAImage.setImageLoader(new BGAUILImageLoader());
                File takePhotoDir = new File(Contact.CLT_TAKE_PHOTO_PATH);
                // The remaining room is passed on, for example 9 minus 4 existing photos allows 5
                // more.
                Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(getContext())
                        .cameraFileDir(takePhotoDir)
                        .maxChooseCount(photoLayout.getMaxItemCount() - photoLayout.getItemCount())
                        .selectedPhotos(null)
                        .pauseOnScroll(false)
                        .build();
                startActivityForResult(photoPickerIntent, REQUEST_CHOOSE_PHOTO);
            }
        }).addSheetItem("从产品列表中选择", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Bundle bundle = new Bundle();
                bundle.putString("backType", "返回");
                // The product screen receives the same remaining room, for example 9 - 6 = 3.
                bundle.putInt("maxCount", 9 - photoLayout.getItemCount());
                navigateForResult(getContext(), BPhotoProductCenterActivity.class, bundle, REQUEST_PRODUCT_SELECT);
            }
        }).show();
    }

    @Override
    public void showSupplierUser() {
        // Same as showSupplierCompany, with an extra product-search option that uses the same
        // request code and room limit.
        ActionSheetDialog dialog = new ActionSheetDialog(getContext()).builder();
        dialog.setCancelable(true);
        dialog.addSheetItem("从手机相册中选择", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                File takePhotoDir = new File(Contact.CLT_TAKE_PHOTO_PATH);
                Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(getContext())
                        .cameraFileDir(takePhotoDir)
                        .maxChooseCount(photoLayout.getMaxItemCount() - photoLayout.getItemCount())
                        .selectedPhotos(null)
                        .pauseOnScroll(false)
                        .build();
                startActivityForResult(photoPickerIntent, REQUEST_CHOOSE_PHOTO);
            }
        }).addSheetItem("从产品列表中选择", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Bundle bundle = new Bundle();
                bundle.putString("backType", "返回");
                bundle.putInt("maxCount", 9 - photoLayout.getItemCount());
                navigateForResult(getContext(), BPhotoProductCenterActivity.class, bundle, REQUEST_PRODUCT_SELECT);
            }
        }).addSheetItem("搜索产品", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Bundle bundle = new Bundle();
                bundle.putString("backType", "返回");
                bundle.putInt("maxCount", 9 - photoLayout.getItemCount());
                navigateForResult(getContext(), GPhotoProductSearchActivity.class, bundle, REQUEST_PRODUCT_SELECT);
            }
        }).show();
    }

    @Override
    public void showStoreCompany() {
        // Album, followed products, or product search; the two product options both return through
        // REQUEST_PRODUCT_SELECT.
        ActionSheetDialog dialog = new ActionSheetDialog(getContext()).builder();
        dialog.setCancelable(true);
        dialog.addSheetItem("从手机相册中选择", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                BGAImage.setImageLoader(new BGAUILImageLoader());
                File takePhotoDir = new File(Contact.CLT_TAKE_PHOTO_PATH);
                Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(getContext())
                        .cameraFileDir(takePhotoDir)
                        .maxChooseCount(photoLayout.getMaxItemCount() - photoLayout.getItemCount())
                        .selectedPhotos(null)
                        .pauseOnScroll(false)
                        .build();
                startActivityForResult(photoPickerIntent, REQUEST_CHOOSE_PHOTO);
            }
        }).addSheetItem("从关注的产品中选择", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Bundle bundle = new Bundle();
                bundle.putString("backType", "返回");
                bundle.putInt("maxCount", 9 - photoLayout.getItemCount());
                navigateForResult(getContext(), UPhotoProductFocusActivity.class, bundle, REQUEST_PRODUCT_SELECT);
            }
        }).addSheetItem("搜索产品", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Bundle bundle = new Bundle();
                bundle.putString("backType", "返回");
                bundle.putInt("maxCount", 9 - photoLayout.getItemCount());
                navigateForResult(getContext(), GPhotoProductSearchActivity.class, bundle, REQUEST_PRODUCT_SELECT);
            }
        }).show();
    }

    @Override
    public void showStoreUser() {
    }

    private void updateReleaseButton() {
        // The button counts as active when there is trimmed text or at least one photo.
        if (getMsg().isEmpty() && photoLayout.getData().size() == 0) {
            tvRelease.setBackgroundResource(R.drawable.b_release_normal);
        } else {
            tvRelease.setBackgroundResource(R.drawable.b_release_selected);
        }
    }


    /**
     * 判断EditText是否可以滚动
     *
     * @return true：可以滚动   false：不可以滚动
     */
    public static boolean isTextScrollable(EditText editText) {
        // Compares the laid-out text height with the visible height inside the compound paddings,
        // all in pixels.
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight();
        // For example, a height of 300 with top and bottom paddings of 20 each leaves a 260-pixel
        // extent.
        int scrollExtent = editText.getHeight() -
                editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;
        // With equal heights there is nothing to scroll.
        if (scrollDifference == 0) {
            return false;
        } else {
            // With a text height of 600 and an extent of 260 the difference is 340, so scrollY 0
            // returns true; when the text is shorter, the difference is negative and scrollY 0
            // returns false.
            return (scrollY > 0) || (scrollY < scrollDifference - 1);
        }
    }
}
