package com.brarenex.clt.supplier;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.Manifest;

import com.brarenex.clt.supplier.server.ApiServer;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app without a device: mvn -q test -Dtest=StartApp [-Ddata=DIR] [-Dshot=FILE] [-Dseconds=N]
 * The API stand-in answers from DIR (default stubs/server/data); the launcher runs with its timers,
 * the activities it starts by itself follow, and the screen it ends on is printed and drawn.
 * Not matched by Surefire's default includes, so a plain `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void launch() throws Exception {
        ApiServer server = ApiServer.start(new File(System.getProperty("data", ApiServer.DEFAULT_DATA)));
        // the user allows what the start asks for (storage, phone)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        try {
            AppRun app = AppRun.launch().run(Duration.ofSeconds(Long.getLong("seconds", 15)));
            app.dump();
            File png = app.screenshot(new File(System.getProperty("shot", "target/start-app.png")));
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
