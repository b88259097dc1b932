/*
 * Drives the exam screen through its question types and navigation, using a scripted questionInit
 * reply before each move. Tapping next first submits the current answer with doAnswer and then
 * loads the next index. Tapping previous only loads. The assertions count matching requests to
 * show which one went out. Separate tests cover questions with no saved answers, the answer-sheet
 * screen with its edit dialog, and failures of either request.
 */
package com.brarenex.clt.supplier.ui.activity.training;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.R;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Take an exam: choices, fill-in, previous/next, answer sheet, on to the submit page. */
public class ExamActivityTest extends TrainingScreens {

    /** The question the server gives next (questionInit), with the user's saved answers. */
    void nextQuestion(int id, int type, String stem, String candidates, String mine) throws Exception {
        // Candidates and saved answers are pasted raw inside the JSON arrays, so an empty string
        // gives an empty array. For example, nextQuestion(803, 2, "最长的河是？", "", "") gives
        // "answerCandidates":[] and "answerMys":[]. Types 0, 1 and 2 show as single choice,
        // multiple choice and fill-in in the stems checked below.
        answer(API + "question/questionInit", "{\"state\":\"success\",\"data\":{\"count\":3,\"question\":{\"id\":" + id
                + ",\"questionType\":" + type + ",\"questionContents\":[{\"type\":0,\"content\":\"" + stem + "\"}],"
                + "\"answerCandidates\":[" + candidates + "],\"answerMys\":[" + mine + "]}}}");
    }

    /**
     * Hides TrainingScreens.exam, which is static, and adds index 0, so the exam opens at the
     * first question.
     */
    static Bundle exam(long id) {
        Bundle extras = new Bundle();
        extras.putLong("examMyId", id);
        extras.putInt("index", 0);
        return extras;
    }

    /**
     * Taps an option row and runs the app briefly so the list redraws its selection.
     */
    static void tapOption(AppRun app, int position) throws Exception {
        row(app.activity().findViewById(R.id.recyclerView), position, R.id.itemLayout).performClick();
        app.run(Duration.ofMillis(300));
    }

    /**
     * A chosen option is recognised only by its title colour #0075FF.
     */
    static boolean chosen(Activity screen, int position) {
        TextView title = (TextView) row(screen.findViewById(R.id.recyclerView), position, R.id.tvTitle);
        return title.getCurrentTextColor() == Color.parseColor("#0075FF");
    }

    @Test
    public void choicesFillInPreviousAndNextLeadToTheSubmitPage() throws Exception {
        // The first question comes from the default questionInit reply.
        AppRun app = open(ExamActivity.class, exam(71));
        Activity screen = app.activity();
        assertEquals(1, sent(requests("question/questionInit?"), "examMyId=71", "index=0"));
        assertEquals("1、（单选题）首都是哪里？", stem(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.recyclerView).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.fillInLayout).getVisibility());
        // single choice: the last tap wins
        tapOption(app, 1);
        tapOption(app, 0);
        assertTrue(chosen(screen, 0) && !chosen(screen, 1));

        // The reply is set before tapping next because the same tap submits question 801 and loads
        // index 1.
        nextQuestion(802, 1, "哪些是城市？", "{\"id\":911,\"sequenceNumber\":\"A\",\"answerContent\":\"广州\"},"
                + "{\"id\":912,\"sequenceNumber\":\"B\",\"answerContent\":\"长江\"},"
                + "{\"id\":913,\"sequenceNumber\":\"C\",\"answerContent\":\"深圳\"}", "");
        click(app, R.id.tvNext);
        // Option 0 was tapped last, so the single-choice answer sent is 901 and not option 1.
        assertEquals(1, sent(requests("examMy/doAnswer?"), "questionId=801", "examMyId=71", "answer=901"));
        assertEquals(1, sent(requests("question/questionInit?"), "index=1"));
        assertEquals("2、（多选题）哪些是城市？", stem(screen));
        // multiple choice: taps toggle
        tapOption(app, 2);
        tapOption(app, 1);
        tapOption(app, 0);
        tapOption(app, 1);
        // Taps on 2, 1, 0, 1 leave option 1 toggled off twice over, while 0 and 2 stay on.
        assertTrue(chosen(screen, 0) && !chosen(screen, 1) && chosen(screen, 2));

        // back to the first question, which shows the saved answer
        nextQuestion(801, 0, "首都是哪里？", "{\"id\":901,\"sequenceNumber\":\"A\",\"answerContent\":\"北京\"},"
                + "{\"id\":902,\"sequenceNumber\":\"B\",\"answerContent\":\"上海\"}", "{\"candidateId\":901}");
        click(app, R.id.tvLast);
        // Going back loads index 0 again, which makes the second such load.
        assertEquals(2, sent(requests("question/questionInit?"), "index=0"));
        assertEquals("1、（单选题）首都是哪里？", stem(screen));
        assertTrue(chosen(screen, 0) && !chosen(screen, 1));
        click(app, R.id.tvLast);
        // Previous on the first question sends no load, so the count stays at 2.
        assertEquals(2, sent(requests("question/questionInit?"), "index=0"));

        nextQuestion(802, 1, "哪些是城市？", "{\"id\":911,\"sequenceNumber\":\"A\",\"answerContent\":\"广州\"},"
                + "{\"id\":913,\"sequenceNumber\":\"C\",\"answerContent\":\"深圳\"}", "{\"candidateId\":911},{\"candidateId\":913}");
        click(app, R.id.tvNext);
        assertEquals("2、（多选题）哪些是城市？", stem(screen));
        nextQuestion(803, 2, "最长的河是？", "", "");
        click(app, R.id.tvNext);
        // The multiple-choice answer is sent as candidate ids joined by a comma, in the order
        // 911,913.
        assertEquals(1, sent(requests("examMy/doAnswer?"), "questionId=802", "answer=911,913"));
        assertEquals("3、（填空题）最长的河是？", stem(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fillInLayout).getVisibility());
        // A fill-in question swaps the option list for the text field.
        assertEquals(View.GONE, screen.findViewById(R.id.recyclerView).getVisibility());

