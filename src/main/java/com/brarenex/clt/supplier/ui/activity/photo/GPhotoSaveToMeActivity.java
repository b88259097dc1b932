/*
 * Runs a screen where the user collects up to nine images and a short message, then saves them
 * through GPhotoSaveToMePresenter. initView binds the header, text box and sortable three-column
 * grid. initListener asks the presenter to refill the screen from the PhotoAlbum extra, which
 * arrives back through setMsg and setPhotos. Tapping the grid's plus cell requests camera and
 * storage permission, and a grant calls the presenter's onSelectPhoto. The show* sheets start
 * either the photo picker or a product screen, and onActivityResult turns their results into grid
 * items. The save button sends the grid data to the presenter, which reports back through
 * upLoadSuccess.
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
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.PhotoAlbum;
import com.brarenex.clt.supplier.bean.PhotoSelectProduct;
import com.brarenex.clt.supplier.presenter.photo.BGASortableNinePhotoLayout;
import com.brarenex.clt.supplier.presenter.photo.GPhotoSaveToMePresenter;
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

/**
 * 保存到我的页面
 */
public class GPhotoSaveToMeActivity extends MvpActivity implements BGASortableNinePhotoLayout.Delegate, IGPhotoEditorViewInfo, CustomNestedScrollView.NestedScrollViewListener {
    /**
     * REQUEST_CAMERA_PERMISSION links request() to the annotated grant and deny handlers.
     * REQUEST_PICK_PHOTO is the only code onActivityResult accepts for picker results.
     * REQUEST_PREVIEW_PHOTO results are kept out of the product branch. Product screens are
     * started with REQUEST_PRODUCT_PICK, but their results are recognized by resultCode 10003.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 10002;
    private static final int REQUEST_PICK_PHOTO = 1;
    private static final int REQUEST_PREVIEW_PHOTO = 2;
    private static final int REQUEST_PRODUCT_PICK = 10003;

    /**
     * 图片编辑显示
     */
    private BGASortableNinePhotoLayout mPhotoLayout;
    /**
     * 消息输入框
     */
    private EditText mMsgEditText;
    /**
     * 发布按钮
     */
    private TextView mReleaseView;
    /**
     * 数量控件
     */
    private TextView mNumberView;
    /**
     * 标题控件，即滑动出现的控件
     */
    private TextView mTopTitleView;
    /**
     * 标题控件
     */
    private TextView mContentTitleView;
    /**
     * 标题控件顶部分割条
     */
    private View mTopLineView;
    /**
     * 标题控件下方分割条
     */
    private View mContentLineView;

