package com.brarenex.clt.supplier.ui.activity.g;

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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.Business;
import com.brarenex.clt.supplier.bean.City;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.Province;
import com.brarenex.clt.supplier.bean.Zone;
import com.brarenex.clt.supplier.presenter.g.GCompanyMsgPresenter;
import com.brarenex.clt.supplier.utils.ActionDialogCheckAddress;
import com.brarenex.clt.supplier.utils.ActionSheetDialog;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.AlertDialogNew;
import com.brarenex.clt.supplier.utils.LQRPhotoSelectUtils;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.RegexUtils;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.viewinterface.g.IGCompanyMsgViewInfo;
import com.brarenex.clt.supplier.widget.CustomEditText;

import java.io.File;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 公司信息: shows the company's information (companyInfoUrl) and saves the edited form
 * (doCompanyUrl). The licence and the logo are each either a newly picked local file
 * ("file://...") or the path already on the server; tapping one without a picture picks one,
 * with a picture previews it (and the preview can delete it).
 */
public class GCompanyMsgActivity extends MvpActivity<GCompanyMsgPresenter> implements IGCompanyMsgViewInfo {

    private CustomEditText brandEdit;
    private CustomEditText companyEdit;
    private CustomEditText addressEdit;
    private CustomEditText telEdit;
    private CustomEditText licenseEdit;
    private TextView cityText;
    private TextView siteText;
    private ImageView licenseImage;
    private ImageView logoImage;
    private ToggleButton readProductToggle;

    private LQRPhotoSelectUtils photoSelectUtils;
    /**
     * Which picture the camera, album or preview is for: true the logo, false the licence.
     */
    private boolean editingLogo = false;

    private String licenseImageDirPath = "";    //新选的营业执照图片(file://)
    private String licenseImageServerPath = ""; //服务器上的营业执照图片
    private String logoImageDirPath = "";       //新选的logo(file://)
    private String logoImageServerPath = "";    //服务器上的logo

    private String siteId = "";
    private Province province = null;
    private City city = null;
    private Zone zone = null;

    @Override
    public BasePresenter initPresenter() {
        return createPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_company_msg);
        ActivityManager.addActivity(this, "GCompanyMsgActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.stopOkGoRequest();
        ActivityManager.removeActivity("GCompanyMsgActivity");
    }

    public GCompanyMsgPresenter createPresenter() {
        return new GCompanyMsgPresenter();
    }

    @Override
    protected void initView() {
        brandEdit = findView(R.id.et_brand);
        companyEdit = findView(R.id.et_company);
        cityText = findView(R.id.et_city);
        addressEdit = findView(R.id.et_address);
        siteText = findView(R.id.tv_site);
        telEdit = findView(R.id.et_tel);
        licenseEdit = findView(R.id.et_license);
        licenseImage = findView(R.id.iv_license);
        logoImage = findView(R.id.iv_logo);
        readProductToggle = findView(R.id.tb_read_product);
        initPhotoSelect();
    }

