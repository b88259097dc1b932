/*
 * Collects a link title and a link address in a centered dialog and returns them through a
 * callback. builder() wires cancel to a plain dismiss. It wires confirm to a check that trims both
 * fields, shows a toast and returns while either is empty, and otherwise dismisses before calling
 * the callback. The EditTexts belong to the one inflated view, which is why reopening the same
 * instance shows the earlier text.
 */
package com.brarenex.clt.supplier.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brarenex.clt.supplier.R;

/**
 * 自定义链接：输入链接标题和链接地址。
 * "确定" hands both (trimmed) to the callback and closes the dialog; it stays open with a toast
 * while either is empty. "取消" only closes it. The typed text is kept for the next show().
 */
public class AlertDialogSettingLinkCustom {
    private Context context;
    private Dialog dialog;
    private Display display;
    private EditText etTitle;
    private EditText etLink;
    private callBackListener listener;

    public AlertDialogSettingLinkCustom(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Call this first: every other method uses the views and the dialog created here.
     */
    public AlertDialogSettingLinkCustom builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog_setting_link_custom, null);
        LinearLayout lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        etTitle = (EditText) view.findViewById(R.id.etLinkTitle);
        etLink = (EditText) view.findViewById(R.id.etLinkUrl);
        view.findViewById(R.id.btn_neg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_pos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means input of only spaces counts as empty: "  " becomes "" and
                // triggers the toast.
                String title = etTitle.getText().toString().trim();
                String link = etLink.getText().toString().trim();
                // The title is checked before the link, so with both empty only the title toast
                // appears and the dialog stays open.
                if (title.isEmpty()) {
                    ToastManager.showShortText(context, "请输入链接标题");
                    return;
                }
                if (link.isEmpty()) {
                    ToastManager.showShortText(context, "请输入链接地址");
                    return;
                }
                // Dismiss comes before the callback, so the dialog is already closed when the
                // callback receives the two values.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(title, link);
                }
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // The width is then set to 85% of the display, for example 918 px on a 1080 px display.
        dialog.setContentView(view);

        // 调整dialog背景大小：屏幕宽度的85%
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public AlertDialogSettingLinkCustom setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialogSettingLinkCustom setCallBackListener(callBackListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public interface callBackListener {
        void onClick(String title, String link);
    }
}
