/*
 * Builds and drives the form for publishing one product: plate, title, two descriptions, price,
 * stage, departure place, a main image, up to nine extra photos, attachments and a video link.
 * Taps are sent to BReleaseProductPresenter, which calls back into the view methods here to open
 * editor screens, fill fields with results and read values when uploading. Text changes, image
 * picks and activity results re-run updateReleaseEnabled, which turns the parent
 * BReleaseTabFragment's release button on or off. Results from the multi-photo picker are handled
 * here and all other activity results go to the presenter. A pull to refresh asks the presenter
 * for release limits, and updatePrompt shows the prompts it gets and resets the whole form.
 */
package com.brarenex.clt.supplier.ui.fragment.b;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.imageloader.BGAImage;
import cn.bingoogolapple.photopicker.imageloader.BGAUILImageLoader;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.City;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.PhotoSelectProduct;
import com.brarenex.clt.supplier.bean.Province;
import com.brarenex.clt.supplier.presenter.b.BReleaseProductPresenter;
import com.brarenex.clt.supplier.presenter.photo.BGASortableNinePhotoLayout;
import com.brarenex.clt.supplier.ui.activity.b.BReleaseEditTextActivity;
import com.brarenex.clt.supplier.ui.activity.b.BReleaseProductStageTabActivity;
import com.brarenex.clt.supplier.ui.activity.g.GPreviewImageDeleteActivity;
import com.brarenex.clt.supplier.ui.activity.g.GSelectPlateActivity;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.utils.ActionSheetDialog;
import com.brarenex.clt.supplier.utils.AlertDialogNew;
import com.brarenex.clt.supplier.utils.BReleaseProductSetoutDialog;
import com.brarenex.clt.supplier.utils.FileUtil;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;
import com.brarenex.clt.supplier.utils.LQRPhotoSelectUtilsNew;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.ScreeningDestination;
import com.brarenex.clt.supplier.utils.ScreeningReleaseSite;
import com.brarenex.clt.supplier.utils.ScreeningReleaseStage;
import com.brarenex.clt.supplier.utils.UriPathUtils;
import com.brarenex.clt.supplier.utils.ViewFindUtils;
import com.brarenex.clt.supplier.viewinterface.b.IBReleaseProductViewInfo;
import com.brarenex.clt.supplier.widget.CustomEditText;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class BReleaseProductFragment extends BaseFragment implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate, IBReleaseProductViewInfo {

    /**
     * Request code for the multi-photo picker started by openCamera; a successful result with this
     * code is handled in onActivityResult and is not passed to the presenter.
     */
    private static final int REQUEST_PICK_PHOTO = 1;
    /**
     * Request code for previewing the grid photos; onActivityResult has no branch for it, so its
     * result goes to the presenter like any other code.
     */
    private static final int REQUEST_PREVIEW_PHOTO = 2;

    private RefreshLayout refreshLayout;

    private TextView plateButton;
    private TextView titleButton, describeButton, friendDescribeButton;
    private CustomEditText priceEdit;
    private TextView stageButton;
    private ImageView productImageView;
    private TextView attachmentLabel;
    private LinearLayout attachmentLayout, attachmentOtherLayout;
    private ToggleButton weiDanToggle;

    private ViewFlipper flipper;

    private LQRPhotoSelectUtilsNew photoSelectUtils;

    private BReleaseProductPresenter presenter;

    /**
     * Local file URI of the main product image, or "" when none is chosen. While it is empty the
     * release button stays off and getProductImagePath shows an error. It is set by the
     * photo-select callback and cleared by setPreViewImageDelete and resetForm.
     */
    private String productImagePath = "";

    private BGASortableNinePhotoLayout ninePhotoLayout;

    private CustomEditText videoEdit;

    private TextView setoutButton;

    /**
     * Built on the first tap of the departure button and kept for reuse; resetForm clears its data
     * only once it exists.
     */
    private BReleaseProductSetoutDialog setoutDialog;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is null if initPresenter() never ran. Otherwise its pending requests are stopped here.
        if (presenter != null)
            presenter.stopOkGoRequest();
    }

    /**
     * Request code 0 is dropped at once. A successful REQUEST_PICK_PHOTO result adds each picked
     * path to the grid as a PhotoSelectProduct(0, path, 1). Every other case goes to
     * presenter.callBackActivityResult, including a cancelled pick and the 10001, 10002 and
     * attachment codes. The release button is checked again after either branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PICK_PHOTO) {
            List<String> select = BGAPhotoPickerActivity.getSelectedPhotos(data);
            ArrayList<PhotoSelectProduct> selects = new ArrayList<>();
            for (String s : select) {
                selects.add(new PhotoSelectProduct(0, s, 1));
            }
            ninePhotoLayout.addMoreData(selects);
        } else {
            presenter.callBackActivityResult(requestCode, resultCode, data);
        }
        updateReleaseEnabled();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initViews();
        initRefresh();
        initWeiDan();
        initPhotoSelect();
        initNinePhoto();
    }

    private void initViews() {
        flipper = findView(R.id.filpper);
        plateButton = findView(R.id.btn_plate);
        titleButton = findView(R.id.btn_title);
        // Tag 0 marks a field that holds no text entered by the user. The editor screens are then
        // given "" as the current text, and the set...Result methods switch the tag to 1.
        titleButton.setTag(0);
        setoutButton = findView(R.id.btn_setout);
        describeButton = findView(R.id.btn_describe);
        describeButton.setTag(0);
        friendDescribeButton = findView(R.id.btn_friendDescribe);
        friendDescribeButton.setTag(0);
        priceEdit = findView(R.id.et_price);
        stageButton = findView(R.id.btn_stage);
        productImageView = findView(R.id.iv_upload_img);
        attachmentLabel = findView(R.id.tvAttachment);
        attachmentLayout = findView(R.id.ll_attachment);
        attachmentOtherLayout = findView(R.id.attachmentOtherLayout);

        videoEdit = findView(R.id.etVideo);
    }

    private void initRefresh() {
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableLoadMore(false);
        // Every pull, including the one that autoRefresh() starts, goes to RefreshListener and
        // asks the presenter for the release limits.
        refreshLayout.setOnRefreshListener(new RefreshListener());

    }

    private void initWeiDan() {
        weiDanToggle = findView(R.id.tb_weidan);
        // With all three labels blank, the on/off state is shown only by the background drawable
        // chosen in the listener below.
        weiDanToggle.setText("");
        weiDanToggle.setTextOn("");
        weiDanToggle.setTextOff("");

        weiDanToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every change of state swaps the background and sends the presenter "1" when
                // checked and "0" when not. Calls to setChecked from resetForm and
                // onReleaseWeiDanFail also reach this listener when they change the state.
                weiDanToggle.setBackgroundResource(isChecked ? R.drawable.b_release_weidan_true : R.drawable.b_release_weidan_false);
                if (isChecked) {
                    presenter.setIsWeiDan("1");
                } else {
                    presenter.setIsWeiDan("0");
                }
            }
        });
    }

    private void initPhotoSelect() {
        photoSelectUtils = new LQRPhotoSelectUtilsNew(activity, new LQRPhotoSelectUtilsNew.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {
                productImagePath = "file://" + outputFile.getAbsolutePath();
                ImageLoader.getInstance().displayImage(productImagePath, productImageView, ImageLoaderOptions.getDisplayImageOptionsoptions());
                updateReleaseEnabled();
            }

        }, false);
    }

    private void initNinePhoto() {
        ninePhotoLayout = findView(R.id.snpl_moment_add_photos);
        // Grid of extra photos: up to 9 items in 3 columns, with a plus tile, delete icons and
        // drag sorting. Its taps come back to this fragment through the Delegate methods further
        // down.
        ninePhotoLayout.setMaxItemCount(9);
        ninePhotoLayout.setEditable(true);
        ninePhotoLayout.setPlusEnable(true);
        ninePhotoLayout.setSortable(true);
        ninePhotoLayout.setDelegate(this);
        ninePhotoLayout.setNestedScrollingEnabled(false);
        ninePhotoLayout.setPlusDrawableResId(R.drawable.g_upload_img);
        ninePhotoLayout.setDeleteDrawableResId(R.drawable.b_photo_release_img_delete);
        ninePhotoLayout.setItemSpanCount(3);
    }

    @Override
    protected void initListener() {
        plateButton.setOnClickListener(this);
        titleButton.setOnClickListener(this);
        describeButton.setOnClickListener(this);
        friendDescribeButton.setOnClickListener(this);
        setoutButton.setOnClickListener(this);
        stageButton.setOnClickListener(this);
        productImageView.setOnClickListener(this);
        attachmentLabel.setOnClickListener(new AttachmentClickListener());
        findView(R.id.tvAttachmentOther).setOnClickListener(new AttachmentOtherClickListener());

        // The price field has two watchers: PriceTextWatcher cuts extra decimals and the
        // ReleaseCheckWatcher below checks the button again. The friend description gets no
        // watcher, and updateReleaseEnabled does not read it either.
        priceEdit.addTextChangedListener(new PriceTextWatcher());

        plateButton.addTextChangedListener(new ReleaseCheckWatcher());
        titleButton.addTextChangedListener(new ReleaseCheckWatcher());
        describeButton.addTextChangedListener(new ReleaseCheckWatcher());
        stageButton.addTextChangedListener(new ReleaseCheckWatcher());
        priceEdit.addTextChangedListener(new ReleaseCheckWatcher());
        setoutButton.addTextChangedListener(new ReleaseCheckWatcher());
        videoEdit.addTextChangedListener(new ReleaseCheckWatcher());
    }

    @Override
    protected void initPresenter() {
        // The presenter is created only once, so running this again keeps its state and only
        // starts a new refresh.
        if (presenter == null)
            presenter = new BReleaseProductPresenter(this);

        refreshLayout.autoRefresh();
    }

    @Override
    protected void onShow() {
        super.onShow();
        BReleaseTabFragment releaseTabFragment = (BReleaseTabFragment) this.getParentFragment();
        // Tells the parent that this is its page 0 and sets the button state for the current
        // fields. The cast requires a BReleaseTabFragment parent.
        releaseTabFragment.setCurrentPage(0);
        updateReleaseEnabled();
    }

    @Override
    protected void initExtras(Bundle savedInstanceState) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_b_release_product;
    }

    @Override
    public void onClick(View v) {
        // Most buttons only notify the presenter, which answers through the matching on...Action
        // method with a request code. The departure button opens its dialog here instead, and the
        // image tap sends the current path, which is "" when no image is set.
        switch (v.getId()) {
            case R.id.btn_plate:
                presenter.setPlateAction();
                break;
            case R.id.btn_title:
                presenter.setTitleAction();
                break;
            case R.id.btn_setout:
                showSetoutDialog();
                break;
            case R.id.btn_describe:
                presenter.setDescribeAction();
                break;
            case R.id.btn_friendDescribe:
                presenter.setFriendDescribeAction();
                break;
            case R.id.btn_stage:
                presenter.setStageAction();
                break;
            case R.id.iv_upload_img:
                presenter.setProductImgAction(productImagePath);
                break;
        }
    }

    private class ReleaseCheckWatcher implements TextWatcher
    {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each edit of a watched field checks the release button again. The other two
            // callbacks are left empty.
            updateReleaseEnabled();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Enables the parent's release action only when all required fields are filled in.
     */
    private void updateReleaseEnabled() {
        // Required fields are plate, title, description, price, main image and departure place.
        // Stage, video link, friend description, grid photos and attachments are not checked. For
        // example, if every required field is filled but no image is picked, productImagePath is
        // "" and the button is turned off.
        if (!plateButton.getText().toString().isEmpty() && !titleButton.getText().toString().isEmpty() && !describeButton.getText().toString().isEmpty() && !priceEdit.getText().toString().isEmpty() && !productImagePath.isEmpty()
                && !setoutButton.getText().toString().isEmpty()) {
            // The parent must be a BReleaseTabFragment, or the cast throws. The same holds in onShow().
            ((BReleaseTabFragment) this.getParentFragment()).setReleaseButtonSelected(true);
        } else {
            ((BReleaseTabFragment) this.getParentFragment()).setReleaseButtonSelected(false);
        }
    }

    /**
     * Starts the upload through the presenter. There are no checks here; the get... methods below
     * show a message for each empty required value they read.
     */
    public void upload() {
        presenter.onUpLoadProduct();
    }

    private void showSetoutDialog() {
        if ( setoutDialog == null) {
            // The dialog is built with a listener that passes the chosen province and its list of
            // cities to the presenter. Each later show first preselects the province the presenter
            // currently holds.
            setoutDialog = new BReleaseProductSetoutDialog(getContext());
            setoutDialog.builder();
            setoutDialog.setOnWheelItemClickListener(new BReleaseProductSetoutDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(Province province, List<City> city) {
                    presenter.setSelectSetOut(province, city);
                }
            });
        }
        setoutDialog.setSelectProvince(presenter.getSelectProvince());
        setoutDialog.show();
    }

    @Override
    public void showLoading(String msg) {
        LoadDialog.show(activity, msg, false, true);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(activity);
        // Also ends the refresh animation, so a pull to refresh stops spinning when loading ends.
        refreshLayout.finishRefresh();
    }

    @Override
    public void loadSuccess(String msg) {
        showToast(msg);
    }

    @Override
    public void loadError(String msg) {
        showToast(msg);
    }

    @Override
    public void updatePrompt(List<String> prompt) {
        // Prompt views replace the flipper's contents, and the form is reset every time prompts
        // arrive.
        flipper.removeAllViews();
        for (String s : prompt) {
            // Inflated with no parent, then added to the flipper one view per prompt string. An
            // empty list leaves the flipper empty, and the form is still reset.
            View content = LayoutInflater.from(activity).inflate(R.layout.fragment_b_release_flipper_item, null);
            TextView promptContent = ViewFindUtils.find(content, R.id.tv_prompt);
            promptContent.setText(s);
            flipper.addView(content);
        }
        resetForm();
    }

    @Override
    public void onReleaseFail(String msg) {
        // Shows the failure text in a dialog. Its confirm handler does nothing.
        AlertDialogNew dialog = new AlertDialogNew(activity).builder().setMsg(msg).setCancelable(true).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
    }

    @Override
    public void onReleaseWeiDanFail(final String msg) {
        // Turns the toggle off, which through the checked listener reports "0" to the presenter if
        // it was on. The click listener set below stays for the life of the fragment: a tap first
        // turns the toggle on, and the listener then turns it off again and shows the message, so
        // the toggle cannot stay on.
        weiDanToggle.setChecked(false);
        weiDanToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weiDanToggle.setChecked(false);
                AlertDialogNew dialog = new AlertDialogNew(activity).builder().setMsg(msg).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void setDestinationLimit(int maxDestinationAmount) {
        // The limit is kept in the shared ScreeningDestination instance, not in this fragment.
        ScreeningDestination.getInstance().setMaxAmount(maxDestinationAmount);
    }

    @Override
    public void onPlateAction(int requestCode) {
        openActivityForResult(GSelectPlateActivity.class, null, requestCode);
    }

    @Override
    public void onTitleAction(int requestCode) {
        Intent intent = new Intent(activity, BReleaseEditTextActivity.class);
        Bundle bundle = new Bundle();
        // Types 1, 2 and 3 tell BReleaseEditTextActivity whether it edits the title, the
        // description or the friend description. The result is read back under "title" for type 1
        // and "describe" for types 2 and 3.
        bundle.putInt("type", 1);
        bundle.putString("title", "产品标题");
        bundle.putString("hint", "请输入产品标题");
        bundle.putString("msg", (Integer) titleButton.getTag() == 0 ? "" : titleButton.getText().toString());
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
    }

    @Override
    public void onDescribeAction(int requestCode) {
        Intent intent = new Intent(activity, BReleaseEditTextActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        bundle.putString("title", "产品描述");
        bundle.putString("hint", "请输入产品描述");
        bundle.putString("msg", (Integer) describeButton.getTag() == 0 ? "" : describeButton.getText().toString());
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
    }

    @Override
    public void onFriendDescribeAction(int requestCode) {
        Intent intent = new Intent(activity, BReleaseEditTextActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 3);
        bundle.putString("title", "朋友圈描述");
        bundle.putString("hint", "请输入朋友圈描述");
        bundle.putString("msg", (Integer) friendDescribeButton.getTag() == 0 ? "" : friendDescribeButton.getText().toString());
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
    }

    @Override
    public void onStageAction(int requestCode) {
        Intent intent = new Intent(activity, BReleaseProductStageTabActivity.class);
        // Opens the stage picker in selectable mode. The range runs from today, formatted
        // yyyy.MM.dd, to a fixed end far in the future.
        intent.putExtra("selectable", true);
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        String startTime = format.format(new Date());
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", "5000.12.31");
        startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
    }

    @Override
    public void onProductImgAction() {
        // Offers two choices, take a photo or choose from the album. Both go back through the
        // presenter before any permission is requested.
        ActionSheetDialog builder = new ActionSheetDialog(activity).builder();
        builder.setTitle("选择");
        builder.setCancelable(true);
        builder.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                presenter.onTakePhotoAction();
            }
        });
        builder.addSheetItem("从相册选取", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                presenter.onSelectedPicAction();
            }
        });
        builder.show();
    }

    @Override
    public void onPreViewImage(int requestCode) {
        Intent intent = new Intent(activity, GPreviewImageDeleteActivity.class);
        // Opens the main image in a screen that can also delete it; its result goes to the
        // presenter, and setPreViewImageDelete clears the image.
        intent.putExtra("path", productImagePath);
        startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    @Override
    public void onTakePhoto() {
        // Asks PermissionGen for storage and camera under code 10001. The answer arrives through
        // onRequestPermissionsResult at the methods annotated with 10001. The same number is then
        // used as the activity request code for the camera intent.
        PermissionGen.with(this).addRequestCode(10001).permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).request();
    }

    @Override
    public void onSelectedPic() {
        // Same scheme as onTakePhoto with code 10002, but only storage permissions are asked for,
        // since the album needs no camera.
        PermissionGen.with(this).addRequestCode(10002).permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).request();
    }

    @Override
    public void onPicCallBack(int requestCode, int resultCode, Intent data) {
        // Passes camera or album results to photoSelectUtils, the owner of the listener that
        // initPhotoSelect set up.
        photoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
    }

    @PermissionSuccess(requestCode = 10001)
    private void takePhotoWithPermission() {
        photoSelectUtils.takePhoto(new LQRPhotoSelectUtilsNew.TakePhotoListener() {
            @Override
            public void onIntentAction(Intent intent) {
                // Request code 10001 has no branch of its own in onActivityResult, so this result
                // goes to the presenter.
                startActivityForResult(intent, 10001);
            }
        });
    }

    @PermissionSuccess(requestCode = 10002)
    private void selectPhotoWithPermission() {
        photoSelectUtils.selectPhoto(new LQRPhotoSelectUtilsNew.SelectPhotoListener() {
            @Override
            public void onIntentAction(Intent intent) {
                startActivityForResult(intent, 10002);
            }
        });
    }

    @PermissionFail(requestCode = 10001)
    private void onTakePhotoDenied() {
        // The camera denial and the album denial both show the same settings dialog.
        showPermissionSettingDialog();
    }

    @PermissionFail(requestCode = 10002)
    private void onSelectPhotoDenied() {
        showPermissionSettingDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to PermissionGen, which calls the methods annotated with this request
        // code. Without this override none of the success or fail methods would run.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    public void showPermissionSettingDialog() {
        new AlertDialogNew(activity).builder().setTitle("权限申请").setMsg("在设置-应用-权限 中开启相机、存储权限，才能正常使用拍照或图片选择功能")
                .setPositiveButton("去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the system page for this app's own package, where the user can
                        // grant the camera and storage permissions. The cancel button does
                        // nothing.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.parse("package:" + activity.getPackageName());
                        intent.setData(uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).show();


    }

    @Override
    public void onAttachmentAction() {
        PermissionGen.with(this).addRequestCode(7000).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).request();
    }

    @PermissionSuccess(requestCode = 7000)
    private void chooseFile() {
        // Lets the user pick any openable file of any type through a chooser. The file type is
        // checked only when the result arrives in setAttachmentResult. With no app to handle the
        // intent, an error message is shown instead.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "请选择文件！"), BReleaseProductPresenter.RESULT_ATTACHMENT_CODE);
        } catch (ActivityNotFoundException e) {
            loadError("未安装文件管理器！");
        }
    }

    @Override
    public void onAttachmentOtherAction() {
        PermissionGen.with(this).addRequestCode(6000).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).request();
    }

    @PermissionSuccess(requestCode = 6000)
    private void chooseOtherFile() {
        // Same as chooseFile, but the result comes back under RESULT_ATTACHMENT_OTHER_CODE and is
        // checked in setAttachmentOtherResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "请选择文件！"), BReleaseProductPresenter.RESULT_ATTACHMENT_OTHER_CODE);
        } catch (ActivityNotFoundException e) {
            loadError("未安装文件管理器！");
        }

    }

    @Override
    public void setPlateResult(String plateName) {
        plateButton.setText(plateName);
    }

    @Override
    public void setTitleResult(Bundle bundle) {
        String msg = bundle.getString("title");
        titleButton.setText(msg);
        // Tag 1 makes the next opening of the title editor start from the current text.
        titleButton.setTag(1);
    }

    @Override
    public void setDescribeResult(Bundle bundle) {
        String msg = bundle.getString("describe");
        describeButton.setText(msg);
        describeButton.setTag(1);
    }

    @Override
    public void setFriendDescribeResult(Bundle bundle) {
        String msg = bundle.getString("describe");
        friendDescribeButton.setText(msg);
        friendDescribeButton.setTag(1);
    }

    @Override
    public void setPreViewImageDelete() {
        // Resets the image to the upload icon. The path is cleared but the button state is not
        // checked here; onActivityResult does that after forwarding the result.
        productImagePath = "";
        productImageView.setImageResource(R.drawable.g_upload_img);
    }

    @Override
    public void setAttachmentResult(Intent data) {
        final Uri uri = data.getData();
        // The real file path decides both the shown name and the extension. Only an exact "pdf"
        // passes, because the string comparison is case sensitive.
        String filePath = UriPathUtils.getRealFilePath(activity, uri);
        String fileName = FileUtil.getFileNameFromPath(filePath);
        String extension = FileUtil.getExtensionName(filePath);

        if (!"pdf".equals(extension)) {
            loadError("附件上传只支持pdf格式");
            return;
        }
        final File file = new File(filePath);
        presenter.addAttachment(file);

        // Hiding the label removes the way to add another file until this one is deleted, so at
        // most one main attachment is listed at a time.
        if (file != null)
            attachmentLabel.setVisibility(View.GONE);

        final View content = LayoutInflater.from(activity).inflate(R.layout.fragment_b_release_attachment_item, null);
        TextView contentText = ViewFindUtils.find(content, R.id.tv_attachment);
        contentText.setText(fileName);
        ImageView ivDelete = ViewFindUtils.find(content, R.id.ivDelete);
        attachmentLayout.addView(content);

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button labelled cancel has no handler, and the button labelled confirm does
                // the deletion. Deleting removes the row and shows the label again.
                new AlertDialogNew(activity).builder().setMsg("是否删除该附件？").setPositiveButton("取消", null)
                        .setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                presenter.removeAttachment();
                                attachmentLayout.removeView(content);
                                attachmentLabel.setVisibility(View.VISIBLE);
                            }
                        }).show();
            }
        });
    }

    @Override
    public void setAttachmentOtherResult(Intent data) {
        final Uri uri = data.getData();
        String filePath = UriPathUtils.getRealFilePath(activity, uri);
        String fileName = FileUtil.getFileNameFromPath(filePath);
        String extension = FileUtil.getExtensionName(filePath);

        // Accepts only an exact "pdf" or "txt" extension. Unlike the main attachment, the label
        // stays visible, so any number of these files can be added.
        if (!"pdf".equals(extension) && !"txt".equals(extension)) {
            loadError("其他附件只支持pdf或txt格式");
            return;
        }
        final File file = new File(filePath);
        presenter.addAttachmentOther(file);

        final View content = LayoutInflater.from(activity).inflate(R.layout.fragment_b_release_attachment_item, null);
        TextView contentText = ViewFindUtils.find(content, R.id.tv_attachment);
        contentText.setText(fileName);
        ImageView ivDelete = ViewFindUtils.find(content, R.id.ivDelete);
        attachmentOtherLayout.addView(content);

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialogNew(activity).builder().setMsg("是否删除该附件？").setPositiveButton("取消", null)
                        .setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes this row's own file from the presenter, so deleting one
                                // row keeps the others.
                                presenter.removeAttachmentOther(file);
                                attachmentOtherLayout.removeView(content);
                            }
                        }).show();
            }
        });
    }

    @Override
    public void setStageResult(String msg) {
        stageButton.setText(msg);
    }

    @Override
    public void setSetoutResult(String msg) {
        setoutButton.setText(msg);
    }

    @Override
    public Context getContext() {
        // Returns the host activity; showSetoutDialog and openCamera get their Context from here.
        return activity;
    }

    @Override
    public String getTitleMsg() {
        // Trims the text and removes every space, so "  a b " becomes "ab". If the result is empty
        // an error is shown, but "" is still returned, and the caller must check it.
        String title = titleButton.getText().toString().trim().replace(" ", "");
        if ("".equals(title)) {
            loadError("产品标题不能为空");
        }
        return title;
    }

    @Override
    public String getDetail() {
        // Only the ends are trimmed, so spaces inside the description are kept. An empty value
        // shows an error and is still returned.
        String detail = describeButton.getText().toString().trim();
        if ("".equals(detail)) {
            loadError("产品描述不能为空");
        }
        return detail;
    }

    @Override
    public String getFriendDescribe() {
        return friendDescribeButton.getText().toString().trim();
    }

    @Override
    public String getStartPrice() {
        // Spaces are removed as in getTitleMsg. An empty price shows an error and "" is returned.
        String startPrice = priceEdit.getText().toString().trim().replace(" ", "");
        if ("".equals(startPrice)) {
            loadError("产品价格不能为空");
        }
        return startPrice;
    }

    @Override
    public String getSiteId() {
        // The site ids come from the shared ScreeningReleaseSite instance, not from a field of
        // this form.
        String siteId = ScreeningReleaseSite.getInstance().getSiteIds();
        if ("".equals(siteId)) {
            loadError("请选择发布站点");
        }
        return siteId;
    }

    @Override
    public String getProductImagePath() {
        if ("".equals(productImagePath)) {
            loadError("请选择产品图片");
        }
        return productImagePath;
    }

    @Override
    public List<String> getProductPics() {
        List<String> pics = new ArrayList<>();
        // Paths are returned in the grid's current order, so drag sorting changes their order.
        for (PhotoSelectProduct photoSelectProduct : ninePhotoLayout.getData()) {
            pics.add(photoSelectProduct.getPath());
        }
        return pics;
    }

    @Override
    public String getVideoUrl() {
        return videoEdit.getText().toString().trim().trim();
    }

    @Override
    public void onUpLoadSuccess() {
        loadSuccess("发布成功");
        // A Handler made with no arguments uses the looper of the current thread, so this must run
        // on a thread that has one, such as the main thread.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Repeats the refresh-layout call that initPresenter() makes once the presenter exists.
                refreshLayout.autoRefresh();
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    private void resetForm() {
        // The presenter state is reset first. Then every field gets back its hint and tag 0, the
        // stage labels in ScreeningReleaseStage are cleared, both attachment lists are emptied and
        // the grid is cleared. Setting texts to "" fires the ReleaseCheckWatchers, so the release
        // button ends up off.
        presenter.setInit();
        plateButton.setText("");
        plateButton.setHint("请选择发布版块");
        titleButton.setText("");
        titleButton.setHint("请输入产品标题");
        titleButton.setTag(0);
        describeButton.setText("");
        describeButton.setHint("请输入产品描述");
        describeButton.setTag(0);
        friendDescribeButton.setText("");
        friendDescribeButton.setHint("请输入朋友圈描述");
        friendDescribeButton.setTag(0);
        stageButton.setText("");
        stageButton.setHint("请选择产品团期");
        ScreeningReleaseStage.getInstance().clearLables();
        priceEdit.setText("");
        priceEdit.setHint("请输入产品价格");
        productImageView.setImageResource(R.drawable.g_upload_img);
        productImagePath = "";
        attachmentLayout.removeAllViews();
        attachmentLabel.setVisibility(View.VISIBLE);

        attachmentOtherLayout.removeAllViews();

        weiDanToggle.setChecked(false);
        // The background is set here as well, since setChecked(false) does not fire the listener
        // when the toggle is already off.
        weiDanToggle.setBackgroundResource(R.drawable.b_release_weidan_false);

        if (setoutDialog != null) setoutDialog.clearData();
        setoutButton.setText("");
        setoutButton.setHint("请选择出发地");

        videoEdit.setText("");
        videoEdit.setHint("请输入视频链接");

        ninePhotoLayout.clearData();
    }

    private void requestCameraPermission() {
        // Camera and storage are requested under code 9999 before the picker opens; only the
        // grid's plus tile calls this.
        PermissionGen.with(this).addRequestCode(9999).permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).request();
    }

    @PermissionSuccess(requestCode = 9999)
    private void openCamera() {
        // Sets the picker library's global image loader again on every call. The picker's limit is
        // the number of free grid slots: with a maximum of 9 and 4 photos, 5 more can be chosen.
        BGAImage.setImageLoader(new BGAUILImageLoader());
        File cameraDir = new File(Contact.CLT_TAKE_PHOTO_PATH);
        Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(getContext())
                .cameraFileDir(cameraDir) // 拍照后照片的存放目录
                .maxChooseCount(ninePhotoLayout.getMaxItemCount() - ninePhotoLayout.getItemCount()) // 图片选择张数的最大值
                .selectedPhotos(null) // 当前已选中的图片路径集合
                .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                .build();
        startActivityForResult(photoPickerIntent, REQUEST_PICK_PHOTO);
    }

    @PermissionFail(requestCode = 9999)
    private void onCameraDenied() {
        // A denial here only shows a message; it does not offer the settings dialog used for the
        // main image.
        loadError("授权失败！！！");
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<PhotoSelectProduct> models) {
        requestCameraPermission();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, PhotoSelectProduct model, ArrayList<PhotoSelectProduct> models) {
        // Removes the photo at once, with no confirmation.
        ninePhotoLayout.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, PhotoSelectProduct model, ArrayList<PhotoSelectProduct> models) {
        ArrayList<String> paths = new ArrayList<>();
        for (PhotoSelectProduct m : models) {
            paths.add(m.getPath());
        }
        // Every grid path is both shown and marked as selected, and preview starts at the tapped
        // position. The result comes back under REQUEST_PREVIEW_PHOTO and goes to the presenter.
        Intent photoPickerPreviewIntent = new BGAPhotoPickerPreviewActivity.IntentBuilder(activity)
                .previewPhotos(paths) // 当前预览的图片路径集合
                .selectedPhotos(paths) // 当前已选中的图片路径集合
                .maxChooseCount(ninePhotoLayout.getMaxItemCount()) // 图片选择张数的最大值
                .currentPosition(position) // 当前预览图片的索引
                .isFromTakePhoto(false) // 是否是拍完照后跳转过来
                .build();
        startActivityForResult(photoPickerPreviewIntent, REQUEST_PREVIEW_PHOTO);
    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<PhotoSelectProduct> models) {
        // Only writes a log line.
        LogManager.w("TAG", "排序发生变化");

    }

    public class AttachmentClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Passes taps on the attachment label to the presenter.
            presenter.setAttachmentAction();
        }
    }

    public class AttachmentOtherClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Passes taps on the other-attachment label to the presenter.
            presenter.setAttachmentOtherAction();
        }
    }

    /**
     * Keeps at most two digits after the decimal point in the price input.
     */
    class PriceTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String lastInput = s.toString();

            if (lastInput.contains(".")) {
                // The limit is the dot position plus 3, which keeps the dot and two digits. For
                // "12.345" the dot is at 2, so the limit is 5; since 5 < 6 the text becomes
                // "12.34". Calling setText runs this method again, and there 5 is not < 5, so it
                // does not loop.
                int index = lastInput.indexOf(".") + 3;
                if (index < lastInput.length()) {
                    lastInput = lastInput.substring(0, index);
                    priceEdit.setText(lastInput);
                    // Puts the cursor back at the end, since setText would otherwise move it.
                    priceEdit.setSelection(lastInput.length());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // Asks the presenter for the release limits; hideLoading ends the refresh animation.
            presenter.getReleaseProductLimit();
        }
    }

}
