/*
 * Drives the multi-product image share screen under Robolectric. Setup stubs the product list
 * reply with twelve products, opens the screen and keeps handles to it for both tests. The first
 * test taps rows and buttons and checks the toasts, the selection counter and the cancel button
 * against the selection rules. The second stubs the image download as a zip, installs the share
 * target's package and shares two products. It then checks both outgoing requests, the launched
 * share intent, and that the share is recorded only after a pause and resume.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import androidx.test.platform.app.InstrumentationRegistry;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Menu 1005: choose up to nine products and share their marketing images to WeChat at once. */
public class BProductShareImgsActivityTest extends AppTest {

    /**
     * Reassigned in setup before each test, so no state carries between the two tests.
     */
    private AppRun app;
    private Activity screen;
    private RecyclerView list;

    /** Products 1..10 on sale, 11 taken off sale, 12 deleted (not listed). */
    @Before
    public void openTheList() throws Exception {
        // Each product becomes a single-quoted JSON object; for example id 11 yields
        // {'id':11,'title':'产品11','status':0}, and ids above 11 get status -1.
        StringBuilder products = new StringBuilder();
        for (int id = 1; id <= 12; id++) {
            // The comma is prepended for every id but the first, so the joined list has no leading
            // or trailing comma.
            products.append(id > 1 ? "," : "").append("{'id':").append(id).append(",'title':'产品").append(id)
                    .append("','status':").append(id <= 10 ? 1 : id == 11 ? 0 : -1).append('}');
        }
        answer(SupplierApiUrls.manageProductListUrl, json("{'state':'success','data':{'list':[" + products + "]}}"));
        Bundle extras = new Bundle();
        extras.putString("backType", "首页");
        app = open(BProductShareImgsActivity.class, extras);
        screen = app.activity();
        list = screen.findViewById(R.id.rv_p_manage);
    }

    /**
     * The position is the adapter position: position i is product i+1, and position 10 is the
     * off-sale product 11.
     */
    private void tap(int position) throws Exception {
        row(list, position).findViewById(R.id.rl_parent).performClick();
    }

    private String count() {
        return text(screen, R.id.tv_select_count);
    }

    @Test
    public void choosingFollowsTheRules() throws Exception {
        // Twelve products are stubbed but only eleven rows show, because product 12 (status -1) is
        // left out.
        assertEquals(11, list.getAdapter().getItemCount());
        // Sharing with nothing chosen only toasts and sends nothing.
        click(app, R.id.tv_go_share);
        assertEquals("请选择需要分享的产品！！！", ShadowToast.getTextOfLatestToast());
        // Position 10 is product 11, so the tap is refused with the off-sale toast.
        tap(10);
        assertEquals("产品已下架，不能分享！！！", ShadowToast.getTextOfLatestToast());
        // The taps on positions 0 to 8 select products 1 to 9, and the tenth tap is refused with
        // the nine-item limit toast, which leaves the counter at 9/9.
        for (int i = 0; i < 10; i++) {
            tap(i);
        }
        assertEquals("最多支持分享9个产品图片！！！", ShadowToast.getTextOfLatestToast());
        assertEquals("已选9/9", count());
        // Tapping a selected row again clears it, so the counter drops from 9 to 8.
        tap(3);
        assertEquals("已选8/9", count());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_cancel).getVisibility());
        // Cancel clears every selection and hides itself again.
        click(app, R.id.tv_cancel);
        assertEquals("已选0/9", count());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_cancel).getVisibility());
    }

    @Test
    public void theChosenImagesGoToWeChatAndTheShareIsRecorded() throws Exception {
        // The zip is written at the share URL's host and path, without the scheme, inside the
        // answers folder, and serves as that URL's download reply.
        File zip = new File(answers.getRoot(), SupplierApiUrls.shareMultiImgUrl.replaceFirst("^https?://", ""));
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("1.jpg"));
            out.write(new byte[]{1, 2, 3});
        }
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registers the share target's package with the shadow package manager so the screen finds
        // it installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        tap(1);
        tap(4);
        click(app, R.id.tv_go_share);
        // Two simulated seconds let the download finish before the request checks.
        app.run(Duration.ofSeconds(2));
        // Positions 1 and 4 are product ids 2 and 5, which are sent comma-joined in selection
        // order.
        assertEquals("2,5", query(requests("/shareMultiImg").get(0)).get("productIds"));
        tapDialog("微信好友");
        // The intent the screen launched after the dialog choice, aimed at the target package's
        // ShareImgUI class.
        Intent share = started(screen);
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
        assertTrue(share.getComponent().getClassName().endsWith("ShareImgUI"));

        // The /doShare record is only asserted after this pause and resume pair plus one simulated
        // second.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        app.run(Duration.ofSeconds(1));
        assertEquals("2,5", query(requests("/doShare").get(0)).get("productId"));
    }
}
