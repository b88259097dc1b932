/*
 * Builds a message dialog with an optional title, an optional message and up to two buttons;
 * builder() hides all of them. The setters record which parts were set in four flags and fill in
 * the views. show() calls setLayout, which turns those flags into visibility just before the
 * dialog appears. builder() must come first. A setter called after show() changes the text, but
 * visibility only changes on the next show().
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
import android.widget.TextView;

import com.brarenex.clt.supplier.R;

/**
 * 提示对话框：new AlertDialogNew(context).builder().setTitle(..).setMsg(..).setPositiveButton(..).show()
 * Every setter returns this, so calls can be chained. Either button runs its listener (if any)
 * and then closes the dialog. With no button set, show() adds a single "确定" that only closes it.
 */
public class AlertDialogNew {
    private Context context;
    private Dialog dialog;
    private Display display;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;
    private View img_line;

    /**
     * These flags, not the views' current visibility, decide what setLayout shows. Only the
     * setters change them, and only from false to true.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public AlertDialogNew(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Call this first: every other method uses the views and the dialog created here.
     */
    public AlertDialogNew builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        // Every optional part starts GONE, so a part that is never set stays hidden.
        txt_title.setVisibility(View.GONE);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        txt_msg.setVisibility(View.GONE);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_neg.setVisibility(View.GONE);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);
        img_line = view.findViewById(R.id.img_line);
        img_line.setVisibility(View.GONE);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小：屏幕宽度的85%
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public AlertDialogNew setTitle(String title) {
        // Even a null title counts as set and produces a visible, empty title line.
        showTitle = true;
        txt_title.setText(title == null ? "" : title);
        return this;
    }

    public AlertDialogNew setMsg(String msg) {
        showMsg = true;
        txt_msg.setText(msg == null ? "" : msg);
        return this;
    }

    public AlertDialogNew setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * 点击空白处是否关闭对话框
     */
    public AlertDialogNew setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Pass a null listener for a button that only closes. Null text becomes empty text.
     */
    public AlertDialogNew setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        btn_pos.setText(text == null ? "" : text);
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

    public AlertDialogNew setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        btn_neg.setText(text == null ? "" : text);
        btn_neg.setOnClickListener(new View.OnClickListener() {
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

    /**
     * Outcomes by flags. Positive only: btn_pos shows, no divider. Negative only: btn_neg shows
     * and btn_pos is hidden. Both: both buttons and img_line show. Neither: btn_pos shows as the
     * default.
     */
    private void setLayout() {
        txt_title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        txt_msg.setVisibility(showMsg ? View.VISIBLE : View.GONE);

        // With neither button set, btn_pos becomes a "确定" that only closes. This handler is
        // installed again on each show() while both flags stay false.
        if (!showPosBtn && !showNegBtn) {
            btn_pos.setText("确定");
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        // 没有取消按钮时确定按钮占满整行；两个按钮都有时中间显示分隔线
        btn_pos.setVisibility(showPosBtn || !showNegBtn ? View.VISIBLE : View.GONE);
        btn_neg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
        // The divider shows only when both buttons are visible.
        img_line.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
    }

    public void show() {
        // setLayout must run before the dialog appears so that visibility reflects every setter
        // called so far.
        setLayout();
        dialog.show();
    }

    /**
     * Shows the dialog with the given back-key and outside-touch behaviour.
     *
     * @param cancelable             false: the back key does not close it
     * @param canceledOnTouchOutside false: a touch outside does not close it
     */
    public void show(boolean cancelable, boolean canceledOnTouchOutside) {
        // Writes to the same Dialog as setCancelable and setCanceledOnTouchOutside, so it
        // overrides any value set earlier.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        show();
    }
}
