package com.brarenex.clt.supplier.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 任务缓存数据库：主表 task_cache 记录领取的任务，子表 task_cache_child 记录任务的每张图片及其本地缓存地址。
 * 所有的值都以参数传入 SQL。
 */
public class TaskCacheDBManger {

    private static final String DB_NAME = "task_cache.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_TASK = "task_cache";
    private static final String TABLE_CHILD = "task_cache_child";

    private DBHelper helper;

    public TaskCacheDBManger(Context context) {
        helper = new DBHelper(context.getApplicationContext());
    }

    /**
     * 初始化：标记为已缓存、但本地文件已不存在的图片恢复为未缓存，它们的任务也恢复为未缓存，下一轮查询会重新下载
     */
    public void initTaskCacheChildOnLoading() {
        SQLiteDatabase db = helper.getWritableDatabase();
        List<TaskCacheChild> lost = new ArrayList<>();
        Cursor cursor = db.query(TABLE_CHILD, null, "isCache = ?", new String[]{"1"}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                TaskCacheChild child = readChild(cursor);
                String path = child.getImgFilePath();
                if (path == null || path.isEmpty() || !new File(path).exists()) {
                    lost.add(child);
                }
            }
        } finally {
            cursor.close();
        }
        for (TaskCacheChild child : lost) {
            ContentValues values = new ContentValues();
            values.put("isCache", 0);
            values.put("imgFilePath", "");
            db.update(TABLE_CHILD, values, "taskId = ? AND orderBy = ?",
                    new String[]{String.valueOf(child.getTaskId()), String.valueOf(child.getOrderBy())});
            ContentValues taskValues = new ContentValues();
            taskValues.put("isCache", 0);
            db.update(TABLE_TASK, taskValues, "taskId = ?", new String[]{String.valueOf(child.getTaskId())});
        }
    }

    /**
     * 添加一条任务，同一 taskId 已存在时替换
     */
    public void insertTask(TaskCache entity) {
        ContentValues values = new ContentValues();
        values.put("taskId", entity.getTaskId());
        values.put("endTime", entity.getEndTime());
        values.put("isEnd", entity.isEnd() ? 1 : 0);
        values.put("isCache", entity.isCache() ? 1 : 0);
        helper.getWritableDatabase().insertWithOnConflict(TABLE_TASK, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 添加一张任务图片，同一 (taskId, orderBy) 已存在时替换
     */
    public void insertChildTask(TaskCacheChild entity) {
        ContentValues values = new ContentValues();
        values.put("taskId", entity.getTaskId());
        values.put("imgUrl", entity.getImgUrl());
        values.put("imgFilePath", entity.getImgFilePath());
        values.put("isCache", entity.isCache() ? 1 : 0);
        values.put("orderBy", entity.getOrderBy());
        helper.getWritableDatabase().insertWithOnConflict(TABLE_CHILD, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 查询所有任务
     */
    public List<TaskCache> queryTask() {
        List<TaskCache> list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE_TASK, null, null, null, null, null, "taskId");
        try {
            while (cursor.moveToNext()) {
                TaskCache entity = new TaskCache();
                entity.setTaskId(cursor.getInt(cursor.getColumnIndexOrThrow("taskId")));
                entity.setEndTime(cursor.getString(cursor.getColumnIndexOrThrow("endTime")));
                entity.setEnd(cursor.getInt(cursor.getColumnIndexOrThrow("isEnd")) == 1);
                entity.setCache(cursor.getInt(cursor.getColumnIndexOrThrow("isCache")) == 1);
                list.add(entity);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 任务的所有图片（删除任务前取出本地文件地址），按 orderBy 排序
     */
    public List<TaskCacheChild> getDelTaskCacheChildListByTaskId(int taskId) {
        return queryChildren(taskId);
    }

    /**
     * 任务的所有图片，按 orderBy 排序
     */
    public List<TaskCacheChild> getTaskCacheChildListByTaskId(int taskId) {
        return queryChildren(taskId);
    }

    /**
     * 根据 taskId、orderBy 查询一张图片，没有时返回 null
     */
    public TaskCacheChild queryTaskCacheChildById(int taskId, int orderBy) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE_CHILD, null, "taskId = ? AND orderBy = ?",
                new String[]{String.valueOf(taskId), String.valueOf(orderBy)}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return readChild(cursor);
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * 图片缓存成功：保存本地地址；任务的图片全部缓存成功时主表也标记为已缓存
     */
    public void updateChildCacheStatus(int taskId, int orderBy, String imgFilePath) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] taskArgs = new String[]{String.valueOf(taskId)};
        ContentValues values = new ContentValues();
        values.put("isCache", 1);
        values.put("imgFilePath", imgFilePath);
        db.update(TABLE_CHILD, values, "taskId = ? AND orderBy = ?",
                new String[]{String.valueOf(taskId), String.valueOf(orderBy)});
        Cursor cursor = db.query(TABLE_CHILD, new String[]{"orderBy"}, "taskId = ? AND isCache = ?",
                new String[]{String.valueOf(taskId), "0"}, null, null, null);
        boolean allCached;
        try {
            allCached = cursor.getCount() == 0;
        } finally {
            cursor.close();
        }
        if (allCached) {
            ContentValues taskValues = new ContentValues();
            taskValues.put("isCache", 1);
            db.update(TABLE_TASK, taskValues, "taskId = ?", taskArgs);
        }
    }

    /**
     * 删除任务及它的图片记录
     */
    public void delete(int taskId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] args = new String[]{String.valueOf(taskId)};
        db.delete(TABLE_CHILD, "taskId = ?", args);
        db.delete(TABLE_TASK, "taskId = ?", args);
    }

    /**
     * 清空两张表
     */
    public void clearTable() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(TABLE_CHILD, null, null);
        db.delete(TABLE_TASK, null, null);
    }

    private List<TaskCacheChild> queryChildren(int taskId) {
        List<TaskCacheChild> list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE_CHILD, null, "taskId = ?",
                new String[]{String.valueOf(taskId)}, null, null, "orderBy");
        try {
            while (cursor.moveToNext()) {
                list.add(readChild(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private TaskCacheChild readChild(Cursor cursor) {
        TaskCacheChild child = new TaskCacheChild();
        child.setTaskId(cursor.getInt(cursor.getColumnIndexOrThrow("taskId")));
        child.setImgUrl(cursor.getString(cursor.getColumnIndexOrThrow("imgUrl")));
        child.setImgFilePath(cursor.getString(cursor.getColumnIndexOrThrow("imgFilePath")));
        child.setCache(cursor.getInt(cursor.getColumnIndexOrThrow("isCache")) == 1);
        child.setOrderBy(cursor.getInt(cursor.getColumnIndexOrThrow("orderBy")));
        return child;
    }

    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_TASK
                    + " (taskId INTEGER PRIMARY KEY, endTime TEXT, isEnd INTEGER DEFAULT 0, isCache INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CHILD
                    + " (taskId INTEGER NOT NULL, imgUrl TEXT, imgFilePath TEXT, isCache INTEGER DEFAULT 0,"
                    + " orderBy INTEGER NOT NULL, PRIMARY KEY (taskId, orderBy))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHILD);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_TASK);
            onCreate(db);
        }
    }
}
