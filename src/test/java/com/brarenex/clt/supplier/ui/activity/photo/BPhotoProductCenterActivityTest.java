/*
 * Tests the two product pickers used when linking products to a post. room(maxCount) passes the
 * number of free slots, and tap taps a row, with the same ids on both screens. Picks are counted
 * against maxCount, and off-shelf products are refused. tv_go_share sets the result code and
 * leaves the picks in the PhotoScreeningProduct singleton.
 */
package com.brarenex.clt.supplier.ui.activity.photo;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.PhotoSelectProduct;
import com.brarenex.clt.supplier.utils.PhotoScreeningProduct;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Picking products to link to a post: from my products and from the products I follow. */
public class BPhotoProductCenterActivityTest extends AppTest {

    /**
     * maxCount is the number of slots still free; the counter reads picked over this value.
     */
    private static Bundle room(int maxCount) {
        Bundle b = new Bundle();
        b.putString("backType", "返回");
        b.putInt("maxCount", maxCount);
        return b;
    }

    private static void tap(Activity screen, int position) {
        // Both picker screens use rv_p_manage and rl_parent.
        row((RecyclerView) screen.findViewById(R.id.rv_p_manage), position, R.id.rl_parent).performClick();
    }

    @Test
    public void myProductsPickOnlyOnSaleOnesUpToTheFreeSlots() throws Exception {
        AppRun app = open(BPhotoProductCenterActivity.class, room(1));
        Activity screen = app.activity();
        assertEquals(1, requests("product/product/manageList").size());
        click(app, R.id.tv_go_share);
        // Sharing with nothing picked only shows this toast.
        assertEquals("请选择产品！！！", ShadowToast.getTextOfLatestToast());

        tap(screen, 1);
        // Row 1 is off the shelf and is refused.
        assertEquals("产品已下架，不能选择！！！", ShadowToast.getTextOfLatestToast());
        tap(screen, 0);
        assertEquals("已选1/1", text(screen.findViewById(R.id.tv_select_count)));
        tap(screen, 2);
        // With 1 of 1 slots used, another pick is refused; tapping row 0 again unpicks it, which
        // frees the slot for row 2.
        assertEquals("最多只能选择1个产品图片！！！", ShadowToast.getTextOfLatestToast());
        tap(screen, 0);
        assertEquals("已选0/1", text(screen.findViewById(R.id.tv_select_count)));
        tap(screen, 2);
        // tv_cancel shows while a pick is held.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_cancel).getVisibility());

        click(app, R.id.tv_go_share);
        // The result code is set, and the singleton holds the single pick, id 303, with its image
        // path.
        assertEquals(10003, shadowOf(screen).getResultCode());
        List<PhotoSelectProduct> picked = PhotoScreeningProduct.getInstance().getSelectProductList();
        assertEquals(1, picked.size());
        assertEquals(303, picked.get(0).getId());
        assertEquals("http://api.supplier.example/p/303.jpg", picked.get(0).getPath());
    }

    @Test
    public void followedProductsArePickedTheSameWay() throws Exception {
        AppRun app = open(UPhotoProductFocusActivity.class, room(9));
        Activity screen = app.activity();
        // The followed list is sent as a POST for page 1.
        String sent = requests("product/product/myCollect").get(0);
        assertTrue(sent, sent.startsWith("POST") && sent.contains("pageNumber=1"));
        tap(screen, 1);
        tap(screen, 0);
        // Two picks of nine slots.
        assertEquals("已选2/9", text(screen.findViewById(R.id.tv_select_count)));
        click(app, R.id.tv_cancel);
        // Cancel clears every pick at once.
        assertEquals("已选0/9", text(screen.findViewById(R.id.tv_select_count)));
        tap(screen, 1);
        click(app, R.id.tv_go_share);
        assertEquals(10003, shadowOf(screen).getResultCode());
        // After cancelling, row 1 alone is picked, id 802.
        assertEquals(802, PhotoScreeningProduct.getInstance().getSelectProductList().get(0).getId());
    }
}
