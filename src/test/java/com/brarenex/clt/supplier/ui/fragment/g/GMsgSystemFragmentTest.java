/*
 * Tests for the system-notice page. notice() builds an IMMessage whose remote extension holds a
 * type and a value. The first test feeds one notice per type straight into the fragment and checks
 * which activity each tap starts, with which extras. The second sends a real message from SYSTEM,
 * pulls to refresh to load it, then long-presses to delete it. pullDown drives the refresh layout
 * with synthetic touch events. GMsgFragmentTest also uses SYSTEM to show that notices stay off the
 * sessions page.
 */
package com.brarenex.clt.supplier.ui.fragment.g;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.alibaba.fastjson.JSON;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.ui.activity.b.BConsultListActivity;
import com.brarenex.clt.supplier.ui.activity.b.BTaskActivity;
import com.brarenex.clt.supplier.ui.activity.g.GProductDetailsActivity;
import com.brarenex.clt.supplier.ui.activity.g.GStoreActivity;
import com.brarenex.clt.supplier.ui.activity.g.GSupplierActivity;
import com.brarenex.clt.supplier.ui.activity.g.GTweetDetailsActivity;
import com.brarenex.clt.supplier.ui.activity.notice.NoticeListActivity;
import com.brarenex.clt.supplier.ui.activity.photo.GPhotoDetailsActivity;
import com.brarenex.clt.supplier.ui.activity.photo.GTweetsDetailsActivity;
import com.brarenex.clt.supplier.ui.activity.training.TrainingTabActivity;
import com.brarenex.clt.supplier.ui.activity.union.UnionTabActivity;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;

/** Messages tab, system page: notices listed, a tap opens the screen their type names. */
public class GMsgSystemFragmentTest extends MsgScreens {
    /**
     * P2P messages from this account are treated as system notices, both here and on the sessions
     * page.
     */
    static final String SYSTEM = "ylyq-clt-default-account";

    /** A system notice as the IM server delivers it, with its remote extension. */
    static IMMessage notice(final String text, final String extension) {
        // Uuid and content are both the given text. The time is 0 and there is no attachment, so
        // only the extension changes what a row offers.
        return new IMMessage() {
            public String getUuid() { return text; }
            public String getSessionId() { return SYSTEM; }
            public SessionTypeEnum getSessionType() { return SessionTypeEnum.P2P; }
            public String getFromAccount() { return SYSTEM; }
            public String getContent() { return text; }
            public long getTime() { return 0; }
            public MsgAttachment getAttachment() { return null; }
            @SuppressWarnings("unchecked")
            public Map<String, Object> getRemoteExtension() {
                // A null extension string yields a null map, which is the "no extension" case.
                // Otherwise fastjson's JSONObject, which implements Map, is cast directly.
                return extension == null ? null : (Map<String, Object>) JSON.parseObject(extension);
            }
        };
    }

    /** The user's finger pulls the list down and lets go. */
    static void pullDown(AppRun app, View refresh) throws Exception {
        // Event times start at the current uptime and step by 10 ms, so the four events read as
        // one continuous gesture.
        long t = SystemClock.uptimeMillis();
        // y runs 100, 140, 400, 700: a 600-pixel downward drag along the view's horizontal middle,
        // then release.
        int[] ys = {100, 140, 400, 700};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], refresh.getWidth() / 2f, ys[i], 0);
            refresh.dispatchTouchEvent(e);
            e.recycle();
        }
        // One second lets the refresh it started finish loading.
        app.run(Duration.ofSeconds(1));
    }

    @Test
    public void aNoticeOpensTheScreenItsTypeNames() throws Exception {
        AppRun app = messagesTab();
        Activity tab = app.activity();
        GMsgSystemFragment system = fragment(app.activity(), GMsgSystemFragment.class);
        // type, screen, then the extras it gets
        Object[][] routes = {
                {10, GPhotoDetailsActivity.class, "albumId", "8"}, {20, GTweetsDetailsActivity.class, "tweetsId", "8"},
                {30, GProductDetailsActivity.class, "pId", "8"}, {40, GSupplierActivity.class, "businessId", "8"},
                {50, GStoreActivity.class, "businessId", "8"}, {60, BTaskActivity.class},
                {70, GTweetDetailsActivity.class, "tweetId", "8", "moreType", 1},
                {80, BConsultListActivity.class, "backType", "返回"}, {90, NoticeListActivity.class},
                {100, TrainingTabActivity.class}, {130, UnionTabActivity.class, "index", 0},
                {140, UnionTabActivity.class, "index", 1}, {110, null}, {120, null}, {999, null}};
        List<IMMessage> notices = new ArrayList<>();
        for (Object[] route : routes) {
            // For example, the route for type 30 gives the text "通知30" and the extension
            // {"type":30,"value":"8"}; the value 8 is what the expected extras hold.
            notices.add(notice("通知" + route[0], "{\"type\":" + route[0] + ",\"value\":\"8\"}"));
        }
        // The notice without an extension goes last, at position routes.length.
        notices.add(notice("没有扩展", null));
        // The list is set directly on the fragment, with no IM store and no refresh involved.
        system.setMessageList(notices);
        app.run(Duration.ofMillis(300));
        assertEquals("通知10", text(row(list(system), 0, R.id.tv_record_msg)));

        for (int i = 0; i < routes.length; i++) {
            // The row is scrolled into place first so it is bound before row() reads it.
            list(system).scrollToPosition(i);
            app.run(Duration.ofMillis(200));
            row(list(system), i, R.id.details_layout).performClick();
            Intent started = started(tab);
            if (routes[i][1] == null) {
                assertEquals("type " + routes[i][0], null, started);
                continue;
            }
            assertEquals("type " + routes[i][0], ((Class<?>) routes[i][1]).getName(), started.getComponent().getClassName());
            // k steps over key/value pairs. Type 70 checks tweetId "8" then moreType 1; a route
            // with only two entries checks no extras.
            for (int k = 2; k < routes[i].length; k += 2) {
                assertEquals("type " + routes[i][0], routes[i][k + 1], started.getExtras().get((String) routes[i][k]));
            }
        }
        // a notice without an extension offers no details
        list(system).scrollToPosition(routes.length);
        app.run(Duration.ofMillis(200));
        assertEquals(View.GONE, row(list(system), routes.length, R.id.details_layout).getVisibility());
    }

    @Test
    public void noticesInTheImStoreAreListedAndDeletedByALongPress() throws Exception {
        AppRun app = messagesTab();
        GMsgSystemFragment system = fragment(app.activity(), GMsgSystemFragment.class);
        chatWith(SYSTEM, "系统维护通知");
        // The message from SYSTEM reaches the list only through this pull to refresh.
        pullDown(app, system.getView().findViewById(R.id.refreshLayout));
        assertEquals("系统维护通知", text(row(list(system), 0, R.id.tv_record_msg)));
        assertEquals(View.GONE, system.getView().findViewById(R.id.ll_base_empty).getVisibility());

        // The long press removes the notice. The second pull reloads from the store, finds nothing
        // and shows the empty note.
        row(list(system), 0, R.id.ll_item).performLongClick();
        app.run(Duration.ofMillis(500));
        pullDown(app, system.getView().findViewById(R.id.refreshLayout));
        assertEquals(0, list(system).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, system.getView().findViewById(R.id.ll_base_empty).getVisibility());
        assertEquals("暂无消息~", text(system.getView().findViewById(R.id.tv_empty_msg)));
    }
}
