/*
 * Drives the banner setting form through its save checks. Each tap of save reports the first unmet
 * requirement as a toast and sends nothing until all are met. For launch ads the order is image,
 * then time, then link; for child banners the board is checked before the link. Time is chosen on
 * BPermissionsSettingDurationActivity through the A13Ui helper, and ScreeningReleaseStage and
 * ReleaseTweetScreening are cleared before each test so earlier choices cannot prefill the form.
 * The edit test passes an existing Banner and checks that its dates are locked, that the save
 * carries its id but no image, and that a failed save leaves the form open showing the server
 * message.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import static com.brarenex.clt.supplier.Ui.*;
import static com.brarenex.clt.supplier.ui.activity.b.A13Ui.chooseWeekOfNextMonthsFifteenth;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Banner;
import com.brarenex.clt.supplier.utils.ReleaseTweetScreening;
import com.brarenex.clt.supplier.utils.ScreeningReleaseStage;
import java.time.Duration;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Create or edit a banner / launch ad: image, display week, link, child board; the checks before saving. */
public class BPermissionsBannerSettingActivityTest extends AppTest {
    /**
     * Path fragment used to pick out save requests from the recorded ones.
     */
    private static final String SAVE = "myLimit/doBanner";

    @Before
    public void noEarlierChoices() {
        // Both singletons keep selections between tests; clearing them stops a week or product
        // chosen in one test from leaking into another.
        ScreeningReleaseStage.getInstance().clearLables();
        ReleaseTweetScreening.getInstance().clearLables();
    }

    private static String saved(List<String> sent) {
        // Fails if save was sent zero or several times, so a single tap must send exactly one
        // request.
        assertEquals(1, sent.size());
        return sent.get(0);
    }

    @Test
    public void createsALaunchAd() throws Exception {
        // Called before opening so the image tap has an album to pick from.
        albumInstalled();
        Bundle extras = new Bundle();
        extras.putString("type", "AppLaunch");
        AppRun app = open(BPermissionsBannerSettingActivity.class, extras);
        Activity setting = app.activity();
        View screen = setting.getWindow().getDecorView();
        assertEquals("设置启动页广告", text(screen, R.id.tv_content_title));
        assertEquals("启动页广告的设计尺寸为750px*1334px", text(screen, R.id.tvSize));
        // Launch ads have no child board, so plateLayout stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.plateLayout).getVisibility());

        click(app, R.id.tvSave);
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        click(app, R.id.ivBanner);
        pickFromAlbum(setting, "banner");
        // ivUpload hides once an image is chosen.
        assertEquals(View.GONE, screen.findViewById(R.id.ivUpload).getVisibility());

        click(app, R.id.tvSave);
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        click(app, R.id.tvTime);
        // Tapping the time field first asks for booked dates with type=26, then opens the duration
        // screen.
        assertTrue(has(requests("myLimit/bannerDateNum?").get(0), "type=26"));
        assertEquals(BPermissionsSettingDurationActivity.class, app.activity().getClass());
        String[] week = chooseWeekOfNextMonthsFifteenth(app, setting);
        assertEquals(week[0] + "至" + week[1], text(screen, R.id.tvTime));

        tap(app, screen.findViewById(R.id.tvSave));
        assertEquals("请设置跳转链接", ShadowToast.getTextOfLatestToast());
        tap(app, screen.findViewById(R.id.linkLayout));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvHomepage).performClick();
        assertEquals("跳转到主页", text(screen, R.id.tvLink));
        // The three refused saves produced no request.
        assertEquals(0, requests(SAVE).size());

        tap(app, screen.findViewById(R.id.tvSave));
        String sent = saved(requests(SAVE));
        // The image part must be a non-empty file. linkType=5 comes from the home-page link chosen
        // above, and startDate is the first day of the chosen week.
        assertTrue(sent, sent.contains("image=<file IMG_") && !sent.contains(", 0 bytes>") && has(sent, "type=26")
                && has(sent, "linkType=5") && has(sent, "startDate=" + week[0]));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        app.run(Duration.ofSeconds(1));
        // After the success toast the form finishes.
        assertTrue(setting.isFinishing());
    }

    @Test
    public void editsAChildBoardBannerWithACustomLink() throws Exception {
        Banner banner = new Banner();
        banner.id = 3;
        banner.startDate = "2030-06-03";
        banner.endDate = "2030-06-09";
        banner.linkType = 5;
        Bundle extras = new Bundle();
        extras.putString("type", "AppChildBanner");
        extras.putSerializable("EditBanner", banner);
        AppRun app = open(BPermissionsBannerSettingActivity.class, extras);
        View screen = app.activity().getWindow().getDecorView();
        // The edited banner's dates fill tvTime and tapping it only shows the cannot-change toast.
        assertEquals("2030-06-03至2030-06-09", text(screen, R.id.tvTime));
        click(app, R.id.tvTime);
        assertEquals("不能修改起止时间！", ShadowToast.getTextOfLatestToast());

        click(app, R.id.tvSave);
        // A child banner asks for its board before the link.
        assertEquals("请设置版块", ShadowToast.getTextOfLatestToast());
        click(app, R.id.plateLayout);
        // Choosing domestic shows '国内游' and later sends boardParentId=2.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPlateDomestic).performClick();
        assertEquals("国内游", text(screen, R.id.tvPlate));

        click(app, R.id.linkLayout);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCustom).performClick();
        // The custom-link dialog appears after the option dialog closes; the run lets it show
        // before getLatestDialog reads it.
        app.run(Duration.ofSeconds(1));
        android.app.Dialog custom = ShadowDialog.getLatestDialog();
        ((EditText) custom.findViewById(R.id.etLinkTitle)).setText("暑期特惠");
        ((EditText) custom.findViewById(R.id.etLinkUrl)).setText("http://portal.example/summer");
        custom.findViewById(R.id.btn_pos).performClick();
        assertEquals("暑期特惠", text(screen, R.id.tvLink));

        // A fail state turns msg into the toast and keeps the form open.
        answer("http://api.portal.example/api/base/myLimit/doBanner", "{\"state\":\"fail\",\"msg\":\"该时段已排满\"}");
        click(app, R.id.tvSave);
        String sent = saved(requests(SAVE));
        // AppChildBanner sends type=10, and the custom link goes out as linkType=1 with its title
        // and URL. No image is sent because none was chosen while editing.
        assertTrue(sent, has(sent, "id=3") && !sent.contains("image=") && has(sent, "type=10")
                && has(sent, "boardParentId=2") && has(sent, "linkType=1") && has(sent, "title=暑期特惠")
                && has(sent, "linkValue=http://portal.example/summer") && has(sent, "startDate=2030-06-03"));
        assertEquals("该时段已排满", ShadowToast.getTextOfLatestToast());
        assertTrue(!app.activity().isFinishing());
    }
}
