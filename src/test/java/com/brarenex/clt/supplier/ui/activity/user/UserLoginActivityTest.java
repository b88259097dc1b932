/*
 * Checks login from UserLoginActivity, first through the shared logIn helper and then with a
 * failing server answer. A successful login shows a five-page pager, stores the logged-in flag as
 * true, and sends one POST to login. A fail answer keeps the login screen open, toasts the
 * server's msg, and leaves the stored flag false.
 */
package com.brarenex.clt.supplier.ui.activity.user;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.utils.SPUtils;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import android.content.Intent;

/** Log in with phone and password after accepting the agreement. */
public class UserLoginActivityTest extends AppTest {

    @Test
    public void loginOpensTheFiveTabs() throws Exception {
        AppRun app = logIn();
        ViewPager pager = app.activity().findViewById(R.id.vp_content);
        // The main screen's pager has five pages after login.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(true, SPUtils.get(Contact.ISLOGIN, false));
        assertEquals(1, requests("POST http://api.portal.example/api/login ").size());
    }

    @Test
    public void wrongLoginShowsTheServersMessageAndStays() throws Exception {
        answer("http://api.portal.example/api/login", "{\"state\":\"fail\",\"msg\":\"密码错误\"}");
        AppRun app = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class));
        type(app.activity(), R.id.et_username, "13800000000");
        type(app.activity(), R.id.et_userpwd, "000000");
        // The agreement toggle must be checked, otherwise the login is refused locally with a
        // toast before anything is sent.
        app.activity().findViewById(R.id.tb_protocol).performClick();
        app.activity().findViewById(R.id.btn_login).performClick();
        // Three seconds of run time let the failed reply arrive before the checks.
        app.run(Duration.ofSeconds(3));

        assertEquals(UserLoginActivity.class, app.activity().getClass());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(!(Boolean) SPUtils.get(Contact.ISLOGIN, false));
    }
}
