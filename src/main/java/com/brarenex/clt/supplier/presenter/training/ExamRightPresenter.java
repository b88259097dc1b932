/*
 * Loads every question of an exam attempt along with the user's answers and the correct answers,
 * then shows them one at a time. getExamRightAction fills the shared list and signals the view,
 * after which setQuestion(position) picks an entry and sends its type, content, the user's answer
 * and the correct answer. The getters read the same list, so positions are valid only after a
 * successful load.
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
import com.brarenex.clt.supplier.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

public class ExamRightPresenter {
    private Exam mExam = null;
    private IExamRightDelegate delegate = null;
    /**
     * Replaced as a whole on each successful reply; it is the only source for the position-based
     * getters.
     */
    private List<Exam> mExamList = null;

    public ExamRightPresenter(IExamRightDelegate delegate) {
        mExamList = new ArrayList<>();
        this.delegate = delegate;
    }

    class ExamRightData {
        public List<Exam> questions;
    }

    public interface IExamRightDelegate extends DataView {
        void setExamQuestions(List<Exam.QuestionContents> list);

        void setQType(int qType);

        long getExamId();

        void setQOptions(List<Exam.AnswerCandidates> answerCandidates);

        void setMyAnswer(String answer);

        void setRightAnswer(int examType, String answerContent);

        void showExamListSuccess();
    }


    public void getExamRightAction() {
        if (delegate == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("examMyId", delegate.getExamId());
        OkGo.<String>post(new RequestBuilder().buildUrl(SupplierApiUrls.seeAnswerUrl, values)).tag(this)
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
        LogManager.w("TAG", "seeAnswer>>>>>>>>>>>>>>>>>" + response);
        if (delegate == null || delegate.getContext() == null) {
            return;
        }
        BaseJson json = new BaseJson(response);

        json.onCheckToken(delegate.getContext());

        if (json.getState() == 0) {
            delegate.loadError(json.getMsg());
        } else {
            ExamRightData data = JsonUitl.stringToObject(json.getData(), ExamRightData.class);

            // The list is emptied before the null check, so a reply without questions also clears
            // the previously loaded ones.
            if (mExamList.size() > 0)
                mExamList.clear();

            if (data.questions == null) {
                delegate.loadError("获取答案失败！");
                return;
            }

            // showExamListSuccess is called only after the list is filled, so the view can call
            // setQuestion from it.
            mExamList.addAll(data.questions);
            delegate.showExamListSuccess();
        }
    }


    public List<Exam> getQuestions() {
        return mExamList;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the loaded list.
     */
    public Exam getExamByPosition(int position) {
        return mExamList.get(position);
    }

    public int getCount() {
        return mExamList.size();
    }

    public Exam getQuestion() {
        return mExam;
    }

    /**
     * The position must be valid for the loaded list; the chosen entry also becomes the value
     * returned by getQuestion.
     */
    public void setQuestion(int position) {
        mExam = getExamByPosition(position);

        delegate.setQType(mExam.getQType());
        delegate.setExamQuestions(mExam.questionContents);
        List<Exam.AnswerMys> mys = mExam.answerMys;
        if (mExam.getQType() == 1) {
            //选择题
            List<Exam.AnswerCandidates> list = mExam.answerCandidates;
            // A choice question with no options or no saved answers is shown with empty lists,
            // and the right answer is still shown.
            if (list == null)
                list = new ArrayList<>();
            //已经作答的
            if (mys == null)
                mys = new ArrayList<>();

            // Options are marked when a saved answer's candidateId equals their id, so options 1,
            // 2 and 3 with a saved candidateId of 2 show only 2 as selected.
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
            //答案
            if (mys == null)
                mys = new ArrayList<>();
            // The user's text parts are joined with no separator; with no saved parts the view
            // gets an empty string.
            String a = "";
            for (Exam.AnswerMys answerMys : mys) {
                a += answerMys.answerContent;
            }
            delegate.setMyAnswer(a);
        }


        //正确答案
        List<Exam.AnswerRights> answerRights = mExam.answerRights;
        // Without correct answers, setRightAnswer is not called, and the view keeps whatever it
        // showed before.
        if (answerRights == null)
            return;

        String a = "";
        for (Exam.AnswerRights answerRight : answerRights) {

            // For choice questions each sequence number is followed by two spaces, so numbers 1
            // and 3 give "1  3  "; other types join the answer texts directly.
            if (mExam.getQType() == 1)
                a += answerRight.sequenceNumber + "  ";
            else
                a += answerRight.candidateAnswerContent;
        }

        delegate.setRightAnswer(mExam.getQType(), a);

    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();
    }

}
