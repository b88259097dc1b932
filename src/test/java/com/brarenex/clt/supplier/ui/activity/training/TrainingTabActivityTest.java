/*
 * Exercises the training menu screen, whose two tabs are backed by TrainingContentFragment and
 * TrainingExamFragment and share one search box and icon. The content test covers several steps:
 * paging parameters, the empty-keyword toast, a keyword search, and the icon's second tap that
 * clears the box and reloads. It ends with a row opening the web view. The exam test selects tab 1
 * and checks row statuses and buttons. It confirms that search goes to the exam list, that go
 * starts the exam for a result, and that the return reloads with the keyword kept. Finally, the
 * info area opens a popup whose items lead to the content page.
 */
package com.brarenex.clt.supplier.ui.activity.training;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.ui.activity.X5WebViewActivity;
import com.brarenex.clt.supplier.ui.fragment.training.TrainingContentFragment;
import com.brarenex.clt.supplier.ui.fragment.training.TrainingExamFragment;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Menu 培训资料: training content with keyword search, and my exams. */
public class TrainingTabActivityTest extends TrainingScreens {

    @Test
    public void contentIsSearchedByKeywordAndOpened() throws Exception {
        AppRun app = open(TrainingTabActivity.class, null);
        Activity screen = app.activity();
        View content = page(app.activity(), TrainingContentFragment.class);
        // The first load asks for page 1 with 20 items per page.
        assertEquals(1, sent(requests("training/training/list?"), "pageNumber=1", "pageSize=20"));
        assertEquals("产品知识", text(row(content.findViewById(R.id.recyclerView), 0, R.id.tvTitle)));
        assertEquals("发布人：无", text(row(content.findViewById(R.id.recyclerView), 1, R.id.tvCollect)));

        click(app, R.id.ivSearch);
        // With the box empty, the icon only prompts with a toast.
        assertEquals("请输入关键字搜索", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.etSearch, "礼仪");
        click(app, R.id.ivSearch);
        // The keyword search restarts at page 1.
        assertEquals(1, sent(requests("training/training/list?"), "pageNumber=1", "keyword=礼仪"));
        // the second tap on the icon clears the keyword and lists everything again
        click(app, R.id.ivSearch);
        assertEquals("", text(screen, R.id.etSearch));
        java.util.List<String> lists = requests("training/training/list?");
        // Only the latest list request is checked, and it must carry no keyword parameter.
        assertEquals(false, lists.get(lists.size() - 1).contains("keyword"));

        row(content.findViewById(R.id.recyclerView), 0, R.id.ll_parent).performClick();
        app.run(Duration.ofSeconds(1));
        assertEquals(X5WebViewActivity.class, app.activity().getClass());
        // Opening a content row passes the web view a detail address holding the content's id 61
        // in the url extra.
        assertEquals("http://supplier.example/mobile/mobile/traininfo?id=61", app.activity().getIntent().getStringExtra("url"));
    }

    @Test
    public void myExamsOpenTheExamOrItsResultByStatus() throws Exception {
        AppRun app = open(TrainingTabActivity.class, null);
        Activity screen = app.activity();
        ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // The tab switch and its list load are given two seconds before the title and rows are
        // read.
        app.run(Duration.ofSeconds(2));
        assertEquals("我的考试", text(screen, R.id.tvTitle));
        assertEquals(1, sent(requests("training/examMy/list?"), "pageNumber=1", "pageSize=20"));
        View exams = page(app.activity(), TrainingExamFragment.class);
        assertEquals("考试已开始", text(row(exams.findViewById(R.id.recyclerView), 0, R.id.tvStatus)));
        assertEquals("去考试", text(row(exams.findViewById(R.id.recyclerView), 0, R.id.tvGO)));
        assertEquals("查看成绩", text(row(exams.findViewById(R.id.recyclerView), 1, R.id.tvGO)));
        // The third exam row hides its action button, so that status offers no action.
        assertEquals(View.GONE, row(exams.findViewById(R.id.recyclerView), 2, R.id.tvGO).getVisibility());

        // a search on this tab goes to the exams
        type(screen, R.id.etSearch, "入职");
        click(app, R.id.ivSearch);
        assertEquals(1, sent(requests("training/examMy/list?"), "keyword=入职"));

        row(exams.findViewById(R.id.recyclerView), 0, R.id.tvGO).performClick();
        // started returns the intent the screen launched. The exam screen gets examMyId 71 and
        // starts at index 0.
        Intent exam = started(screen);
        assertEquals(ExamActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals(71, exam.getLongExtra("examMyId", 0));
        assertEquals(0, exam.getIntExtra("index", -1));
        // back from the exam, the list reloads
        shadowOf(screen).receiveResult(exam, Activity.RESULT_CANCELED, null);
        app.run(Duration.ofSeconds(1));
        // The reload keeps the keyword typed earlier and goes back to page 1.
        assertEquals(2, sent(requests("training/examMy/list?"), "pageNumber=1", "keyword=入职"));

        row(exams.findViewById(R.id.recyclerView), 1, R.id.tvGO).performClick();
        Intent result = started(screen);
        assertEquals(ExamResultActivity.class.getName(), result.getComponent().getClassName());
        // The row whose status has a result opens the result screen with its own id, 72.
        assertEquals(72, result.getLongExtra("examMyId", 0));

        // the exam's training parts, in a popup, open the training content
        row(exams.findViewById(R.id.recyclerView), 0, R.id.msgLayout).performClick();
        app.run(Duration.ofSeconds(1));
        // Tapping exam 71's info area loads its training parts before the popup is shown.
        assertEquals(1, sent(requests("training/examMy/loadExamTraining?"), "examMyId=71"));
        View popup = popup();
        assertEquals("1、产品知识", text(row(popup.findViewById(R.id.recyclerView), 0, R.id.msgTitle)));
        row(popup.findViewById(R.id.recyclerView), 0, R.id.msgTitle).performClick();
        app.run(Duration.ofSeconds(1));
        // An item in the popup leads to the same detail page that the content tab opens.
        assertEquals(X5WebViewActivity.class, app.activity().getClass());
        assertEquals("http://supplier.example/mobile/mobile/traininfo?id=61", app.activity().getIntent().getStringExtra("url"));
    }
}
