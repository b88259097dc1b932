/*
 * Holds one exam question as parsed data: its metadata, the stem split into parts, the answer
 * candidates, the user's own answers and the correct answers. getQType folds questionType into two
 * groups and isMulti marks every type except 0. Selection state lives on each AnswerCandidates
 * entry and can be changed after parsing.
 */
package com.brarenex.clt.supplier.bean.training;

import java.util.List;

public class Exam {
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

    /**
     * questionType 0 and 1 map to 1 and every other value maps to 2, so 2 gives 2 and -1 gives 1.
     */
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

        /**
         * Parts of type 1 hold a relative path, so the fixed host prefix is added in front. Any
         * other type returns content unchanged.
         */
        public String getContent() {
            return type == 1 ? "http://api.shop.example/" + content : content;
        }
    }

    public class AnswerCandidates {
        public long id;
        public long questionId;
        public String answerContent;
        public String sequenceNumber;
        public int orderBy;
        /**
         * Starts false and changes only through setSelect.
         */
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

}
