/*
 * Shows a one-button product-details guide dialog, inflated from its own layout and 85% of the
 * screen wide. builder() creates the views and the Dialog and must come before every other call.
 * The background LinearLayout stays a local there because nothing later touches it. The button
 * dismisses by default; setPositiveButton swaps in a handler that calls the given listener before
 * dismissing.
 */
package com.brarenex.clt.supplier.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brarenex.clt.supplier.R;

/**
 * 产品详情的使用引导：new AlertDialogGuideGDetails(context).builder().setPositiveButton(..).show()
 * "我知道了"先执行它的监听（如果有）再关闭对话框。
 */
public class AlertDialogGuideGDetails {
    private Context context;
    private Dialog dialog;
    private Display display;
    private Button btn_pos;

    public AlertDialogGuideGDetails(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public AlertDialogGuideGDetails builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_guide_g_details, null);
        LinearLayout lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        // Close-only default, in place until setPositiveButton installs its own handler.
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // The width is taken from the display as it is now: a 720 px display gives (int)612.0 =
        // 612 px, and the height wraps the content.
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertDialogGuideGDetails setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialogGuideGDetails setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * A null listener is allowed and leaves a button that only dismisses.
     */
    public AlertDialogGuideGDetails setPositiveButton(final View.OnClickListener listener) {
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
