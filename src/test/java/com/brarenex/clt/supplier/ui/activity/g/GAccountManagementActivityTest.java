/*
 * Drives the sub-account management screen in a simulated app run. Each test starts from one
 * fixture: a list reply with two accounts (id 5 with status 1, id 8 with status 0), plain success
 * replies for delete, enable, disable and sort, and the activity opened with a backType extra.
 * Tests act on rows through swipeMenu, which clicks a button inside a row and advances the run
 * clock so the resulting dialog, request or started activity settles, and then inspect the
 * recorded requests. The drag test reaches the activity's private itemTouchHelper and its callback
 * by reflection and calls onMove directly instead of performing a real drag gesture.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import java.lang.reflect.Field;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;

/** Menu 1011: the sub-accounts (分销员): list, add, edit, delete, disable/enable, drag to sort. */
public class GAccountManagementActivityTest extends AppTest {

    /**
     * Handle on the running app. Its activity() follows whatever screen is currently on top, so
     * tests re-read it after navigating, while screen keeps the management activity itself.
     */
    private AppRun app;
    private Activity screen;
    private RecyclerView list;

    @Before
    public void openIt() throws Exception {
        // Row 0 has status 1 and isShow 1, and row 1 has status 0 and no isShow. The tests depend
        // on that split: the disable button reads 禁用 on row 0 and 恢复 on row 1, and the edit intent
        // for row 0 carries isShow true.
        answer(SupplierApiUrls.accountManageListUrl, json("{'state':'success','data':{'lastPage':true,'list':["
                + "{'id':'5','nickName':'小王','phone':'13900000005','avatar':'','status':1,'isShow':1},"
                + "{'id':'8','nickName':'小赵','phone':'13900000008','avatar':'','status':0}]}}"));
        // All four changing endpoints succeed, so the tests only observe which one was called and
        // with which id.
        for (String url : new String[]{SupplierApiUrls.deleteAccountUrl, SupplierApiUrls.enableAccountUrl,
                SupplierApiUrls.disableAccountUrl, SupplierApiUrls.sortAccountUrl}) {
            answer(url, json("{'state':'success'}"));
        }
        Bundle extras = new Bundle();
        extras.putString("backType", "返回");
        app = open(GAccountManagementActivity.class, extras);
        screen = app.activity();
        list = screen.findViewById(R.id.rv_accountlist);
    }

    /**
     * position is the adapter row and button is a view id inside that row's swipe menu. The
     * one-second run lets the click's effect finish before the caller asserts.
     */
    private void swipeMenu(int position, int button) throws Exception {
        row(list, position).findViewById(button).performClick();
        app.run(Duration.ofSeconds(1));
    }

    @Test
    public void theListOpensAddAndEdit() throws Exception {
        // The first list request goes out when the screen opens and asks for 15 rows per page.
        assertEquals("15", query(requests("/manageList").get(0)).get("pageSize"));
        assertEquals("禁用", text(row(list, 0), R.id.tv_isDisable));
        assertEquals("恢复", text(row(list, 1), R.id.tv_isDisable));

        screen.findViewById(R.id.iv_add).performClick();
        // Add launches GAccountAddActivity with type 1, whereas edit from the swipe menu uses type
        // 3 plus the row's id, phone and isShow.
        Intent add = started(screen);
        assertEquals(GAccountAddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("1", add.getStringExtra("type"));
        swipeMenu(0, R.id.tv_editor);
        Intent edit = app.activity().getIntent();
        assertEquals(GAccountAddActivity.class, app.activity().getClass());
        assertEquals("3", edit.getStringExtra("type"));
        assertEquals("5", edit.getStringExtra("id"));
        assertEquals("13900000005", edit.getStringExtra("phone"));
        assertTrue(edit.getBooleanExtra("isShow", false));
        // Feeding RESULT_OK back to the management screen makes it reload, so the list endpoint
        // has now been hit twice.
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, null);
        app.run(Duration.ofSeconds(1));
        assertEquals(2, requests("/manageList").size());
    }

    @Test
    public void deleteDisableAndEnableCallTheirOwnService() throws Exception {
        // Each action asks for confirmation, and its request is sent only after 确定 is tapped and
        // the run advances. Row 0 is id 5 and row 1 is id 8, so delete and disable go to 5 and
        // enable goes to 8.
        swipeMenu(0, R.id.tv_delete);
        tapDialog("确定");
        app.run(Duration.ofSeconds(1));
        assertEquals(1, requests("/account/del?").size());
        assertEquals("5", query(requests("/account/del?").get(0)).get("id"));

        swipeMenu(0, R.id.tv_isDisable);
        tapDialog("确定");
        app.run(Duration.ofSeconds(1));
        assertEquals("5", query(requests("/account/disable?").get(0)).get("id"));

        swipeMenu(1, R.id.tv_isDisable);
        tapDialog("确定");
        app.run(Duration.ofSeconds(1));
        assertEquals("8", query(requests("/account/enable?").get(0)).get("id"));
    }

    @Test
    public void dragToSortSendsTheNewOrder() throws Exception {
        // While sorting, the button reads 完成. Tapping it twice without moving a row sends no sort
        // request.
        click(app, R.id.tv_sort);
        assertEquals("完成", text(screen, R.id.tv_sort));
        click(app, R.id.tv_sort);
        assertEquals(0, requests("/sortAccount").size());

        click(app, R.id.tv_sort);
        RecyclerView drag = screen.findViewById(R.id.rv_touchHelper);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_touchHelper).getVisibility());
        // The callback is a private field of ItemTouchHelper, so reflection fetches it. Calling
        // onMove with row 0 as the source and row 1 as the target swaps them, which gives the
        // order 8, 5.
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        // What ItemTouchHelper does when the first row is dragged below the second.
        ((ItemTouchHelper.Callback) field.get(readHelper())).onMove(drag,
                drag.getChildViewHolder(row(drag, 0)), drag.getChildViewHolder(row(drag, 1)));
        click(app, R.id.tv_sort);
        // Finishing the sort sends the ids comma-joined in the new order, hides the drag panel and
        // reloads the list.
        assertEquals("8,5", query(requests("/sortAccount").get(0)).get("accountId"));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_touchHelper).getVisibility());
        assertEquals(2, requests("/manageList").size());
    }

    @Test
    public void aFailedRefreshKeepsTheRowsToDelete() throws Exception {
        // From here on the list reply fails, so the reload after the edit result must not drop the
        // rows. The delete button captured before the reload still has to act on id 5.
        answer(SupplierApiUrls.accountManageListUrl, json("{'state':'fail','msg':'x'}"));
        View delete = row(list, 0, R.id.tv_delete);
        swipeMenu(0, R.id.tv_editor);
        shadowOf(screen).receiveResult(app.activity().getIntent(), Activity.RESULT_OK, null);
        app.run(Duration.ofSeconds(1));
        assertEquals(2, requests("/manageList").size());

        tap(app, delete);
        tapDialog("确定");
        app.run(Duration.ofSeconds(1));
        assertEquals(1, requests("/account/del?").size());
        assertEquals("5", query(requests("/account/del?").get(0)).get("id"));
    }

    /**
     * Reads the private itemTouchHelper field of the management screen. It is called after sorting
     * has been switched on.
     */
    private Object readHelper() throws Exception {
        Field helper = GAccountManagementActivity.class.getDeclaredField("itemTouchHelper");
        helper.setAccessible(true);
        return helper.get(screen);
    }
}
