package com.brarenex.clt.supplier.payment.wechat;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.ToastManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付：用下单接口返回的支付参数调起微信，支付结果由 wxapi.WXPayEntryActivity 接收
 */
public class WechatPay {
    private Context context;
    private IWXAPI api;

    public WechatPay(Context context) {
        this.context = context;
        api = WXAPIFactory.createWXAPI(context, AppIdConfig.wxAppId);
    }

    /**
     * @param payInfo the data of the pay-order answer: appid, partnerid, prepayid, package,
     *                noncestr, timestamp and sign. Without WeChat installed nothing is sent and the
     *                order stays unpaid.
     */
    public void pay(String payInfo) {
        if (!api.isWXAppInstalled()) {
            ToastManager.showShortText(context, "未安装微信，无法使用微信支付");
            return;
        }
        PayReq req = new PayReq();
        try {
            JSONObject json = new JSONObject(payInfo);
            req.appId = json.optString("appid", AppIdConfig.wxAppId);
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.packageValue = json.optString("package", "Sign=WXPay");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.sign = json.getString("sign");
        } catch (JSONException e) {
            LogManager.w("TAG", "微信支付参数有误>>>>>>>>>>>>>" + payInfo);
            ToastManager.showShortText(context, "支付参数有误！");
            return;
        }
        api.registerApp(req.appId);
        // sendReq is false when WeChat refuses the request, e.g. a signature or version mismatch.
        if (!api.sendReq(req)) {
            ToastManager.showShortText(context, "调起微信支付失败！");
        }
    }
}
