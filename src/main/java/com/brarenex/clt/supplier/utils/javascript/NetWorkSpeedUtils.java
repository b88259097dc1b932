/*
 * Measures the download rate once per second and posts it as text to the caller's Handler.
 * startShowNetSpeed records a baseline of received kilobytes and time, then schedules a TimerTask
 * that calls showNetSpeed. Each tick divides the change since the previous tick by the elapsed
 * time, moves the baseline forward and sends a message with what 100.
 */
package com.brarenex.clt.supplier.utils.javascript;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;

import com.brarenex.clt.supplier.utils.LogManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 类说明：计算当前网络流量
 */

public class NetWorkSpeedUtils {
    private Context context;
    private Handler mHandler;
    private int uid;

    /**
     * Baseline written first by startShowNetSpeed and then by each tick on the Timer thread.
     */
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;

    @RequiresApi(api = Build.VERSION_CODES.N)
    public NetWorkSpeedUtils(Context context, Handler mHandler) {
        this.context = context;
        this.mHandler = mHandler;
        getUid();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void getUid() {
        PackageManager pm = context.getPackageManager();
        try {
            // Flags are 0; if the package is not found, uid stays 0.
            uid = pm.getPackageUid(context.getPackageName(),0); // uid
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    //间隔1s计算一次
    TimerTask task = new TimerTask() {
        // A TimerTask can be scheduled only once, so startShowNetSpeed may be called at most once
        // per instance.
        public void run() {
            //网络监测代码
            showNetSpeed();    //回调函数（触发方法）
        }
    };

    private long startTxBytes;
    private long endTxBytes;
    /**
     * Both methods store the device-wide transmitted byte count and log it; the end method also
     * logs the bytes sent between the two calls.
     */
    private void getSatrtTxBytes() {
        //获取总的上行流量
        startTxBytes = TrafficStats.getTotalTxBytes();
        LogManager.w("TAG","开始时的上行字节流量总数>>>>>>>>>>>"+startTxBytes);
    }
    private void getEndTxBytes() {
        //获取总的上行流量
        endTxBytes = TrafficStats.getTotalTxBytes();
        LogManager.w("TAG","结束时的上行字节流量总数>>>>>>>>>>>"+endTxBytes);
        LogManager.w("TAG","开始、结束上行流量之差：>>>>>>>>>>>"+(endTxBytes-startTxBytes));
    }

    public void startShowNetSpeed() {
        lastTotalRxBytes = getTotalRxBytes();
        lastTimeStamp = System.currentTimeMillis();
        new Timer().schedule(task, 1000, 1000); // 1s后启动任务，每1s执行一次
    }

    private long getTotalRxBytes() {
        // Returns 0 when per-uid statistics are unsupported. Otherwise it returns the device-wide
        // received total in KB, truncated, so 2047 bytes gives 1.
        return TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);//转为KB
    }


    private void showNetSpeed() {
        long nowTotalRxBytes = getTotalRxBytes();
        long nowTimeStamp = System.currentTimeMillis();
        // Gives the integer part and one truncated decimal of KB/s. For 37 KB in 1013 ms,
        // 37000/1013 = 36 remainder 532, and 532*10/1013 = 5, so the text is "36.5 kb/s".
        long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));//毫秒转换
        long speed2 = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 % (nowTimeStamp - lastTimeStamp)) * 10 / (nowTimeStamp - lastTimeStamp);//毫秒转换

        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;

        Message msg = mHandler.obtainMessage();
        msg.what = 100;//自定义常量
        msg.obj = String.valueOf(speed) + "." + String.valueOf(speed2) + " kb/s";
        mHandler.sendMessage(msg);
    }
}
