/*
 * Tests launch routing from the welcome screen based on the FIRST key in the FIRST_FLAG
 * preferences. When the key is unset, the app passes through the guide to login and leaves FIRST
 * false. When it is already false and no one is logged in, the app goes straight to login.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.ui.activity.user.UserLoginActivity;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Start the app: the welcome screen checks the version and routes by the saved state. */
public class GWelcomeActivityTest extends AppTest {

    @Test
    public void firstStartShowsTheGuideThenLogin() throws Exception {
        // Three seconds reach the guide; the version is requested once on the way.
        AppRun app = AppRun.launch().run(Duration.ofSeconds(3));
        assertEquals(GGuideActivity.class, app.activity().getClass());
        assertEquals(1, requests("api.example/api/appVersion").size());

        // Seven more seconds end on login; the key is read with a default of true, so false proves
        // it was written.
        app.run(Duration.ofSeconds(7));
        assertEquals(UserLoginActivity.class, app.activity().getClass());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("FIRST_FLAG", 0).getBoolean("FIRST", true));
    }

    @Test
    public void withNoOneLoggedInItRoutesToLogin() throws Exception {
        // commit writes synchronously, so the flag is set before the app starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("FIRST_FLAG", Context.MODE_PRIVATE)
                .edit().putBoolean("FIRST", false).commit();
        AppRun app = AppRun.launch().run(Duration.ofSeconds(3));
        assertEquals(UserLoginActivity.class, app.activity().getClass());
    }
}
