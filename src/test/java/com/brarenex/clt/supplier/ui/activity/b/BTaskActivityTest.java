/*
 * Tests the red-pack share task screen against one answer for the all-tasks request, set before
 * every test. That answer holds two tasks: the first is sent out and has two products, one without
 * a title; the second is still running. The query of the latest task request is reread after each
 * action to check the isSelf, pageSize and pageNumber parameters. The list rows and their nested
 * product rows check status labels, progress, expanding a task, and which product taps start the
 * product details screen.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.Ui;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.ui.activity.g.GProductDetailsActivity;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;

/** Menu 1018: red-pack share tasks, 'only mine', and their products. */
public class BTaskActivityTest extends AppTest {

    @Before
    public void data() throws Exception {
        // The first task has isSendOver 1 and must show as sent out. The second has isSendOver 0
        // with sendNum 3 and redpackNum 10, so it shows as running with progress "3/10". Product
        // 89 has no title, which the screen treats as a deleted product.
        answer(SupplierApiUrls.allRedPackTaskUrl, json("{'state':'success','data':{'lastPage':true,'totalRow':'2','list':["
                + "{'taskId':'1','actName':'春季分享','type':1,'status':2,'isSendOver':1,'sendNum':10,'redpackNum':10,"
                + "'productList':[{'productId':88,'title':'海南双飞','targetNum':3},{'productId':89,'targetNum':1}]},"
                + "{'taskId':'2','actName':'夏季分享','type':1,'status':2,'isSendOver':0,'sendNum':3,'redpackNum':10}]}}"));
    }

    /**
     * Parses the query of the most recent request whose URL contains "/getAllRedPackTask?".
     * Calling it anew after each click means it sees requests made by that click.
     */
    private Map<String, String> last() {
        return query(Ui.last(requests("/getAllRedPackTask?")));
    }

    @Test
    public void tasksShowTheirStateAndOpenTheirProducts() throws Exception {
        AppRun app = open(BTaskActivity.class, null);
        Activity screen = app.activity();
        assertEquals("0", last().get("isSelf"));
        assertEquals("10", last().get("pageSize"));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals("已发完", text(row(list, 0), R.id.tv_fun));
        assertEquals("进行中", text(row(list, 1), R.id.tv_fun));
        assertEquals("3/10", text(row(list, 1), R.id.tv_progress));

        // Expanding the first task must switch its menu label to the collapse text and fill its
        // nested product list.
        row(list, 0).findViewById(R.id.ll_child_list).performClick();
        View task = row(list, 0);
        assertEquals("收起任务", text(task, R.id.tv_menu_text));
        RecyclerView products = task.findViewById(R.id.rv_child);
        assertEquals("产品已删除！", text(row(products, 1), R.id.tv_title));
        row(products, 1).findViewById(R.id.ll_child_item).performClick();
        // The untitled product shows the deleted label, and tapping it starts no screen.
        assertNull(started(screen));
        // targetNum 3 becomes "需分享3次", and tapping this product opens the details screen with
        // productId 88 passed as the string extra "pId".
        assertEquals("需分享3次", text(row(products, 0), R.id.tv_details));
        row(products, 0).findViewById(R.id.ll_child_item).performClick();
        Intent details = started(screen);
        assertEquals(GProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("88", details.getStringExtra("pId"));
    }

    @Test
    public void onlyMineSwitchesTheQuery() throws Exception {
        AppRun app = open(BTaskActivity.class, null);
        // Switching to only-mine must reload from the first page with isSelf=1; the toggle at the
        // top switches the query back to isSelf=0.
        click(app, R.id.rl_query_me);
        assertEquals("1", last().get("isSelf"));
        assertEquals("1", last().get("pageNumber"));
        click(app, R.id.rl_top_query_me);
        assertEquals("0", last().get("isSelf"));
    }
}
