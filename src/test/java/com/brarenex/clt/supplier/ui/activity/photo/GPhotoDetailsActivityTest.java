/*
 * Tests the album post details screen opened with albumId 501. After one getAlbum fetch it shows
 * the title, the text, a grid of two photos and a share button. Saving the post through the share
 * dialog opens the editor with releaseType 2 and the album. A fail reply shows its msg and hides
 * sharing.
 */
package com.brarenex.clt.supplier.ui.activity.photo;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.PhotoAlbum;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** One album post (from a notification, a banner or a hot word): shown, then shared. */
public class GPhotoDetailsActivityTest extends AppTest {

    /**
     * Only albumId is passed.
     */
    private AppRun details() throws Exception {
        Bundle b = new Bundle();
        b.putString("albumId", "501");
        return open(GPhotoDetailsActivity.class, b);
    }

    @Test
    public void thePostIsShownAndSavingItToMyAlbumOpensTheEditor() throws Exception {
        AppRun app = details();
        // The album is fetched exactly once, keyed by its id.
        assertEquals(1, requests("album/business/getAlbum?albumId=501").size());
        assertEquals("测试旅游", text(app.activity().findViewById(R.id.tv_title)));
        assertEquals("三亚阳光沙滩", text(app.activity().findViewById(R.id.tv_details)));
        assertEquals(2, ((BGANinePhotoLayout) app.activity().findViewById(R.id.npl_item_moment_photos)).getItemCount());
        assertEquals(View.VISIBLE, app.activity().findViewById(R.id.tv_share).getVisibility());

        click(app, R.id.tv_share);
        // The save choice moves to the editor, passing the album as a serializable extra with id
        // 501.
        tapDialog(app, "保存到我的相册");
        assertEquals(GPhotoEditorActivity.class, app.activity().getClass());
        assertEquals("2", app.activity().getIntent().getStringExtra("releaseType"));
        assertEquals(501, ((PhotoAlbum) app.activity().getIntent().getSerializableExtra("PhotoAlbum")).id);
    }

    @Test
    public void aRemovedPostShowsTheServersMessageAndNoShare() throws Exception {
        // A fail reply for the album endpoint.
        answer("http://api.portal.example/api/product/album/business/getAlbum", "{\"state\":\"fail\",\"msg\":\"相册已删除\"}");
        AppRun app = details();
        assertEquals("相册已删除", ShadowToast.getTextOfLatestToast());
        // With no album loaded, the share button stays hidden.
        assertEquals(View.GONE, app.activity().findViewById(R.id.tv_share).getVisibility());
    }
}
