package com.brarenex.clt.supplier.sql;

/**
 * 任务缓存主表的一条记录：一个领取的任务
 */
public class TaskCache {
    private int taskId;//任务id
    private String endTime;//任务结束时间
    private boolean isEnd;//任务是否已结束
    private boolean isCache;//任务的图片是否全部缓存成功

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public boolean isCache() {
        return isCache;
    }

    public void setCache(boolean cache) {
        isCache = cache;
    }
}
