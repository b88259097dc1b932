/*
 * Runs an Alipay payment on a background thread and reports the outcome on the handler's thread
 * through a PayCallback. pay starts a thread that calls PayTask.payV2 and posts the returned map
 * to the handler. The handler wraps the map in PayResult and calls onComplete or onResult
 * depending on the status code. setCallback must be called before a result arrives, because the
 * handler calls the callback directly.
 */
package com.brarenex.clt.supplier.payment.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.brarenex.clt.supplier.payment.PayCallback;
import com.brarenex.clt.supplier.utils.LogManager;

import java.util.Map;

public class AlipayPayHelper {
    /**
     * Cast to Activity when PayTask is built, so the constructor must be given an Activity.
     */
    private Context context;
    private static final int PAY_RESULT_WHAT = 1;

    public AlipayPayHelper(Context context) {
        this.context = context;
    }

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that builds this
     * helper, and results are delivered there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_RESULT_WHAT: {
                    // msg.obj holds the raw map returned by payV2.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        callback.onComplete();
                    } else {
                        // Any other status, including a missing one, reports the same generic
                        // payment-failed text.
                        callback.onResult("支付失败！");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private PayCallback callback = null;

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    /**
     * 在子线程中发起支付，结果通过主线程回调
     */
    public void pay(String orderInfo) {
        final String Info = orderInfo;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) context);

                // Blocks this worker thread until the payment flow ends. The true flag asks the
                // SDK to show its loading UI.
                Map<String, String> result = alipay.payV2(Info, true);

                LogManager.i("TAG", "支付宝支付参数：" + result.toString());

                Message msg = new Message();
                msg.what = PAY_RESULT_WHAT;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        // Each pay call starts its own thread, and each thread posts its own result message.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
