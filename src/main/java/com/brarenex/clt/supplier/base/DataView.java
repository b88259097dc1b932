/*
 * Callback contract receiving a loaded string result or an error, plus the loading-finished signal
 * and an Android Context.
 */
package com.brarenex.clt.supplier.base;

import android.content.Context;

public interface DataView {

    void loadSuccess(String result);

    void loadError(String error);

    void hideLoading();

    Context getContext();
}
