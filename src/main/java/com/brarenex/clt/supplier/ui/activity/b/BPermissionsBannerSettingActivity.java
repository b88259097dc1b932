/*
 * Builds the screen for creating or editing a banner or launch-page ad, with its layout and
 * submitted type code chosen by the "type" string in the launching intent. initView sets up the
 * views, the title behaviour tied to scrolling and the photo picker, and initData attaches the
 * click listeners. Time and link clicks go to BPermissionsBannerSettingPresenter, which calls back
 * through the delegate methods here to open date, product, photo or custom-link pickers. The
 * results of those screens come back through onActivityResult. The activity also exposes the
 * picked image path, type code and board id through getters, and handles camera and storage
 * permissions through PermissionGen request codes 10001 and 10002.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.Banner;
import com.brarenex.clt.supplier.bean.DisDate;
import com.brarenex.clt.supplier.presenter.b.BPermissionsBannerSettingPresenter;
import com.brarenex.clt.supplier.presenter.b.BPermissionsGetDisDatePresenter;
import com.brarenex.clt.supplier.utils.ActionSheetDialog;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.AlertDialogNew;
import com.brarenex.clt.supplier.utils.AlertDialogSettingChildPlate;
import com.brarenex.clt.supplier.utils.AlertDialogSettingLink;
import com.brarenex.clt.supplier.utils.AlertDialogSettingLinkCustom;
import com.brarenex.clt.supplier.utils.DoubleClick;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;
import com.brarenex.clt.supplier.utils.LQRPhotoSelectUtils;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.IOnDoubleClickListener;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
  * <pre>
 * Description:  权限模块 - 设置banner
  * </pre>
  */

