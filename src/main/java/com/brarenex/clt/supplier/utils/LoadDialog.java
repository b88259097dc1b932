package com.brarenex.clt.supplier.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brarenex.clt.supplier.R;

/**
 * 加载框
 * <p>
 * One loading dialog at a time. show(context, ...) opens it for that screen; calling show again
 * for the same screen only changes the text, so several requests share one dialog, and one
 * dismiss(context) closes it. A dialog open for another screen is closed first.
 */
public class LoadDialog extends Dialog {

    private static LoadDialog loadDialog;

    /**
     * The screen the dialog was shown for.
     */
    private final Context owner;
    private final TextView messageView;

    private LoadDialog(Context context) {
        super(context);
        owner = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_load);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        messageView = (TextView) findViewById(R.id.tv_load_dialog_msg);
    }

    private void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /**
     * @param cancelable           whether the back key closes the dialog
     * @param cancelOnTouchOutside whether a touch outside closes it; only when cancelable is true
     */
    public static void show(Context context, String message, boolean cancelable, boolean cancelOnTouchOutside) {
        // A finishing screen gets no dialog.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (loadDialog != null && loadDialog.isShowing() && loadDialog.owner != context) {
            // The window of a destroyed screen is gone with it: only forget that dialog.
            if (!(loadDialog.owner instanceof Activity) || !((Activity) loadDialog.owner).isDestroyed()) {
                loadDialog.dismiss();
            }
            loadDialog = null;
        }
        if (loadDialog == null || !loadDialog.isShowing()) {
            loadDialog = new LoadDialog(context);
        }
        loadDialog.setMessage(message);
        // setCanceledOnTouchOutside(true) also makes the dialog cancelable, so setCancelable comes
        // last and has the final say.
        loadDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        loadDialog.setCancelable(cancelable);
        if (!loadDialog.isShowing()) {
            loadDialog.show();
        }
    }

    /**
     * Closes the dialog shown for this screen. A dialog shown for another screen stays open.
     */
    public static void dismiss(Context context) {
        if (loadDialog == null || loadDialog.owner != context) {
            return;
        }
        if (loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
        loadDialog = null;
    }
}
