/*
 * Shows a bottom sheet with four link-type choices and a cancel row. All four choices share one
 * click listener, which dismisses and then hands the tapped View to the callback, so the callback
 * must branch on the view's id. Only the photo and custom rows are kept as fields, because
 * setGonePhoto and setGoneCustom hide them; both must therefore follow builder(). The window is
 * pinned bottom-left at full display width.
 */
package com.brarenex.clt.supplier.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brarenex.clt.supplier.R;

/**
 * 设置跳转链接（底部弹出）：主页、产品、相册、自定义链接。
 * Tapping an option closes the dialog and hands the tapped view to the callback, which tells the
 * options apart by id (R.id.tvHomepage, tvProduct, tvPhoto, tvCustom). "取消" only closes it.
 */
public class AlertDialogSettingLink {
    private Context context;
    private Dialog dialog;
    private Display display;
    private TextView tvPhoto;
    private TextView tvCustom;
    private callBackListener listener;

    public AlertDialogSettingLink(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Call this first: every other method uses the views and the dialog created here.
     */
    public AlertDialogSettingLink builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog_setting_link, null);
        view.setMinimumWidth(display.getWidth());

        // A single shared instance cannot tell which option was tapped, so it passes the view
        // itself on.
        View.OnClickListener itemClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
        view.findViewById(R.id.tvHomepage).setOnClickListener(itemClick);
        view.findViewById(R.id.tvProduct).setOnClickListener(itemClick);
        tvPhoto = (TextView) view.findViewById(R.id.tvPhoto);
        tvPhoto.setOnClickListener(itemClick);
        tvCustom = (TextView) view.findViewById(R.id.tvCustom);
        tvCustom.setOnClickListener(itemClick);
        view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom-left gravity with zero offsets puts the sheet flush against the bottom edge of
        // the screen.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        return this;
    }

    public AlertDialogSettingLink setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * 隐藏 跳转到相册
     */
    public AlertDialogSettingLink setGonePhoto() {
        // GONE removes the row from the layout rather than leaving a blank gap.
        tvPhoto.setVisibility(View.GONE);
        return this;
    }

    /**
     * 隐藏 自定义链接
     */
    public AlertDialogSettingLink setGoneCustom() {
        tvCustom.setVisibility(View.GONE);
        return this;
    }

    public AlertDialogSettingLink setCallBackListener(callBackListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public interface callBackListener {
        void onClick(View view);
    }
}
