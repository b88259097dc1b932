package com.brarenex.clt.supplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.support.v4.content.FileProvider;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.server.ApiServer;
import com.brarenex.clt.supplier.ui.activity.b.BTabActivity;
import com.brarenex.clt.supplier.ui.activity.user.UserLoginActivity;
import com.brarenex.clt.supplier.utils.LoadDialog;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Base of the job tests: the API stand-in answers from this test's own answers (answer(...)), then
 * from the shared test data (src/test/resources/api), then from the start's data (stubs/server/data).
 * The user allows the permissions the app asks for. logIn() logs in through the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    public static final File SHARED = new File("src/test/resources/api");

    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    protected ApiServer server;

    @Before
    public void startApiServer() throws IOException {
        server = ApiServer.start(answers.getRoot(), SHARED, new File(ApiServer.DEFAULT_DATA));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Contact's folders are made once per JVM, under the first test's storage: shared storage
        // (FileProvider's external-path) holds them, as on a device
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(Contact.SAVE_SD_PATH));
    }

    @After
    public void stopApiServer() throws Exception {
        server.stop();
        // the app's statics outlive a test's activities in this JVM: a loading dialog left open
        // belongs to a window that is gone, and FileProvider keeps the roots it met first
        forget(LoadDialog.class, "loadDialog");
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private static void forget(Class<?> cls, String staticField) throws Exception {
        Field f = cls.getDeclaredField(staticField);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** This test's answer for a URL (query ignored), e.g. answer("http://api.portal.example/api/login", json). */
    protected void answer(String url, String json) throws IOException {
        String path = url.replaceFirst("^https?://", "");
        File file = new File(answers.getRoot(), path + (path.matches(".*\\.[A-Za-z0-9]{2,4}$") ? "" : ".json"));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** The requests the stand-in got whose line contains part. */
    protected List<String> requests(String part) {
        List<String> found = new ArrayList<>();
        for (String r : server.requests) {
            if (r.contains(part)) {
                found.add(r);
            }
        }
        return found;
    }

    /** Logs in as the stand-in's supplier (13800000000) through the login screen; ends on BTabActivity. */
    protected AppRun logIn() throws Exception {
        AppRun app = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class));
        Activity login = app.activity();
        ((TextView) login.findViewById(R.id.et_username)).setText("13800000000");
        ((TextView) login.findViewById(R.id.et_userpwd)).setText("123456");
        login.findViewById(R.id.tb_protocol).performClick();
        login.findViewById(R.id.btn_login).performClick();
        app.run(Duration.ofSeconds(3));
        assertEquals(BTabActivity.class, app.activity().getClass());
        return app;
    }

    /** Logs in, then opens a screen the way its starter does (the class and its extras). */
    protected AppRun open(Class<? extends Activity> screen, Bundle extras) throws Exception {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return AppRun.start(intent).run(Duration.ofSeconds(2));
    }

    /** Clicks a view of the current screen and lets 1 s pass. */
    protected static void click(AppRun app, int id) throws Exception {
        View v = app.activity().findViewById(id);
        v.performClick();
        app.run(Duration.ofSeconds(1));
    }
}
