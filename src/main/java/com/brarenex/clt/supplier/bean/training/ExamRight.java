/*
 * Carries one question with the same fields as Exam, plus helpers that build its display title and
 * image list from the stem parts. getQTitle joins every text part (type 0) behind a label chosen
 * by questionType. getQImgUrls turns every image part (type 1) into a full address by adding the
 * fixed host prefix. Both loop over questionContents, so that list must be set before either one
 * is called.
 */
package com.brarenex.clt.supplier.bean.training;

import java.util.ArrayList;
import java.util.List;

public class ExamRight {
    public long id;
    public String recordAccountName;
    public long recordAccountId;
    public long recordAccountType;
    public int type;
    public long typeId;
    public int questionType;
    public int score;
    public int orderBy;


    public List<QuestionContents> questionContents;  //题干
    public List<AnswerCandidates> answerCandidates; //选项
    public List<AnswerMys> answerMys;
    public List<AnswerRights> answerRights;

    public int getQType() {
        return questionType < 2 ? 1 : 2;
    }

    public boolean isMulti() {
        return questionType != 0;
    }

    public class QuestionContents {
        public long size;
        public String content;
        public int type;
        public long questionId;
        public long id;
        public int orderBy;
    }

    public class AnswerCandidates {
        public long id;
        public long questionId;
        public String answerContent;
        public String sequenceNumber;
        public int orderBy;
        public boolean isSelect = false;

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public long getId() {
            return id;
        }
    }

    public class AnswerMys {
        public long id;
        public long examMyId;
        public long questionId;
        public String answerContent;
        public long candidateId;
        public long accountId;
        public String sequenceNumber;
    }

    public class AnswerRights {
        public long id;
        public long questionId;
        public String candidateAnswerContent;
        public String sequenceNumber;
        public long candidateAnswerId;
    }

    public String getQTitle() {
        String content = "";
        // Parts of other types are skipped, so a stem made only of images yields just the label.
        for (QuestionContents q : questionContents) {
            if (q.type == 0) {
                content += q.content;
            }
        }

        // Any questionType other than 0 or 1 falls through to the 填空题 label, so 2 and -1 both get
        // it.
        if (questionType == 0) {
            return "（单选题）" + content;
        } else if (questionType == 1) {
            return "（多选题）" + content;
        } else {
            return "（填空题）" + content;
        }
    }

    public List<String> getQImgUrls() {
        List<String> urls = new ArrayList<>();
        // The URLs keep the order of questionContents, and an empty list gives an empty result.
        for (QuestionContents q : questionContents) {
            if (q.type == 1) {
                urls.add("http://api.shop.example/" + q.content);
            }
        }
        return urls;
    }

}
