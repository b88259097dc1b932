/*
 * Contract for a screen that switches between loading, empty, error and content states, shows
 * messages and accepts a retry click listener.
 */
package com.brarenex.clt.supplier.base;

import android.content.Context;
import android.view.View;

public interface PageView {

    void showMessage(CharSequence message);

    void showError(String message);

    void showLoading();

    void showEmpty();

    void showContent();

    Context getContext();

    void setRetryListener(View.OnClickListener listener);

    void hideLoading();

}
