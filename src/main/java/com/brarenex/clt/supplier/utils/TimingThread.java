/*
 * Runs a repeating callback on a Handler rather than on this Thread object. startThread posts the
 * first run after period milliseconds (500 by default), and each run calls onLoading and posts
 * itself again until stopThread clears run and removes the pending posts.
 */
package com.brarenex.clt.supplier.utils;

import android.os.Handler;
import android.util.Log;

/**
 * 计时线程
 *
 */
public class TimingThread extends Thread {

    private ITimingThreadListener mListener;
    private Handler mHandler;
    private boolean run;
    private int period = 500;//毫秒

    public void setLoadListener(ITimingThreadListener l) {
        mListener = l;
    }

    /**
     * 设置计时时长
     *
     * @param period 毫秒
     */
    public void setThreadDelayMillis(int period) {
        this.period = period;
    }

    /**
     * 开启线程
     */
    public void startThread() {
        Log.e("TAG", "任务开启");
        run = true;
        // new Handler() binds to the Looper of the calling thread, so the callbacks run there and
        // startThread needs a thread that has a Looper.
        mHandler = new Handler();
        mHandler.postDelayed(mRunable, period);
    }

    /**
     * 关闭线程，并且清除消息队列的消息
     */
    public void stopThread() {
        if (mHandler == null)
            return;
        Log.e("TAG", "任务关闭");
        run = false;
        mHandler.removeCallbacks(mRunable);
    }

    //写个线程进行调度
    Runnable mRunable = new Runnable() {
        @Override
        public void run() {
            if (!run) {
                stopThread();
                return;
            }

            if (mListener != null)
                mListener.onLoading();
            mHandler.postDelayed(mRunable, period);
        }
    };

    public interface ITimingThreadListener {
        void onLoading();
    }

}
