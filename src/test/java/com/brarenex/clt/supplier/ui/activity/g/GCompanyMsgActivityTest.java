/*
 * Exercises the company information form. Setup answers the company-info request with a full
 * business record (region ids, site 11, a relative licence image path, isReadProduct 1), answers
 * the site's region tree and the submit request, then opens the activity. One test picks another
 * district from the tree and shows that a malformed phone blocks submission. The other deletes the
 * licence picture, shows that saving then demands one, picks a new picture from the album and
 * checks the multipart submit.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.NumberPicker;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Menu 1020: the company's information, its region, licence picture and logo. */
public class GCompanyMsgActivityTest extends AppTest {

    private AppRun app;
    private Activity screen;

    @Before
    public void openIt() throws Exception {
        answer(SupplierApiUrls.companyInfoUrl, json("{'state':'success','data':{'business':{'brand':'甲品牌','company':'甲旅行社',"
                + "'address':'长安街1号','tel':'13800000000','businessLicense':'L-001','licenseUrl':'lic/1.png','logo':'',"
                + "'provinceId':'110000','provinceName':'北京','cityId':'110100','cityName':'北京市','districtId':'110105',"
                + "'districtName':'朝阳区','siteId':'11','siteName':'北京站','isReadProduct':1}}}"));
        // The tree has one province, one city and two districts, so index 1 of the district wheel
        // is the second district.
        answer("http://api.supplier.example/api/loadSiteRegionList", json("{'state':'success','data':{'regionList':{'id':'110000',"
                + "'name':'北京','children':[{'id':'110100','name':'北京市','children':[{'id':'110105','name':'朝阳区'},"
                + "{'id':'110108','name':'海淀区'}]}]}}}"));
        answer(SupplierApiUrls.doCompanyUrl, json("{'state':'success','msg':'提交成功'}"));
        app = open(GCompanyMsgActivity.class, null);
        screen = app.activity();
    }

    @Test
    public void theRegionIsPickedFromTheSitesRegionsAndThePhoneIsChecked() throws Exception {
        assertEquals("甲旅行社", text(screen, R.id.et_company));
        assertEquals("北京 北京市 朝阳区", text(screen, R.id.et_city));
        click(app, R.id.et_city);
        // The region tree is requested with the company's siteId as its only query parameter.
        assertEquals("siteId=11", requests("/loadSiteRegionList").get(0).replaceAll(".*\\?", ""));
        android.view.View picker = dialog().getWindow().getDecorView();
        ((NumberPicker) picker.findViewById(R.id.np_zone)).setValue(1);
        picker.findViewById(R.id.tv_address_confirm).performClick();
        assertEquals("北京 北京市 海淀区", text(screen, R.id.et_city));

        // A two-digit phone fails the local check before any request, so nothing reaches
        // doCompany.
        type(screen, R.id.et_tel, "12");
        click(app, R.id.tv_save);
        assertEquals("联系电话请输入正确的座机或手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("/doCompany").size());
    }

    @Test
    public void aNewLicencePictureIsUploaded() throws Exception {
        click(app, R.id.iv_license);
        Activity preview = app.activity();
        assertEquals(GPreviewImageDeleteActivity.class, preview.getClass());
        // The stored relative licenseUrl is shown with the API host put in front of it.
        assertEquals("http://api.supplier.example/lic/1.png", preview.getIntent().getStringExtra("path"));
        // Returning isDelete true from the preview clears the licence, so saving is refused with a
        // toast asking for one.
        shadowOf(screen).receiveResult(preview.getIntent(), Activity.RESULT_OK, new Intent().putExtra("isDelete", true));
        screen.findViewById(R.id.tv_save).performClick();
        assertEquals("请选择上传营业执照", ShadowToast.getTextOfLatestToast());

        albumInstalled();
        screen.findViewById(R.id.iv_license).performClick();
        tapDialog("从相册选取");
        Intent started = started(screen);
        // The chosen picture is 2048 bytes. The upload part is named IMG_ followed by digits and
        // .jpg, and its size in the request must match.
        File picture = answers.newFile("licence.jpg");
        Files.write(picture.toPath(), new byte[2048]);
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        app.run(Duration.ofSeconds(1));
        screen.findViewById(R.id.tv_save).performClick();
        app.run(Duration.ofSeconds(1));
        List<String> sent = requests("/doCompany");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).matches(".*licenseImageFile=<file IMG_\\d+\\.jpg, 2048 bytes>.*"));
        // The submit keeps the unchanged districtId and isReadProduct and, because the old licence
        // was deleted, sends no oldLicenseImage.
        assertTrue(sent.get(0), sent.get(0).contains("districtId=110105") && sent.get(0).contains("isReadProduct=1")
                && !sent.get(0).contains("oldLicenseImage"));
        // A successful submit toasts the server's msg and finishes the screen.
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
