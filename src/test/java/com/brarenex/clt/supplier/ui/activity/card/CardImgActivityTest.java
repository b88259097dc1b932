/*
 * Tests the card image screen: it asks for the image address, downloads that image, saves it and
 * opens a share board. pick finds the latest dialog, taps the list entry whose label equals the
 * platform, then advances the clock so the share result can show. The first test places a small
 * PNG where the image address is answered from, then checks the download, the save toast and the
 * failed share. The second test answers the address request with a failure and checks that sharing
 * is refused.
 */
package com.brarenex.clt.supplier.ui.activity.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.R;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Me tab → my card image: shown, downloaded, shared. */
public class CardImgActivityTest extends CardScreens {

    /** Taps a platform on the share board the share button opened. */
    static void pick(AppRun app, String platform) throws Exception {
        // The latest dialog is taken to be the share board; if no entry equals the platform,
        // nothing is tapped and only the clock advances.
        AlertDialog board = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView list = board.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (platform.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        app.run(Duration.ofSeconds(1));
    }

    @Test
    public void myCardImageIsDownloadedAndSharedToAPlatform() throws Exception {
        // the card image the server names, made here as a small PNG
        File png = new File(answers.getRoot(), "api.supplier.example/upload/card7.png");
        png.getParentFile().mkdirs();
        // An 8 by 5 RGB image is enough for a valid PNG to decode.
        ImageIO.write(new BufferedImage(8, 5, BufferedImage.TYPE_INT_RGB), "png", png);

        AppRun app = fromMeTab(R.id.cardLayout);
        assertEquals(CardImgActivity.class, app.activity().getClass());
        assertEquals(1, requests("base/my/nameCardImageUrl").size());
        // The download follows the address answer, so the clock is advanced before checking that
        // the image was requested.
        app.run(Duration.ofSeconds(1));
        assertTrue(requests("api.supplier.example/upload/card7.png").size() > 0);

        click(app, R.id.tvSave);
        // Saving runs for up to two seconds before the toast is checked; only its prefix is fixed,
        // since the rest is the saved file's path.
        app.run(Duration.ofSeconds(2));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("图片已保存到："));

        click(app, R.id.tvShare);
        pick(app, "微信");
        // no share SDK here: the stand-in answers as without the app
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAnImageAddressNothingIsShared() throws Exception {
        // With the address refused, its message shows at once, and a later share reports a bad
        // address instead of calling any platform.
        answer("http://api.portal.example/api/base/my/nameCardImageUrl", "{\"state\":\"fail\",\"msg\":\"名片未生成\"}");
        AppRun app = open(CardImgActivity.class, null);
        assertEquals("名片未生成", ShadowToast.getTextOfLatestToast());
        click(app, R.id.tvShare);
        pick(app, "QQ");
        assertEquals("名片地址有误！", ShadowToast.getTextOfLatestToast());
    }
}
