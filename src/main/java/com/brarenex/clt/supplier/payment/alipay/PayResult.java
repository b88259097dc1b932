/*
 * Wraps the key-value map from the Alipay SDK's payV2 call, copying the status, result and memo
 * strings once in the constructor, so later changes to the map are not seen.
 */
package com.brarenex.clt.supplier.payment.alipay;

import java.util.Map;

/**
 * 支付宝支付结果（PayTask.payV2 返回的结果）
 * resultStatus 9000 为支付成功，其余为未支付或支付失败
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    /**
     * A null map, or missing keys, leave the fields null.
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        // Meant for logging; a missing field prints as null inside its braces.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
