/*
 * Checks that the full-screen viewer, opened with an image URL in the "path" extra, finishes its
 * activity once the picture is tapped. The test writes a small JPEG under the answers folder, at a
 * path that repeats the URL's host and path. It starts the activity and runs it so the image can
 * load. It then sends a down and up touch pair and runs again before it checks isFinishing.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.R;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The full-screen image viewer: a tap on the picture closes it. */
public class GPreviewImageActivityTest extends com.brarenex.clt.supplier.AppTest {

    @Test
    public void aTapOnThePictureClosesTheViewer() throws Exception {
        File image = new File(answers.getRoot(), "api.supplier.example/p/1.jpg");
        image.getParentFile().mkdirs();
        // A 40 by 30 RGB image with default pixels is enough, because the test needs only a
        // decodable JPEG and never checks its content.
        BufferedImage pixels = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(pixels, "jpg", image);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GPreviewImageActivity.class)
                .putExtra("path", "http://api.supplier.example/p/1.jpg");
        AppRun app = AppRun.start(intent).run(Duration.ofSeconds(2));
        View picture = app.activity().findViewById(R.id.pv_image);
        // This is checked before the tap so that a viewer that closed on its own would not let the
        // test pass.
        assertFalse(app.activity().isFinishing());
        long now = SystemClock.uptimeMillis();
        // Both events share the down time "now", and the up comes 50 ms later, which makes a short
        // press rather than a long one.
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        // The close may be posted rather than done at once, so the loop runs for a second before
        // the check.
        app.run(Duration.ofSeconds(1));
        assertTrue(app.activity().isFinishing());
    }
}
