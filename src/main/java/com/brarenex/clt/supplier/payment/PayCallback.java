/*
 * Callback with a no-argument completion hook and a hook that receives a string result code.
 */
package com.brarenex.clt.supplier.payment;

public interface PayCallback {
    public void onComplete();

    public void onResult(String code);

}