    private void initPhotoSelect() {
        photoSelectUtils = new LQRPhotoSelectUtils(this, new LQRPhotoSelectUtils.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {
                if (editingLogo) {
                    logoImageDirPath = "file://" + outputFile.getAbsolutePath();
                    ImageLoader.getInstance().displayImage(logoImageDirPath, logoImage);
                } else {
                    licenseImageDirPath = "file://" + outputFile.getAbsolutePath();
                    ImageLoader.getInstance().displayImage(licenseImageDirPath, licenseImage);
                }
            }
        }, false);
    }

    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        findView(R.id.tv_save).setOnClickListener(new SaveClickListener());
        cityText.setOnClickListener(new AddressClickListener());
        licenseImage.setOnClickListener(new LicenseClickListener());
        logoImage.setOnClickListener(new LogoClickListener());
    }

    @Override
    protected void initData() {
        siteId = (String) SPUtils.get(Contact.SITE_ID, "");
        siteText.setText((String) SPUtils.get(Contact.SITE_NAME, ""));
        showLoading("加载中...");
        presenter.getCompanyInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.callBackActivityResult(requestCode, resultCode, data);
    }

    /*******************************视图接口*******************************/

    @Override
    public void setCompanyInfo(Business info) {
        if (info == null) {
            return;
        }
        brandEdit.setText(info.brand);
        companyEdit.setText(info.company);
        addressEdit.setText(info.address);
        telEdit.setText(info.tel);
        licenseEdit.setText(info.businessLicense);
        readProductToggle.setChecked(info.isReadProduct());
        if (info.siteId != null && !"".equals(info.siteId)) {
            siteId = info.siteId;
            siteText.setText(info.siteName);
        }
        licenseImageServerPath = info.licenseUrl == null ? "" : info.licenseUrl;
        logoImageServerPath = info.logo == null ? "" : info.logo;
        licenseImageDirPath = "";
        logoImageDirPath = "";
        if ("".equals(info.getLicenseUrl())) {
            licenseImage.setImageResource(R.drawable.g_upload_img);
        } else {
            ImageLoader.getInstance().displayImage(info.getLicenseUrl(), licenseImage);
        }
        if ("".equals(info.getLogo())) {
            logoImage.setImageResource(R.drawable.g_upload_img);
        } else {
            ImageLoader.getInstance().displayImage(info.getLogo(), logoImage);
        }
    }

    @Override
    public void setProvince(Province province) {
        this.province = province;
        showRegion();
    }

    @Override
    public void setCity(City city) {
        this.city = city;
        showRegion();
    }

    @Override
    public void setZone(Zone zone) {
        this.zone = zone;
        showRegion();
    }

    private void showRegion() {
        StringBuilder builder = new StringBuilder();
        if (province != null && province.name != null) {
            builder.append(province.name);
        }
        if (city != null && city.name != null) {
            builder.append(" ").append(city.name);
        }
        if (zone != null && zone.name != null) {
            builder.append(" ").append(zone.name);
        }
        cityText.setText(builder.toString().trim());
    }

    @Override
    public Province getProvince() {
        return province;
    }

    @Override
    public City getCity() {
        return city;
    }

    @Override
    public Zone getZone() {
        return zone;
    }

    @Override
    public void showCheckAddress(Province address) {
        if (address == null) {
            loadError("地区加载失败，请稍后重试");
            return;
        }
        ActionDialogCheckAddress actionDialogCheckAddress = new ActionDialogCheckAddress(getContext());
        actionDialogCheckAddress.builder();
        actionDialogCheckAddress.addSheetItem(address, null);
        actionDialogCheckAddress.show();
        actionDialogCheckAddress.setOnWheelItemClickListener(new ActionDialogCheckAddress.OnSheetItemClickListener() {
            @Override
            public void onClick(Province p, City c, Zone z) {
                province = p;
                city = c;
                zone = z;
                showRegion();
            }
        });
    }

    @Override
    public String getBrands() {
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
        } else if (!RegexUtils.isTelValid(tel)) {
            loadError("联系电话请输入正确的座机或手机号码");
            telEdit.setShakeAnimation();
            tel = "";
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
        if ("".equals(siteId)) {
            loadError("所属站点有误");
        }
        return siteId;
    }

    @Override
    public String getLicenseImageDirPath() {
        return licenseImageDirPath;
    }

    @Override
    public String getLicenseImageServerPath() {
        // Asked last in the save checks: with neither picture the save stops here.
        if ("".equals(licenseImageDirPath) && "".equals(licenseImageServerPath)) {
            loadError("请选择上传营业执照");
        }
        return licenseImageServerPath;
    }

    @Override
    public String getLogoImageDirPath() {
        return logoImageDirPath;
    }

    @Override
    public String getLogoImageServerPath() {
        return logoImageServerPath;
    }

    @Override
    public int isReadProduct() {
        return readProductToggle.isChecked() ? 1 : 0;
    }

    @Override
    public String getAccountType() {
        return (String) SPUtils.get(Contact.TYPE, "");
    }

    @Override
    public void onCheckLicenseImage() {
        showPictureSheet();
    }

    @Override
    public void onCheckLogoImage() {
        showPictureSheet();
    }

    private void showPictureSheet() {
        ActionSheetDialog sheetDialog = new ActionSheetDialog(this).builder();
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
        // A newly picked file is shown before the one on the server.
        String path = "".equals(licenseImageDirPath) ? presenter.getBusiness().getLicenseUrl() : licenseImageDirPath;
        openPreview(path, requestCode);
    }

    @Override
    public void onPreViewLogoImage(int requestCode) {
        String path = "".equals(logoImageDirPath) ? presenter.getBusiness().getLogo() : logoImageDirPath;
        openPreview(path, requestCode);
    }

    private void openPreview(String path, int requestCode) {
        Intent intent = new Intent(getContext(), GPreviewImageDeleteActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
    }

    /**
     * The previewed picture was deleted: both its local and its server path are dropped.
     */
    @Override
    public void setPreViewImageDelete() {
        if (editingLogo) {
            logoImageDirPath = "";
            logoImageServerPath = "";
            logoImage.setImageResource(R.drawable.g_upload_img);
        } else {
            licenseImageDirPath = "";
            licenseImageServerPath = "";
            licenseImage.setImageResource(R.drawable.g_upload_img);
        }
    }

    @Override
    public void onTakePhoto() {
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
        PermissionGen.needPermission(this, 10002, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    @Override
    public void onPicCallBack(int requestCode, int resultCode, Intent data) {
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
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    public void showPermissionSettingsDialog() {
        new AlertDialogNew(getContext()).builder().setTitle("权限申请").setMsg("在设置-应用-权限 中开启相机、存储权限，才能正常使用拍照或图片选择功能")
                .setPositiveButton("去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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

    /**
     * 保存成功：提示后关闭页面
     */
    @Override
    public void onCompanySuccess() {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                finish();
            }
        }.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    public void showLoading(String content) {
        LoadDialog.show(this, content, false, true);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(this);
    }

    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    @Override
    public void loadError(String error) {
        showShortToast(error);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /*******************************监听*******************************/

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class SaveClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            presenter.onSaveAction();
        }
    }

    public class AddressClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            presenter.showCheckAddress(siteId);
        }
    }

    public class LicenseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            editingLogo = false;
            presenter.setOnCheckLicenseImageAction(licenseImageDirPath, licenseImageServerPath);
        }
    }

    public class LogoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            editingLogo = true;
            presenter.setOnCheckLogoImageAction(logoImageDirPath, logoImageServerPath);
        }
    }
}
