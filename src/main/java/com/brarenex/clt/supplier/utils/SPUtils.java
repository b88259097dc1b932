package com.brarenex.clt.supplier.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarenex.clt.supplier.app.YXApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * desc: SharedPreferences封装
 */

public class SPUtils {
    /**
     * Every method here reads and writes this one private preferences file.
     */
    public static final String FILE_NAME = "clt_supplier_data";

    /**
     * 存储
     */
    public static void put(String key, Object object) {

        SharedPreferences sp = YXApplication.getAppContext().getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Any other type is stored as its toString text and reads back only with a String default.
        // A null value throws NullPointerException at toString.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }

        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 获得保存的数据
     */
    public static Object get(String key, Object defaultObject) {

        SharedPreferences sp = YXApplication.getAppContext().getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // The default's type picks the getter, so a null or other-typed default returns null.
        // Reading a key saved under a different type throws ClassCastException.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }

        return null;
    }

    /**
     * 移除某个 key 值以及对应的值
     */
    public static void remove(String key) {
        SharedPreferences sp = YXApplication.getAppContext().getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除所有数据
     */
    public static void clear() {
        SharedPreferences sp = YXApplication.getAppContext().getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        // Removes every key in the file, including ones not written through this class.
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询某个 key 是否存在
     */
    public static boolean contains(String key) {
        SharedPreferences sp = YXApplication.getAppContext().getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 返回所有的键值对
     */
    public static Map<String, ?> getAll() {
        SharedPreferences sp = YXApplication.getAppContext().getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.getAll();
    }

    /**
     * 反射
     */
    private static class SharedPreferencesCompat {
        /**
         * Looked up once when the class loads. Null means apply is not available.
         */
        private static final Method sApplyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }

            return null;
        }

        /**
         * Prefers the asynchronous apply. If apply is missing, or the reflective call throws, the
         * exception is swallowed and the edit is written with the synchronous commit instead.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            editor.commit();
        }
    }
}
