/*
 * Covers changing the password while logged in. Setup answers the send-captcha, validate and
 * update requests with success and opens the screen. The screen holds a validation panel and a
 * confirm panel: a valid captcha swaps them, and a successful update clears the session and opens
 * UserLoginActivity. The second test overrides the validate reply to fail and checks that the
 * screen stays on the validation panel.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.ui.activity.user.UserLoginActivity;
import com.brarenex.clt.supplier.utils.SPUtils;
import java.time.Duration;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Settings → change password: SMS captcha, the new password twice, then log in again. */
public class GModifyPwdActivityTest extends AppTest {

    private AppRun app;
    private Activity screen;

    @Before
    public void openIt() throws Exception {
        // The send reply carries the code, which the screen fills into the code field.
        answer(SupplierApiUrls.sendCaptchaUrl, json("{'state':'success','data':{'code':'246810','random':'r1'}}"));
        answer(SupplierApiUrls.validateCaptchaUrl, json("{'state':'success'}"));
        answer(SupplierApiUrls.updatePasswordUrl, json("{'state':'success','msg':'修改成功'}"));
        app = open(GModifyPwdActivity.class, null);
        screen = app.activity();
    }

    @Test
    public void captchaThenTheNewPasswordTwiceThenLoginAgain() throws Exception {
        // The prompt shows the phone with its middle four digits masked.
        assertEquals("设置密码需先验证您的手机号138****0000", text(screen, R.id.tv_modify_prompt));
        assertFalse(screen.findViewById(R.id.tv_modify_next).isEnabled());
        click(app, R.id.tv_get_code);
        Map<String, String> sent = query(requests("/sendCaptcha").get(0));
        assertEquals("13800000000", sent.get("phone"));
        assertEquals("2", sent.get("type"));
        assertEquals("246810", text(screen, R.id.et_code));
        click(app, R.id.tv_modify_next);
        assertEquals("246810", query(requests("/validateCaptcha").get(0)).get("code"));
        app.run(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_modify_confirm).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_modify_validation).getVisibility());

        type(screen, R.id.et_pwd, "abc123");
        type(screen, R.id.et_pwd_again, "abc124");
        click(app, R.id.tv_modify_confirm);
        assertEquals("密码不一致,请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("/updatePassword").size());
        // Typing abc 123 next to abc123 passes the equality check, and the update sends abc123, so
        // the space is dropped before comparing and sending.
        type(screen, R.id.et_pwd_again, "abc 123");
        click(app, R.id.tv_modify_confirm);
        String update = requests("/updatePassword").get(0);
        // The password pair is in the request but not in its URL query.
        assertTrue(update, has(update, "password=abc123") && !query(update).containsKey("password"));
        app.run(Duration.ofSeconds(2));
        assertEquals(UserLoginActivity.class, app.activity().getClass());
        // After the update the login flag and the token are cleared, but the phone is kept.
        assertEquals(false, SPUtils.get(Contact.ISLOGIN, false));
        assertEquals("", SPUtils.get(Contact.TOKEN, ""));
        assertEquals("13800000000", SPUtils.get(Contact.PHONE, ""));
    }

    @Test
    public void aRefusedCaptchaKeepsTheCheckStep() throws Exception {
        // With the check refused, the server's message is toasted and the validation panel stays
        // visible.
        answer(SupplierApiUrls.validateCaptchaUrl, json("{'state':'fail','msg':'验证码错误'}"));
        type(screen, R.id.et_code, "111111");
        click(app, R.id.tv_modify_next);
        app.run(Duration.ofSeconds(1));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_modify_validation).getVisibility());
    }
}
