/*
 * Describes one exam as shown in a list, and turns examStatus and answerStatus into a label and a
 * matching color. The label and the color use the same branching, and answerStatus is read only
 * when examStatus is 1. Each color is parsed from a hex string on every call.
 */
package com.brarenex.clt.supplier.bean.training;

import android.graphics.Color;

public class TrainingExam {

    public long id;
    public int passingScore;
    public String title;
    public String describe;
    public String startTime;
    public String endTime;
    public int isPassed;
    public int myScore;
    public long accountId;
    public String accountName;
    public int examStatus;
    public int examId;
    public int totalScore;
    public int answerStatus;

    /**
     * Any examStatus outside 0, 1, 2 and -1 shows the same ended text as 2. Within examStatus 1,
     * an answerStatus of 2 or more, or a negative one, counts as submitted.
     */
    public String getExamStatus() {
        if (examStatus == 0) {
            return "考试未开始";
        } else if (examStatus == 1) {
            if (answerStatus == 0) {
                return "考试已开始";
            } else if (answerStatus == 1) {
                return "考试进行中";
            } else {
                return "考试已提交";
            }
        } else if (examStatus == 2) {
            return "考试已结束";
        } else if (examStatus == -1) {
            return "考试已取消";
        } else {
            return "考试已结束";
        }
    }

    public int getExamStatusColor() {
        if (examStatus == 1) {
            if (answerStatus == 0) {
                return Color.parseColor("#FE7E00");
            } else if (answerStatus == 1) {
                return Color.parseColor("#07B303");
            } else {
                return Color.parseColor("#07B303");
            }
        } else if (examStatus == 0) {
            return Color.parseColor("#07B303");
        } else if (examStatus == 2) {
            return Color.parseColor("#333333");
        } else if (examStatus == -1) {
            return Color.parseColor("#ff4212");
        } else {
            return Color.parseColor("#333333");
        }
    }

    public String getDescribe() {
        return describe == null || describe.isEmpty() ? "无" : describe;
    }

    public String getTitle() {
        return title == null || title.isEmpty() ? "无" : title;
    }

    /**
     * A null start or end time appears as the text null in the joined range, for example "null -
     * null".
     */
    public String getExamTime() {
        return startTime + " - " + endTime;
    }
}
