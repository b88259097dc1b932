/*
 * Shows a download progress dialog with a fixed title, a bar and a percent label. builder()
 * creates the views and the Dialog and resets progress to 0, so it must run before setProgress,
 * show or dismiss. Callers then update the bar and label together with setProgress and close the
 * dialog with dismiss().
 */
package com.brarenex.clt.supplier.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarenex.clt.supplier.R;

/**
 * 下载进度对话框：builder() 之后 show()，下载过程中 setProgress(0..100)，结束时 dismiss()。
 */
public class AlertDialogProgress {
    private Context context;
    private Dialog dialog;
    private Display display;
    private ProgressBar progressBar;
    private TextView txt_progress;

    public AlertDialogProgress(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Call this first: every other method uses the views and the dialog created here.
     */
    public AlertDialogProgress builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);

        LinearLayout lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setText("正在下载新版本");
        progressBar = (ProgressBar) view.findViewById(R.id.pb_progress);
        // A max of 100 makes the bar's value the same number the label shows as a percent.
        progressBar.setMax(100);
        txt_progress = (TextView) view.findViewById(R.id.txt_progress);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小：屏幕宽度的85%
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Starts at 0 so the label reads "0%" before the first update.
        setProgress(0);
        return this;
    }

    public AlertDialogProgress setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * @param progress 下载进度，百分比 0..100
     */
    public void setProgress(int progress) {
        // The input is not clamped here. ProgressBar keeps the bar within 0..100, so 150 fills the
        // bar while the label reads "150%".
        progressBar.setProgress(progress);
        txt_progress.setText(progress + "%");
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
