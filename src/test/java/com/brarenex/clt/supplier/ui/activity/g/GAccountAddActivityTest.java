/*
 * Tests adding and editing a sub-account. The type extra picks the mode: "1" adds and "3" edits
 * the account passed in id with its prefilled fields. A captcha request with that type must come
 * before saving; its answer fills the code field and supplies the random value sent with the save.
 * The save goes to the add or update address depending on the mode, and a successful add closes
 * the screen after a second.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import java.time.Duration;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Add or edit a sub-account: nickname, phone, SMS captcha, the password twice. */
public class GAccountAddActivityTest extends AppTest {

    @Before
    public void data() throws Exception {
        // The captcha answer's code 135790 is written into the code field, and its random value r9
        // is sent later with the save.
        answer(SupplierApiUrls.sendCaptchaUrl, json("{'state':'success','data':{'code':'135790','random':'r9'}}"));
        answer(SupplierApiUrls.addAccountUrl, json("{'state':'success'}"));
        answer(SupplierApiUrls.updateAccountUrl, json("{'state':'success'}"));
    }

    @Test
    public void aNewSubAccountNeedsTheCaptchaAndMatchingPasswords() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("type", "1");
        AppRun app = open(GAccountAddActivity.class, extras);
        Activity screen = app.activity();
        assertEquals("新增子账号", text(screen, R.id.tv_content_title));
        type(screen, R.id.et_username, "小周");
        // A seven-digit phone is refused before any captcha request is sent.
        type(screen, R.id.et_phone, "1390000");
        click(app, R.id.tv_get_code);
        assertTrue(ShadowToast.showedToast("手机号格式不正确"));
        assertEquals(0, requests("/sendCaptcha").size());
        type(screen, R.id.et_phone, "13900000009");
        // A typed code is not enough: saving before a captcha was requested is refused.
        type(screen, R.id.et_code, "000000");
        type(screen, R.id.et_pwd, "pass01");
        type(screen, R.id.et_pwd_again, "pass01");
        click(app, R.id.tv_save);
        assertEquals("请获取验证码！", ShadowToast.getTextOfLatestToast());

        click(app, R.id.tv_get_code);
        // The captcha request carries the screen's type, here 1 for adding.
        assertEquals("1", query(requests("/sendCaptcha").get(0)).get("type"));
        // The code from the answer replaces the 000000 typed earlier.
        assertEquals("135790", text(screen, R.id.et_code));
        type(screen, R.id.et_pwd_again, "pass02");
        click(app, R.id.tv_save);
        // Mismatching passwords are refused before any add request is sent.
        assertEquals("密码不一致,请重新输入", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_pwd_again, "pass01");
        // Tapping this toggle makes the add request carry isShow=1.
        click(app, R.id.rl_show);
        click(app, R.id.tv_save);
        Map<String, String> sent = query(requests("/account/add?").get(0));
        assertEquals("小周", sent.get("nickName"));
        assertEquals("13900000009", sent.get("loginName"));
        // No password entry is found among the parsed query values, yet the raw request text
        // contains password=pass01.
        assertEquals(null, sent.get("password"));
        assertTrue(has(requests("/account/add?").get(0), "password=pass01"));
        assertEquals("135790", sent.get("validCode"));
        assertEquals("r9", sent.get("random"));
        assertEquals("1", sent.get("isShow"));
        assertEquals("新增子账号成功", ShadowToast.getTextOfLatestToast());
        // The screen closes after a delay, so the clock is advanced before checking that it is
        // finishing.
        app.run(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void editingSendsTheAccountsId() throws Exception {
        Bundle extras = new Bundle();
        // Type 3 with id 5 opens the edit mode, and the nickname comes from the extras.
        extras.putString("type", "3");
        extras.putString("id", "5");
        extras.putString("nickName", "小王");
        extras.putString("phone", "13900000005");
        AppRun app = open(GAccountAddActivity.class, extras);
        Activity screen = app.activity();
        assertEquals("修改子账号", text(screen, R.id.tv_content_title));
        assertEquals("小王", text(screen, R.id.et_username));
        click(app, R.id.tv_get_code);
        Map<String, String> captcha = query(requests("/sendCaptcha").get(0));
        assertEquals("3", captcha.get("type"));
        // In edit mode the captcha request also names the account being edited.
        assertEquals("5", captcha.get("accountId"));
        type(screen, R.id.et_pwd, "pass03");
        type(screen, R.id.et_pwd_again, "pass03");
        // The code filled from the captcha answer is reused, so only the passwords are typed
        // before saving.
        click(app, R.id.tv_save);
        Map<String, String> sent = query(requests("/account/update?").get(0));
        assertEquals("5", sent.get("id"));
        // The update sends the account id and the captcha type as validCodeType.
        assertEquals("3", sent.get("validCodeType"));
        assertEquals("子账号修改成功", ShadowToast.getTextOfLatestToast());
    }
}
