/*
 * Checks the main tab screen reached after logging in. Tapping each of the five tab blocks must
 * move the view pager to the matching page, make only that page's fragment user-visible and colour
 * only that tab's label as selected. An unread count sent through RefreshMessageManager must show
 * on the Messages badge and be cleared when that tab opens. Back key events, with the activity's
 * lastBackTime moved between presses, check the exit window. TABS, TEXTS and PAGES are parallel by
 * index: entry i of each describes the same tab, and i is also the pager item the tab should
 * select.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;
import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.ui.fragment.b.BHomeFragment;
import com.brarenex.clt.supplier.ui.fragment.b.BReleaseTabFragment;
import com.brarenex.clt.supplier.ui.fragment.g.GMsgFragment;
import com.brarenex.clt.supplier.ui.fragment.photo.BPhotoFragment;
import com.brarenex.clt.supplier.ui.fragment.user.UserFragment;
import com.brarenex.clt.supplier.utils.RefreshMessageManager;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The main frame: five tabs, the unread badge on Messages, double back-press to exit. */
public class BTabActivityTest extends AppTest {
    private static final int[] TABS = {R.id.ll_home, R.id.ll_photo, R.id.ll_release, R.id.ll_msg, R.id.ll_user};
    private static final int[] TEXTS = {R.id.tv_home, R.id.tv_photo, R.id.tv_release, R.id.tv_msg, R.id.tv_user};
    private static final Class<?>[] PAGES = {BHomeFragment.class, BPhotoFragment.class, BReleaseTabFragment.class,
        GMsgFragment.class, UserFragment.class};

    @Before
    public void forgetScreensOfEarlierTests() {
        // Runs before every test and drops the static instance left by an earlier test, so this
        // test starts from whatever RefreshMessageManager creates anew.
        RefreshMessageManager.instance = null;
    }

    @Test
    public void eachTabShowsItsPageAndIsHighlighted() throws Exception {
        AppRun app = logIn();
        BTabActivity tab = (BTabActivity) app.activity();
        ViewPager pager = tab.findViewById(R.id.vp_content);
        // The selected colour is resolved once here and compared by equality with each label's
        // current text colour, so a tab counts as highlighted only on an exact match.
        int selected = tab.getResources().getColor(R.color.u_tab_text_selector);
        // Starting at 1 and ending at 0 means the first tab, shown by default, is also reached by
        // a real click after another tab was selected.
        for (int page : new int[] {1, 2, 3, 4, 0}) {
            click(app, TABS[page]);
            assertEquals(page, pager.getCurrentItem());
            for (android.support.v4.app.Fragment f : tab.getSupportFragmentManager().getFragments()) {
                // Every fragment the manager holds is checked, not only the current one: only the
                // fragment whose class is PAGES[page] may report a true user-visible hint, and the
                // class's simple name labels a failure.
                assertEquals(f.getClass().getSimpleName(), PAGES[page] == f.getClass(), f.getUserVisibleHint());
            }
            for (int i = 0; i < 5; i++) {
                // For page 3 (Messages), only i == 3 may carry the selected colour and the other
                // four must not; the message names the tab and page that broke the rule.
                assertEquals("tab " + i + " on page " + page, i == page,
                        ((TextView) tab.findViewById(TABS[i]).findViewById(TEXTS[i])).getCurrentTextColor() == selected);
            }
        }
    }

    @Test
    public void theMessagesTabShowsTheUnreadCount() throws Exception {
        AppRun app = logIn();
        BGABadgeLinearLayout msg = app.activity().findViewById(R.id.ll_msg);
        // A count of 5 shows as "5", while 150 below shows as "99+", so counts above 99 are capped
        // in the badge text.
        RefreshMessageManager.getInstance().sendBroadCastRefreshMessageunReader(5);
        assertTrue(msg.getBadgeViewHelper().isShowBadge());
        assertEquals("5", msg.getBadgeViewHelper().getBadgeText());
        RefreshMessageManager.getInstance().sendBroadCastRefreshMessageunReader(150);
        assertEquals("99+", msg.getBadgeViewHelper().getBadgeText());
        // opening Messages reads the IM's own count (nothing unread here) and hides the badge
        click(app, R.id.ll_msg);
        assertFalse(msg.getBadgeViewHelper().isShowBadge());
    }

    @Test
    public void backTwiceWithinOneAndAHalfSecondsExits() throws Exception {
        BTabActivity tab = (BTabActivity) logIn().activity();
        // One ACTION_DOWN event is reused for all three presses; only the time stored between
        // presses differs.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        tab.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(tab.isFinishing());
        // a second press 2 s after the first only warns again
        tab.lastBackTime.add(Calendar.MILLISECOND, -2000);
        // Clearing the toast history makes the next assertion prove a fresh warning was shown, not
        // the one left by the first press.
        ShadowToast.reset();
        tab.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(tab.isFinishing());
        tab.dispatchKeyEvent(back);
        assertTrue(tab.isFinishing());
        // Finishing must also start an intent with the HOME category.
        Intent home = started(tab);
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
