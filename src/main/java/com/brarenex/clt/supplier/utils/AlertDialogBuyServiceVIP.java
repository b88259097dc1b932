/*
 * Shows a bottom-docked order summary for chosen VIP packages and hands the confirmed order to a
 * listener. builder inflates the layout, wires the cancel and confirm buttons, and creates the
 * dialog; it must run before any other call. addSheetItem lists the packages and keeps them in
 * serviceList, and updateServicePrice writes the payable price and the saving into two text views.
 * Both should be called before the dialog is confirmed, because confirming reads back only what
 * those views and serviceList hold at that moment.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.BuyService;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买VIP套餐（底部弹出）：列出所选套餐，显示服务端计算的价格和优惠，"确认下单" 后回调。
 * The confirm button closes the dialog and calls onConfirmOrder with the package names, the price
 * and the saving as shown. "取消" only closes it.
 */
public class AlertDialogBuyServiceVIP {
    private Context context;
    private Dialog dialog;
    private Display display;
    private LinearLayout lLayout_content;
    private TextView tvPrice;
    private TextView tvLess;
    /**
     * Kept so the confirm button can name the packages; each addSheetItem call replaces it as a
     * whole.
     */
    private List<BuyService> serviceList = new ArrayList<>();
    private OnSheetItemClickListener listener;

    public AlertDialogBuyServiceVIP(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Call this first: every other method uses the views and the dialog created here.
     */
    public AlertDialogBuyServiceVIP builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog_buy_service_vip, null);
        view.setMinimumWidth(display.getWidth());

        lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
        tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        tvLess = (TextView) view.findViewById(R.id.tvLess);
        view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    // Price and saving are read from the text views rather than kept as numbers,
                    // so they carry the "¥" and "省：¥" prefixes or the no-discount text; after
                    // updateServicePrice(98, 0) the listener gets "¥" plus doubleToString(98), and
                    // "无优惠信息".
                    listener.onConfirmOrder(getServiceNames(), tvPrice.getText().toString(), tvLess.getText().toString());
                }
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        return this;
    }

    public AlertDialogBuyServiceVIP setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialogBuyServiceVIP setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 设置套餐列表：每个套餐一行（名称、原价）。null 视为空列表。
     */
    public AlertDialogBuyServiceVIP addSheetItem(List<BuyService> services) {
        // Clearing both the list and the rows makes a second call replace the packages rather than
        // append to them.
        serviceList.clear();
        if (services != null) {
            serviceList.addAll(services);
        }
        lLayout_content.removeAllViews();
        for (BuyService service : serviceList) {
            TextView textView = new TextView(context);
            textView.setText(service.getName() + "  原价：¥" + BuyService.doubleToString(service.getOriginPrice()));
            textView.setTextSize(15);
            textView.setTextColor(context.getResources().getColor(R.color.dialog_title_text));
            // 10dp of padding in pixels, rounded: at density 3.0 this is (int) 30.5 = 30 pixels on
            // each side.
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
            textView.setPadding(padding, padding, padding, padding);
            lLayout_content.addView(textView);
        }
        return this;
    }

    /**
     * 刷新价格：price 为应付价格，lessPrice 为优惠减免（0 为无优惠）
     */
    public void updateServicePrice(double price, double lessPrice) {
        tvPrice.setText("¥" + BuyService.doubleToString(price));
        // Only exactly 0 selects the no-discount text; any other value, a negative one included,
        // is shown as a saving.
        tvLess.setText(lessPrice == 0 ? "无优惠信息" : "省：¥" + BuyService.doubleToString(lessPrice));
    }

    public AlertDialogBuyServiceVIP setOnConfirmOrderListener(OnSheetItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    private String getServiceNames() {
        StringBuilder names = new StringBuilder();
        for (BuyService service : serviceList) {
            // The separator goes only between names: ["A", "B", "C"] gives "A、B、C", and an empty
            // list gives "".
            if (names.length() > 0) {
                names.append("、");
            }
            names.append(service.getName());
        }
        return names.toString();
    }

    public interface OnSheetItemClickListener {
        void onConfirmOrder(String names, String price, String lessPrice);
    }
}
