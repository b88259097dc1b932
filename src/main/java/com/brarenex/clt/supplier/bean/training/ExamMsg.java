/*
 * Links an exam record to its training, and exposes only the training id and title through
 * getters.
 */
package com.brarenex.clt.supplier.bean.training;

public class ExamMsg {
    public long id;
    public long examId;
    public long trainingId;
    public String trainingTitle;

    public String getTrainingTitle() {
        return trainingTitle;
    }

    public long getTrainingId() {
        return trainingId;
    }
}
