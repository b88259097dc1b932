package com.brarenex.clt.supplier.ui.fragment.user;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.card.BaseCard;
import com.brarenex.clt.supplier.ui.activity.b.BPermissionsActivity;
import com.brarenex.clt.supplier.ui.activity.card.CardEditActivity;
import com.brarenex.clt.supplier.ui.activity.user.UserSettingActivity;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Tab 4, the Me page: card summary, equity, the server's menu and the manual update check. */
public class UserFragmentTest extends AppTest {

    private AppRun app;
    private Activity tabs;
    private View me;

    @Before
    public void openMe() throws Exception {
        // One answer serves both menus of menuUrl: the home reads the groups, the Me page the entries.
        answer(SupplierApiUrls.menuUrl, json("{'state':'success','data':["
                + "{'groupName':'常用','title':'个人设置','linkType':1028,'menuList':[{'title':'个人设置','linkType':1028}]},"
                + "{'groupName':'其他','title':'检测更新','linkType':1029,'menuList':[]},"
                + "{'groupName':'新功能','title':'新功能','linkType':2000,'menuList':[]}]}"));
        answer(SupplierApiUrls.myNameCardUrl, json("{'state':'success','data':{'nameCard':{'accountId':7,"
                + "'name':'张三','position':'经理','company':'甲旅游公司','description':'专注海岛游'}}}"));
        app = logIn();
        tabs = app.activity();
        click(app, R.id.ll_user);
        me = page(tabs, UserFragment.class);
    }

    private View menu(int i) {
        return row((RecyclerView) me.findViewById(R.id.recyclerView), i);
    }

    @Test
    public void theCardAndTheMenuOpenTheirScreens() throws Exception {
        assertTrue(requests("/appMenu/getMenu?").stream().anyMatch(r -> r.contains("addressType=2")));
        assertEquals("张三", text(me, R.id.tvUserName));
        assertEquals("甲旅游公司", text(me, R.id.tvCompany));
        assertEquals("当前版本V3.0.1", text(menu(1), R.id.tvVersion));

        menu(0).findViewById(R.id.itemLayout).performClick();
        assertEquals(UserSettingActivity.class.getName(), started(tabs).getComponent().getClassName());
        me.findViewById(R.id.rlCard).performClick();
        Intent edit = started(tabs);
        assertEquals(CardEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("张三", ((BaseCard) edit.getSerializableExtra("Card")).getName());
        me.findViewById(R.id.permissionsLayout).performClick();
        assertEquals(BPermissionsActivity.class.getName(), started(tabs).getComponent().getClassName());

        menu(2).findViewById(R.id.itemLayout).performClick();
        assertEquals("暂未实现该功能，敬请期待...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theUpdateCheckTellsWhetherANewerVersionIsOut() throws Exception {
        menu(1).findViewById(R.id.itemLayout).performClick();
        app.run(Duration.ofSeconds(1));
        assertEquals("您已经是最新版本了！", ShadowToast.getTextOfLatestToast());

        answer("https://api.example/api/appVersion", json("{'state':'success','data':{'app':{'version':'3.1.0',"
                + "'log':'修复分享问题','otherUrl':'http://portal.example/app/download'}}}"));
        menu(1).findViewById(R.id.itemLayout).performClick();
        app.run(Duration.ofSeconds(1));
        View dialog = dialog().getWindow().getDecorView();
        assertEquals("修复分享问题", find(dialog, "修复分享问题").getText().toString());
        tapDialog("手动更新");
        Intent view = started(tabs);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://portal.example/app/download", view.getDataString());
    }
}
