/*
 * Shows the result screen after a WeChat or Alipay payment and confirms the outcome by polling the
 * order status. WeChat delivers its result in the intent given to the IWXAPI in onCreate or
 * onNewIntent, which calls back onResp. The Alipay path starts in initListener from the PayType
 * and PayResultCode extras. Either success path calls PayPresenter.requestPayStatus, and the
 * PayView callbacks showPaid or showUnpaid receive the answer; showUnpaid schedules another
 * request until pollCount passes five. The ActivityManager registry, keyed by screen name, is used
 * to close the pay screen and to replace the order tab screen.
 */
package com.brarenex.clt.supplier.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.payment.PayPresenter;
import com.brarenex.clt.supplier.payment.PayView;
import com.brarenex.clt.supplier.ui.activity.b.BOrderTabActivity;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.AlertDialogNew;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.SPUtils;

public class WXPayEntryActivity extends MvpActivity implements IWXAPIEventHandler, PayView {

    private IWXAPI api;
    private LinearLayout nullLayout;
    private int payStatus = 2;

    private TextView titleView;

    // Number of status polls since the last reset
    private int pollCount = 0;

    /**
     * Holds the handler for the most recent scheduled poll; each unpaid reply replaces it, so
     * onDestroy can only clear messages queued on the latest one.
     */
    private Handler pollHandler;

    @Override
    public BasePresenter initPresenter() {
        return buildPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay_result);

        ActivityManager.addActivity(this, "WXPayEntryActivity");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // handleIntent reads the WeChat result from the launching intent and calls onResp or onReq
        // on this activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getPayType and getPayResultCode read the extras of the
        // newest launch.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("WXPayEntryActivity");
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
        }
        ((PayPresenter) presenter).release();
    }

    /**
     * Every presenter call in this class casts to PayPresenter, so initPresenter must get that
     * type from here.
     */
    public PayPresenter buildPresenter() {
        return new PayPresenter();
    }

    @Override
    protected void initView() {
        showPayingState();
    }


    private void showPayingState() {
        titleView = (TextView) findView(R.id.tv_content_title);
        titleView.setText("支付中...");
        nullLayout = (LinearLayout) findView(R.id.ll_null_layout);
        nullLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        findView(R.id.ll_query_order).setOnClickListener(new OrderTabClickListener());
    }

    @Override
    public void showLoading(String toastMsg) {
        LoadDialog.show(getContext(), toastMsg,
                false, false);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void loadSuccess(String successMsg) {
        showShortToast(successMsg);
    }

    @Override
    public void loadError(String toastMsg) {
        hideLoading();
        showShortToast(toastMsg);
    }

    @Override
    protected void initListener() {
        // Only the Alipay flow is handled here: a result code of 1 starts the status poll, and any
        // other code closes the screen.
        if ("ZFB".equals(getPayType())) {
            if (getPayResultCode() == 1) {
                showLoading("支付中...");
                ((PayPresenter) presenter).requestPayStatus();
            } else {
                finish();
            }
        }

    }

    @Override
    public void onResp(BaseResp resp) {
        LogManager.w("TAG", "微信支付Result：" + JSON.toJSONString(resp, true));
        // Only payment responses are acted on; errCode 0 is WeChat's success, but the status is
        // still checked through requestPayStatus before the success view is shown.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                showLoading("支付中...");
                ((PayPresenter) presenter).requestPayStatus();
                // Closes the registered pay screen if there is one, then drops its entry from the
                // registry.
                if (ActivityManager.getActivity("BOrderPayActivity") != null) {
                    ActivityManager.getActivity("BOrderPayActivity").finish();
                }
                ActivityManager.removeActivity("BOrderPayActivity");
            } else {
                loadError("支付失败！");
                finish();
            }
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    private String getPayType() {
        return getIntent().getExtras().getString("PayType", "");
    }

    private int getPayResultCode() {
        return getIntent().getExtras().getInt("PayResultCode");
    }

    private int getPayStatus() {
        return payStatus;
    }

    @Override
    public String getOrderId() {
        // Reads the order id stored under SELECTED_ORDER_ID, or an empty string when nothing is
        // stored.
        return  (String) SPUtils.get(Contact.SELECTED_ORDER_ID, "");
    }

    @Override
    public void showUnpaid() {
        // Below the limit, each unpaid reply queues one request two seconds later, and the handler
        // then raises pollCount. Starting from 0, six retries run, and the reply that finds
        // pollCount at 6 opens the dialog, after about twelve seconds.
        if (pollCount > 5) {
            hideLoading();
            new AlertDialogNew(getContext()).builder().setTitle("提示")
                    .setMsg("支付异常，请联系平台客服处理！！！")
                    .setPositiveButton("停止等待", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stopping finishes and unregisters any order tab screen, opens a
                            // fresh one, then closes this screen.
                            if (ActivityManager.getActivity("BOrderTabActivity") != null) {
                                ActivityManager.getActivity("BOrderTabActivity").finish();
                                ActivityManager.removeActivity("BOrderTabActivity");
                            }
                            navigateTo(getContext(), BOrderTabActivity.class);
                            finishDelayed();
                        }
                    })
                    .setNegativeButton("继续等待", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Continuing resets the count, so up to six more retries run before
                            // the dialog appears again.
                            pollCount = 0;
                            showLoading("支付中...");
                            ((PayPresenter) presenter).requestPayStatus();
                        }
                    }).show(false, false);
        } else {
            pollHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ((PayPresenter) presenter).requestPayStatus();
                    pollCount++;
                }
            };
            pollHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    @Override
    public void showPaid() {
        hideLoading();
        payStatus = 2;
        // Relies on showPayingState having set titleView and nullLayout during initView.
        titleView.setText("支付成功");
        nullLayout.setVisibility(View.GONE);
    }

    private void finishDelayed() {
        // Closes this screen one second after the call, after the navigation started just before
        // it.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                finish();
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }


    @Override
    public Context getContext() {
        return this;
    }


    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            WXPayEntryActivity.this.finish();
        }
    }

    public class OrderTabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The registered order tab screen is finished and unregistered before a new one
            // starts.
            if (ActivityManager.getActivity("BOrderTabActivity") != null) {
                ActivityManager.getActivity("BOrderTabActivity").finish();
                ActivityManager.removeActivity("BOrderTabActivity");
            }
            navigateTo(getContext(), BOrderTabActivity.class);
            finishDelayed();
        }
    }
}
