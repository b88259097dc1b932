/*
 * Collects a supplier's registration details and hands them to a presenter, acting as that
 * presenter's view: the brand, company, region, address, phone, license number, license and logo
 * images, and service site. The nickname, phone, password and captcha random come from the intent
 * extras set by the previous screen. Once location permission is granted, a location lookup picks
 * the site; setSite then asks the presenter for that site's address data, which returns through
 * showCheckAddress. For images, a click sets editingLogo before the presenter is called, and the
 * photo callback, the picker sheets and preview deletion all read that flag to decide which image
 * they change. The presenter pulls field values through the getters; each getter shows a toast and
 * returns an empty string when the value is missing.
 */
package com.brarenex.clt.supplier.ui.activity.user;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.City;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.Province;
import com.brarenex.clt.supplier.bean.Site;
import com.brarenex.clt.supplier.bean.Zone;
import com.brarenex.clt.supplier.presenter.user.UserRegisterPresenterT;
import com.brarenex.clt.supplier.ui.activity.g.GPreviewImageDeleteActivity;
import com.brarenex.clt.supplier.ui.activity.g.GRegisterSiteActivity;
import com.brarenex.clt.supplier.ui.activity.X5WebViewActivity;
import com.brarenex.clt.supplier.utils.ActionDialogCheckAddress;
import com.brarenex.clt.supplier.utils.ActionSheetDialog;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.AlertDialogNew;
import com.brarenex.clt.supplier.utils.BDLocation;
import com.brarenex.clt.supplier.utils.LQRPhotoSelectUtils;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.RegexUtils;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.viewinterface.g.IGRegisterViewInfoT;
import com.brarenex.clt.supplier.widget.CustomEditText;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.io.File;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also listens to the nested scroll view so the top title can fade in and the separator line can
 * stick while the form scrolls.
 */
public class UserRegisterActivityT extends MvpActivity<UserRegisterPresenterT> implements IGRegisterViewInfoT, CustomNestedScrollView.NestedScrollViewListener {


