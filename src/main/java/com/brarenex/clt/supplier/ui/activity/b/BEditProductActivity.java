/*
 * Loads an existing product through its presenter and lets the merchant edit its plate, departure
 * place, title, descriptions, starting price, stage, cover image, up to nine gallery photos,
 * attachments and video link, then submit the changes. The activity is the view half of the pair:
 * click handlers call BEditProductPresenter, the presenter calls back the on*Action methods with a
 * request code to open a picker, and most picker results go through onActivityResult back to the
 * presenter, which pushes values into the set*Result methods. On submit the presenter reads the
 * fields back through the get* methods, several of which show an error toast when their field is
 * empty. Runtime permissions go through PermissionGen, and each request code is tied to an
 * annotated success or fail method that must use the same number.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.imageloader.BGAImage;
import cn.bingoogolapple.photopicker.imageloader.BGAUILImageLoader;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.Attachment;
import com.brarenex.clt.supplier.bean.City;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.PhotoSelectProduct;
import com.brarenex.clt.supplier.bean.ProductPic;
import com.brarenex.clt.supplier.bean.Province;
import com.brarenex.clt.supplier.presenter.b.BEditProductPresenter;
import com.brarenex.clt.supplier.presenter.photo.BGASortableNinePhotoLayout;
import com.brarenex.clt.supplier.ui.activity.g.GSelectPlateActivity;
import com.brarenex.clt.supplier.utils.ActionSheetDialog;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.AlertDialogNew;
import com.brarenex.clt.supplier.utils.BReleaseProductSetoutDialog;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;
import com.brarenex.clt.supplier.utils.LQRPhotoSelectUtils;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.ScreeningReleaseStage;
import com.brarenex.clt.supplier.utils.ViewFindUtils;
import com.brarenex.clt.supplier.viewinterface.b.IBEditProductViewInfo;
import com.brarenex.clt.supplier.widget.CustomEditText;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 商家编辑产品页面
 *
 */
