/*
 * Shows a dialog that lists date strings in a three-column grid under a title, with a button that
 * only closes it. builder() attaches a GridLayoutManager and a BGARecyclerViewAdapter subclass to
 * the RecyclerView and creates the Dialog. setMsgData hands the list to the adapter, and fillData
 * writes each string into the item's tv_item text. The grid keeps its layout height unless a list
 * of more than 24 dates arrives.
 */
package com.brarenex.clt.supplier.utils;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.clt.supplier.R;

import java.util.List;

/**
 * 团期对话框：标题加三列的团期日期，"关闭"关闭对话框。builder() 后再调用其他方法。
 */
public class AlertDialogProductStage {
    private Context context;
    private Dialog dialog;
    private Display display;
    private TextView txt_title;
    private RecyclerView recyclerView;
    private StageDateAdapter adapter;

    public AlertDialogProductStage(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public AlertDialogProductStage builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_product_stage, null);
        LinearLayout lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Three columns: for example, 7 dates fill rows of 3, 3 and 1.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new StageDateAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        // The close button is not kept in a field because only its click handler is needed.
        view.findViewById(R.id.btn_pos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // 对话框宽度为屏幕宽度的85%
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertDialogProductStage setTitle(String title) {
        txt_title.setText(title == null ? "" : title);
        return this;
    }

    /**
     * A single flag controls both the back key and outside touches.
     */
    public AlertDialogProductStage setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 团期日期列表；超过24个时列表限高为屏幕的一半，可滚动
     */
    public AlertDialogProductStage setMsgData(List<String> dates) {
        // More than 24 dates (over 8 full rows of 3) caps the list at half the display height, for
        // example 960 px on a 1920 px display, and the list scrolls. With 24 or fewer, the
        // layout's own height is kept. The cast requires the RecyclerView's parent to be a
        // LinearLayout.
        if (dates != null && dates.size() > 24) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            params.height = display.getHeight() / 2;
            recyclerView.setLayoutParams(params);
        }
        // A null list goes straight to the adapter; the size check above is skipped for it.
        adapter.setData(dates);
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Binds one date string to each item layout; items have no click handling.
     */
    private class StageDateAdapter extends BGARecyclerViewAdapter<String> {
        StageDateAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.dialog_product_stage_item);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, String model) {
            helper.getTextView(R.id.tv_item).setText(model);
        }
    }
}
