/*
 * Drives supplier registration across two screens. UserRegisterActivity collects a nickname,
 * phone, captcha, avatar and password and validates the captcha with the server. It then passes
 * these values as extras to UserRegisterActivityT, which collects company data, site, region and
 * photos and posts them to regist. A pending review sends the user back to the login screen with a
 * toast and the phone filled in, while an accepted registration logs in and starts BTabActivity.
 * Other tests walk each step's field checks, the server's refusals, and a site found from the last
 * known location.
 */
package com.brarenex.clt.supplier.ui.activity.user;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.ui.activity.b.BTabActivity;
import com.brarenex.clt.supplier.ui.activity.g.GRegisterSiteActivity;
import java.io.File;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Register a supplier in two steps, then wait for the review or log in. */
public class UserRegisterActivityTest extends AppTest {
    /**
     * The address the tests answer and match for the second step's POST.
     */
    private static final String REGIST = "http://api.portal.example/api/regist";

    /**
     * Asserts the latest toast, which is the only feedback the validation checks give.
     */
    private static void toast(String expected) {
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoStepsWithPhotosAndAChosenSiteAreSentForReview() throws Exception {
        // Called before any photo is picked with pickFromAlbum below.
        albumInstalled();
        AppRun app = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class));
        Activity login = app.activity();
        click(app, R.id.tv_login_register);

        // step 1: nickname, phone, SMS captcha, avatar, password twice
        Activity one = app.activity();
        assertEquals(UserRegisterActivity.class, one.getClass());
        type(one, R.id.et_name, "小王");
        type(one, R.id.et_phone, "13900000001");
        click(app, R.id.tv_get_code);
        // The captcha request carries the typed phone. Afterwards the code field shows 246810
        // without anything being typed into it.
        assertTrue(requests("api/sendCaptcha?").get(0).contains("phone=13900000001"));
        assertEquals("246810", text(one, R.id.et_code));
        one.findViewById(R.id.iv_icon).performClick();
        pickFromAlbum(one, "avatar");
        type(one, R.id.et_pwd, "abc123");
        type(one, R.id.et_pwd_again, "abc123");
        click(app, R.id.tv_next);
        // Next sends the code to validateCaptcha before step two opens.
        assertTrue(requests("api/validateCaptcha?").get(0).contains("code=246810"));

        // step 2: company, brand, licence no. and photo, logo, site, region, address, phone
        Activity two = app.activity();
        assertEquals(UserRegisterActivityT.class, two.getClass());
        // The avatar reaches step two as a path to a file that exists.
        assertTrue(new File(two.getIntent().getStringExtra("avatar")).isFile());
        type(two, R.id.et_company, "阳光旅游有限公司");
        type(two, R.id.et_brand, "阳光");
        type(two, R.id.et_license, "91310000MA1");
        type(two, R.id.et_address, "漕溪北路1号");
        type(two, R.id.et_tel, "13900000001");
        click(app, R.id.tv_site);
        Activity sites = app.activity();
        assertEquals(GRegisterSiteActivity.class, sites.getClass());
        // Picking row 1 of the site list finishes the list screen, whose result must then be
        // delivered to step two.
        row((RecyclerView) sites.findViewById(R.id.rv_sitelist), 1).findViewById(R.id.tb_site_item).performClick();
        assertTrue(sites.isFinishing());
        // back hands the finished site screen's result to step two, and 700 ms of idle time let
        // the site label update.
        back(sites, two);
        idle(700);
        assertEquals("上海站", text(two, R.id.tv_site));
        two.findViewById(R.id.et_city).performClick();
        // Confirming the region dialog without choosing anything gives the region shown below.
        dialog().findViewById(R.id.tv_address_confirm).performClick();
        assertEquals("上海市 上海市 黄浦区", text(two, R.id.et_city));
        two.findViewById(R.id.iv_license).performClick();
        pickFromAlbum(two, "licence");
        two.findViewById(R.id.iv_logo).performClick();
        pickFromAlbum(two, "logo");
        two.findViewById(R.id.tv_save).performClick();
        // Two seconds let the POST and the return to the login screen finish.
        idle(2000);

