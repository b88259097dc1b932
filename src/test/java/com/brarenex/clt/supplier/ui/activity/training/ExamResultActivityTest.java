/*
 * Drives the exam result screen using the shared training helpers. It opens with an exam id extra
 * and checks the scores loaded through examMy/view. It then follows the answer link to the
 * corrected-answers screen and steps through that screen's two questions. The second test replaces
 * the view response with a low score, isPassed 0 and examStatus 1, and checks the fail label and
 * the hidden answer link.
 */
package com.brarenex.clt.supplier.ui.activity.training;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.R;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An exam's result, then its corrected answers question by question. */
public class ExamResultActivityTest extends TrainingScreens {

    @Test
    public void theResultLeadsToTheCorrectedAnswers() throws Exception {
        AppRun app = open(ExamResultActivity.class, exam(72));
        Activity result = app.activity();
        // One view request carrying the id given in the extras is expected, so the screen takes
        // its id from the examMyId extra.
        assertEquals(1, sent(requests("examMy/view?"), "examMyId=72"));
        assertEquals("100分", text(result, R.id.tvTotal));
        assertEquals("60分", text(result, R.id.tvStandard));
        assertEquals("85分", text(result, R.id.tvFraction));
        assertEquals("合格", text(result, R.id.tvReuslt));

        click(app, R.id.answerLayout);
        Activity right = app.activity();
        assertEquals(ExamRightActivity.class, right.getClass());
        assertEquals(1, sent(requests("examMy/seeAnswer?"), "examMyId=72"));
        assertEquals("1、（多选题）哪些是城市？", stem(right));
        // For a multiple-choice question, each correct letter is followed by two spaces, so the
        // expected text ends in trailing spaces.
        assertEquals("正确答案：A  C  ", text(right, R.id.tvResultTitle));
        assertEquals("北京", text(row(right.findViewById(R.id.recyclerView), 0, R.id.tvTitle)));
        assertEquals(View.VISIBLE, right.findViewById(R.id.recyclerView).getVisibility());

        click(app, R.id.tvNext);
        assertEquals("2、（填空题）最长的河是？", stem(right));
        assertEquals("黄河", text(right, R.id.tvAnswerMsg));
        assertEquals("长江", text(right, R.id.tvResultMsg));
        // The fill-in question hides the option list and shows its two answers as plain text
        // instead.
        assertEquals(View.GONE, right.findViewById(R.id.recyclerView).getVisibility());
        click(app, R.id.tvNext);
        // The second question is the last one, so next stays on it and only shows a toast.
        assertEquals("最后一题了", ShadowToast.getTextOfLatestToast());

        // the card of questions jumps back to the first
        click(app, R.id.tvChoose);
        Dialog card = ShadowDialog.getLatestDialog();
        row(card.findViewById(R.id.recyclerView), 0, R.id.itemLayout).performClick();
        // Time is run forward after the tap on the card row so the jump has happened before the
        // stem is read.
        app.run(Duration.ofSeconds(1));
        assertEquals("1、（多选题）哪些是城市？", stem(right));
    }

    @Test
    public void anUngradedOrFailedExamShowsNoAnswersOrAFail() throws Exception {
        // This response has isPassed 0 and examStatus 1, and the test expects both the fail label
        // and a hidden answer link.
        answer(API + "examMy/view", "{\"state\":\"success\",\"data\":{\"examMy\":{\"totalScore\":100,\"passingScore\":60,"
                + "\"myScore\":30,\"isPassed\":0,\"examStatus\":1}}}");
        AppRun app = open(ExamResultActivity.class, exam(72));
        assertEquals("不合格", text(app.activity(), R.id.tvReuslt));
        assertEquals(View.GONE, app.activity().findViewById(R.id.answerLayout).getVisibility());
    }
}
