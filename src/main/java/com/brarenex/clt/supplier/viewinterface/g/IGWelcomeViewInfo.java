package com.brarenex.clt.supplier.viewinterface.g;

import com.brarenex.clt.supplier.base.DataView;

public interface IGWelcomeViewInfo extends DataView {
    /**
     * Receives both a content string and a version string.
     */
    void onUpdate(String content,String version);
    void downloadSuccess();
    void onNext();
    void showAlert(String message);
}
