/*
 * Builds a one-button guide dialog from a layout and shows it on request, sized to 85% of the
 * screen width. The constructor only looks up the default Display. builder() inflates the views,
 * creates the Dialog and fixes the width, so it must run before any setter or show(); otherwise
 * those calls reach null fields. Until setPositiveButton replaces it, the button's handler only
 * dismisses.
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
 * 首页第一次使用的引导框：new AlertDialogGuideBHome(context).builder().setPositiveButton(..).show()
 * Every setter returns this, so calls can be chained. "我知道了" runs its listener (if any) and then
 * closes the dialog.
 */
public class AlertDialogGuideBHome {
    private Context context;
    private Dialog dialog;
    private Display display;
    private LinearLayout lLayout_bg;
    private Button btn_pos;

    public AlertDialogGuideBHome(Context context) {
        this.context = context;
        // Only the Display object is kept here; its width is read later, when builder() runs.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Call this first: every other method uses the views and the dialog created here.
     */
    public AlertDialogGuideBHome builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_guide_b_home, null);
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        // Default handler, so the button closes the dialog even if setPositiveButton is never
        // called. It reads the dialog field, which is assigned below; that works because a click
        // can only come after show().
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // The width is applied after setContentView. At a 1080 px wide display it becomes
        // (int)(1080 * 0.85) = 918 px, and the height wraps the content.
        dialog.setContentView(view);

        // 调整dialog背景大小：屏幕宽度的85%
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertDialogGuideBHome setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialogGuideBHome setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Replaces the default handler entirely. The caller's listener runs first and dismiss second,
     * so a listener that throws leaves the dialog open. A null listener leaves only the dismiss.
     */
    public AlertDialogGuideBHome setPositiveButton(final View.OnClickListener listener) {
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
