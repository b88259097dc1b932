package com.brarenex.clt.supplier.sql;

/**
 * 任务缓存子表的一条记录：任务的一张图片，(taskId, orderBy) 确定一条
 */
public class TaskCacheChild {
    private int taskId;//所属任务id
    private String imgUrl;//图片网络地址
    private String imgFilePath;//图片本地缓存地址，未缓存时为""
    private boolean isCache;//是否缓存成功
    private int orderBy;//图片在任务中的序号

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgFilePath() {
        return imgFilePath;
    }

    public void setImgFilePath(String imgFilePath) {
        this.imgFilePath = imgFilePath;
    }

    public boolean isCache() {
        return isCache;
    }

    public void setCache(boolean cache) {
        isCache = cache;
    }

    public int getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }
}
