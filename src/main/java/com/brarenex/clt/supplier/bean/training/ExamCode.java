/*
 * Pairs a question id with an answered flag, where any nonzero isAnswer counts as selected.
 */
package com.brarenex.clt.supplier.bean.training;

public class ExamCode {
    public long questionId;
    public int isAnswer;

    public long getId() {
        return questionId;
    }

    public boolean isSelect() {
        return isAnswer != 0;
    }
}
