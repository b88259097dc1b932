/*
 * Shows a bottom sheet with three plate choices, numbered 1, 2 and 3, plus a cancel row. builder()
 * inflates the sheet at full display width, gives each choice a PlateClickListener carrying its
 * number, and pins the Dialog window to the bottom-left with zero offset. A choice dismisses the
 * dialog and then passes its number to the callback. The callback is read at click time, so
 * setCallBackListener may be called before or after show().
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

import com.brarenex.clt.supplier.R;

/**
 * 设置子版块（底部弹出）：1 周边游、2 国内游、3 出境游。
 * Tapping a plate closes the dialog and hands its number to the callback. "取消" only closes it.
 */
public class AlertDialogSettingChildPlate {
    private Context context;
    private Dialog dialog;
    private Display display;
    private callBackListener listener;

    public AlertDialogSettingChildPlate(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Call this first: every other method uses the views and the dialog created here.
     */
    public AlertDialogSettingChildPlate builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog_setting_child_plate, null);
        // A minimum width equal to the display width makes the sheet span the screen.
        view.setMinimumWidth(display.getWidth());

        view.findViewById(R.id.tvPlateAround).setOnClickListener(new PlateClickListener(1));
        view.findViewById(R.id.tvPlateDomestic).setOnClickListener(new PlateClickListener(2));
        view.findViewById(R.id.tvPlateAbroad).setOnClickListener(new PlateClickListener(3));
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
        // Bottom-left gravity with x = 0 and y = 0 puts the window flush against the bottom and
        // left edges.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        return this;
    }

    public AlertDialogSettingChildPlate setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialogSettingChildPlate setCallBackListener(callBackListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * One instance per choice holds that choice's number. The outer listener field is read on each
     * click, so with no callback set a tap just closes the sheet.
     */
    private class PlateClickListener implements View.OnClickListener {
        private int plate;

        PlateClickListener(int plate) {
            this.plate = plate;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(plate);
            }
        }
    }

    public interface callBackListener {
        void onClick(int plate);
    }
}