    @Override
    public BasePresenter initPresenter() {
        // Delegates to createPresenter, which builds a new presenter on every call.
        return createPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register_t);
        // Registers under the key "UserRegisterActivityT", and onDestroy removes it with the same
        // key, so other screens can look this screen up while it is alive.
        ActivityManager.addActivity(this, "UserRegisterActivityT");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the presenter to stop its OkGo requests before the registry entry is dropped, so
        // pending responses are not handled for a screen that is going away.
        presenter.stopOkGoRequest();
        ActivityManager.removeActivity("UserRegisterActivityT");
    }

    @Override
    protected void initView() {
        // Binds the title and separator views that onScrollChanged reads; its layout listener
        // calls onScrollChanged, so those views must be found first.
        initScrollView();
        initRefreshLayout();
        brandEdit = findView(R.id.et_brand);
        brandEdit.setHint("请输入品牌名称");
        brandNameLabel = findView(R.id.tv_brand_name);
        brandNameLabel.setText("品牌名称");
        companyEdit = findView(R.id.et_company);
        cityText = findView(R.id.et_city);
        addressEdit = findView(R.id.et_address);
        siteText = findView(R.id.tv_site);
        telEdit = findView(R.id.et_tel);
        licenseEdit = findView(R.id.et_license);
        licenseImage = findView(R.id.iv_license);
        logoImage = findView(R.id.iv_logo);
        initPhotoSelect();
        protocolToggle = findView(R.id.tb_protocol);
        // The toggle starts checked and protocolAgreed starts true, so saving is allowed until the
        // user unchecks the agreement.
        protocolToggle.setChecked(true);
        TextView protocolText = findView(R.id.tv_protocol);
        SpannableString spannableString = new SpannableString("我已阅读并同意《易行宝用户使用协议》");
        // The span starts at index 7, right after the seven characters of the leading phrase, and
        // ends at the string length, so only the bracketed agreement title is shown in blue.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0075FF")),7,"我已阅读并同意《易行宝用户使用协议》".length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        protocolText.setText(spannableString);
        protocolText.setOnClickListener(new ProtocolLinkClickListener());
        saveButton = findView(R.id.tv_save);
    }

    //初始化下拉刷新
    private void initRefreshLayout() {
        // Of the two load-more calls, the later false wins, so refresh and load-more both end up
        // disabled and the layout only wraps the content.
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
    }

    @Override
    protected void initData() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        saveButton.setOnClickListener(new SaveClickListener());
        siteText.setOnClickListener(new SiteClickListener());
        cityText.setOnClickListener(new AddressClickListener());
        licenseImage.setOnClickListener(new LicenseClickListener());
        logoImage.setOnClickListener(new LogoClickListener());
        protocolToggle.setOnCheckedChangeListener(new ProtocolCheckListener());
    }

    private TextView saveButton;
    private RefreshLayout refreshLayout;
    private CustomEditText brandEdit;
    private TextView brandNameLabel;
    private CustomEditText companyEdit;
    private CustomEditText addressEdit;
    private TextView siteText;
    /**
     * site stays null until location or the site picker supplies one; getSiteId and setCheckSite
     * both handle the null case.
     */
    private Site site = null;
    private String licenseImagePath = "";
    private String logoImagePath = "";
    private boolean protocolAgreed = true;

    private void initScrollView() {
        contentTitle = findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);
        topLine = findView(R.id.v_top_line);
        topTitle = findView(R.id.tv_top_title);
        topTitle.setAlpha(0f);
        final CustomNestedScrollView scrollView = findView(R.id.nestedScrollView);
        scrollView.setScrollListener(UserRegisterActivityT.this);
        View rootView = findView(R.id.ll_parent);
        //因为要获取悬浮条的top值，所以需要等布局显示后记录悬浮条top的值
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }

	private LQRPhotoSelectUtils photoSelectUtils;
	private void initPhotoSelect() {
		photoSelectUtils = new LQRPhotoSelectUtils(this, new LQRPhotoSelectUtils.PhotoSelectListener() {
			@Override
			public void onFinish(File outputFile, Uri outputUri) {
				// editingLogo, set by the last image click, decides whether the new photo becomes
				// the logo or the license image.
				if(editingLogo){
					logoImagePath = "file://" + outputFile.getAbsolutePath();
					ImageLoader.getInstance().displayImage(logoImagePath,logoImage);
				}else{
					licenseImagePath = "file://" + outputFile.getAbsolutePath();
					ImageLoader.getInstance().displayImage(licenseImagePath,licenseImage);
				}
			}
		}, false);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are dropped here. Every other result goes to the presenter with its
        // request code, which covers site picks, preview deletions and photo results.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        presenter.callBackActivityResult(requestCode, resultCode, data);
    }

    private TextView topTitle;
    private TextView contentTitle;
    private View contentLine;
    private View topLine;
    //滑动监听，切换title状态，到达一定位置。记录title位置
    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // Clamps the separator so it never sits above its place in the content. For example, with
        // contentLine top at 300, scrolling to y 100 keeps it at 300, and at y 450 it moves to
        // 450, pinned to the top of the visible area.
        int topNewY = y;
        if (topNewY < contentLine.getTop()) {
            topNewY = contentLine.getTop();
        }
        //记录title和content的分隔线位置
        topLine.layout(0, topNewY, topLine.getWidth(), topNewY + topLine.getHeight());

        // The top title appears once the scroll passes the bottom of the in-content title. If that
        // bottom is 120, y 119 gives alpha 0 and y 120 gives alpha 1.
        if (y >= contentTitle.getBottom()) {
            //进入悬浮状态，改变悬浮窗透明度
            topTitle.setAlpha(1f);
        } else {
            //不在悬浮状态，设置悬浮窗透明度
            topTitle.setAlpha(0f);
        }
    }

    @Override
    protected void initListener() {
        // Request code 1004 ties this request to the two annotated location handlers below. They
        // only run because onRequestPermissionsResult forwards results to PermissionGen. The cast
        // works because getContext returns this activity.
        PermissionGen.with((Activity) getContext())
                .addRequestCode(1004)
                .permissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                ).request();
    }

    @PermissionSuccess(requestCode = 1004)
    private void onLocationPermissionGranted() {
        locateSite();
    }

    @PermissionFail(requestCode = 1004)
    private void onLocationPermissionDenied() {
        // Without location, the site row is shown with a hint so the user can choose a site by
        // hand.
        siteText.setVisibility(View.VISIBLE);
        siteText.setHint("请选择站点");
    }

    private void locateSite() {
        // 定位站点
        new BDLocation(getContext())
                .setOnGetLocationListener(new BDLocation.IGetLocationSiteInfo() {
                    @Override
                    public void onError(String error) {
                        siteText.setVisibility(View.VISIBLE);
                        siteText.setText(error);
                    }

                    @Override
                    public void getNowSite(Site site) {
                        setSite(site);
                    }
                });
    }

    @Override
    public void showLoading(String loadMsg) {
        LoadDialog.show(this, "正在加载...", false, true);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(this);
    }

    @Override
    public void loadError(String error) {
        showShortToast(error);
    }

    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    public UserRegisterPresenterT createPresenter() {
        return new UserRegisterPresenterT();
    }

    private Bundle getIntentExtras() {
        return getIntent().getExtras();
    }

    @Override
    public String getNickName() {
        // Returns an empty string when there are no extras at all; if the bundle exists but lacks
        // the key, Bundle.getString returns null instead. The same pattern holds for the three
        // getters below.
        Bundle bundle = getIntentExtras();
        if (bundle == null) {
            return "";
        }
        return bundle.getString("nickName");
    }

    @Override
    public String getPhone() {
       Bundle bundle =  getIntentExtras();
        if (bundle == null) {
            return "";
        }
        return bundle.getString("phone");
    }

    @Override
    public String getPwd() {
       Bundle bundle =  getIntentExtras();
        if (bundle == null) {
            return "";
        }
        return bundle.getString("password");
    }

    @Override
    public String getCaptchaRandom() {
       Bundle bundle =  getIntentExtras();
        if (bundle == null) {
            return "";
        }
        return bundle.getString("random");
    }

    @Override
    public void setSite(Site site) {
        // When a different site replaces an existing one, the chosen region is cleared because
        // address data is loaded per site. The first site, or the same id again, keeps the region.
        // The incoming site must not be null, because its id is dereferenced.
        if(this.site != null && !site.id.equals(this.site.id)){
            this.province = null;
            this.city = null;
            this.zone = null;

            cityText.setText("");
            cityText.setHint("请选择所在地区");
        }
        this.site = site;
        siteText.setVisibility(View.VISIBLE);
        siteText.setText(site.name);
        // Requests the address data for this site; the presenter is expected to answer through
        // showCheckAddress.
        presenter.getAddressAction(site.id);
    }

    @Override
    public String getBrands() {
        // An empty value produces a toast and a shake but is still returned, so the caller must
        // treat "" as a failed check. The company, address and license getters follow the same
        // rule.
        String brand = brandEdit.getText().toString().trim();
        if ("".equals(brand)) {
            loadError("品牌名称不能为空");
            brandEdit.setShakeAnimation();
        }
        return brand;
    }

    @Override
    public String getCompany() {
        String company = companyEdit.getText().toString().trim();
        if ("".equals(company)) {
            loadError("公司名称不能为空");
            companyEdit.setShakeAnimation();
        }
        return company;
    }

    @Override
    public String getAddress() {
        String address = addressEdit.getText().toString().trim();
        if ("".equals(address)) {
            loadError("公司地址不能为空");
            addressEdit.setShakeAnimation();
        }
        return address;
    }

    @Override
    public String getTel() {
        String tel = telEdit.getText().toString().trim();
        if ("".equals(tel)) {
            loadError("联系电话不能为空");
            telEdit.setShakeAnimation();
        } else {
            // An invalid number is returned as "", so the caller sees the same result as for an
            // empty field.
            if (!RegexUtils.isTelValid(tel)) {
                loadError("联系电话请输入正确的座机或手机号码");
                telEdit.setShakeAnimation();
                tel = "";
            }
        }
        return tel;
    }

    @Override
    public String getLicense() {
        String license = licenseEdit.getText().toString().trim();
        if ("".equals(license)) {
            loadError("营业执照号码不能为空");
            licenseEdit.setShakeAnimation();
        }
        return license;
    }

    @Override
    public String getSiteId() {
        // With no site yet, returns "" after the toast rather than touching site.id.
        if (site == null) {
            loadError("请选择站点");
            return "";
        }
        if ("".equals(site.id)) {
            loadError("请选择站点");
        }
        return site.id;
    }

    @Override
    public void setCheckSite(int requestCode) {
        // Passes the current site so the picker can show it; with no site the bundle stays null.
        // The choice comes back through onActivityResult.
        Bundle bundle = null;
        if (site != null) {
            bundle = new Bundle();
            bundle.putString("id", site.id);
            bundle.putString("name", site.name);
        }
        navigateForResult(getContext(), GRegisterSiteActivity.class, bundle, requestCode);
    }

    private boolean editingLogo;
    private CustomEditText telEdit;
    private CustomEditText licenseEdit;
    private ImageView licenseImage;
    private ImageView logoImage;

    public class LicenseClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // Must be set before the presenter call, because the photo callback and
            // setPreViewImageDelete read it later to pick the target image.
            editingLogo = false;
            // Hands over the current path; this view offers both a picker sheet and a preview
            // screen for the presenter to call.
            presenter.setOnCheckLicenseImageAction(licenseImagePath);
        }
    }

    public class LogoClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            editingLogo = true;
            presenter.setOnCheckLogoImageAction(logoImagePath);
        }
    }

    @Override
    public void onCheckLicenseImage() {
        // Both image sheets issue the same presenter calls. Which image gets the photo depends
        // only on editingLogo, not on which sheet was shown.
        final ActionSheetDialog sheetDialog = new ActionSheetDialog(this).builder();
        sheetDialog.setTitle("选择");
        sheetDialog.setCancelable(true);
        sheetDialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                presenter.onTakePhotoAction();
            }
        }).addSheetItem("从相册选取", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                presenter.onSelectedPicAction();
            }
        }).show();
    }

    @Override
    public void onPreViewLicenseImage(int requestCode) {
        // The preview screen gets the current license path and is started for a result, which
        // comes back through onActivityResult to the presenter.
        Intent intent = new Intent(getContext(), GPreviewImageDeleteActivity.class);
        intent.putExtra("path",licenseImagePath);
        startActivityForResult(intent,requestCode);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
    }


    @Override
    public void onCheckLogoImage() {
        final ActionSheetDialog sheetDialog = new ActionSheetDialog(this).builder();
        sheetDialog.setTitle("选择");
        sheetDialog.setCancelable(true);
        sheetDialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                presenter.onTakePhotoAction();
            }
        }).addSheetItem("从相册选取", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                presenter.onSelectedPicAction();
            }
        }).show();
    }

    @Override
    public void onPreViewLogoImage(int requestCode) {
        // Same as the license preview, but it passes the logo path.
        Intent intent = new Intent(getContext(), GPreviewImageDeleteActivity.class);
        intent.putExtra("path",logoImagePath);
        startActivityForResult(intent,requestCode);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
    }

    @Override
    public void onTakePhoto() {
        // Request code 10001 needs camera and storage access; on success takePhoto runs, and on
        // failure the settings dialog opens.
        PermissionGen.with(this)
                .addRequestCode(10001)
                .permissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                ).request();
    }

    @Override
    public void onSelectedPic() {
        // Request code 10002 needs only storage access; on success selectPhoto runs, and on
        // failure the settings dialog opens.
        PermissionGen.needPermission(this, 10002, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    @Override
    public void onPicCallBack(int requestCode, int resultCode, Intent data) {
        // The photo helper handles the camera or gallery result and reports the file through
        // onFinish in initPhotoSelect.
        photoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
    }

    @PermissionSuccess(requestCode = 10001)
    private void onCameraPermissionGranted() {
        photoSelectUtils.takePhoto();
    }

    @PermissionSuccess(requestCode = 10002)
    private void onStoragePermissionGranted() {
        photoSelectUtils.selectPhoto();
    }

    @PermissionFail(requestCode = 10001)
    private void onCameraPermissionDenied() {
        showPermissionSettingsDialog();
    }

    @PermissionFail(requestCode = 10002)
    private void onStoragePermissionDenied() {
        showPermissionSettingsDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards every permission result so PermissionGen can call the annotated success and
        // fail methods for codes 1004, 10001 and 10002.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    public void showPermissionSettingsDialog() {
        new AlertDialogNew(getContext()).builder().setTitle("权限申请").setMsg("在设置-应用-虎嗅-权限 中开启相机、存储权限，才能正常使用拍照或图片选择功能")
                .setPositiveButton("去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the system page for this app's details so the user can grant the
                        // permissions there; the cancel button only closes the dialog.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    @Override
    public void setPreViewImageDelete() {
        // Clears whichever image the last click targeted and shows the upload placeholder again,
        // resetting that path to empty.
        if(editingLogo){
            logoImagePath = "";
            logoImage.setImageResource(R.drawable.g_upload_img);
        }else{
            licenseImagePath = "";
            licenseImage.setImageResource(R.drawable.g_upload_img);
        }
    }

    @Override
    public String getLicenseImagePath() {
        // The license image is required, so an empty path gives a toast. The logo getter below
        // returns its path with no check, so the logo is optional.
        if ("".equals(licenseImagePath)) {
            loadError("请选择上传营业执照");
        }
        return licenseImagePath;
    }

    @Override
    public String getLogoImagePath() {
        return this.logoImagePath;
    }

    private Province province = null;
    private City city = null;
    private Zone zone = null;
    private TextView cityText;
    @Override
    public void showCheckAddress(Province address) {
        // Fills the wheel dialog with the province tree from the presenter. A selection stores all
        // three levels and shows them joined by spaces, for example "P C Z".
        ActionDialogCheckAddress actionDialogCheckAddress = new ActionDialogCheckAddress(getContext());
        actionDialogCheckAddress.builder();
        actionDialogCheckAddress.addSheetItem(address,null);
        actionDialogCheckAddress.show();
        actionDialogCheckAddress.setOnWheelItemClickListener(new ActionDialogCheckAddress.OnSheetItemClickListener() {
            @Override
            public void onClick(Province p, City c, Zone z) {
                province = p;
                city = c;
                zone = z;
                cityText.setText(p.name+" "+c.name+" "+z.name);
            }
        });
    }

    @Override
    public Province getProvince() {
        return this.province;
    }

    @Override
    public City getCity() {
        return this.city;
    }

    @Override
    public Zone getZone() {
        return this.zone;
    }

    @Override
    public void onRegisterSuccess(JSONObject info) {
        try {
            // Stores the phone and password from the extras, plus regState from the response. If
            // regState is missing, getBoolean throws; the catch then skips the broadcast and the
            // delayed close, and the screen stays open.
            SPUtils.put(Contact.LOGIN_NAME, getPhone());
            SPUtils.put(Contact.PWD, getPwd());
            SPUtils.put(Contact.REGSTATE,info.getBoolean("regState"));
            // Closes and unregisters the earlier registration screen if it is still registered, so
            // the user does not return to it.
            if(ActivityManager.getActivity("UserRegisterActivity") != null){
                ActivityManager.getActivity("UserRegisterActivity").finish();
                ActivityManager.removeActivity("UserRegisterActivity");
            }
            // Sends the "LoginAction" broadcast to any receivers that listen for it.
            sendBroadcast(new Intent().setAction("LoginAction"));
            // 注册成功后延时关闭页面
            final Handler handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    finish();
                }
            };
            handler.sendEmptyMessageDelayed(0, 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    private ToggleButton protocolToggle;

    // 返回
    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            finish();
        }
    }

    // 保存
    public class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Blocks saving while the agreement is unchecked; otherwise the presenter gets the
            // intent extras and reads the rest through the getters.
            if(!protocolAgreed){
                showShortToast("请阅读并同意《易行宝用户使用协议》");
                return;
            }
            presenter.onSaveAction(getIntent().getExtras());
        }
    }

    public class SiteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            presenter.setOnCheckSiteAction();
        }
    }

    public class AddressClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Passes the current site, which may still be null if none was located or picked.
            presenter.showCheckAddress(site);
        }
    }

    public class ProtocolCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Swaps the toggle and save button backgrounds to match the agreement. The save button
            // stays clickable; SaveClickListener enforces the check through protocolAgreed.
            buttonView.setBackgroundResource(isChecked? R.drawable.g_order_pay_protocol_select:R.drawable.g_order_pay_protocol_normal);
            protocolAgreed = isChecked;
            if(isChecked){
                saveButton.setBackgroundResource(R.drawable.base_btn_select);
            }else{
                saveButton.setBackgroundResource(R.drawable.base_btn_normal);
            }
        }
    }

    public class ProtocolLinkClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // Opens the agreement page in the web view activity, passing its title and address in
            // the bundle.
            Bundle bundle = new Bundle();
            bundle.putString("title","易行宝用户使用协议");
            bundle.putString("url", "http://portal.example/mobile/mobile/useragreementapp");
            navigateTo(getContext(), X5WebViewActivity.class, bundle);
        }
    }
}