        // The one POST to regist carries fields from both steps: the chosen site's id 12, the
        // region code and name, the random value, and all three photos as files.
        List<String> sent = requests("POST http://api.portal.example/api/regist");
        assertEquals(1, sent.size());
        for (String part : new String[] {"nickName=小王", "phone=13900000001", "password=abc123", "brand=阳光",
                "company=阳光旅游有限公司", "siteId=12", "license=91310000MA1", "provinceId=310000",
                "districtName=黄浦区", "random=rnd-1", "avatar=<file IMG_", "licenseImage=<file IMG_", "logo=<file IMG_"}) {
            assertTrue(part + " in " + sent.get(0), sent.get(0).contains(part));
        }
        // the login screen tells the new supplier to wait for the review
        toast("需要等待后台工作人员审核通过之后登录...");
        // The login screen left under the two steps gets the new phone typed in, and step two
        // finishes.
        assertEquals("13900000001", text(login, R.id.et_username));
        assertTrue(two.isFinishing());
    }

    @Test
    public void anAcceptedRegistrationWithALocatedSiteLogsIn() throws Exception {
        // With regState false in a success answer, the flow goes on to log in instead of waiting
        // for a review.
        answer(REGIST, json("{'state':'success','msg':'注册成功','data':{'regState':false}}"));
        answer("http://api.portal.example/api/base/site/query", json("{'state':'success','data':{'id':'12','name':'上海站'}}"));
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.19);
        here.setLongitude(121.43);
        here.setTime(System.currentTimeMillis());
        // The last known GPS location is set before step two starts, so its site query sends
        // latitude 31.19 and fills the site label with no manual pick.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        albumInstalled();
        Activity login = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class)).activity();
        Bundle extras = new Bundle();
        extras.putString("nickName", "小王");
        // The empty avatar here, together with no logo pick below, gives empty avatar and logo
        // fields in the POST.
        extras.putString("avatar", "");
        extras.putString("phone", "13800000000");
        extras.putString("password", "123456");
        extras.putString("random", "rnd-1");
        AppRun app = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), UserRegisterActivityT.class).putExtras(extras))
                .run(Duration.ofSeconds(2));
        Activity two = app.activity();
        assertTrue(requests("api/base/site/query?").get(0).contains("latitude=31.19"));
        assertEquals("上海站", text(two, R.id.tv_site));
        type(two, R.id.et_company, "阳光旅游有限公司");
        type(two, R.id.et_brand, "阳光");
        type(two, R.id.et_license, "91310000MA1");
        type(two, R.id.et_address, "漕溪北路1号");
        // A landline number is accepted as the contact phone.
        type(two, R.id.et_tel, "021-64000000");
        two.findViewById(R.id.et_city).performClick();
        dialog().findViewById(R.id.tv_address_confirm).performClick();
        two.findViewById(R.id.iv_license).performClick();
        pickFromAlbum(two, "licence");
        two.findViewById(R.id.tv_save).performClick();
        // Four seconds cover the regist reply, the following login request and the start of the
        // tab screen.
        idle(4000);

        String sent = requests("POST http://api.portal.example/api/regist").get(0);
        assertTrue(sent, sent.contains("avatar=&") && sent.contains("logo=&") && sent.contains("tel=021-64000000"));
        // approved at once: the login screen logs in with the new account
        String sentLogin = requests("api/login ").get(0);
        assertTrue(sentLogin, sentLogin.contains("loginName=13800000000") && sentLogin.contains("password=123456"));
        // The login uses the phone and password from the extras, and the login screen then starts
        // the tab screen.
        assertEquals(BTabActivity.class.getName(), started(login).getComponent().getClassName());
    }

    @Test
    public void stepOneChecksEachFieldAndTheCaptcha() throws Exception {
        // Step one is started on its own with no extras.
        AppRun app = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), UserRegisterActivity.class));
        Activity one = app.activity();
        click(app, R.id.tv_get_code);
        // Asking for a code with no phone typed gives a toast at once.
        toast("请输入手机号码！");
        // Each row holds name, phone, code, password, the repeated password and the expected
        // toast. Each row fills one more field, so the checks fail in turn on name, phone, phone
        // format, code, password, repeat and mismatch.
        String[][] steps = {
            {"", "", "", "", "", "昵称不能为空"},
            {"小王", "", "", "", "", "手机号不能为空"},
            {"小王", "1390000", "", "", "", "手机号格式不正确"},
            {"小王", "13900000001", "", "", "", "验证码不能为空"},
            {"小王", "13900000001", "1234", "", "", "密码不能为空"},
            {"小王", "13900000001", "1234", "abc123", "", "请再次输入密码"},
            {"小王", "13900000001", "1234", "abc123", "abc124", "密码不一致,请重新输入"},
        };
        for (String[] s : steps) {
            type(one, R.id.et_name, s[0]);
            type(one, R.id.et_phone, s[1]);
            type(one, R.id.et_code, s[2]);
            type(one, R.id.et_pwd, s[3]);
            type(one, R.id.et_pwd_again, s[4]);
            click(app, R.id.tv_next);
            toast(s[5]);
        }
        // None of these rows reaches validateCaptcha, so the code 1234 is only judged by the
        // server.
        assertTrue(requests("validateCaptcha").isEmpty());

        answer("http://api.portal.example/api/validateCaptcha", json("{'state':'fail','msg':'验证码错误'}"));
        type(one, R.id.et_pwd_again, "abc123");
        click(app, R.id.tv_next);
        // A failed captcha keeps step one open and shows the server's message.
        toast("验证码错误");
        assertEquals(UserRegisterActivity.class, app.activity().getClass());
    }

    @Test
    public void stepTwoChecksEachFieldAndShowsTheServersRefusal() throws Exception {
        albumInstalled();
        Bundle extras = new Bundle();
        extras.putString("nickName", "小王");
        extras.putString("avatar", "");
        extras.putString("phone", "13900000001");
        extras.putString("password", "abc123");
        AppRun app = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), UserRegisterActivityT.class).putExtras(extras))
                .run(Duration.ofSeconds(1));
        Activity two = app.activity();
        two.findViewById(R.id.et_city).performClick();
        // The region cannot be chosen until a site is set.
        toast("请先选择站点");
        // Rows set brand, company and address in that order, and the expected toast is read from
        // index 5. The fourth row shows that the site is checked right after the address.
        String[][] steps = {
            {"", "", "", "", "", "品牌名称不能为空"},
            {"阳光", "", "", "", "", "公司名称不能为空"},
            {"阳光", "阳光旅游", "", "", "", "公司地址不能为空"},
            {"阳光", "阳光旅游", "漕溪北路1号", "", "", "请选择站点"},
        };
        for (String[] s : steps) {
            type(two, R.id.et_brand, s[0]);
            type(two, R.id.et_company, s[1]);
            type(two, R.id.et_address, s[2]);
            click(app, R.id.tv_save);
            toast(s[5]);
        }
        // The site result is delivered straight to step two as the RESULT_OK data for the intent
        // the site tap started, with id 12 and the site name.
        Intent site = new Intent().putExtra("id", "12").putExtra("name", "上海站");
        two.findViewById(R.id.tv_site).performClick();
        shadowOf(two).receiveResult(started(two), Activity.RESULT_OK, site);
        idle(1000);
        // Phone checks come next: an empty phone, then 12, which is neither a landline nor a
        // mobile, then a valid mobile that moves the check on to the licence number.
        String[][] more = {
            {"", "联系电话不能为空"},
            {"12", "联系电话请输入正确的座机或手机号码"},
            {"13900000001", "营业执照号码不能为空"},
        };
        for (String[] s : more) {
            type(two, R.id.et_tel, s[0]);
            click(app, R.id.tv_save);
            toast(s[1]);
        }
        type(two, R.id.et_license, "91310000MA1");
        click(app, R.id.tv_save);
        // The licence photo is required before the region is checked.
        toast("请选择上传营业执照");
        two.findViewById(R.id.iv_license).performClick();
        pickFromAlbum(two, "licence");
        click(app, R.id.tv_save);
        toast("请选择公司所在地区");
        two.findViewById(R.id.et_city).performClick();
        dialog().findViewById(R.id.tv_address_confirm).performClick();
        // This click leaves the agreement unaccepted, and the second click below accepts it again.
        two.findViewById(R.id.tb_protocol).performClick();
        click(app, R.id.tv_save);
        toast("请阅读并同意《易行宝用户使用协议》");
        // Every check so far is local, so regist has not been called.
        assertTrue(requests("api/regist").isEmpty());

        answer(REGIST, json("{'state':'fail','msg':'该手机号已注册'}"));
        two.findViewById(R.id.tb_protocol).performClick();
        click(app, R.id.tv_save);
        toast("该手机号已注册");
        // A refused registration toasts the server's msg and keeps step two open.
        assertTrue(!two.isFinishing());
    }
}