public class BEditProductActivity extends MvpActivity<BEditProductPresenter> implements View.OnClickListener,
        BGASortableNinePhotoLayout.Delegate, IBEditProductViewInfo, CustomNestedScrollView.NestedScrollViewListener {

    /**
     * Multi-photo picks with this code are turned into grid items right here in onActivityResult;
     * preview results with code 0x02 fall through to the presenter like every other request.
     */
    private static final int REQUEST_PICK_PHOTO = 0x01;
    private static final int REQUEST_PREVIEW_PHOTO = 0x02;

    private RefreshLayout refreshLayout;

    private ImageView productImage;
    /**
     * The title, description and friend-circle buttons carry an int tag that stays 0 until the
     * presenter sets real text, which decides whether the editor is prefilled.
     */
    private TextView releaseButton,plateButton,setoutButton,titleButton,describeButton,friendDescribeButton, stageButton;
    private CustomEditText priceEdit, videoLinkEdit;

    private TextView topTitle, contentTitle;
    private View topLine, contentLine;
    private ImageView weidanImage;
    private BGASortableNinePhotoLayout photoLayout;
    private LinearLayout otherAttachmentLayout, attachmentLayout;
    private TextView attachmentText;


    private LQRPhotoSelectUtils photoSelectUtils;
    /**
     * Built on the first showSetoutDialog call and reused afterwards, so its listener is
     * registered only once.
     */
    private BReleaseProductSetoutDialog setoutDialog;

    /**
     * Creates the presenter that initPresenter hands to the base class.
     */
    public BEditProductPresenter newPresenter() {
        return new BEditProductPresenter();
    }
    @Override
    public BasePresenter initPresenter() {
        return  newPresenter();
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_edit_product);
        // The key must match the one used in onDestroy, or the manager keeps a reference to this
        // activity after it closes.
        ActivityManager.addActivity(this, "BEditorProductActivity");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its own resources when the screen goes away.
        if(this.presenter != null){
            this.presenter.onDestroy();
        }
        ActivityManager.removeActivity("BEditorProductActivity");
    }

    @Override
    protected void initView() {

        // initTopViews must run before initData, which attaches listeners to the buttons it looks
        // up; initPhotoSelectUtils, called from it, captures productImage.
        initRefreshLayout();

        initTopViews();

        initAttachmentViews();

        initOtherAttachmentLayout();

        initWeidanView();

        initVideoLinkView();

        initPhotoLayout();

    }

    private void initRefreshLayout() {
        this.refreshLayout = findView(R.id.refreshLayout);
        this.refreshLayout.setEnableAutoLoadMore(false);
        this.refreshLayout.setEnableLoadMore(true);
        this.refreshLayout.setEnableLoadMore(false);
        // A pull to refresh reloads the product details; hideLoading ends the refresh animation.
        this.refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    private void initTopViews() {

        this.contentTitle = findView(R.id.tv_content_title);
        this.contentLine = findView(R.id.v_content_line);
        this.topLine = findView(R.id.v_top_line);
        this.topTitle = findView(R.id.tv_top_title);
        // The pinned title starts invisible and onScrollChanged switches it on once the content
        // title scrolls away.
        this.topTitle.setAlpha(0.0f);
        final CustomNestedScrollView scrollView = findView(R.id.ns_u_release);
        scrollView.setScrollListener(this);
        View ll_parent = findView(R.id.ll_parent);
        ViewTreeObserver vto2 = ll_parent.getViewTreeObserver();
        // The listener is never removed, so after every layout pass onScrollChanged runs again and
        // reapplies the manual topLine position that a new layout would otherwise reset.
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });

        //所选板块
        plateButton = findView(R.id.btn_plate);

        //出发地
        setoutButton = findView(R.id.btn_setout);

        // 产品标题
        titleButton = findView(R.id.btn_title);
        // Tag 0 means the presenter has not filled this button yet, so onTitleAction sends an
        // empty message rather than placeholder text.
        titleButton.setTag(0);

        // 产品描述
        describeButton = findView(R.id.btn_describe);
        describeButton.setTag(0);

        //朋友圈描述
        this.friendDescribeButton = findView(R.id.btn_friendDescribe);
        friendDescribeButton.setTag(0);

        //起拍价
        priceEdit =  findView(R.id.et_price);

        //所属阶段
        stageButton = findView(R.id.btn_stage);

        //产品图片
        this.productImage = findView(R.id.iv_upload_img);

        //发布产品
        releaseButton = findView(R.id.tv_release);


        // Created here because its callback writes into productImage, which is found just above.
        initPhotoSelectUtils();

    }


    private void initPhotoLayout() {
        photoLayout = findView(R.id.snpl_moment_add_photos);
        // Nine items in three columns; takePhotoWithCamera uses this maximum to work out how many
        // more photos can be picked.
        photoLayout.setMaxItemCount(9);
        photoLayout.setEditable(true);
        photoLayout.setPlusEnable(true);
        photoLayout.setSortable(true);
        photoLayout.setDelegate(this);
        photoLayout.setNestedScrollingEnabled(false);
        // 设置拖拽九宫格添加按钮资源 ID
        photoLayout.setPlusDrawableResId(R.drawable.g_upload_img);
        // 设置拖拽九宫格删除按钮资源 ID
        photoLayout.setDeleteDrawableResId(R.drawable.b_photo_release_img_delete);
        photoLayout.setItemSpanCount(3);
    }

    private void initAttachmentViews() {
        attachmentText = findView(R.id.tvAttachment);
        attachmentLayout  = findView(R.id.ll_attachment);
    }

    private void initOtherAttachmentLayout() {
      otherAttachmentLayout  = findView(R.id.attachmentOtherLayout);
    }

    private void initVideoLinkView() {
        videoLinkEdit = findView(R.id.etVideoLink);
    }

    private void initWeidanView() {
        weidanImage = findView(R.id.ivWeiDan);
    }

    private void initPhotoSelectUtils() {
        // Handles the single cover image from the camera or the gallery; onFinish is reached
        // through onPicCallBack forwarding the activity results.
        photoSelectUtils = new LQRPhotoSelectUtils(this, new LQRPhotoSelectUtils.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {

                String path = outputFile.getAbsolutePath();
                BEditProductActivity.this.presenter.setPicPath(path);
                ImageLoader.getInstance().displayImage("file://" + path,
                        productImage, ImageLoaderOptions.getDisplayImageOptionsoptions());
            }
        }, false);
    }

    @Override
    protected void initData() {
        // Back closes the screen without submitting anything.
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());

        this.plateButton.setOnClickListener(this);
        this.titleButton.setOnClickListener(this);
        this.describeButton.setOnClickListener(this);
        this.friendDescribeButton.setOnClickListener(this);
        this.setoutButton.setOnClickListener(this);
        this.stageButton.setOnClickListener(this);
        this.productImage.setOnClickListener(this);
        this.releaseButton.setOnClickListener(this);
        // Keeps the price to at most two digits after the point.
        this.priceEdit.addTextChangedListener(new PriceTextWatcher());
        this.attachmentText.setOnClickListener(new AttachmentClickListener());
        findView(R.id.tvAttachmentOther).setOnClickListener(new OtherAttachmentClickListener());
    }

    @Override
    public void onClick(View v) {
        // Most buttons only notify the presenter, which decides the request code and calls back
        // the matching on*Action method; the departure place opens its dialog directly.
        switch (v.getId()) {
            case R.id.btn_describe:
                this.presenter.setDescribeAction();
                break;
            case R.id.btn_friendDescribe:
                this.presenter.setFriendDescribeAction();
                break;
            case R.id.btn_plate:
                this.presenter.setPlateAction();
                break;
            case R.id.btn_setout:
                // 出发地
                this.showSetoutDialog();
                break;
            case R.id.btn_stage:
                this.presenter.setStageAction();
                break;
            case R.id.btn_title:
                this.presenter.setTitleAction();
                break;
            case R.id.iv_upload_img:
                this.presenter.setProductImgAction();
                break;
            case R.id.tv_release:
                this.presenter.onUpLoadProduct();
                break;
        }
    }


    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // Pins topLine to the top of the viewport once the scroll passes contentLine: with
        // contentLine at 400, y = 100 keeps the line at 400 and y = 600 moves it to 600. The title
        // switches between fully hidden and fully shown at contentTitle's bottom, with no fade in
        // between.
        final int top = Math.max(y, contentLine.getTop());
        topLine.layout(0, top, topLine.getWidth(), top + topLine.getHeight());
        if(y >= this.contentTitle.getBottom()){
            this.topTitle.setAlpha(1.0f);
        }else {
            this.topTitle.setAlpha(0.0f);
        }
    }

    private void showSetoutDialog() {
        if(this.setoutDialog == null){
            this.setoutDialog = new BReleaseProductSetoutDialog(this.getContext());
            this.setoutDialog.builder();
            this.setoutDialog.setOnWheelItemClickListener(new BReleaseProductSetoutDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(Province selectProvince, List<City> selectCities) {
                    BEditProductActivity.this.presenter.setSelectSetOut(selectProvince,selectCities);
                }
            });
        }
        // Every show resets the wheel to the province the presenter currently holds, so reopening
        // the dialog reflects the last choice.
        this.setoutDialog.setSelectProvince(this.presenter.getSelectProvince());
        this.setoutDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A request code of 0 is dropped before the presenter sees it.
        if(requestCode == 0){
            return;
        }

        // Only a successful multi-photo pick is handled locally; a cancelled pick with the same
        // code goes to the presenter.
        if(resultCode == this.RESULT_OK && requestCode == REQUEST_PICK_PHOTO) {
            List<String> picturePaths = BGAPhotoPickerActivity.getSelectedPhotos(data);

            ArrayList<PhotoSelectProduct> photoSelectProducts = new ArrayList<>();
            PhotoSelectProduct photoItem = null;
            for(String path : picturePaths){
                // New local photos get id 0L and flag 1, while photos loaded from the server keep
                // their id and get flag 3 in setProductPicsResult.
                photoItem = new PhotoSelectProduct(0L, path, 1);
                photoSelectProducts.add(photoItem);
            }
            // Appends to the grid rather than replacing, so existing server photos stay in place.
            photoLayout.addMoreData(photoSelectProducts);
        }else {
            // Plate, text editor, stage, preview, cover image and both file chooser results (7000
            // and 6000) all reach the presenter through this call.
            this.presenter.callBackActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    protected void initListener() {
        // The loading dialog opens before the request and is closed by hideLoading once the
        // presenter reports back.
        this.showLoading("加载中...");
        // Clears the shared stage labels held by this singleton before the product details are
        // loaded.
        ScreeningReleaseStage.getInstance().clearLables();
        this.presenter.getProductDetails();
    }


    @Override
    public void showLoading(String msg) {
        LoadDialog.show(this, msg, false, true);
    }


    @Override
    public void hideLoading() {
        // Used both for the first load and for pull to refresh, so it ends the refresh and
        // load-more states as well as closing the dialog.
        this.refreshLayout.finishRefresh();
        this.refreshLayout.finishLoadMoreWithNoMoreData();
        LoadDialog.dismiss(this);
    }

    @Override
    public void loadSuccess(String msg) {
        this.showShortToast(msg);
    }

    @Override
    public void loadError(String msg) {
        this.showShortToast(msg);
    }


    /**************************************** 1、板块 ********************************************************************************/
    @Override
    public void onPlateAction(int requestCode) {

        // Opens the plate picker with no extras; its result comes back through onActivityResult to
        // the presenter.
        this.navigateForResult(this.getContext(), GSelectPlateActivity.class, null, requestCode);

    }



    /**************************************** 2、产品标题 ********************************************************************************/
    @Override
    public void onTitleAction(int requestCode) {
        // The shared text editor tells the fields apart by type: 1 for the title, 2 for the
        // description, 3 for the friend-circle text.
        Intent intent = new Intent(BEditProductActivity.this, BReleaseEditTextActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putString("title","产品标题");
        bundle.putString("hint", "请输入产品标题");
        // A tag of 0 sends an empty string, so the editor opens blank until the presenter has set
        // a value; after that the current text is passed for editing.
        String msg = ((int) this.titleButton.getTag()) == 0 ? "":this.titleButton.getText().toString();
        bundle.putString("msg",msg);
        intent.putExtras(bundle);
        startActivityForResult(intent,requestCode);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
    }


    /**************************************** 3、产品描述 ********************************************************************************/

    @Override
    public void onDescribeAction(int requestCode) {
        Intent intent = new Intent(BEditProductActivity.this, BReleaseEditTextActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        bundle.putString("title","产品描述");
        bundle.putString("hint", "请输入产品描述");
        String msg = ((int) this.describeButton.getTag()) == 0 ? "":this.describeButton.getText().toString();
        bundle.putString("msg",msg);
        intent.putExtras(bundle);
        startActivityForResult(intent,requestCode);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
    }


    /**************************************** 4、朋友圈描述 ********************************************************************************/

    @Override
    public void onFriendDescribeAction(int requestCode) {
        Intent intent = new Intent(this, BReleaseEditTextActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 3);
        bundle.putString("title","朋友圈描述");
        bundle.putString("hint", "请输入朋友圈描述");
        String msg = ((int) this.friendDescribeButton.getTag()) == 0 ? "":this.friendDescribeButton.getText().toString();
        bundle.putString("msg",msg);
        intent.putExtras(bundle);
        startActivityForResult(intent,requestCode);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);

    }


    /**************************************** 7、所属阶段 ********************************************************************************/
    @Override
    public void onStageAction(int requestCode) {
        // The stage picker gets today's date in yyyy.MM.dd form as its start and a fixed far-off
        // end string, and is opened in selectable mode.
        Intent intent = new Intent(this.getContext(), BReleaseProductStageTabActivity.class);
        intent.putExtra("selectable", true);
        intent.putExtra("startTime", new SimpleDateFormat("yyyy.MM.dd").format(new Date()));
        intent.putExtra("endTime", "5000.12.31");
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);

    }


    /**************************************** 8、产品图片 ********************************************************************************/
    @Override
    public void onProductImgAction() {
        // Both sheet items go through the presenter, which then calls back onTakePhoto or
        // onSelectedPic to ask for permissions.
        ActionSheetDialog actionSheetDialog =
                new ActionSheetDialog(this).builder();
        actionSheetDialog.setTitle("选择");
        actionSheetDialog.setCancelable(true);
        actionSheetDialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Grey,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                      BEditProductActivity.this.presenter.onTakePhotoAction();
                    }
                }).addSheetItem("从相册选取", ActionSheetDialog.SheetItemColor.Grey,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                     BEditProductActivity.this.presenter.onSelectedPicAction();
                    }
                }).show();
    }

    @Override
    public void onTakePhoto() {
        // Code 10001 links this request to takePhoto on success and onTakePhotoPermissionDenied on
        // failure; the numbers must stay in step.
        PermissionGen
                .with(this)
                .addRequestCode(10001)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .request();
    }

    @Override
    public void onSelectedPic() {
        // Code 10002 links to selectPhoto and onSelectPhotoPermissionDenied.
        PermissionGen.needPermission(this, 10002, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    @Override
    public void onPicCallBack(int requestCode, int resultCode, Intent data) {
        // The presenter routes cover-image results here so photoSelectUtils can finish and call
        // its onFinish callback.
        photoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
    }

    @PermissionSuccess(requestCode = 10001)
    private void takePhoto() {
        // 用户允许
        photoSelectUtils.takePhoto();
    }

    @PermissionSuccess(requestCode = 10002)
    private void selectPhoto() {
        // 用户允许
        photoSelectUtils.selectPhoto();
    }

    @PermissionFail(requestCode = 10001)
    private void onTakePhotoPermissionDenied() {
        // 用户拒绝
        showPermissionSettingDialog();
    }

    @PermissionFail(requestCode = 10002)
    private void onSelectPhotoPermissionDenied() {
        // 用户拒绝
        showPermissionSettingDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Without this forwarding PermissionGen never learns the outcome and none of the annotated
        // success or fail methods would run.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    public void showPermissionSettingDialog() {
        // Offers a jump to this app's system settings page so the camera and storage permissions
        // can be granted by hand; cancel does nothing.
        new AlertDialogNew(getContext()).builder()
                .setTitle("权限申请")
                .setMsg("在设置-应用-虎嗅-权限 中开启相机、存储权限，才能正常使用拍照或图片选择功能")
                .setPositiveButton("去设置",new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The details settings screen needs a "package:" URI naming the app to
                        // show.
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            }
        }).show();
    }




    /**************************************** 10、文件附件 ********************************************************************************/
    @PermissionSuccess(requestCode = 7000)
    private  void openFileChooserForAttachment() {
        // Any openable file type is offered; the request code 7000 lets the presenter tell the
        // main attachment apart from the other attachments, which use 6000.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("*/*");
        i.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(i, "请选择文件！"), 7000);
        } catch (android.content.ActivityNotFoundException ex) {
            // Without an app to handle the chooser, the user sees an error toast instead of a
            // crash.
            loadError("未安装文件管理器！");
        }
    }

    /**
     * Asks for storage permissions under code 7000; a grant leads to openFileChooserForAttachment.
     */
    public class AttachmentClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            PermissionGen
                    .with(BEditProductActivity.this)
                    .addRequestCode(7000)
                    .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request();
        }
    }


    /**************************************** 11、其他附件 ********************************************************************************/

    @PermissionSuccess(requestCode = 6000)
    private void openFileChooserForOtherAttachment(){
        // Same chooser as the main attachment, but with code 6000 so the result is stored as
        // another attachment.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("*/*");
        i.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(i, "请选择文件！"), 6000 );
        } catch (android.content.ActivityNotFoundException ex) {
            loadError("未安装文件管理器！");
        }
    }

    /**
     * Asks for storage permissions under code 6000; a grant leads to
     * openFileChooserForOtherAttachment.
     */
    public class OtherAttachmentClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            PermissionGen
                    .with(BEditProductActivity.this)
                    .addRequestCode(6000)
                    .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request();
        }
    }
    /**************************************** 回调 ********************************************************************************/

    @Override
    public void setPlateResult(String name) {
        this.plateButton.setText(name);
    }

    @Override
    public void setSetoutResult(String setOut) {
        this.setoutButton.setText(setOut);
    }

    @Override
    public void setTitleResult(String titleMsg) {
        this.titleButton.setText(titleMsg);
        // Tag 1 marks the text as real content, so the next edit opens with it prefilled.
        this.titleButton.setTag(1);
    }


    @Override
    public void setDescribeResult(String describeMsg) {
        this.describeButton.setText(describeMsg);
        this.describeButton.setTag(1);
    }

    @Override
    public void setFriendDescribeResult(String friendDescribeMsg) {
        this.friendDescribeButton.setText(friendDescribeMsg);
        this.friendDescribeButton.setTag(1);
    }

    @Override
    public void setStartPriceResult(String startPrice) {
        this.priceEdit.setText(startPrice);
    }

    @Override
    public void setStageResult(String position) {
        this.stageButton.setText(position);
    }

    @Override
    public void setProductPicResult(String picUrl) {
        // Loads the remote cover image URL with the loader's default options.
        ImageLoader.getInstance().displayImage(picUrl, this.productImage);
    }


    @Override
    public void setProductPicsResult(List<ProductPic> pics) {
        // Server photos keep their ids so that deleting one can be recorded by id before submit.
        ArrayList<PhotoSelectProduct> photoSelectProducts = new ArrayList<>();
        PhotoSelectProduct photoItem = null;
        for(ProductPic pic : pics){
            photoItem = new PhotoSelectProduct(pic.getId(), pic.getThumbImgUrl(), 3);
            photoSelectProducts.add(photoItem);
        }
        // Replaces the grid's whole list, unlike the append used for newly picked photos.
        photoLayout.setData(photoSelectProducts);
    }

    /**
     * 设置Attachment
     *
     * @param attachment
     */
    @Override
    public void setAttachmentResult(final Attachment attachment) {

        // A null attachment leaves the current row and the add text unchanged.
        if (attachment == null){
            return;
        }
        // Only one main attachment is shown: the old row is cleared and the add text hidden, and
        // deleting restores the text.
        attachmentLayout.removeAllViews();
        attachmentText.setVisibility(View.GONE);
        final View itemView = LayoutInflater.from(this.getContext()).inflate(R.layout.activity_g_product_details_attachment_item, null);
        final TextView filename = ViewFindUtils.find(itemView, R.id.tv_filename);
        filename.setText(attachment.getFileName());
        ImageView shareAttachment = ViewFindUtils.find(itemView, R.id.iv_share_attachment);
        shareAttachment.setImageResource(R.mipmap.bga_pp_ic_delete);
        attachmentLayout.addView(itemView);
        shareAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion runs from the negative button labelled 确定, while the positive button
                // labelled 取消 has no listener.
                new AlertDialogNew(BEditProductActivity.this.getContext()).builder().setMsg("是否删除该附件？")
                        .setPositiveButton("取消", null)
                        .setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The presenter drops its attachment before the row leaves the
                                // layout, so the view and the presenter agree.
                                BEditProductActivity.this.presenter.removeAttachment();
                                attachmentText.setVisibility(View.VISIBLE);
                                attachmentLayout.removeView(itemView);
                            }
                        }).show();
            }
        });


    }

    @Override
    public void setOtherAttachmentResult(List<Attachment> attachments) {
        // Rebuilds the whole list on each call; an empty list leaves the layout empty.
        otherAttachmentLayout.removeAllViews();
        for (final Attachment attachment : attachments) {
            final View itemView = LayoutInflater.from(this.getContext()).inflate(R.layout.activity_g_product_details_attachment_item, null);
            final TextView filename = ViewFindUtils.find(itemView, R.id.tv_filename);
            filename.setText(attachment.getFileName());
            ImageView shareAttachment = ViewFindUtils.find(itemView, R.id.iv_share_attachment);
            shareAttachment.setImageResource(R.mipmap.bga_pp_ic_delete);
            otherAttachmentLayout.addView(itemView);
            shareAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialogNew(BEditProductActivity.this.getContext()).builder().setMsg("是否删除该附件？")
                            .setPositiveButton("取消", null)
                            .setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The deleted id is recorded first so the presenter can report
                                    // it on submit, then the attachment leaves the presenter's
                                    // list and the row leaves the layout.
                                    BEditProductActivity.this.presenter.onRecordDelOtherAttId(attachment.getId());
                                    BEditProductActivity.this.presenter.removeAttachmentOther(attachment);
                                    otherAttachmentLayout.removeView(itemView);
                                }
                            }).show();

                }
            });

        }
    }

    @Override
    public void setVideLinkResult(String videoLink) {
        this.videoLinkEdit.setText(videoLink);
    }

    @Override
    public void onReleaseWeiDanFail(int status) {

        // Status 1 shows the set image and any other value shows the unset image.
        if (status == 1)
            weidanImage.setImageResource(R.drawable.b_release_weidan_true);
        else
            weidanImage.setImageResource(R.drawable.b_release_weidan_false);
    }


    @Override
    public String getProductId() {
        // The product id comes from the launching intent's "id" extra and is null when the extra
        // is missing.
        return getIntent().getStringExtra("id");
    }

    @Override
    public String getTitleMsg() {
        // All spaces are removed, not only those at the ends: " a b " becomes "ab". An empty
        // result still shows the toast and returns "".
        String msg = this.titleButton.getText().toString().trim().replace(" ","");
        if("".equals(msg)){
            this.loadError("产品标题不能为空");
        }
        return msg;
    }

    @Override
    public String getDetail() {
        // Only the ends are trimmed, and "" is returned after the error.
        String msg = this.describeButton.getText().toString().trim();
        if("".equals(msg)){
            this.loadError("产品描述不能为空");
        }
        return msg;
    }


    @Override
    public String getFriendDescribe() {
        // Optional field, so an empty value passes without an error.
        return this.friendDescribeButton.getText().toString().trim();
    }


    @Override
    public String getStartPrice() {
        // Inner spaces are stripped too, so " 12 .5" becomes "12.5"; empty shows a toast and is
        // still returned.
        String msg = this.priceEdit.getText().toString().trim().replace(" ","");
        if("".equals(msg)){
            this.loadError("产品价格不能为空");
        }
        return msg;
    }

    @Override
    public String getSetout() {
        // Not trimmed, so only a truly empty label raises the error.
        String setout = this.setoutButton.getText().toString();
        if("".equals(setout)){
            this.loadError("请选择出发地");
        }
        return setout;
    }

    @Override
    public ArrayList<PhotoSelectProduct> getProductPics() {
        // Returns the grid's own list, in the order left by any drag sorting, for the presenter to
        // submit.
        return this.photoLayout.getData();
    }

    @Override
    public String getVideoLink() {
        return videoLinkEdit.getText().toString().trim();
    }


    @Override
    public void onUpLoadSuccess() {
        this.loadSuccess("修改成功");
        // The Handler uses the calling thread's looper and closes the screen one second later, so
        // the success toast is seen first.
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                BEditProductActivity.this.finish();
            }
        }.sendEmptyMessageDelayed(0,1000);

    }

    /** 价格最多保留两位小数 */
    class PriceTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            String content = charSequence.toString();
            if(content.contains(".")){
                // Keeps two digits after the first point: for "12.345" the point is at 2, so index
                // is 5, 5 < 6, and the text becomes "12.34"; "12.3" gives 5, which is not below 4,
                // so it is left alone.
                int index = content.indexOf(".") + 3;
                if(index < content.length()){
                    content = content.substring(0, index);
                    // setText calls this watcher again, but the shortened text already passes the
                    // check, so the loop stops after one round.
                    priceEdit.setText(content);
                    // Moves the cursor to the end, since setText would otherwise reset it.
                    priceEdit.setSelection(content.length());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {

        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // A pull to refresh reloads the same product's details from the presenter.
            BEditProductActivity.this.presenter.getProductDetails();
        }
    }

    /**************************************** photo ******************************************************************/

    private void requestCameraPermission() {
        // Code 9999 belongs to the grid's add button; a grant leads to takePhotoWithCamera and a
        // refusal to onCameraPermissionDenied.
        PermissionGen.with(this).addRequestCode(9999).permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).request();
    }

    @PermissionSuccess(requestCode = 9999)
    private void takePhotoWithCamera() {
        // Sets the picker's image loader before launching it; the pick count is what remains of
        // the grid, for example 9 - 4 = 5 when four photos are shown.
        BGAImage.setImageLoader(new BGAUILImageLoader());
        File takePhotoDir = new File(Contact.CLT_TAKE_PHOTO_PATH);
        startActivityForResult(new BGAPhotoPickerActivity.IntentBuilder(getContext())
                        .cameraFileDir(takePhotoDir)    // 设置拍照后照片的存储目录
                        .maxChooseCount(photoLayout.getMaxItemCount() - photoLayout.getItemCount())    // 图片选择张数的最大值
                        .selectedPhotos(null)   // 当前已选中的图片路径集合
                        .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                        .build(),
                REQUEST_PICK_PHOTO);
    }

    @PermissionFail(requestCode = 9999)
    private void onCameraPermissionDenied() {
        this.loadError("授权失败！！！");
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<PhotoSelectProduct> models) {
        // Tapping the add tile only asks for permission; the picker opens after the grant.
        requestCameraPermission();

    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, PhotoSelectProduct model, ArrayList<PhotoSelectProduct> models) {
        // Records the removed item's id before removing it; items picked on this screen carry id
        // 0L.
        this.presenter.onRecordDelPicsId(this.photoLayout.getData().get(position).getId());
        photoLayout.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, PhotoSelectProduct model, ArrayList<PhotoSelectProduct> models) {

        // Every photo is passed as both preview and selected, and the preview opens at the tapped
        // position.
        ArrayList<String>  paths = new ArrayList<>();
        for (PhotoSelectProduct photoSelectProduct : models) {
            paths.add(photoSelectProduct.getPath());
        }

        Intent photoPickerPreviewIntent = new BGAPhotoPickerPreviewActivity.IntentBuilder(getContext())
                .previewPhotos(paths)
                .selectedPhotos(paths)
                .maxChooseCount(photoLayout.getMaxItemCount())
                .currentPosition(position)
                .isFromTakePhoto(false)
                .build();
        // The preview result uses REQUEST_PREVIEW_PHOTO, which onActivityResult passes on to the
        // presenter.
        startActivityForResult(photoPickerPreviewIntent, REQUEST_PREVIEW_PHOTO);
    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, int i, int i1, ArrayList<PhotoSelectProduct> arrayList) {
        // Reordering only logs here; the new order is read at submit through getProductPics.
        LogManager.w("TAG", "排序发生变化");
    }

    @Override
    public Context getContext() {
        // Returns the activity itself, which the dialogs and intents in this class use as their
        // context.
        return this;
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Closes the screen without submitting the edits.
            BEditProductActivity.this.finish();
        }
    }
}