        type(screen, R.id.etAnswer, " 长 江 ");
        click(app, R.id.tvNext);
        // Typed " 长 江 " is sent as "长江", with the spaces inside the text removed as well as those
        // around it.
        assertEquals(1, sent(requests("examMy/doAnswer?"), "questionId=803", "answer=长江"));
        // the last answer leads to the submit page; the exam page closes
        assertEquals(ExamSubmitActivity.class, app.activity().getClass());
        assertEquals(71, app.activity().getIntent().getLongExtra("examMyId", 0));
        app.run(Duration.ofSeconds(1));
        // The exam screen is finishing once the submit page is up.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void choiceQuestionsWithNoSavedAnswersShowTheirOptions() throws Exception {
        // This reply has no answerMys key at all, and the options must still be listed.
        answer(API + "question/questionInit", json("{'state':'success','data':{'count':3,'question':{'id':801,"
                + "'questionType':0,'questionContents':[{'type':0,'content':'首都是哪里？'}],'answerCandidates':["
                + "{'id':901,'sequenceNumber':'A','answerContent':'北京'},{'id':902,'sequenceNumber':'B','answerContent':'上海'}]}}}"));
        AppRun app = open(ExamActivity.class, exam(71));
        Activity screen = app.activity();
        RecyclerView options = screen.findViewById(R.id.recyclerView);
        assertEquals(2, options.getAdapter().getItemCount());
        assertEquals("上海", text(row(options, 1, R.id.tvTitle)));
        tapOption(app, 1);
        assertTrue(chosen(screen, 1) && !chosen(screen, 0));

        answer(API + "question/questionInit", json("{'state':'success','data':{'count':3,'question':{'id':802,"
                + "'questionType':1,'questionContents':[{'type':0,'content':'哪些是城市？'}],'answerCandidates':["
                + "{'id':911,'sequenceNumber':'A','answerContent':'广州'},{'id':912,'sequenceNumber':'B','answerContent':'长江'},"
                + "{'id':913,'sequenceNumber':'C','answerContent':'深圳'}]}}}"));
        click(app, R.id.tvNext);
        // Option 1 maps to candidate 902 in the request.
        assertEquals(1, sent(requests("examMy/doAnswer?"), "questionId=801", "answer=902"));
        assertEquals("2、（多选题）哪些是城市？", stem(screen));
        assertEquals(3, options.getAdapter().getItemCount());
        assertEquals("深圳", text(row(options, 2, R.id.tvTitle)));
    }

    @Test
    public void theAnswerSheetShowsWhatIsAnsweredAndAnswersAQuestion() throws Exception {
        AppRun app = open(ExamActivity.class, exam(71));
        click(app, R.id.tvChoose);
        Activity sheet = app.activity();
        assertEquals(ExamCodeActivity.class, sheet.getClass());
        // The answer sheet opens as ExamCodeActivity and loads questionCount for the exam.
        assertEquals(1, sent(requests("question/questionCount?"), "examMyId=71"));
        View root = sheet.getWindow().getDecorView();
        assertEquals(3, ((RecyclerView) sheet.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // Codes are numbered from 1, so row 1 shows "2".
        assertEquals("2", text(row(root.findViewById(R.id.recyclerView), 1, R.id.tvCode)));

        nextQuestion(802, 2, "最长的河是？", "", "{\"answerContent\":\"黄河\"}");
        row(root.findViewById(R.id.recyclerView), 1, R.id.itemLayout).performClick();
        app.run(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("第2题", text(dialog, R.id.tvPageTitle));
        // Tapping a sheet item loads that question by its zero-based index and shows it in a
        // dialog titled with the one-based number.
        assertEquals(1, sent(requests("question/questionInit?"), "examMyId=71", "index=1"));
        TextView answer = dialog.findViewById(R.id.etAnswer);
        assertEquals("黄河", answer.getText().toString());
        answer.setText("长江");
        dialog.findViewById(R.id.tvConfirm).performClick();
        app.run(Duration.ofSeconds(2));
        assertEquals(1, sent(requests("examMy/doAnswer?"), "questionId=802", "examMyId=71", "answer=长江"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // A confirmed dialog answer triggers a second questionCount load to refresh the sheet.
        assertEquals(2, sent(requests("question/questionCount?")));
    }

    @Test
    public void aRefusedAnswerOrQuestionKeepsThePlace() throws Exception {
        // A failed doAnswer shows the server's message, and no new question is loaded.
        answer(API + "examMy/doAnswer", "{\"state\":\"fail\",\"msg\":\"考试已结束\"}");
        AppRun app = open(ExamActivity.class, exam(71));
        click(app, R.id.tvNext);
        assertEquals("考试已结束", ShadowToast.getTextOfLatestToast());
        assertEquals(1, requests("question/questionInit?").size());

        answer(API + "examMy/doAnswer", "{\"state\":\"success\"}");
        // The answer now succeeds but the question load fails, so the server's message is shown
        // instead.
        answer(API + "question/questionInit", "{\"state\":\"fail\",\"msg\":\"题目不存在\"}");
        click(app, R.id.tvNext);
        assertEquals("题目不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(1, sent(requests("question/questionInit?"), "index=1"));
        // the failed load puts the index back: the next try asks for the same question
        click(app, R.id.tvNext);
        assertEquals(2, sent(requests("question/questionInit?"), "index=1"));
    }
}
