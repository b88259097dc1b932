/*
 * Exercises the poster preview, which is opened with a product image URL and a product id. A long
 * press on the photo raises a sheet of actions. One action saves a poster fetched from the share
 * image endpoint, and another shares it to WeChat moments. Each action begins with a fresh call to
 * longPress. Saving sends a GET and ends with a toast that names clt_img. Sharing sends a POST and
 * ends in the 分享失败 (share failed) toast.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Preview a product's poster; save it to the phone or share it. */
public class GPreviewImageSaveActivityTest extends AppTest {

    /** A finger held on the photo (PhotoView takes long presses from its gesture detector). */
    private static void longPress(AppRun app, View photo) throws Exception {
        long now = android.os.SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The loop runs for a second between down and up, and the up is stamped 1000 ms after the
        // down, so the gesture detector's long-press timeout fires while the finger is still down.
        app.run(Duration.ofSeconds(1));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void posterIsSavedToThePhoneAndItsShareIsRefused() throws Exception {
        // png writes an image under the answers folder at the share image endpoint's host and
        // path, so the save step has an image to fetch.
        png(answers.getRoot(), "api.portal.example/api/product/share/shareImg");
        Bundle extras = new Bundle();
        extras.putString("path", "http://img.demo-service.example/p/101.jpg");
        extras.putString("PId", "101");
        extras.putInt("isTaskRedpack", 0);
        AppRun app = open(GPreviewImageSaveActivity.class, extras);
        // Opening the screen is enough to ask once for the product's share info.
        assertEquals(1, requests("/product/share/shareInfo?ids=101").size());

        View photo = app.activity().findViewById(R.id.pv_image);
        longPress(app, photo);
        // The sheet is read from the dialog's decor view, and its WeChat entry shows that the long
        // press opened the action sheet and not some other dialog.
        View sheet = dialog().getWindow().getDecorView();
        assertTrue(texts(sheet).contains("分享图片到微信"));
        tapDialog("保存图片到手机");
        app.run(Duration.ofSeconds(3));
        // Saving fetches the poster with GET and sharing below uses POST, so counting each method
        // on its own tells the two actions apart.
        assertEquals(1, requests("GET http://api.portal.example/api/product/share/shareImg?productId=101").size());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("clt_img"));

        longPress(app, photo);
        tapDialog("分享图片到朋友圈");
        app.run(Duration.ofSeconds(2));
        // The share posts for the same product 101 before it fails.
        assertEquals(1, requests("POST http://api.portal.example/api/product/share/shareImg?productId=101").size());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
