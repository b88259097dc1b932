/*
 * Runs a once-per-second countdown over a list of products and tells a view to redraw after every
 * tick. setCountTime copies the list and computes the remaining milliseconds for flash-sale items
 * from their current and end time strings. It starts ticking only if at least one item is a flash
 * sale. Each tick turns every item's remaining time into hour, minute and second text, subtracts
 * one second and calls notifyData. The runnable reschedules itself on the Handler created in
 * startThread until stopThread removes it.
 */
package com.brarenex.clt.supplier.utils;

import android.os.Handler;

import com.brarenex.clt.supplier.bean.BaseProduct;
import com.brarenex.clt.supplier.viewinterface.ITimeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description：界面计时控制
 */
public class UWeiDanTimeThread {
    /**
     * run and counting are always set together, by startThread and stopThread.
     */
    private boolean run;
    private boolean counting;
    private ITimeView mView;
    private Handler mHandler = null;
    /**
     * Tick interval in milliseconds.
     */
    private int period = 1 * 1000;
    /**
     * A separate list, but the beans in it are the caller's own, so setCountTime and setTime
     * change the caller's objects.
     */
    private List<BaseProduct> mWeiDanList = new ArrayList<>();

    public UWeiDanTimeThread(ITimeView itime) {
        mView = itime;
    }


    /**
     * 设置倒计时时间
     */
    public void setCountTime(List<BaseProduct> data) {
        // An active count is stopped first so the old handler's pending tick is removed before
        // startThread makes a new Handler.
        if (counting) {
            stopThread();
        }
        if (mWeiDanList.size() > 0) {
            mWeiDanList.clear();
        }
        this.mWeiDanList.addAll(data);
        boolean state = false;
        // Only flash-sale items get a fresh countTime; a current time one hour before the end time
        // gives 3,600,000 ms.
        for (int i = 0; i < mWeiDanList.size(); i++) {
            if (mWeiDanList.get(i).getIsSeckill()) {
                state = true;
                long countTime = timeDifference(mWeiDanList.get(i).getCurrentTime(), mWeiDanList.get(i).getSeckillEndTime());
                mWeiDanList.get(i).setCountTime(countTime);
            }
        }
        // Without any flash-sale item the countdown is not started at all.
        if (!state) return;
        startThread();
    }


    public void startThread() {
        run = true;
        counting = true;
        // Handler() binds to the calling thread's Looper, so startThread must be called on a
        // thread that has one, and the ticks run on that thread.
        mHandler = new Handler();
        mHandler.postDelayed(countdownRunnable, period); //定时每秒刷新一次
    }

    public void stopThread() {
        run = false;
        counting = false;
        if (null != mHandler) {
            mHandler.removeCallbacks(countdownRunnable);
        }
    }


    //计时任务
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (run) {
                if (!counting) {
                    stopThread();
                    return;
                }
                for (int i = 0; i < mWeiDanList.size(); i++) {
                    long time = mWeiDanList.get(i).getCountTime();

                    // For 90,061,000 ms this yields day 1, hour 1, minute 1, second 1.
                    long day = time / 24 / 60 / 60 / 1000;
                    long hour = (time - day * 24 * 60 * 60 * 1000) / 60 / 60 / 1000;
                    long minute = (time - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000) / 60 / 1000;
                    long second = (time - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000;

                    // Days are folded into the hour field and each field is zero-padded, so the
                    // example above shows "  25  :  01  :  01 ".
                    String strTime = "  " + (day * 24 + hour < 10 ? "0" + (day * 24 + hour) : day * 24 + hour) + "  :  "
                            + (minute < 10 ? "0" + minute : minute) + "  :  " + (second < 10 ? "0" + second : second) + " ";
                    mWeiDanList.get(i).setTime(strTime);
                    // At 1000 ms or less the value is no longer reduced, so an item at 1000 keeps
                    // showing 00 : 00 : 01 on later ticks.
                    if (time > 1000) {  //countTime大于一秒时允许减    否则不再减
                        mWeiDanList.get(i).setCountTime(time - 1000);
                    }
                }
                if (mView != null && mWeiDanList.size() > 0) {
                    mView.notifyData();
                }
                // Re-posts itself each second; the chain ends only when stopThread removes the
                // pending post or run is false.
                mHandler.postDelayed(countdownRunnable, period); //定时每秒刷新一次
            }
        }
    };


    /**
     * 计算时间差（毫秒数）
     */
    private long timeDifference(String fromDate, String toDate) {
        // Both strings must match this pattern; if either fails to parse the error is logged and 0
        // is returned.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long timeDiff = 0;
        try {
            Date from = sd.parse(fromDate); // 开始时间
            Date to = sd.parse(toDate); // 结束时间
            timeDiff = to.getTime() - from.getTime(); // 时间差（毫秒数）
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeDiff;
    }
}
