/*
 * Drives the invitation-code registration screen under Robolectric, reaching it from the login
 * screen and answering server calls through the shared test base. One test follows the full path:
 * typing an inviter phone starts a business lookup that fills the store name, the get-code tap
 * fills the verification code, an album avatar is picked, and the registration POST is followed by
 * a login and a switch to the tab screen. The other test runs through each refusal in turn and
 * ends by asserting that nothing was posted, so every check must stop submission before any
 * request goes out.
 */
package com.brarenex.clt.supplier.ui.activity.user;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.ui.activity.b.BTabActivity;
import com.brarenex.clt.supplier.utils.SPUtils;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Register by invitation code: staff of an existing business register and are logged in. */
public class UserRegisterInvitationActivityTest extends AppTest {

    /**
     * Each test starts from the login screen instead of opening the registration activity
     * directly, so the link from login is covered too; the class check fails fast if the tap lands
     * anywhere else.
     */
    private AppRun fromLogin() throws Exception {
        AppRun app = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class));
        click(app, R.id.tv_invitation_register);
        assertEquals(UserRegisterInvitationActivity.class, app.activity().getClass());
        return app;
    }

    @Test
    public void staffRegisterWithTheInvitationCodeAndAreLoggedIn() throws Exception {
        // Called before anything else, so an album is available when the avatar is tapped near the
        // end of the form.
        albumInstalled();
        AppRun app = fromLogin();
        Activity a = app.activity();
        type(a, R.id.et_invitation_code, "13700000000");
        // The lookup follows the typing, so a second of simulated time passes before the request
        // list and the store name are checked.
        app.run(java.time.Duration.ofSeconds(1));
        assertTrue(requests("api/regist/queryBusiness?").get(0).contains("refereePhone=13700000000"));
        assertEquals("阳光旅行社", text(a, R.id.tv_store_name));
        type(a, R.id.et_name, "小李");
        type(a, R.id.et_phone, "13900000002");
        click(app, R.id.tv_get_code);
        // No code is typed here: tapping the get-code button is what fills the field with the
        // answered value.
        assertEquals("246810", text(a, R.id.et_code));
        a.findViewById(R.id.iv_icon).performClick();
        pickFromAlbum(a, "avatar");
        type(a, R.id.et_pwd, "abc123");
        type(a, R.id.et_pwd_again, "abc123");
        click(app, R.id.tv_next);
        // Two seconds cover both the registration post and the login that follows it.
        app.run(java.time.Duration.ofSeconds(2));

        String sent = requests("POST http://api.portal.example/api/regist").get(0);
        // Each fragment is asserted on its own so a failure prints the whole body; the avatar goes
        // out as a file named IMG_..., not under the album's name.
        for (String part : new String[] {"nickName=小李", "loginName=13900000002", "password=abc123",
                "refereePhone=13700000000", "validCode=246810", "avatar=<file IMG_"}) {
            assertTrue(part + " in " + sent, sent.contains(part));
        }
        // After registering, the app logs in with the new phone as login name, lands on the tab
        // screen and stores the login flag.
        assertTrue(requests("api/login ").get(0).contains("loginName=13900000002"));
        assertEquals(BTabActivity.class, app.activity().getClass());
        assertEquals(true, SPUtils.get(Contact.ISLOGIN, false));
    }

    @Test
    public void theInviterMustBeKnownAndTheFormComplete() throws Exception {
        AppRun app = fromLogin();
        Activity a = app.activity();
        // A letter in the number is refused on typing alone, with no button press.
        type(a, R.id.et_invitation_code, "1370000000a");
        assertEquals("邀请人手机号格式不正确", ShadowToast.getTextOfLatestToast());

        type(a, R.id.et_name, "小李");
        type(a, R.id.et_phone, "13900000002");
        type(a, R.id.et_code, "246810");
        type(a, R.id.et_pwd, "abc123");
        type(a, R.id.et_pwd_again, "abc123");
        // The inviter field is cleared last, so when next is tapped the empty inviter is the only
        // field that can fail.
        type(a, R.id.et_invitation_code, "");
        click(app, R.id.tv_next);
        assertEquals("邀请人手机号不能为空", ShadowToast.getTextOfLatestToast());

        // The lookup is answered with a failure; its message becomes the toast and the store name
        // stays empty.
        answer("http://api.portal.example/api/regist/queryBusiness", json("{'state':'fail','msg':'邀请人不存在'}"));
        type(a, R.id.et_invitation_code, "13700000009");
        app.run(java.time.Duration.ofSeconds(1));
        assertEquals("邀请人不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(a, R.id.tv_store_name));
        // Submitting with an unknown inviter is then refused with the client's own message, not
        // the server's.
        click(app, R.id.tv_next);
        assertEquals("推荐人手机号不存在", ShadowToast.getTextOfLatestToast());

        // Toggling the agreement switch leaves it as the only remaining blocker.
        a.findViewById(R.id.tb_protocol).performClick();
        click(app, R.id.tv_next);
        assertEquals("请阅读并同意《超旅通用户使用协议》", ShadowToast.getTextOfLatestToast());
        // Across all the refused submissions, neither a registration request nor any POST was
        // made.
        assertTrue(requests("api/regist?").isEmpty() && requests("POST").isEmpty());
    }
}
