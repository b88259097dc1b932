/*
 * Walks the board-and-destination picker by tapping rows by their text, and checks when its
 * confirm button shows and what it returns. Picking a board, a region and then a city makes
 * confirm appear. The second board tapped here keeps confirm visible without any destination,
 * while the first board hides it until a city is picked again. Confirm sets result code 1000 and
 * returns display text, the parent board id and name, and a JSON list of region/city pairs.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import org.junit.Test;

/** Choose the brand board and its destinations for a product (tree from boardDestinationTree). */
public class GSelectPlateActivityTest extends AppTest {

    @Test
    public void aBoardCountsOnlyWithADestinationUnlessItIsBoardOne() throws Exception {
        Activity plate = open(GSelectPlateActivity.class, null).activity();
        View root = plate.getWindow().getDecorView();
        View confirm = plate.findViewById(R.id.tvConfirm);
        assertEquals(View.GONE, confirm.getVisibility());

        tapRow(root, "国内游", R.id.itemLayout);
        idle(300);
        tapRow(root, "华东", R.id.itemLayout);
        idle(300);
        assertEquals(View.GONE, confirm.getVisibility());
        tapRow(root, "上海", R.id.itemLayout);
        idle(300);
        assertEquals(View.VISIBLE, confirm.getVisibility());

        tapRow(root, "周边游", R.id.itemLayout);
        idle(300);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        // Going back to the first board drops the earlier city, so confirm stays hidden until a
        // destination is chosen again.
        tapRow(root, "国内游", R.id.itemLayout);
        idle(300);
        assertEquals(View.GONE, confirm.getVisibility());
        tapRow(root, "华东", R.id.itemLayout);
        idle(300);
        tapRow(root, "杭州", R.id.itemLayout);
        idle(300);

        confirm.performClick();
        assertEquals(1000, shadowOf(plate).getResultCode());
        Intent result = shadowOf(plate).getResultIntent();
        assertEquals("国内游→华东\n城市：杭州", result.getStringExtra("showResult"));
        assertEquals("2", result.getStringExtra("boardParentId"));
        assertEquals("国内游", result.getStringExtra("boardParentName"));
        // Each entry joins region and city with a slash, in both name and value, and the slash is
        // escaped in the JSON string.
        assertEquals("[{\"name\":\"华东\\/杭州\",\"value\":\"21\\/212\"}]", result.getStringExtra("boardDestination"));
    }
}
