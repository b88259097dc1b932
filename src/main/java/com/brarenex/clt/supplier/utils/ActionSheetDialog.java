/*
 * Builds a bottom-docked menu of text rows and reports which row was tapped. builder inflates the
 * layout and creates the dialog, and it must run before the chainable setters; addSheetItem only
 * records items, and show turns them into rows each time before opening the dialog. Because the
 * rows are rebuilt from sheetItemList on every show, items added between two shows appear at the
 * next one. From seven items on, the scrolling area is given half the display height.
 */
package com.brarenex.clt.supplier.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brarenex.clt.supplier.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选择菜单：new ActionSheetDialog(context).builder().addSheetItem(..).show()
 * Items are listed top-down in the order they were added; tapping one closes the sheet and then
 * calls its listener with the item's position (0 for the first item). "取消" only closes it.
 */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private Display display;
    private TextView txt_title;
    private LinearLayout lLayout_content;
    private ScrollView sLayout_content;
    /**
     * Created lazily by the first addSheetItem, so it stays null until then; setSheetItems treats
     * null the same as an empty list.
     */
    private List<SheetItem> sheetItemList;

    public ActionSheetDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Call this first: every other method uses the views and the dialog created here.
     */
    public ActionSheetDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        // 获取自定义Dialog布局中的控件
        sLayout_content = (ScrollView) view.findViewById(R.id.sLayout_content);
        lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        // The cancel row only closes the dialog; no item listener is called for it.
        TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Docks the window at the bottom-left, and the zero offsets keep it flush with that
        // corner.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        // The title row appears only once setTitle is called; a null title shows as an empty line.
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(title == null ? "" : title);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * @param strItem  条目名称
     * @param color    条目字体颜色，null 时为 Grey
     * @param listener 点击后的回调，可为 null
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
                                          OnSheetItemClickListener listener) {
        if (sheetItemList == null) {
            // Lazy creation means a sheet with no items never allocates the list.
            sheetItemList = new ArrayList<>();
        }
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    /**
     * 设置条目布局
     */
    private void setSheetItems() {
        // Clearing first stops rows from doubling when show is called more than once on the same
        // instance.
        lLayout_content.removeAllViews();
        if (sheetItemList == null || sheetItemList.size() <= 0) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        int size = sheetItemList.size();
        // 条目过多时限制高度为屏幕的一半，可滚动
        if (size >= 7) {
            // With 7 rows of 45dp the list would be 315dp tall; instead the scroll view gets half
            // the display height, e.g. 960 pixels on a 1920-pixel-high screen, and scrolls.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sLayout_content.getLayoutParams();
            params.height = display.getHeight() / 2;
            sLayout_content.setLayoutParams(params);
        }

        for (int i = 0; i < size; i++) {
            // Copied into a final local so each row's click handler reports its own position, 0
            // for the first row.
            final int index = i;
            SheetItem sheetItem = sheetItemList.get(i);
            final OnSheetItemClickListener listener = sheetItem.itemClickListener;

            TextView textView = new TextView(context);
            textView.setText(sheetItem.name);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.dialog_sheet_item_bg);
            // A null colour falls back to Grey, "#666666".
            SheetItemColor color = sheetItem.color == null ? SheetItemColor.Grey : sheetItem.color;
            // Color.parseColor turns the enum's "#RRGGBB" string into a colour int; both constants
            // use that form.
            textView.setTextColor(Color.parseColor(color.getName()));
            // 45dp converted to pixels and rounded: at density 2.0 this is (int) 90.5 = 90 pixels,
            // at density 1.5 it is (int) 68.0 = 68.
            textView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, (int) (45 * density + 0.5f)));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet closes before the listener runs; a row added with a null listener
                    // only closes it.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(index);
                    }
                }
            });
            lLayout_content.addView(textView);
        }
    }

    public void show() {
        // Rows are built here rather than in addSheetItem, so the whole list is laid out at once,
        // including the height cap above.
        setSheetItems();
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /**
     * An inner, non-static class, so each instance is tied to the dialog that created it; only
     * addSheetItem makes them.
     */
    public class SheetItem {
        String name;
        OnSheetItemClickListener itemClickListener;
        SheetItemColor color;

        public SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    public enum SheetItemColor {
        /**
         * These strings are parsed by Color.parseColor in setSheetItems, so any new constant must
         * use the same "#RRGGBB" form.
         */
        Grey("#666666"), Black("#222222");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
