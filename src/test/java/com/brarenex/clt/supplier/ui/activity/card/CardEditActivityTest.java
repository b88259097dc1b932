/*
 * Tests the business card edit screen, opened either from the Me tab with the card passed along or
 * opened bare, in which case it loads the card itself. The first test edits the fields, saves, and
 * checks the save request's parameters, the success toast, and that the screen finishes after a
 * second. The second test checks that blank name or phone is refused with a toast before any save
 * request is sent. It then checks that a refused save shows the server's message and leaves the
 * screen open.
 */
package com.brarenex.clt.supplier.ui.activity.card;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.R;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Me tab → my business card: edit and save it. */
public class CardEditActivityTest extends CardScreens {

    @Test
    public void editingMyCardSendsTheFieldsAndCloses() throws Exception {
        AppRun app = fromMeTab(R.id.rlCard);
        Activity screen = app.activity();
        assertEquals(CardEditActivity.class, screen.getClass());
        assertEquals("张三", text(screen, R.id.etName));
        assertEquals("经理", text(screen, R.id.etType));
        assertEquals("测试旅行社", text(screen, R.id.tvCompany));
        // the card came with the starter's extras: no second load
        assertEquals(1, requests("base/my/myNameCard").size());

        // The name is typed with surrounding spaces, but the request must carry "name=李四", so
        // values are trimmed before sending.
        type(screen, R.id.etName, " 李四 ");
        type(screen, R.id.etPhone, "13900000000");
        type(screen, R.id.etType, "总监");
        // An empty e-mail leads to no email= parameter at all, not to an empty one.
        type(screen, R.id.etEmail, "");
        type(screen, R.id.etDescription, "新简介");
        click(app, R.id.tvSave);

        List<String> save = requests("base/my/saveNameCard?");
        assertEquals(1, save.size());
        // The decoded request labels a failure; exactly one save request must carry all four given
        // values.
        assertEquals(decoded(save.get(0)), 1, sent(requests("saveNameCard?"), "name=李四", "phone=13900000000", "position=总监", "description=新简介"));
        assertTrue(!decoded(save.get(0)).contains("email="));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The screen closes after a delay, so the clock is advanced one second before checking
        // that it is finishing.
        app.run(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nameAndPhoneAreRequiredAndARefusalKeepsTheScreen() throws Exception {
        // The failing answer is registered before the screen opens, so the later save is refused
        // with the server's message.
        answer("http://api.portal.example/api/base/my/saveNameCard", "{\"state\":\"fail\",\"msg\":\"名片已锁定\"}");
        AppRun app = open(CardEditActivity.class, null);
        Activity screen = app.activity();
        // opened without a card: it loads mine itself
        assertEquals("张三", text(screen, R.id.etName));

        // A name made only of spaces counts as empty.
        type(screen, R.id.etName, "  ");
        click(app, R.id.tvSave);
        assertEquals("请输入姓名！", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.etName, "李四");
        type(screen, R.id.etPhone, "");
        click(app, R.id.tvSave);
        assertEquals("请输入电话！", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt reached the server.
        assertEquals(0, requests("saveNameCard").size());

        type(screen, R.id.etPhone, "13900000000");
        click(app, R.id.tvSave);
        assertEquals(1, requests("saveNameCard").size());
        assertEquals("名片已锁定", ShadowToast.getTextOfLatestToast());
        // Even after two seconds the screen stays open, unlike after a successful save.
        app.run(Duration.ofSeconds(2));
        assertTrue(!screen.isFinishing());
    }
}
