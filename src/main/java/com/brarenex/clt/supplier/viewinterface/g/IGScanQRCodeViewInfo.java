/*
 * Contract for QR scan outcomes, with separate callbacks for an error code, a plain dialog, scan
 * success, card swap success and a PC login code.
 */
package com.brarenex.clt.supplier.viewinterface.g;

import com.brarenex.clt.supplier.base.DataView;

public interface IGScanQRCodeViewInfo extends DataView{
    void showErrorDialog(String code);
    void showDialog(String content);
    void showScanQrcodeSuccess(String title);
    void showSwapCardSuccess(String title);
    void showPCLogin(String code);
}
