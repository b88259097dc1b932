/*
 * Walks the two-step password reset. GForgetPwdActivity collects the phone and a captcha and
 * validates them; GForgetPwdActivityT then takes the new password twice and posts it with the
 * phone and the captcha's random value. The first test enters from the login screen and follows
 * the whole path. The second starts each step directly, with failing replies and bad inputs. The
 * third types a captcha without requesting one.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.ui.activity.user.UserLoginActivity;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Reset a forgotten password: phone + captcha, then the new password twice, then back to login. */
public class GForgetPwdActivityTest extends AppTest {

    @Test
    public void phoneAndCaptchaThenTheNewPasswordLeadBackToLogin() throws Exception {
        // Starting at UserLoginActivity lets the test check that both reset screens finish once
        // the reset succeeds.
        AppRun app = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class));
        click(app, R.id.tv_forget_pwd);
        Activity one = app.activity();
        assertEquals(GForgetPwdActivity.class, one.getClass());
        // Next stays disabled until the phone and the code are filled in; the captcha reply fills
        // the code field by itself.
        assertFalse(one.findViewById(R.id.tv_next).isEnabled());
        type(one, R.id.et_phone, "13800000000");
        click(app, R.id.tv_get_code);
        // Both the captcha request and the captcha check carry type=2.
        assertTrue(requests("api/sendCaptcha?").get(0).contains("type=2"));
        assertEquals("246810", text(one, R.id.et_code));
        assertTrue(one.findViewById(R.id.tv_next).isEnabled());
        click(app, R.id.tv_next);
        String check = requests("api/validateCaptcha?").get(0);
        assertTrue(check, check.contains("code=246810") && check.contains("type=2"));

        Activity two = app.activity();
        assertEquals(GForgetPwdActivityT.class, two.getClass());
        type(two, R.id.et_pwd, "new456");
        type(two, R.id.et_pwd_again, "new456");
        click(app, R.id.tv_modify_confirm);
        idle(2000);
        String sent = requests("POST http://api.portal.example/api/base/my/forgetPassword?").get(0);
        // The password pair must be found in the request while its query map has no password key,
        // so the password is not sent in the URL. The phone and the random value from the captcha
        // reply travel with it.
        assertTrue(sent, sent.contains("phone=13800000000") && sent.contains("random=rnd-1") && has(sent, "password=new456") && !query(sent).containsKey("password"));
        assertEquals("密码修改成功,去登录", ShadowToast.getTextOfLatestToast());
        assertTrue(two.isFinishing() && one.isFinishing());
    }

    @Test
    public void wrongInputsAndTheServersRefusalAreShown() throws Exception {
        // validateCaptcha is made to fail, so the first step stays open and toasts the server's
        // msg.
        answer("http://api.portal.example/api/validateCaptcha", json("{'state':'fail','msg':'验证码已过期'}"));
        AppRun app = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), GForgetPwdActivity.class));
        Activity one = app.activity();
        // A seven-digit phone is rejected locally before any captcha request is sent.
        type(one, R.id.et_phone, "1380000");
        click(app, R.id.tv_get_code);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        type(one, R.id.et_phone, "13800000000");
        type(one, R.id.et_code, "111111");
        click(app, R.id.tv_next);
        assertEquals("验证码已过期", ShadowToast.getTextOfLatestToast());
        assertEquals(GForgetPwdActivity.class, app.activity().getClass());

        answer("http://api.portal.example/api/base/my/forgetPassword", json("{'state':'fail','msg':'账号不存在'}"));
        Bundle extras = new Bundle();
        extras.putString("phone", "13800000000");
        extras.putString("random", "rnd-1");
        // Starting the second step directly, with phone and random extras, tests it apart from the
        // captcha step.
        app = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), GForgetPwdActivityT.class).putExtras(extras));
        Activity two = app.activity();
        type(two, R.id.et_pwd, "new456");
        type(two, R.id.et_pwd_again, "new457");
        click(app, R.id.tv_modify_confirm);
        // Mismatched passwords are caught locally. Only the matching pair reaches the server,
        // whose fail msg is toasted while the screen stays open.
        assertEquals("密码不一致,请重新输入", ShadowToast.getTextOfLatestToast());
        type(two, R.id.et_pwd_again, "new456");
        click(app, R.id.tv_modify_confirm);
        app.run(Duration.ofSeconds(2));
        assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(two.isFinishing());
    }

    @Test
    public void aCaptchaTypedWithoutAskingForOneLeadsToTheNewPassword() throws Exception {
        AppRun app = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), GForgetPwdActivity.class));
        Activity one = app.activity();
        type(one, R.id.et_phone, "13800000000");
        type(one, R.id.et_code, "246810");
        click(app, R.id.tv_next);
        // No captcha was requested, so no random value was received and the second step gets an
        // empty random extra.
        assertTrue(requests("api/sendCaptcha?").isEmpty());
        String check = requests("api/validateCaptcha?").get(0);
        assertTrue(check, check.contains("phone=13800000000") && check.contains("code=246810"));

        Activity two = app.activity();
        assertEquals(GForgetPwdActivityT.class, two.getClass());
        assertEquals("13800000000", two.getIntent().getStringExtra("phone"));
        assertEquals("", two.getIntent().getStringExtra("random"));
    }
}
