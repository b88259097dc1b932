/*
 * Shows a titled dialog that lists strings as tappable rows and reports which row was tapped.
 * builder() creates the Dialog and hides the title. setTitle, setMsgData and
 * setOnItemClickListener only store values or update views; show() turns the stored list into rows
 * every time it runs. Every method returns void, so unlike the other builders here these calls
 * cannot be chained.
 */
package com.brarenex.clt.supplier.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarenex.clt.supplier.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表对话框：标题加一列可点的条目（如电话号码、聊天账号）
 * new AlertDialogList(context), then builder() first, setTitle/setMsgData/setOnItemClickListener,
 * show(). Tapping a row closes the dialog and then calls the listener with the row's position in
 * the list given to setMsgData (0 for the first).
 */
public class AlertDialogList {
    private Context context;
    private Dialog dialog;
    private Display display;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private LinearLayout lLayout_content;
    /**
     * Starts empty, so show() without setMsgData displays no rows. setMsgData keeps the caller's
     * own list, so edits to it before show() appear as rows.
     */
    private List<String> msgData = new ArrayList<>();
    private IOnItemClickListener itemClickListener;

    public AlertDialogList(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Call this first: every other method uses the views and the dialog created here.
     */
    public void builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog_list, null);
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        // The title stays hidden unless setTitle is called.
        txt_title.setVisibility(View.GONE);
        lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小：屏幕宽度的85%
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        txt_title.setVisibility(View.VISIBLE);
        // Any call, even with null (shown as empty text), makes the title line visible.
        txt_title.setText(title == null ? "" : title);
    }

    public void setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
    }

    /**
     * The rows to list, in this order.
     */
    public void setMsgData(List<String> data) {
        // null is replaced by a new empty list, so show() can always call size().
        msgData = data == null ? new ArrayList<String>() : data;
    }

    public void setOnItemClickListener(IOnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Lists the rows of setMsgData and shows the dialog.
     */
    public void show() {
        // Clearing first lets show() run again without duplicating rows; each call rebuilds the
        // rows from msgData.
        lLayout_content.removeAllViews();
        // Row height is 45 dp converted to pixels. At a density of 2.0 this is 90 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
                context.getResources().getDisplayMetrics());
        for (int i = 0; i < msgData.size(); i++) {
            // The anonymous listener needs a fixed index per row, while i keeps changing, so the
            // value is copied into a final local.
            final int position = i;
            // Each row is preceded by a 1 px divider, so n strings add 2n children: the divider at
            // index 2i and the text at 2i+1.
            View line = new View(context);
            line.setBackgroundColor(Color.parseColor("#DDDDDD"));
            lLayout_content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

            TextView textView = new TextView(context);
            textView.setText(msgData.get(i));
            textView.setTextSize(16);
            textView.setTextColor(Color.parseColor("#0075FF"));
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss runs before the callback, so the dialog is already closed even if
                    // the listener throws.
                    dialog.dismiss();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClickListener(position);
                    }
                }
            });
            lLayout_content.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        dialog.show();
    }

    public interface IOnItemClickListener {
        void onItemClickListener(int position);
    }
}
