/*
 * Walks the hot-word form through its save checks: keyword, then time, then link, each missing
 * value reported as a toast. The product link goes through BReleaseTweetBindActivity. The test
 * stands in for that screen by adding a ReleaseTweet to the ReleaseTweetScreening singleton and
 * delivering RESULT_OK to the form, which then shows and sends that product. Both singletons are
 * cleared before each test. The edit test checks the locked week, that the id and original fields
 * are resent, and that a server failure message is shown.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import static com.brarenex.clt.supplier.Ui.*;
import static com.brarenex.clt.supplier.ui.activity.b.A13Ui.chooseWeekOfNextMonthsFifteenth;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.ReleaseTweet;
import com.brarenex.clt.supplier.bean.SearchHot;
import com.brarenex.clt.supplier.utils.ReleaseTweetScreening;
import com.brarenex.clt.supplier.utils.ScreeningReleaseStage;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Create or edit a hot-search word: keyword, display week, link to the home page or a product. */
public class BPermissionsHotSettingActivityTest extends AppTest {
    private static final String SAVE = "myLimit/doKeyword?";

    @Before
    public void noEarlierChoices() {
        ScreeningReleaseStage.getInstance().clearLables();
        ReleaseTweetScreening.getInstance().clearLables();
    }

    @Test
    public void createsAWordLinkedToAProduct() throws Exception {
        Bundle extras = new Bundle();
        // PCHot is sent as level=2, both in the booked-date query and in the save.
        extras.putString("type", "PCHot");
        AppRun app = open(BPermissionsHotSettingActivity.class, extras);
        Activity setting = app.activity();
        View screen = setting.getWindow().getDecorView();

        tap(app, screen.findViewById(R.id.tvSave));
        assertEquals("请输入热搜词", ShadowToast.getTextOfLatestToast());
        // The surrounding spaces are trimmed, so the save carries the URL-encoded '海岛游' without
        // them.
        type(screen, R.id.etHotword, " 海岛游 ");
        tap(app, screen.findViewById(R.id.tvSave));
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());

        tap(app, screen.findViewById(R.id.tvTime));
        assertTrue(has(requests("search/searchDateNum?").get(0), "level=2"));
        assertEquals(BPermissionsSettingDurationActivity.class, app.activity().getClass());
        String[] week = chooseWeekOfNextMonthsFifteenth(app, setting);
        assertEquals(week[0] + "至" + week[1], text(screen, R.id.tvTime));

        tap(app, screen.findViewById(R.id.tvSave));
        assertEquals("请设置跳转链接", ShadowToast.getTextOfLatestToast());
        tap(app, screen.findViewById(R.id.linkLayout));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvProduct).performClick();
        app.run(Duration.ofSeconds(1));
        assertEquals(BReleaseTweetBindActivity.class, app.activity().getClass());
        // The bind screen is opened with type 1.
        assertEquals(1, app.activity().getIntent().getIntExtra("type", 0));
        // what the bind screen leaves when the user ticks product 88 and confirms
        ReleaseTweetScreening.getInstance().addLable(new ReleaseTweet(1, 88));
        // The result intent carries no data, so the chosen product 88 reaches the form only
        // through ReleaseTweetScreening.
        shadowOf(setting).receiveResult(app.activity().getIntent(), Activity.RESULT_OK, null);
        assertEquals("跳转到产品", text(screen, R.id.tvLink));

        tap(app, screen.findViewById(R.id.tvSave));
        String sent = requests(SAVE).get(0);
        // A product link is sent as linkType=2 with the product id as linkValue.
        assertTrue(sent, has(sent, "keyword=" + java.net.URLEncoder.encode("海岛游", "UTF-8")) && has(sent, "level=2") && has(sent, "linkType=2")
                && has(sent, "linkValue=88") && has(sent, "startDate=" + week[0]));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // After the success toast the form finishes.
        app.run(Duration.ofSeconds(1));
        assertTrue(setting.isFinishing());
    }

    @Test
    public void anEditedWordKeepsItsWeek() throws Exception {
        SearchHot hot = new SearchHot();
        hot.id = 4;
        hot.keyword = "三亚";
        hot.startDate = "2030-06-03";
        hot.endDate = "2030-06-09";
        hot.linkType = 5;
        Bundle extras = new Bundle();
        extras.putString("type", "AppHot");
        extras.putSerializable("EditHot", hot);
        AppRun app = open(BPermissionsHotSettingActivity.class, extras);
        View screen = app.activity().getWindow().getDecorView();
        assertEquals("修改热搜词", text(screen, R.id.tv_content_title));
        // Editing changes the title and fills the keyword field.
        assertEquals("三亚", text(screen, R.id.etHotword));
        click(app, R.id.tvTime);
        assertEquals("不能修改起止时间！", ShadowToast.getTextOfLatestToast());

        // A fail response makes its msg the toast.
        answer("http://api.portal.example/api/base/myLimit/doKeyword", "{\"state\":\"fail\",\"msg\":\"热搜词已存在\"}");
        click(app, R.id.tvSave);
        String sent = requests(SAVE).get(0);
        // AppHot maps to level=1. With no new link picked, the original linkType 5 and start date
        // are sent again.
        assertTrue(sent, has(sent, "id=4") && has(sent, "level=1") && has(sent, "linkType=5")
                && has(sent, "startDate=2030-06-03"));
        assertEquals("热搜词已存在", ShadowToast.getTextOfLatestToast());
    }
}