public class BPermissionsBannerSettingActivity extends MvpActivity
        implements BPermissionsBannerSettingPresenter.BannerSettingDelegate,
        BPermissionsGetDisDatePresenter.DisDateDelegate, CustomNestedScrollView.NestedScrollViewListener {
    /**
     * Title inside the page body; once the scroll passes its bottom edge, titleText in the top bar
     * is shown instead.
     */
    private TextView contentTitleText;
    private View contentLine;
    private TextView titleText;
    /**
     * Divider that onScrollChanged moves on every scroll event, so it never sits above
     * contentLine.
     */
    private View topLine;
    private CustomNestedScrollView scrollView;

    private TextView sizeText;
    private CardView uploadCard;
    private ImageView bannerImage, uploadImage;
    private TextView timeText, linkText, plateText, uploadText;
    /**
     * Board picker row, made visible only for the AppChildBanner and PCChildBanner types.
     */
    private RelativeLayout plateLayout;

    private LQRPhotoSelectUtils photoSelectUtils;
    private AlertDialogSettingLink linkDialog;
    private AlertDialogSettingLinkCustom linkCustomDialog;
    private AlertDialogSettingChildPlate childPlateDialog;

    private String bannerPath = "";

    /**
     * Created lazily in onIntentTime with the first request code it receives; later calls reuse
     * the same instance and do not pass it a new request code.
     */
    private BPermissionsGetDisDatePresenter disDatePresenter = null;


    @Override
    public BasePresenter initPresenter() {
        // The base class stores this in presenter, and every use below casts that field back to
        // BPermissionsBannerSettingPresenter.
        return createPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_permissions_banner_setting);
        // Registered under the same key that onDestroy removes, so both strings must stay
        // identical.
        ActivityManager.addActivity(this, "BPermissionsBannerSettingActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != presenter) {
            ((BPermissionsBannerSettingPresenter) presenter).onDestroy();
        }

        // Cleared after onDestroy so a later lookup cannot reach a destroyed presenter.
        if (null != disDatePresenter) {
            disDatePresenter.onDestroy();
            disDatePresenter = null;
        }

        ActivityManager.removeActivity("BPermissionsBannerSettingActivity");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //获取回调值
        ((BPermissionsBannerSettingPresenter) presenter).callBackActivityResult(requestCode, resultCode, data);
        // Every result is passed to both the presenter and the photo picker, so results from the
        // duration screen, the bind screen, the camera and the gallery all arrive here.
        photoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
    }

    @Override
    protected void initView() {
        // initData dereferences titleText, bannerImage and plateLayout, which are assigned here,
        // so it depends on initView having run first.
        initRefreshLayout();

        initViews();

        initPhotoSelect();
    }

    private void initRefreshLayout() {
        //配置刷新布局
        RefreshLayout refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        // The later calls win: refresh and load-more both end up disabled, which leaves the layout
        // used only for its scrolling behaviour.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }

    private void initViews() {
        contentTitleText = (TextView) findView(R.id.tv_content_title);
        contentTitleText.setText("设置banner");
        contentLine = findView(R.id.v_content_line);
        titleText = (TextView) findView(R.id.tv_top_title);
        // Starts hidden; only onScrollChanged sets it back to fully visible.
        titleText.setAlpha(0.0f);
        titleText.setText("设置banner");
        topLine = findView(R.id.v_top_line);

        sizeText = (TextView) findView(R.id.tvSize);
        uploadCard = (CardView) findView(R.id.cvUpload);
        bannerImage = (ImageView) findView(R.id.ivBanner);
        uploadImage = (ImageView) findView(R.id.ivUpload);
        timeText = (TextView) findView(R.id.tvTime);
        linkText = (TextView) findView(R.id.tvLink);
        plateLayout = (RelativeLayout) findView(R.id.plateLayout);
        plateText = (TextView) findView(R.id.tvPlate);
        uploadText = (TextView) findView(R.id.tvUpload);

        scrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        scrollView.setScrollListener(this);
        final View rootLayout = findView(R.id.ll_parent);
        // The listener re-runs onScrollChanged after each layout pass, so the divider position and
        // title alpha match the current scroll before the user scrolls. It is never removed, so it
        // fires on every later layout as well.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });

        updateTitleForType();
    }

    private void updateTitleForType() {
        String type = getPageType();
        // With no type extra, this returns before loadEditBanner, so an "EditBanner" extra is
        // ignored in that case.
        if (type.isEmpty()) {
            return;
        }
        if ("AppHomePageBanner".equals(type)) {
            plateLayout.setVisibility(View.GONE);
        } else if ("AppChildBanner".equals(type)) {
            plateLayout.setVisibility(View.VISIBLE);
        } else if ("PCHomePageBanner".equals(type)) {
            plateLayout.setVisibility(View.GONE);
        } else if ("PCChildBanner".equals(type)) {
            plateLayout.setVisibility(View.VISIBLE);
        } else if ("AppLaunch".equals(type)) {
            plateLayout.setVisibility(View.GONE);
            contentTitleText.setText("设置启动页广告");
            titleText.setText("设置启动页广告");
            sizeText.setText("启动页广告的设计尺寸为750px*1334px");
            uploadText.setText("上传启动页");

            // A 130×230 dp card has a width-to-height ratio of about 0.565, close to the 750×1334
            // px (≈0.562) portrait size named in sizeText.
            int width = ScreenUtil.dip2px(130);
            int height = ScreenUtil.dip2px(230);
            // The cast needs uploadCard's parent in the layout to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) uploadCard.getLayoutParams();
            params.width = width;
            params.height = height;
            uploadCard.setLayoutParams(params);
        }

        loadEditBanner();
    }

    private void initPhotoSelect() {
        photoSelectUtils = new LQRPhotoSelectUtils(this, new LQRPhotoSelectUtils.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {
                // decodeFile loads the whole image into memory just to read its width and height.
                Bitmap bitmap = BitmapFactory.decodeFile(outputFile.getAbsolutePath());
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                String type = getPageType();
                if ("AppLaunch".equals(type)) {

                }
                bannerPath = "file://" + outputFile.getAbsolutePath();
                ImageLoader.getInstance().displayImage(bannerPath, bannerImage, ImageLoaderOptions.getDisplayImageOptionsoptions());
                // Hides the placeholder upload icon once a picture fills bannerImage.
                uploadImage.setVisibility(View.GONE);
            }
        }, false);
    }

    @Override
    protected void initData() {
        //返回键
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        // A double tap on the top-bar title scrolls the page back to the top.
        DoubleClick.registerDoubleClickListener(titleText, new TitleDoubleClickListener());

        // The banner image itself acts as the upload button and opens the camera/gallery sheet.
        bannerImage.setOnClickListener(new UploadClickListener());
        timeText.setOnClickListener(new TimeClickListener());
        findView(R.id.linkLayout).setOnClickListener(new LinkClickListener());
        plateLayout.setOnClickListener(new PlateClickListener());
        findView(R.id.tvSave).setOnClickListener(new SaveClickListener());
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onScrollChanged(CustomNestedScrollView v, int scrollX, int scrollY) {
        // Takes the larger of scroll offset and divider top. With contentLine top at 200, scrollY
        // 50 puts the line at 200 and scrollY 300 puts it at 300.
        int topLinePosition = Math.max(scrollY, contentLine.getTop());
        topLine.layout(0, topLinePosition, topLine.getWidth(), topLinePosition + topLine.getHeight());

        //滑动超过内容标题时显示顶部标题,否则隐藏
        if (scrollY >= contentTitleText.getBottom()) {
            titleText.setAlpha(1.0f);
        } else {
            titleText.setAlpha(0.0f);
        }
    }

    public class TitleDoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View v) {
            // A single click only writes a log entry.
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            scrollToTop(scrollView);
        }
    }


    /**
     * Fills the form from a Banner passed as the "EditBanner" extra and hands the same object to
     * the presenter. If there are no extras or no such object, the form stays blank.
     */
    private void loadEditBanner() {
        if (null == getIntentExtras()) {
            return;
        }
        Banner bean = (Banner) getIntentExtras().getSerializable("EditBanner");
        if (null == bean) {
            return;
        }

        ((BPermissionsBannerSettingPresenter) presenter).setEditBanner(bean);

        ImageLoader.getInstance().displayImage(bean.getImgUrl(), bannerImage, ImageLoaderOptions.getDisplayImageOptionsoptions());
        uploadImage.setVisibility(View.GONE);

        // Builds the same "start至end" text that setTimeResult receives from the duration flow.
        String time = bean.startDate + "至" + bean.endDate;
        setTimeResult(time);

        long boardParentId = bean.boardParentId;
        // Ids 1, 2 and 3 map to the three board labels; any other id leaves plateText unchanged.
        // getBoardParentId maps these exact labels back to ids, so the strings must match.
        if (boardParentId == 1) {
            plateText.setText("周边游");
        } else if (boardParentId == 2) {
            plateText.setText("国内游");
        } else if (boardParentId == 3) {
            plateText.setText("出境游");
        }

        linkText.setText(bean.getShowLinkType());
    }

    /**
     * 获取页面类型
     */
    private String getPageType() {
        // Never returns null: a missing bundle or key gives "", so callers can call isEmpty or
        // equals on the result directly.
        Bundle bundle = getIntentExtras();
        if (null == bundle) {
            return "";
        }
        String type = bundle.getString("type");
        if (null == type) {
            return "";
        }
        return type;
    }

    private Bundle getIntentExtras() {
        return getIntent().getExtras();
    }

    @Override
    public String getBannerPath() {
        return bannerPath;
    }

    @Override
    public String getType() {
        String type = getPageType();
        // Maps the page type to the numeric code returned to the presenter, for example
        // "AppLaunch" gives "26". An unknown or missing type gives "".
        if ("AppHomePageBanner".equals(type)) {
            return "9";
        } else if ("AppChildBanner".equals(type)) {
            return "10";
        } else if ("PCHomePageBanner".equals(type)) {
            return "11";
        } else if ("PCChildBanner".equals(type)) {
            return "12";
        } else if ("AppLaunch".equals(type)) {
            return "26";
        }
        return "";
    }

    @Override
    public String getBoardParentId() {
        String plateId = "";
        // Recovers the id from the displayed label rather than from a stored field, so the id
        // follows whatever text loadEditBanner or the board dialog last set.
        String plate = plateText.getText().toString();
        if ("周边游".equals(plate)) {
            plateId = "1";
        } else if ("国内游".equals(plate)) {
            plateId = "2";
        } else if ("出境游".equals(plate)) {
            plateId = "3";
        }

        String type = getPageType();
        // Child banner types keep the id found above; every other type returns "" even if a label
        // is shown, for example "1" becomes "" on AppHomePageBanner.
        if ("AppChildBanner".equals(type) || "PCChildBanner".equals(type)) {

        } else {
            plateId = "";
        }

        return plateId;
    }


    public class UploadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showPhotoSheetDialog();
        }
    }

    public class TimeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((BPermissionsBannerSettingPresenter) presenter).onClickCallBack(v);
        }
    }

    public class LinkClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showLinkDialog();
        }
    }

    public class PlateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showChildPlateDialog();
        }
    }

    public class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The loading dialog stays up until hideLoading runs, which loadError does before its
            // toast.
            showLoadingDialog("提交中...");
            ((BPermissionsBannerSettingPresenter) presenter).onSaveCommitAction();
        }
    }

    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            childView.getId();
        }
    }


    /**
     * 选择链接
     */
    public void showLinkDialog() {
        // Built once on first use and then reused, so its callback is attached only once. Its
        // clicks go to the presenter's onClickCallBack, the same entry point the time row uses.
        if (linkDialog == null) {
            linkDialog = new AlertDialogSettingLink(getContext());
            linkDialog.builder();
            linkDialog.setCancelable(true);

            linkDialog.setCallBackListener(new AlertDialogSettingLink.callBackListener() {
                @Override
                public void onClick(View view) {
                    ((BPermissionsBannerSettingPresenter) presenter).onClickCallBack(view);
                }
            });
        }
        linkDialog.show();
    }


    /**
     * 选择照片
     */
    private void showPhotoSheetDialog() {
        // Builds a new sheet on each tap. Each item only requests permissions; the actual capture
        // or pick starts in the matching @PermissionSuccess method.
        ActionSheetDialog dialog = new ActionSheetDialog(getContext()).builder();
        dialog.setTitle("选择");
        dialog.setCancelable(true);
        dialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Grey,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        requestCameraPermission();
                    }
                }
        ).addSheetItem("从相册选取", ActionSheetDialog.SheetItemColor.Grey,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        requestStoragePermission();
                    }
                }).show();
    }

    /**
     * 选择拍照
     */
    public void requestCameraPermission() {
        // Code 10001 asks for camera plus both storage permissions; PermissionGen uses the code to
        // choose between onCameraPermissionGranted and onCameraPermissionDenied.
        PermissionGen.with(this)
                .addRequestCode(10001)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .request();
    }

    /**
     * 选择图库
     */
    public void requestStoragePermission() {
        // Code 10002 asks only for storage and leads to onStoragePermissionGranted or
        // onStoragePermissionDenied.
        PermissionGen.needPermission(this, 10002, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    @PermissionSuccess(requestCode = 10001)
    private void onCameraPermissionGranted() {
        // Reached only after every permission for code 10001 is granted.
        photoSelectUtils.takePhoto();
    }

    @PermissionSuccess(requestCode = 10002)
    private void onStoragePermissionGranted() {
        photoSelectUtils.selectPhoto();
    }

    @PermissionFail(requestCode = 10001)
    private void onCameraPermissionDenied() {
        // A denial for either request code leads to the same dialog pointing to the app's
        // settings.
        showPermissionSettingsDialog();
    }

    @PermissionFail(requestCode = 10002)
    private void onStoragePermissionDenied() {
        showPermissionSettingsDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Without this forwarding, PermissionGen never learns the result and none of the annotated
        // success or fail methods run.
        PermissionGen.onRequestPermissionsResult(BPermissionsBannerSettingActivity.this, requestCode, permissions, grantResults);
    }

    public void showPermissionSettingsDialog() {
        new AlertDialogNew(getContext()).builder()
                .setTitle("权限申请")
                .setMsg("在设置-应用-权限 中开启相机、存储权限，才能正常使用拍照或图片选择功能")
                .setPositiveButton("去设置", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens this app's system details page, addressed by a "package:" URI
                        // built from getPackageName.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }


    public void showCustomLinkDialog() {
        // Built lazily like linkDialog; it passes the typed title and URL straight to the
        // presenter's setCustomLink.
        if (linkCustomDialog == null) {
            linkCustomDialog = new AlertDialogSettingLinkCustom(getContext());
            linkCustomDialog.builder();
            linkCustomDialog.setCancelable(true);
            linkCustomDialog.setCallBackListener(new AlertDialogSettingLinkCustom.callBackListener() {
                @Override
                public void onClick(String title, String url) {
                    ((BPermissionsBannerSettingPresenter) presenter).setCustomLink(title, url);
                }
            });
        }
        linkCustomDialog.show();
    }


    public void showChildPlateDialog() {
        if (childPlateDialog == null) {
            childPlateDialog = new AlertDialogSettingChildPlate(getContext());
            childPlateDialog.builder();
            childPlateDialog.setCancelable(true);
            childPlateDialog.setCallBackListener(new AlertDialogSettingChildPlate.callBackListener() {
                @Override
                public void onClick(int plate) {
                    // Uses the same 1, 2 and 3 to label mapping as loadEditBanner. Any other value
                    // leaves the current label unchanged.
                    if (plate == 1) {
                        plateText.setText("周边游");
                    } else if (plate == 2) {
                        plateText.setText("国内游");
                    } else if (plate == 3) {
                        plateText.setText("出境游");
                    }
                }
            });
        }
        childPlateDialog.show();
    }

    public BPermissionsBannerSettingPresenter createPresenter() {
        return new BPermissionsBannerSettingPresenter();
    }

    @Override
    public Context getContext() {
        return this;
    }

    private void showLoadingDialog(String message) {
        LoadDialog.show(getContext(), message, false, true);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(this);
    }

    @Override
    public void loadSuccess(String message) {
        showShortToast(message);
    }

    @Override
    public void loadError(String message) {
        // Hides the loading dialog before the toast, so a failed save or date fetch does not leave
        // the spinner on screen.
        hideLoading();
        showShortToast(message);
    }

    @Override
    public void showSuccess(String message) {
        loadSuccess(message);

        // The Handler takes the looper of the calling thread and closes the screen 1000 ms after
        // the success message is shown.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                finish();
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    private void showPermissionsEmpty(boolean show) {
        TextView emptyView = (TextView) findView(R.id.tv_permissions_empty);
        if (show) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onIntentTime(int requestCode) {
        // Only the first requestCode is given to the constructor; later calls reuse that instance.
        if (null == disDatePresenter) {
            disDatePresenter = new BPermissionsGetDisDatePresenter(this, requestCode);
        }

        // The range starts at today's date formatted as yyyy-MM-dd and ends at a fixed far-future
        // date string; the loading dialog stays up while the fetch runs.
        String startDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        String endDate = "2100-12-31";
        showLoadingDialog("加载中...");
        disDatePresenter.getDisDateAction(startDate, endDate);
    }

    @Override
    public void setDisDateResult(List<DisDate> dataList, int requestCode) {
        Bundle bundle = new Bundle();
        // The fetched dates go to the duration screen under "disDate", and its answer returns
        // through onActivityResult with the same requestCode.
        bundle.putSerializable("disDate", (Serializable) dataList);
        navigateForResult(getContext(), BPermissionsSettingDurationActivity.class, bundle, requestCode);
    }

    @Override
    public void setTimeResult(String result) {
        timeText.setText(result);
    }

    @Override
    public void onIntentProduct(int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("backType", "返回");
        // The int "type" extra is 1 here and 2 in onIntentPhoto, and it is the only difference
        // between the two ways this method and onIntentPhoto open BReleaseTweetBindActivity.
        bundle.putInt("type", 1);
        navigateForResult(getContext(), BReleaseTweetBindActivity.class, bundle, requestCode);
    }

    @Override
    public void onIntentPhoto(int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("backType", "返回");
        bundle.putInt("type", 2);
        navigateForResult(getContext(), BReleaseTweetBindActivity.class, bundle, requestCode);
    }

    @Override
    public void onIntentCustom() {
        showCustomLinkDialog();
    }

    @Override
    public void setLinkIntentResult(BPermissionsBannerSettingPresenter.LinkBean result) {
        // Only the link title is shown; the presenter passes in the LinkBean through this
        // callback.
        linkText.setText(result.getLinkTitle());
    }

}
