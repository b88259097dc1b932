/*
 * Checks posting to the album from the release screen, opened with a releaseType extra. One test
 * fills the grid with a picked photo and a product from the product list and expects a POST with
 * text, product ids and the file, a toast, result 10004 and a finishing screen. The other checks
 * the guards: an empty post sends nothing, typed text is cut to 500 characters, and a server
 * failure shows its message and keeps the screen open.
 */
package com.brarenex.clt.supplier.ui.activity.photo;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Posting photos (≤9) with text (≤500 characters) and linked products to my business's album. */
public class GPhotoReleaseActivityTest extends AppTest {

    private AppRun release(String type) throws Exception {
        Bundle b = new Bundle();
        b.putString("releaseType", type);
        return open(GPhotoReleaseActivity.class, b);
    }

    @Test
    public void aPickedPhotoAndAProductFromMyListArePosted() throws Exception {
        File photo = answers.newFile("beach.jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3, 4, 5});
        AppRun app = release("2");
        Activity screen = app.activity();
        RecyclerView grid = screen.findViewById(R.id.snpl_moment_add_photos);

        // The add cell is the last item in the grid; tapAdd taps it and waits for the choice
        // sheet.
        tapAdd(app, grid);
        tapDialog(app, "从手机相册中选择");
        pickPhotos(screen, photo.getAbsolutePath());
        // One photo plus the add cell.
        assertEquals(2, grid.getAdapter().getItemCount());

        tapAdd(app, grid);
        tapDialog(app, "从产品列表中选择");
        Activity products = app.activity();
        assertEquals(BPhotoProductCenterActivity.class, products.getClass());
        // One of the nine slots is already taken by the photo, so the product list may pick at
        // most 9 - 1 = 8.
        assertEquals(8, products.getIntent().getIntExtra("maxCount", 0));
        row((RecyclerView) products.findViewById(R.id.rv_p_manage), 0, R.id.rl_parent).performClick();
        click(app, R.id.tv_go_share);
        back(products, screen);
        // Photo, product and add cell.
        assertEquals(3, grid.getAdapter().getItemCount());

        type(screen, R.id.et_msg, "海边的一天");
        screen.findViewById(R.id.tv_release).performClick();
        app.run(Duration.ofSeconds(3));
        String sent = decoded(last(requests("album/business/addAlbum")));
        assertTrue(sent, sent.startsWith("POST") && sent.contains("moodDsc=海边的一天")
                && sent.contains("productIds=0,301") && sent.contains("images=<file beach.jpg, 5 bytes>"));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals(10004, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nothingIsPostedWithoutTextOrPhotosAndTextStopsAt500() throws Exception {
        AppRun app = release("1");
        Activity screen = app.activity();
        screen.findViewById(R.id.tv_release).performClick();
        app.run(Duration.ofSeconds(1));
        assertEquals(0, requests("addAlbum").size());

        StringBuilder words = new StringBuilder();
        // 60 runs of 10 characters make 600, which is 100 over the limit.
        for (int i = 0; i < 60; i++) {
            words.append("一二三四五六七八九十");
        }
        type(screen, R.id.et_msg, words);
        assertEquals(500, ((TextView) screen.findViewById(R.id.et_msg)).getText().length());
        assertEquals("500/500字", text(screen.findViewById(R.id.tv_number)));
        assertEquals("最多输入500字", ShadowToast.getTextOfLatestToast());

        // With releaseType "1" the post goes to album/account/addAlbum, whereas type "2" posted to
        // album/business/addAlbum.
        answer("http://api.portal.example/api/product/album/account/addAlbum", "{\"state\":\"fail\",\"msg\":\"内容违规\"}");
        screen.findViewById(R.id.tv_release).performClick();
        app.run(Duration.ofSeconds(2));
        assertEquals(1, requests("album/account/addAlbum").size());
        assertEquals("内容违规", ShadowToast.getTextOfLatestToast());
        // On failure the server's msg is shown as a toast and the screen stays open for another
        // try.
        assertTrue(!screen.isFinishing());
    }
}
