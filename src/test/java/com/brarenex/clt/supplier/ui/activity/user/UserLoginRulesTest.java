/*
 * Checks the rules the login screen applies before and after sending. Each invalid input in the
 * table gives its own toast, and no login request goes out. A success answer for an account of
 * type 3 is refused with a toast, leaves no stored login, and starts no next screen. The agreement
 * link opens the web view with its title and page.
 */
package com.brarenex.clt.supplier.ui.activity.user;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.ui.activity.X5WebViewActivity;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.widget.X5WebView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in: the input rules, store accounts refused, the user agreement. */
public class UserLoginRulesTest extends AppTest {

    /**
     * Starts a fresh login screen from the application context for each test.
     */
    private AppRun loginScreen() throws Exception {
        return AppRun.start(new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class));
    }

    @Test
    public void eachInputIsCheckedBeforeAnythingIsSent() throws Exception {
        AppRun app = loginScreen();
        Activity a = app.activity();
        // Each row holds a phone, a password and the expected toast. Each row fills the earlier
        // fields validly, so it fails one check: empty phone, empty password, phone format,
        // password shorter than 6, and finally valid input with the agreement not accepted.
        String[][] tries = {
            {"", "123456", "手机号不能为空"},
            {"13800000000", "", "密码不能为空"},
            {"1380000", "123456", "手机号格式不正确"},
            {"13800000000", "12345", "密码为6-30位字符"},
            {"13800000000", "123456", "请阅读并同意《用户协议和隐私政策》"},
        };
        for (String[] t : tries) {
            type(a, R.id.et_username, t[0]);
            type(a, R.id.et_userpwd, t[1]);
            click(app, R.id.btn_login);
            assertEquals(t[2], ShadowToast.getTextOfLatestToast());
        }
        // No row may reach the server, because each fails a local check.
        assertTrue(requests("api/login").isEmpty());
    }

    @Test
    public void aStoreAccountIsRefused() throws Exception {
        // The answer has state success but an account of type 3, which the screen must still turn
        // away.
        answer("http://api.portal.example/api/login", json("{'state':'success','msg':'','data':{'token':'tok-9','account':"
                + "{'id':'8','uuid':'store_8','imToken':'im-8','type':'3','limitType':'1','loginName':'13800000003',"
                + "'nickName':'门店','phone':'13800000003','siteId':'11','siteName':'北京站','avatar':'','businessId':'31'}}}"));
        AppRun app = loginScreen();
        Activity a = app.activity();
        type(a, R.id.et_username, "13800000003");
        type(a, R.id.et_userpwd, "123456");
        a.findViewById(R.id.tb_protocol).performClick();
        a.findViewById(R.id.btn_login).performClick();
        // Three seconds of idle time let the reply arrive and the refusal toast appear.
        idle(3000);
        assertTrue(ShadowToast.showedToast("您是门店账号，请下载超旅通-门店客户端。"));
        assertFalse((Boolean) SPUtils.get(Contact.ISLOGIN, false));
        // started returns null because the screen launched no next screen.
        assertNull(started(a));
    }

    @Test
    public void theAgreementOpensAsAWebPage() throws Exception {
        AppRun app = loginScreen();
        click(app, R.id.tv_protocol);
        Activity web = app.activity();
        assertEquals(X5WebViewActivity.class, web.getClass());
        assertEquals("用户协议和隐私政策", text(web, R.id.tv_base_title));
        assertEquals("http://supplier.example/mobile/mobile/useragreementapp",
                ((X5WebView) web.findViewById(R.id.web_filechooser)).getUrl());
    }
}
