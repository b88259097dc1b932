/*
 * Contract for a password change flow with a validation step and a confirm step, where the view
 * supplies phone, passwords and a uuid.
 */
package com.brarenex.clt.supplier.viewinterface.g;

import com.brarenex.clt.supplier.base.DataView;

public interface IGModifyPwdViewInfo extends DataView {
    void onConfirmPwdSuccess();
    String getPhone();
    String getPwd();
    String getPwdAgain();
    String getUuid();
    void setPromptString(String str);
    void showValidationContent();
    void showConfirmContent();
    /**
     * Both status setters pair a clickable flag with an int color, so enablement and look are set
     * in one call.
     */
    void setNextStatus(boolean canClick,int color);
    void setConfirmStatus(boolean canClick,int color);
}
