package com.brarenex.clt.supplier.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.ui.activity.WBShareActivity;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** WeChat and Weibo return to the app through these screens: they must be reachable from outside. */
public class SdkCallbackActivitiesTest extends AppTest {

    @Test
    public void weChatAndWeiboFindTheirCallbackScreens() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // WeChat opens <package>.wxapi.WXEntryActivity by name.
        Intent weChat = new Intent().setComponent(new ComponentName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity"));
        ResolveInfo entry = app.getPackageManager().resolveActivity(weChat, 0);
        assertEquals(WXEntryActivity.class.getName(), entry.activityInfo.name);
        assertTrue(entry.activityInfo.exported);
        assertTrue(AppRun.start(weChat).activity().isFinishing());

        // Weibo's SDK asks for its request action inside the app.
        Intent weibo = new Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY").setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(weibo, 0);
        assertEquals(1, found.size());
        assertEquals(WBShareActivity.class.getName(), found.get(0).activityInfo.name);
        assertTrue(AppRun.start(weibo.setClassName(app, WBShareActivity.class.getName())).activity().isFinishing());
    }
}
