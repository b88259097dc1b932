/*
 * Drives the editor over an existing post and checks the single update request it sends. The album
 * built here holds photos 11 and 12 and a prefilled text; the test drops photo 11, adds a picked
 * file and a product found by keyword search, then replaces the text. Releasing must send the kept
 * and new items in grid order, confirm with a toast and set the result code the caller reads.
 */
package com.brarenex.clt.supplier.ui.activity.photo;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.PhotoAlbum;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Editing a post of my album: keep, drop and add photos, link a searched product, change the text. */
public class GPhotoEditorActivityTest extends AppTest {

    /**
     * Builds a type-1 album with the given image ids, each pointing at "a/<id>.jpg", plus the text
     * the editor is expected to prefill.
     */
    static PhotoAlbum album(long id, long... imgIds) {
        PhotoAlbum a = new PhotoAlbum();
        a.id = id;
        a.type = 1;
        a.moodDsc = "原来的文字";
        a.imgList = new java.util.ArrayList<>();
        for (long imgId : imgIds) {
            // AlbumImg is an inner class, so each image is created through the album instance that
            // owns it.
            PhotoAlbum.AlbumImg img = a.new AlbumImg();
            img.id = imgId;
            img.imgUrl = "a/" + imgId + ".jpg";
            a.imgList.add(img);
        }
        return a;
    }

    @Test
    public void anEditedPostSendsKeptPhotosNewPhotosAndProducts() throws Exception {
        File photo = answers.newFile("hill.jpg");
        Files.write(photo.toPath(), new byte[] {9, 8, 7});
        answer("http://api.portal.example/api/product/search", "{\"state\":\"success\",\"data\":{\"lastPage\":true,"
                + "\"totalRow\":1,\"list\":[{\"id\":\"401\",\"productName\":\"西藏深度游\",\"productStartPrice\":\"5999\","
                + "\"productThumbImgUrl\":\"s/401.jpg\",\"productUpdateTime\":\"2024-05-01 10:00:00\"}]}}");
        Bundle b = new Bundle();
        b.putString("releaseType", "1");
        b.putSerializable("PhotoAlbum", album(601, 11, 12));
        AppRun app = open(GPhotoEditorActivity.class, b);
        Activity screen = app.activity();
        RecyclerView grid = screen.findViewById(R.id.snpl_moment_add_photos);
        assertEquals("原来的文字", text(screen.findViewById(R.id.et_msg)));
        // Two photos plus the trailing add cell make 3 items.
        assertEquals(3, grid.getAdapter().getItemCount());

        ((ViewGroup) row(grid, 0, 0)).getChildAt(1).performClick();
        tapAdd(app, grid);
        tapDialog(app, "从手机相册中选择");
        pickPhotos(screen, photo.getAbsolutePath());

        tapAdd(app, grid);
        tapDialog(app, "搜索产品");
        Activity search = app.activity();
        assertEquals(GPhotoProductSearchActivity.class, search.getClass());
        // Opening the search screen sends no request; one is sent only after a keyword is
        // searched.
        assertEquals(0, requests("api/product/search").size());
        type(search, R.id.et_search, "西藏");
        click(app, R.id.iv_search);
        String sent = decoded(last(requests("api/product/search?")));
        assertTrue(sent, sent.contains("word=西藏") && sent.contains("sort=productUpdateTime") && sent.contains("type=1"));
        row(search, 0, R.id.rl_parent).performClick();
        assertEquals("已选1/7", text(search.findViewById(R.id.tv_select_count)));
        click(app, R.id.tv_go_share);
        back(search, screen);

        type(screen, R.id.et_msg, "新的文字");
        screen.findViewById(R.id.tv_release).performClick();
        app.run(Duration.ofSeconds(3));
        sent = decoded(last(requests("album/account/updateAlbum")));
        // Kept id 12 comes first, then -1 for each of the two added items; productIds holds one
        // entry per added item, 0 for the picked photo and 401 for the product, in the order they
        // were added.
        assertTrue(sent, sent.contains("albumId=601") && sent.contains("imgIds=12,-1,-1") && sent.contains("moodDsc=新的文字")
                && sent.contains("productIds=0,401") && sent.contains("images=<file hill.jpg, 3 bytes>"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // 10004 is the result the editor sets after a successful update.
        assertEquals(10004, shadowOf(screen).getResultCode());
    }
}
