/*
 * Loads one exam question at a time, by attempt id and the view's current index, and lets the user
 * change choice selections locally. A reply sets the total count and current question, then sends
 * the type, content, and either marked options or the saved text answer to the view. A failed load
 * calls decrementQID so the view can step its index back. onCheckOptionsAction changes selection
 * flags on the option objects it is given and sends the resulting list back to the view without
 * contacting the server.
 */
package com.brarenex.clt.supplier.presenter.training;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.training.Exam;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;

import java.util.ArrayList;
import java.util.List;

public class ExamPresenter {

    /**
     * Current question from the most recent successful load; null until then.
     */
    private Exam mExam = null;
    private IExamDelegate delegate = null;
    /**
     * Total question count from the last successful reply; stays 0 until one arrives.
     */
    private int mCount;

    public ExamPresenter(IExamDelegate delegate) {
        this.delegate = delegate;
    }

    class TrainingExamData {
        public int count;
        public Exam question;
    }

    public interface IExamDelegate extends DataView {
        void setExamQuestions(List<Exam.QuestionContents> list);

        void setQType(int qType);

        long getExamId();

        int getQID();

        void setQOptions(List<Exam.AnswerCandidates> answerCandidates);

        void setAnswer(String answer);

        void decrementQID();

        void isMulti(boolean multi);
    }


    public void getExamAction() {
        if (delegate == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("examMyId", delegate.getExamId());
        // The index comes from getQID, so the view must set it to the wanted question before
        // calling.
        values.put("index", delegate.getQID());
        OkGo.<String>post(new RequestBuilder().buildUrl(SupplierApiUrls.questionInitUrl, values)).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getQuestionResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        delegate.loadError("网络出错，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        delegate.hideLoading();
                    }
                });

    }

    private void getQuestionResult(String response) {
        if (delegate == null || delegate.getContext() == null) {
            return;
        }
        BaseJson json = new BaseJson(response);

        json.onCheckToken(delegate.getContext());

        if (json.getState() == 0) {
            // On failure the view gets decrementQID before the error message.
            delegate.decrementQID();
            delegate.loadError(json.getMsg());

        } else {
            TrainingExamData data = JsonUitl.stringToObject(json.getData(), TrainingExamData.class);
            // Count and question are stored before the view is updated, so getCount and
            // getQuestion match what the view shows.
            mCount = data.count;
            mExam = data.question;

            delegate.setQType(mExam.getQType());
            delegate.setExamQuestions(mExam.questionContents);
            List<Exam.AnswerMys> mys = mExam.answerMys;
            // Type 1 is handled as a choice question with options; any other type is handled as a
            // text answer.
            if (mExam.getQType() == 1) {
                delegate.isMulti(mExam.isMulti());

                List<Exam.AnswerCandidates> list = mExam.answerCandidates;
                // With no options, this returns before setQOptions, so the view gets no option
                // list. With no saved answers, the options are passed on unmarked.
                if (list == null)
                    return;

                //已经作答的
                if (mys == null) {
                    delegate.setQOptions(list);
                    return;
                }
                // An option is marked when any saved answer has its id as candidateId; for
                // example, options 10, 11 and 12 with saved candidateId 11 mark only 11. The
                // objects marked are the question's own options.
                List<Exam.AnswerCandidates> listTo = new ArrayList<>();
                for (Exam.AnswerCandidates candidates : list) {
                    long id = candidates.id;
                    for (Exam.AnswerMys answerMys : mys) {
                        if (answerMys.candidateId == id) {
                            candidates.setSelect(true);
                        }
                    }
                    listTo.add(candidates);
                }

                delegate.setQOptions(listTo);
            } else {
                if (mys == null) {
                    delegate.setAnswer("");
                    return;
                }
                // Saved text parts are joined with no separator, so parts "ab" and "c" become
                // "abc".
                String a = "";
                for (Exam.AnswerMys answerMys : mys) {
                    a += answerMys.answerContent;
                }

                delegate.setAnswer(a);
            }
        }
    }

    public Exam getQuestion() {
        return mExam;
    }

    public int getCount() {
        return mCount;
    }

    /**
     * Changes selection flags on the objects in list in place, then sends them on as a new list in
     * the same order.
     */
    public void onCheckOptionsAction(List<Exam.AnswerCandidates> list, Exam.AnswerCandidates answerCandidates, boolean isMulti) {
        List<Exam.AnswerCandidates> candidates = new ArrayList<>();
        for (Exam.AnswerCandidates a : list) {

            // For a single choice every option is cleared first, so exactly the tapped one ends up
            // selected; for example, with B selected, tapping C leaves only C selected.
            if (isMulti == false)
                a.setSelect(false);

            if (a.getId() == answerCandidates.getId()) {
                // A multiple choice flips the tapped option based on answerCandidates.isSelect()
                // and leaves the others as they were; tapping a selected B unselects it.
                if (isMulti) {
                    //多选
                    a.setSelect(!answerCandidates.isSelect());
                } else {
                    //单选
                    a.setSelect(true);
                }

            }
            candidates.add(a);
        }

        // The view always gets the whole list back, not only the option that changed.
        delegate.setQOptions(candidates);
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();
    }


}