    /**
     * Every presenter call in this class casts to GPhotoSaveToMePresenter, so newPresenter must
     * keep returning that type.
     */
    @Override
    public BasePresenter initPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_g_editor);
        // The name string must match the one passed to removeActivity in onDestroy, or the entry
        // is never removed.
        ActivityManager.addActivity(this, "GPhotoSaveToMeActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((GPhotoSaveToMePresenter) presenter).onDestroy();
        ActivityManager.removeActivity("GPhotoSaveToMeActivity");
    }

    //初始化view
    @Override
    protected void initView() {
        // Keep this order. initPhotoLayout ends with updateReleaseButton, which reads mReleaseView
        // and mMsgEditText, so both must already be bound.
        bindTopViews();//初始化上方控件
        initMsgEditor();//初始化文本编辑框
        initPhotoLayout();//初始化图片编辑显示控件
    }

    private void bindTopViews() {
        mReleaseView = ((TextView) findView(R.id.tv_release));
        mReleaseView.setText("保存");
        mContentTitleView = ((TextView) findView(R.id.tv_content_title));
        mContentLineView = findView(R.id.v_content_line);
        mTopTitleView = ((TextView) findView(R.id.tv_top_title));
        // The sliding title starts fully transparent, and onScrollChanged shows it once the
        // content title has scrolled past.
        mTopTitleView.setAlpha((float) 0);
        mTopLineView = findView(R.id.v_top_line);
        mNumberView = ((TextView) findView(R.id.tv_number));
        final CustomNestedScrollView scrollView = ((CustomNestedScrollView) findView(R.id.nestedScrollView));
        scrollView.setScrollListener(this);
        // Reruns the scroll handler after every layout pass. View tops and bottoms are only valid
        // after layout, and a parent's layout pass puts mTopLineView back where it was laid out.
        // The listener is never removed, so it runs on every layout.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }

    /**
     * 初始化图片编辑显示控件
     */
    private void initPhotoLayout() {
        mPhotoLayout = ((BGASortableNinePhotoLayout) findViewById(R.id.snpl_moment_add_photos));
        // Nine matches the literal 9 used for the maxCount extras passed to the product screens.
        // With a span count of 3, the grid is three by three.
        mPhotoLayout.setMaxItemCount(9);
        mPhotoLayout.setEditable(true);
        mPhotoLayout.setPlusEnable(true);
        mPhotoLayout.setSortable(true);
        mPhotoLayout.setDelegate(this);
        mPhotoLayout.setPlusDrawableResId(R.drawable.g_upload_img);
        mPhotoLayout.setDeleteDrawableResId(R.drawable.b_photo_release_img_delete);
        mPhotoLayout.setItemSpanCount(3);
        // Both the message and the grid are empty here, so this sets the idle button background.
        updateReleaseButton();
    }

    /**
     * 初始化文本编辑框
     */
    private void initMsgEditor() {
        mMsgEditText = (EditText) findView(R.id.et_msg);
        // 监听文本框内容变化
        mMsgEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateReleaseButton();
                // The counter shows the raw length, for example "120/500字". The toast only warns;
                // nothing here cuts the text.
                mNumberView.setText(s.length() + "/500字");
                if (s.length() >= 500) {
                    showShortToast("最多输入500字");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void initData() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        mReleaseView.setOnClickListener(new ReleaseClickListener());
        mMsgEditText.setOnTouchListener(new EditTouchListener());
    }

    /**
     * While the text box has content it can scroll, this stops the parent from taking the drag, so
     * the text scrolls instead of the page. On ACTION_UP it gives the drag back. Returning false
     * lets the EditText still handle the touch itself.
     */
    private class EditTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.et_msg) {
                if (canScrollText(mMsgEditText)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            return false;
        }
    }

    /**
     * 检测EdiText内容是否可以滑动
     */
    public static boolean canScrollText(EditText editText) {
        // range is the laid-out text height minus the visible content height. For example, text
        // 600 px tall in a 300 px box with 20 px padding top and bottom gives 600 - 260 = 340.
        // Short text gives a negative range, so offset 0 fails both tests and the result is false.
        // A positive range with offset 0 returns true.
        int offset = editText.getScrollY();
        int range = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (range == 0)
            return false;
        return offset > 0 || offset < range - 1;
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class ReleaseClickListener implements View.OnClickListener {
        //发布点击事件
        @Override
        public void onClick(View v) {
            // Saving goes ahead only if the trimmed message is non-empty or the grid holds at
            // least one item. This is the same test updateReleaseButton uses to highlight the
            // button.
            if (!(!getMsg().isEmpty() || mPhotoLayout.getData().size() != 0))
                return;
            ((GPhotoSaveToMePresenter) presenter).onReleaseListener(mPhotoLayout.getData());
        }
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<PhotoSelectProduct> models) {
        // The models list is not used. Selection starts only after the permission check succeeds.
        requestCameraPermission();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, PhotoSelectProduct model, ArrayList<PhotoSelectProduct> models) {
        // Removing the last item may return the button to its idle look, so the button is
        // refreshed.
        mPhotoLayout.removeItem(position);
        updateReleaseButton();
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, PhotoSelectProduct model, ArrayList<PhotoSelectProduct> models) {
        // Both the preview and selected lists get every path in the grid. onActivityResult handles
        // no preview result, so coming back only refreshes the button.
        ArrayList<String> ls = new ArrayList<>();
        for (PhotoSelectProduct p : models) {
            ls.add(p.getPath());
        }
        startActivityForResult(new BGAPhotoPickerPreviewActivity.IntentBuilder(this)
                .previewPhotos(ls)
                .selectedPhotos(ls)
                .maxChooseCount(mPhotoLayout.getMaxItemCount())
                .currentPosition(position)
                .isFromTakePhoto(false)
                .build(), REQUEST_PREVIEW_PHOTO);
    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<PhotoSelectProduct> models) {
        // Only logs. The grid's own data order is what getData hands to the presenter on save.
        LogManager.w("TAG", "排序发生变化");
    }

    /**
     * 刷新可用状态
     */
    private void updateReleaseButton() {
        // The button's look changes but it stays clickable; ReleaseClickListener applies the same
        // test before saving.
        if (getMsg().isEmpty() && mPhotoLayout.getData().size() == 0) {
            mReleaseView.setBackgroundResource(R.drawable.b_release_normal);
        } else {
            mReleaseView.setBackgroundResource(R.drawable.b_release_selected);

        }
    }

    // 获取用户标识
    @Override
    public String getUserType() {
        // Reads the value stored under Contact.TYPE, or "" if none is stored.
        return (String) SPUtils.get(Contact.TYPE, "");
    }

    @Override
    public String getReleaseType() {
        // Returns "" when the intent has no extras. If extras exist but lack the key,
        // Bundle.getString returns null.
        if (getIntentBundle() == null) return "";
        return getIntentBundle().getString("releaseType");
    }

    public Bundle getIntentBundle() {
        return getIntent().getExtras();
    }


    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // 滚动时处理滚动到顶端时标题栏与线条的显示或隐藏
        int scroll = Math.max(y, mContentLineView.getTop());
        // The line is pinned at the larger of the scroll offset and its own starting top. If the
        // content line's top is 200, then y = 50 leaves the line at 200, while y = 350 moves it to
        // 350, the top of the visible area. The title switches straight between fully hidden and
        // fully shown, with no fade.
        mTopLineView.layout(0, scroll, mTopLineView.getWidth(), scroll + mTopLineView.getHeight());
        if (y >= mContentTitleView.getBottom()) {
            mTopTitleView.setAlpha(1);
        } else {
            mTopTitleView.setAlpha(0);
        }
    }

    @Override
    protected void initListener() {
        // Clears the labels held by the shared PhotoScreeningProduct singleton and sets the grid's
        // image loader before the presenter refills the screen.
        PhotoScreeningProduct.getInstance().clearLables();
        BGAImage.setImageLoader(new BGAUILImageLoader());
        ((GPhotoSaveToMePresenter) presenter).onResetData(getPhotoAlbum());
    }

    @Override
    public PhotoAlbum getPhotoAlbum() {
        // Returns null when there are no extras, and the presenter's onResetData then receives
        // null.
        if (getIntentBundle() == null) return null;
        return (PhotoAlbum) getIntentBundle().getSerializable("PhotoAlbum");
    }

    @Override
    public void setMsg(String msg) {
        // setText fires the TextWatcher, so the counter and button update as well.
        mMsgEditText.setText(msg);
    }

    @Override
    public void setPhotos(ArrayList<PhotoSelectProduct> names) {
        // Appends to the grid rather than replacing it.
        mPhotoLayout.addMoreData(names);
        updateReleaseButton();
    }

    @Override
    public String getMsg() {
        // Trimmed, so a message of only spaces counts as empty in both the save guard and the
        // button update.
        return mMsgEditText.getText().toString().trim();
    }

    @Override
    public Context getContext() {
        return this;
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
    public void loadError(String error) {
        showShortToast(error);
    }

    public GPhotoSaveToMePresenter newPresenter() {
        return new GPhotoSaveToMePresenter();
    }

    @Override
    public void upLoadSuccess(String msg) {
        loadSuccess(msg);
        // Shows the message, then after 1000 ms sets result code 10004 and finishes. The delay
        // gives the toast time to appear. The no-argument Handler posts to the looper of the
        // thread calling this method.
        new Handler() {

            @Override
            public void handleMessage(Message msg) {
                setResult(10004);
                finish();
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 权限申请
     */
    private void requestCameraPermission() {
        // Both permissions are requested together. The outcome comes back through
        // onRequestPermissionsResult, and PermissionGen sends it to the method annotated with this
        // request code.
        PermissionGen.with(this)
                .addRequestCode(REQUEST_CAMERA_PERMISSION)
                .permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request();
    }

    /**
     * 权限申请回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Must hand the result on to PermissionGen, or neither annotated handler runs.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 权限申请成功
     */
    @PermissionSuccess(requestCode = REQUEST_CAMERA_PERMISSION)
    private void onCameraPermissionGranted() {
        ((GPhotoSaveToMePresenter) presenter).onSelectPhoto();
    }

    /**
     * 权限申请失败
     */
    @PermissionFail(requestCode = REQUEST_CAMERA_PERMISSION)
    private void onCameraPermissionDenied() {
        // A denial only shows a toast; the sheet is not opened.
        loadError("授权失败！！！");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each picked path becomes an item with id 0L and a third argument of 1.
        // updateReleaseButton at the end runs for every result, including cancels.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PICK_PHOTO) {
            List<String> l = BGAPhotoPickerActivity.getSelectedPhotos(data);
            ArrayList<PhotoSelectProduct> ls = new ArrayList<>();
            for (String s : l) {
                PhotoSelectProduct p = new PhotoSelectProduct(0L, s, 1);
                ls.add(p);
            }
            mPhotoLayout.addMoreData(ls);
        } else if (requestCode != REQUEST_PREVIEW_PHOTO && resultCode == 10003) {
            List<PhotoSelectProduct> l = PhotoScreeningProduct.getInstance().getSelectProductList();
            ArrayList<PhotoSelectProduct> ls = new ArrayList<>();
            for (PhotoSelectProduct p : l) {
                PhotoSelectProduct q = new PhotoSelectProduct(p.getId(), p.getPath(), 2);
                ls.add(q);
            }
            mPhotoLayout.addMoreData(ls);
        }

        updateReleaseButton();
    }

    @Override
    public void showSupplierUser() {
        // Three items: the album picker, BPhotoProductCenterActivity and
        // GPhotoProductSearchActivity. Every option passes the remaining room in the grid. For
        // example, with 4 items, the picker gets 9 - 4 = 5 and the product screens get maxCount 5.
        ActionSheetDialog dialog = new ActionSheetDialog(getContext()).builder();
        dialog.setCancelable(true);
        dialog.addSheetItem("从手机相册中选择", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // 拍照后照片的存放目录

                        File takePhotoDir = new File(Contact.CLT_TAKE_PHOTO_PATH);

                        Intent photoPickerIntent = new BGAPhotoPickerActivity
                                .IntentBuilder(getContext())
                                .cameraFileDir(takePhotoDir)
                                .maxChooseCount(mPhotoLayout.getMaxItemCount() - mPhotoLayout.getItemCount())
                                .selectedPhotos(null)
                                .pauseOnScroll(false)
                                .build();
                        startActivityForResult(photoPickerIntent, REQUEST_PICK_PHOTO);
                    }
                }).addSheetItem("从产品列表中选择", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Bundle bundle;
                bundle = new Bundle();
                bundle.putString("backType", "返回");
                bundle.putInt("maxCount", 9 - mPhotoLayout.getItemCount());
                navigateForResult(getContext(), BPhotoProductCenterActivity.class, bundle, REQUEST_PRODUCT_PICK);
            }
        }).addSheetItem("搜索产品", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Bundle bundle;
                bundle = new Bundle();
                bundle.putString("backType", "返回");
                bundle.putInt("maxCount", 9 - mPhotoLayout.getItemCount());
                navigateForResult(getContext(), GPhotoProductSearchActivity.class, bundle, REQUEST_PRODUCT_PICK);
            }
        }).show();
    }

    @Override
    public void showStoreUser() {

    }

    @Override
    public void showSupplierCompany() {
        // Like showSupplierUser but without the search item. It also sets the image loader again
        // before opening the picker.
        ActionSheetDialog dialog = new ActionSheetDialog(getContext()).builder();
        dialog.setCancelable(true);
        dialog.addSheetItem("从手机相册中选择", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // 拍照后照片的存放目录
                        BGAImage.setImageLoader(new BGAUILImageLoader());
                        File takePhotoDir = new File(Contact.CLT_TAKE_PHOTO_PATH);

                        Intent photoPickerIntent = new BGAPhotoPickerActivity
                                .IntentBuilder(getContext())
                                .cameraFileDir(takePhotoDir)
                                .maxChooseCount(mPhotoLayout.getMaxItemCount() - mPhotoLayout.getItemCount())
                                .selectedPhotos(null)
                                .pauseOnScroll(false)
                                .build();
                        startActivityForResult(photoPickerIntent, REQUEST_PICK_PHOTO);
                    }
                }).addSheetItem("从产品列表中选择", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Bundle bundle;
                bundle = new Bundle();
                bundle.putString("backType", "返回");
                bundle.putInt("maxCount", 9 - mPhotoLayout.getItemCount());
                navigateForResult(getContext(), BPhotoProductCenterActivity.class, bundle, REQUEST_PRODUCT_PICK);
            }
        }).show();
    }

    @Override
    public void showStoreCompany() {
        // Offers the album, UPhotoProductFocusActivity for followed products, and search. All of
        // them are limited to the grid's remaining room, the same way.
        ActionSheetDialog dialog = new ActionSheetDialog(getContext()).builder();
        dialog.setCancelable(true);
        dialog.addSheetItem("从手机相册中选择", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // 拍照后照片的存放目录
                        BGAImage.setImageLoader(new BGAUILImageLoader());
                        File takePhotoDir = new File(Contact.CLT_TAKE_PHOTO_PATH);
                        Intent photoPickerIntent = new BGAPhotoPickerActivity
                                .IntentBuilder(getContext())
                                .cameraFileDir(takePhotoDir)
                                .maxChooseCount(mPhotoLayout.getMaxItemCount() - mPhotoLayout.getItemCount())
                                .selectedPhotos(null)
                                .pauseOnScroll(false)
                                .build();
                        startActivityForResult(photoPickerIntent, REQUEST_PICK_PHOTO);
                    }
                }).addSheetItem("从关注的产品中选择", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Bundle bundle;
                bundle = new Bundle();
                bundle.putString("backType", "返回");
                bundle.putInt("maxCount", 9 - mPhotoLayout.getItemCount());
                navigateForResult(getContext(), UPhotoProductFocusActivity.class, bundle, REQUEST_PRODUCT_PICK);
            }
        }).addSheetItem("搜索产品", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Bundle bundle;
                bundle = new Bundle();
                bundle.putString("backType", "返回");
                bundle.putInt("maxCount", 9 - mPhotoLayout.getItemCount());
                navigateForResult(getContext(), GPhotoProductSearchActivity.class, bundle, REQUEST_PRODUCT_PICK);
            }
        }).show();
    }
}
