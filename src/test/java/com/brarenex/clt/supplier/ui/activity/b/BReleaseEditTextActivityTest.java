/*
 * Opens the long-text editor with three type values and checks each case's limit, preset text,
 * done button and result. Type 1 caps input at 100 characters, toasts when the cap is hit and
 * hides the done button. Type 2 caps input at 500 characters and returns the trimmed text under
 * "describe" with result 3000. Type 3 returns an empty text with result 9000.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Edit one long text field (title 100 characters, descriptions 500) for the release and edit forms. */
public class BReleaseEditTextActivityTest extends AppTest {

    /**
     * All three cases share this title and hint; only the type and the preset text in "msg"
     * change.
     */
    private Activity openEditor(int type, String msg) throws Exception {
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putString("title", "产品标题");
        b.putString("hint", "请输入产品标题");
        b.putString("msg", msg);
        return open(BReleaseEditTextActivity.class, b).activity();
    }

    @Test
    public void lengthLimitsPresetTextAndResultCodesByType() throws Exception {
        Activity title = openEditor(1, "");
        assertEquals("产品标题", text(title, R.id.tv_title));
        assertEquals(View.GONE, title.findViewById(R.id.tv_complete).getVisibility());
        EditText input = title.findViewById(R.id.et_msg);
        // A 120-character string of 'a', built by replacing the nulls of a fresh char array, is
        // cut to the first 100 characters.
        input.setText(new String(new char[120]).replace('\0', 'a'));
        assertEquals(100, input.length());
        // The counter reads current length over the limit, so a full title shows 100/100.
        assertEquals("100/100字", text(title, R.id.tv_number));
        assertEquals("最多输入100字", ShadowToast.getTextOfLatestToast());

        Activity describe = openEditor(2, "旧描述");
        assertEquals("旧描述", text(describe, R.id.et_msg));
        assertEquals(View.VISIBLE, describe.findViewById(R.id.tv_complete).getVisibility());
        ((EditText) describe.findViewById(R.id.et_msg)).setText(new String(new char[600]).replace('\0', 'b'));
        assertEquals("500/500字", text(describe, R.id.tv_number));
        describe.findViewById(R.id.tv_complete).performClick();
        // Type 2 finishes with result 3000 and returns the cut text under "describe".
        assertEquals(3000, shadowOf(describe).getResultCode());
        assertEquals(500, shadowOf(describe).getResultIntent().getStringExtra("describe").length());

        Activity moments = openEditor(3, "朋友圈");
        ((EditText) moments.findViewById(R.id.et_msg)).setText("");
        assertEquals(View.VISIBLE, moments.findViewById(R.id.tv_complete).getVisibility());
        moments.findViewById(R.id.tv_complete).performClick();
        assertEquals(9000, shadowOf(moments).getResultCode());
        assertEquals("", shadowOf(moments).getResultIntent().getStringExtra("describe"));
    }
}
