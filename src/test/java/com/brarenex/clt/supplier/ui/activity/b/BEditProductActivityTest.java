/*
 * Opens BEditProductActivity for product 401 against a view reply that holds its board, start
 * city, two dates, cover, two atlas photos, a trip file and one other attachment. The first test
 * checks how those fields are shown and renames the title in a separate editor. It also removes
 * atlas photo 2 and attachment 8, and checks that the update body lists those changes with no file
 * parts. The second test picks a new cover, an extra atlas photo and a new departure, then checks
 * the uploaded files and the atlas order, and that a fail reply keeps the screen open.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import java.time.Duration;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Edit a tour product (from product management: BEditProductActivity with the product's id). */
public class BEditProductActivityTest extends AppTest {
    /**
     * Set in openProduct401 before each test and used by save.
     */
    private AppRun app;
    private Activity edit;

    /**
     * Runs before each test, so both start from the same loaded product 401.
     */
    @Before
    public void openProduct401() throws Exception {
        // Of the two dates, 2020-01-01 is past and 2099-05-01 is future; the stage button shows
        // 2099-05-01 and the save sends it as productDate.
        answer("http://api.portal.example/api/product/product/view", json("{'state':'success','data':{"
                + "'product':{'title':'三亚五日游','detail':'海岛','friendDescribe':'','startPrice':2999.0,'videoLink':'','isSeckill':1},"
                + "'siteBoardDestinationList':[{'boardParentId':2,'boardParentName':'国内游','boardId':21,'boardName':'华东','destinationId':211,'destinationName':'上海'}],"
                + "'startCityList':[{'productId':401,'provinceId':330000,'provinceName':'浙江','cityName':''}],"
                + "'productDate':[{'startDate':'2020-01-01'},{'startDate':'2099-05-01'}],"
                + "'pic':{'id':1,'imgUrl':'p/1.jpg','thumbImgUrl':'p/1s.jpg'},"
                + "'atlas':[{'id':2,'thumbImgUrl':'p/a1s.jpg'},{'id':3,'thumbImgUrl':'p/a2s.jpg'}],"
                + "'trip':{'id':7,'fileName':'行程单.pdf','fileUrl':'f/trip.pdf'},"
                + "'attachmentList':[{'id':8,'fileName':'签证须知.txt','fileUrl':'f/visa.txt'}]}}"));
        Bundle extras = new Bundle();
        extras.putString("id", "401");
        app = open(BEditProductActivity.class, extras);
        edit = app.activity();
    }

    /**
     * Idles 1100 ms before tapping release, then returns the last update request body so a test
     * sees what this save sent. sent.get(size - 1) throws if no update request went out.
     */
    private String save() throws Exception {
        idle(1100);
        edit.findViewById(R.id.tv_release).performClick();
        app.run(Duration.ofMillis(500));
        List<String> sent = requests("/api/product/product/update");
        return sent.get(sent.size() - 1);
    }

    @Test
    public void editTourProduct() throws Exception {
        assertTrue(requests("/api/product/product/view?productId=401").size() == 1);
        // The board line joins parent and board with an arrow and lists each destination city
        // followed by 、.
        assertEquals("国内游→华东\n城市：上海、", text(edit, R.id.btn_plate));
        assertEquals("浙江", text(edit, R.id.btn_setout));
        assertEquals("2099-05-01", text(edit, R.id.btn_stage));
        assertEquals("2999.0", text(edit, R.id.et_price));
        assertEquals("行程单.pdf", text(((ViewGroup) edit.findViewById(R.id.ll_attachment)).getChildAt(0), R.id.tv_filename));

        edit.findViewById(R.id.btn_title).performClick();
        // The title is edited on its own screen and handed back through back(editor, edit).
        Activity editor = next(edit).activity();
        assertEquals("三亚五日游", text(editor, R.id.et_msg));
        type(editor.getWindow().getDecorView(), R.id.et_msg, "三亚六日游");
        editor.findViewById(R.id.tv_complete).performClick();
        back(editor, edit);

        // Child 1 of the first atlas cell removes that photo, id 2. The save then sends
        // deleteAtlasIds=2, and 3 is left in sortAtlasIds.
        RecyclerView atlas = edit.findViewById(R.id.snpl_moment_add_photos);
        ((ViewGroup) row(atlas, 0)).getChildAt(1).performClick();
        // Deleting the first other attachment, after confirming, empties this layout and sends
        // deleteAttachmentsIds=8; the trip file is shown apart in ll_attachment.
        ViewGroup others = edit.findViewById(R.id.attachmentOtherLayout);
        others.getChildAt(0).findViewById(R.id.iv_share_attachment).performClick();
        tapDialog("确定");
        assertEquals(0, others.getChildCount());

        String body = save();
        // boardDestination joins the board and destination names and their ids with a slash, which
        // appears escaped as \/ in the JSON text.
        assertHas(body, "id=401&boardParentId=2&boardParentName=国内游&boardDestination=[{\"name\":\"华东\\/上海\",\"value\":\"21\\/211\"}]",
                "city=[{\"name\":\"浙江\",\"value\":330000}]", "title=三亚六日游&detail=海岛&startPrice=2999.0",
                "dateSel=0&productDate=2099-05-01", "sortAtlasIds=3", "deleteAtlasIds=2", "deleteAttachmentsIds=8");
        // No cover, trip or file was replaced, so the body holds no image, tripAttachment or file
        // part.
        assertFalse(body, body.contains("image=") || body.contains("tripAttachment") || body.contains("<file"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        app.run(Duration.ofSeconds(1));
        // After the 修改成功 toast the screen finishes within a second.
        assertTrue(edit.isFinishing());
    }

    @Test
    public void newCoverPhotosAndDepartureAreSentAndTheServersRefusalShown() throws Exception {
        albumInstalled();
        edit.findViewById(R.id.iv_upload_img).performClick();
        pickFromAlbum(edit, "9");

        RecyclerView atlas = edit.findViewById(R.id.snpl_moment_add_photos);
        ((ViewGroup) row(atlas, 2)).getChildAt(0).performClick();
        // With two atlas photos already present, the add cell at position 2 asks for up to 7 more,
        // 9 in all.
        assertEquals(7, shadowOf(edit).peekNextStartedActivityForResult().intent.getIntExtra("EXTRA_MAX_CHOOSE_COUNT", 0));
        // The new photo is sent as a 4-byte atlas file and shows as -2 after the existing ids 2
        // and 3 in sortAtlasIds.
        pickPhotos(edit, file(answers.getRoot(), "n.jpg").getPath());

        edit.findViewById(R.id.btn_setout).performClick();
        // Gives the city dialog a second to fill before a row is tapped.
        idle(1000);
        tapRow(dialog().getWindow().getDecorView(), "延庆", R.id.rl_parent);
        dialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("延庆", text(edit, R.id.btn_setout));

        answer("http://api.portal.example/api/product/product/update", json("{'state':'fail','msg':'产品审核中'}"));
        String body = save();
        // The new departure sends its id as the string "110200", where the loaded city was sent as
        // the number 330000.
        assertHas(body, "city=[{\"name\":\"延庆\",\"value\":\"110200\"}]", "sortAtlasIds=2,3,-2", "image=<file IMG_", "atlas=<file n.jpg, 4 bytes>");
        assertEquals("产品审核中", ShadowToast.getTextOfLatestToast());
        app.run(Duration.ofSeconds(1));
        // A fail reply toasts its msg and leaves the screen open.
        assertFalse(edit.isFinishing());
    }
}
