package com.brarenex.clt.supplier.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The captcha button of login, registration and password screens counts down and comes back. */
@RunWith(RobolectricTestRunner.class)
public class CountDownTimerUtilsTest {

    @Test
    public void captchaButtonCountsDownThenIsClickableAgain() {
        TextView button = new TextView(RuntimeEnvironment.getApplication());
        new CountDownTimerUtils(button, 60000, 1000).start();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(button.isClickable());
        assertTrue(button.getText().toString().endsWith(" s"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isClickable());
    }
}
