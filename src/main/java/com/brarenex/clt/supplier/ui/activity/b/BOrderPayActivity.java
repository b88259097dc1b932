/*
 * Pays for one order. A refresh loads the order through BOrderPayPresenter, and the user picks
 * WeChat or Alipay and toggles acceptance of the purchase agreement. The pay button hands off to
 * the presenter, which can read the choices through getPayType and getSelectProtocol. It answers
 * with setPayWX or setPayZFB, whose response string goes to the matching payment helper. Alipay
 * completion opens WXPayEntryActivity with an Alipay result bundle and finishes this screen one
 * second later.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.Order;
import com.brarenex.clt.supplier.payment.PayCallback;
import com.brarenex.clt.supplier.payment.alipay.AlipayPayHelper;
import com.brarenex.clt.supplier.payment.wechat.WechatPay;
import com.brarenex.clt.supplier.presenter.b.BOrderPayPresenter;
import com.brarenex.clt.supplier.ui.activity.X5WebViewActivity;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.AlertDialogNew;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.viewinterface.b.IBOrderPayViewInfo;
import com.brarenex.clt.supplier.wxapi.WXPayEntryActivity;

public class BOrderPayActivity extends MvpActivity implements IBOrderPayViewInfo {
    private RefreshLayout refreshLayout;
    private LinearLayout contentLayout, serverTypeLayout;
    private TextView orderCode, title, number, duration, total;
    private ImageView protocolImage, wechatImage, alipayImage;
    /**
     * Starts accepted; ProtocolClickListener flips it and swaps the checkbox image to match.
     */
    private boolean selectProtocol = true;
    /**
     * Holds only "weixinPay" or "alipay", set by the two select listeners and read through
     * getPayType.
     */
    private String payType = "weixinPay";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_order_pay);
        ActivityManager.addActivity(this, "BOrderPayActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("BOrderPayActivity");
    }

    @Override
    protected void setupViews() {
        initViews();
        initRefreshLayout();
    }

    private void initViews() {
        contentLayout = (LinearLayout) findView(R.id.ll_content);
        // Made visible by hideLoading, not by setOrderDetails, so it appears once loading ends.
        contentLayout.setVisibility(View.INVISIBLE);

        orderCode = (TextView) findView(R.id.tv_ordercode);
        title = (TextView) findView(R.id.tv_title);
        serverTypeLayout = (LinearLayout) findView(R.id.serverTypeLayout);
        number = (TextView) findView(R.id.tv_number);
        duration = (TextView) findView(R.id.tv_duration);
        total = (TextView) findView(R.id.tv_total);

        protocolImage = (ImageView) findView(R.id.iv_protocol);
        wechatImage = (ImageView) findView(R.id.iv_pay_wx);
        alipayImage = (ImageView) findView(R.id.iv_pay_zfb);
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                ((BOrderPayPresenter) presenter).getOrderDetails();
            }
        });
    }

    @Override
    protected void setupListeners() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        protocolImage.setOnClickListener(new ProtocolClickListener());
        findView(R.id.btn_paynow).setOnClickListener(new PayNowClickListener());
        findView(R.id.rl_pay_wx).setOnClickListener(new WechatSelectListener());
        findView(R.id.rl_pay_zfb).setOnClickListener(new AlipaySelectListener());
        findView(R.id.tv_buy_agreement).setOnClickListener(new AgreementClickListener());
    }

    @Override
    protected void loadData() {
        refreshLayout.autoRefresh();
    }

    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    @Override
    public void loadError(String msg) {
        showShortToast(msg);
    }

    @Override
    public void showLoading(String msg) {
        LoadDialog.show(getContext(), msg, false, false);
    }

    @Override
    public void hideLoading() {
        contentLayout.setVisibility(View.VISIBLE);
        refreshLayout.finishRefresh();
        LoadDialog.dismiss(baseContext);
    }

    @Override
    public String getOrderId() {
        Bundle bundle = getIntent().getExtras();
        // The id comes from the bundle built by the pay button on the order details screen.
        return bundle.getString("orderId");
    }

    @Override
    public String getPayType() {
        return payType;
    }

    @Override
    public boolean getSelectProtocol() {
        return selectProtocol;
    }

    @Override
    public void setOrderDetails(Order order) {
        // Pull to refresh is turned off after the first load, so the screen shows the order as
        // first loaded.
        refreshLayout.setEnableRefresh(false);
        orderCode.setText(order.getCode());
        title.setText(order.spName);
        number.setText("数量：" + order.spNum + "个");
        duration.setText("时长：" + order.spDateNum + "个月");
        // payMoney is shown after a yuan sign, for example "99.00" becomes "¥99.00".
        total.setText("¥" + order.payMoney);

        // buyType 0, 1 and any other value only change serverTypeLayout. Types 2 and 3 leave that
        // layout as it is and show either the duration (2) or the quantity (3), never both.
        if (order.buyType == 0) {
            serverTypeLayout.setVisibility(View.GONE);
        } else if (order.buyType == 1) {
            serverTypeLayout.setVisibility(View.VISIBLE);
        } else if (order.buyType == 2) {
            number.setVisibility(View.GONE);
            duration.setVisibility(View.VISIBLE);
        } else if (order.buyType == 3) {
            number.setVisibility(View.VISIBLE);
            duration.setVisibility(View.GONE);
        } else {
            serverTypeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPayZFB(String response) {
        // The helper gets the raw server response; completion and errors come back through
        // ZfbPayCallback.
        AlipayPayHelper payHelper = new AlipayPayHelper(getContext());
        payHelper.pay(response);
        payHelper.setCallback(new ZfbPayCallback());
    }

    @Override
    public void setPayWX(String response) {
        // No callback is registered for WeChat, so this screen gets nothing back from this call.
        new WechatPay(getContext()).pay(response);
    }

    private void showAlert(String msg) {
        new AlertDialogNew(getContext()).builder().setMsg(msg).setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).setNegativeButton("取消", null).show();
    }

    @Override
    public BasePresenter initPresenter() {
        return newPresenter();
    }

    public BOrderPayPresenter newPresenter() {
        return new BOrderPayPresenter();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * On success, opens WXPayEntryActivity with PayType "ZFB" and PayResultCode 1, then removes
     * and finishes this screen after a one-second delay. On failure, shows the error as a toast.
     */
    public class ZfbPayCallback implements PayCallback {
        @Override
        public void onComplete() {
            Bundle bundle = new Bundle();
            bundle.putString("PayType", "ZFB");
            bundle.putInt("PayResultCode", 1);
            navigateTo(getContext(), WXPayEntryActivity.class, bundle);
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ActivityManager.removeActivity("BOrderPayActivity");
                    finish();
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onResult(String error) {
            loadError(error);
        }
    }

    public class AgreementClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            // The web view screen reads its title and page address from these two extras.
            bundle.putString("title", "示例产品购买协议");
            bundle.putString("url", "http://portal.example/mobile/mobile/serveragreementapp");
            navigateTo(getContext(), X5WebViewActivity.class, bundle);
        }
    }

    public class AlipaySelectListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Swaps both images so only the chosen method looks selected, then records the choice.
            wechatImage.setImageResource(R.drawable.g_order_pay_normal);
            alipayImage.setImageResource(R.drawable.g_order_pay_selected);
            payType = "alipay";
        }
    }

    public class WechatSelectListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            wechatImage.setImageResource(R.drawable.g_order_pay_selected);
            alipayImage.setImageResource(R.drawable.g_order_pay_normal);
            payType = "weixinPay";
        }
    }

    /**
     * Starts payment through the presenter; the selected method and agreement state stay here for
     * it to read.
     */
    public class PayNowClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ((BOrderPayPresenter) presenter).getOrderInfo();
        }
    }

    public class ProtocolClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Sets the image for the state after the toggle: if accepted now, it shows the
            // unchecked image and selectProtocol becomes false.
            if (selectProtocol) {
                protocolImage.setImageResource(R.drawable.g_order_pay_protocol_normal);
            } else {
                protocolImage.setImageResource(R.drawable.g_order_pay_protocol_select);
            }
            selectProtocol = !selectProtocol;
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

}
