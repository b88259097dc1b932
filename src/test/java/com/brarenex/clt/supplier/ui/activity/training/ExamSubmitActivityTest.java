/*
 * Checks the screen shown after the last answer. It loads the score through examMy/checkScore with
 * the exam id, shows pass or fail, and asks for confirmation before sending submitExam. Cancelling
 * the dialog sends nothing, and confirming sends the id and finishes the screen. When the server
 * answers fail, its msg is toasted and the screen stays open. Retaking opens the exam screen at
 * index 0 for the same exam and then finishes this screen.
 */
package com.brarenex.clt.supplier.ui.activity.training;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.R;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The page after the last answer: pass/fail, submit with confirmation, or retake. */
public class ExamSubmitActivityTest extends TrainingScreens {

    @Test
    public void thePassIsShownAndTheExamSubmittedAfterConfirming() throws Exception {
        AppRun app = open(ExamSubmitActivity.class, exam(71));
        Activity screen = app.activity();
        assertEquals(1, sent(requests("examMy/checkScore?"), "examMyId=71"));
        assertEquals("合格", text(screen, R.id.tvFraction));

        click(app, R.id.tvSubmit);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("提交考试成绩将不能修改答案，是否继续提交？", text(confirm, R.id.txt_msg));
        confirm.findViewById(R.id.btn_neg).performClick();
        app.run(Duration.ofSeconds(1));
        // The negative button must send no submitExam request, even after a second of run time.
        assertEquals(0, requests("examMy/submitExam").size());

        click(app, R.id.tvSubmit);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        app.run(Duration.ofSeconds(2));
        // The submit request carries the exam under the key id, not examMyId.
        assertEquals(1, sent(requests("examMy/submitExam?"), "id=71"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFailCanBeRetakenAndARefusedSubmitStays() throws Exception {
        // A checkScore code of -1 with score 40 is expected to produce the fail label.
        answer(API + "examMy/checkScore", "{\"state\":\"success\",\"data\":{\"code\":-1,\"score\":\"40\"}}");
        answer(API + "examMy/submitExam", "{\"state\":\"fail\",\"msg\":\"已过截止时间\"}");
        AppRun app = open(ExamSubmitActivity.class, exam(71));
        Activity screen = app.activity();
        assertEquals("不合格", text(screen, R.id.tvFraction));

        click(app, R.id.tvSubmit);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        app.run(Duration.ofSeconds(2));
        assertEquals("已过截止时间", ShadowToast.getTextOfLatestToast());
        // A refused submit must leave the screen open so the user can retake.
        assertTrue(!screen.isFinishing());

        click(app, R.id.tvAgain);
        assertEquals(ExamActivity.class, app.activity().getClass());
        assertEquals(71, app.activity().getIntent().getLongExtra("examMyId", 0));
        // The retake asks questionInit for the same exam starting at index 0, and only after that
        // does this screen finish.
        assertEquals(1, sent(requests("question/questionInit?"), "examMyId=71", "index=0"));
        app.run(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
    }
}
