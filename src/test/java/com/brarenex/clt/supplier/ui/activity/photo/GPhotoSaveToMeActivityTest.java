/*
 * Checks that saving another user's album post into the user's own album keeps the post's existing
 * image and uploads a newly picked phone photo with it. The test opens the save screen with an
 * album, picks a file through the add tile and phone-album option, then taps release. It then
 * reads the last saveToAlbum request and checks the toast and that the screen closes.
 */
package com.brarenex.clt.supplier.ui.activity.photo;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Saving someone's post to my album, with a photo of my own added. */
public class GPhotoSaveToMeActivityTest extends AppTest {

    @Test
    public void theSavedPostKeepsTheirPhotosAndUploadsMine() throws Exception {
        File photo = answers.newFile("lake.jpg");
        // These four bytes are why the request must show the upload as "lake.jpg, 4 bytes".
        Files.write(photo.toPath(), new byte[] {1, 1, 2, 3});
        Bundle b = new Bundle();
        b.putString("releaseType", "2");
        b.putSerializable("PhotoAlbum", GPhotoEditorActivityTest.album(701, 21));
        AppRun app = open(GPhotoSaveToMeActivity.class, b);
        Activity screen = app.activity();
        RecyclerView grid = screen.findViewById(R.id.snpl_moment_add_photos);
        assertEquals(2, grid.getAdapter().getItemCount());

        tapAdd(app, grid);
        tapDialog(app, "从手机相册中选择");
        pickPhotos(screen, photo.getAbsolutePath());
        screen.findViewById(R.id.tv_release).performClick();
        app.run(Duration.ofSeconds(3));
        String sent = decoded(last(requests("album/account/saveToAlbum")));
        // The kept image 21 is listed first, and the new upload follows as -1 in imgIds; the
        // release type "2" from the extras comes back as albumType=2.
        assertTrue(sent, sent.contains("albumId=701") && sent.contains("albumType=2") && sent.contains("imgIds=21,-1,")
                && sent.contains("productIds=0") && sent.contains("images=<file lake.jpg, 4 bytes>"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
