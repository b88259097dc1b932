/*
 * Shows a bottom-docked sheet of three fixed image-share targets and records shares with the
 * server. builder reuses the generic action-sheet layout, fills its content list from a fixed
 * ShareItem list and creates the dialog. A row tap hands its ShareItem to the listener and leaves
 * the dialog open, or only closes the dialog when no listener is set. onRecordShare sends the
 * product ids to doShareUrl, and onDestroy closes the dialog, cancels requests tagged with this
 * instance and drops the listener.
 */
package com.brarenex.clt.supplier.utils;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.request.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 多图分享弹框：new ActionSheetDialogCustomShareImgs(context).builder()，设置监听后 show()
 * 点击一项时回调 OnSheetItemClickListener.onClick(ShareItem)，由调用者关闭弹框并按 ShareItem.type 处理：
 * WEIXIN 微信好友，WEIXIN_CIRCLE 微信朋友圈，CLT 保存到我的相册。
 */
public class ActionSheetDialogCustomShareImgs {
    private Context context;
    private Dialog dialog;
    private Display display;
    private LinearLayout itemLayout;
    private List<ShareItem> shareItems;
    private OnSheetItemClickListener itemClickListener;

    public ActionSheetDialogCustomShareImgs(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Call this before every method but onRecordShare and onDestroy: they use the views and the
     * dialog created here.
     */
    public ActionSheetDialogCustomShareImgs builder() {
        // The same layout as ActionSheetDialog; only its content list and cancel row are used
        // here, and its title view is left as the layout defines it.
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
        view.setMinimumWidth(display.getWidth());

        itemLayout = (LinearLayout) view.findViewById(R.id.lLayout_content);
        view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The order here is the top-down order of the rows; type is the key the caller switches on
        // and name is the row text.
        shareItems = new ArrayList<>();
        shareItems.add(new ShareItem("WEIXIN", "微信好友"));
        shareItems.add(new ShareItem("WEIXIN_CIRCLE", "微信朋友圈"));
        shareItems.add(new ShareItem("CLT", "保存到我的相册"));
        setShareItems();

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

    private void setShareItems() {
        itemLayout.removeAllViews();
        float density = context.getResources().getDisplayMetrics().density;
        for (final ShareItem item : shareItems) {
            TextView textView = new TextView(context);
            textView.setText(item.name);
            textView.setTextSize(17);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.parseColor("#222222"));
            textView.setBackgroundResource(R.drawable.dialog_sheet_item_bg);
            textView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, (int) (45 * density + 0.5f)));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener the dialog stays open and the caller closes it; without one
                    // the tap only closes the dialog.
                    if (itemClickListener != null) {
                        itemClickListener.onClick(item);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            itemLayout.addView(textView);
        }
    }

    public void setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void setOnSelectShareItemListener(OnSheetItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // The null check lets dismiss, and so onDestroy, run before builder has created the
        // dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 提交分享记录
     *
     * @param productIds 分享的产品id，多个用逗号分隔
     */
    public void onRecordShare(String productIds) {
        ContentValues values = new ContentValues();
        // All ids travel as one comma-separated value under the single key productId, e.g.
        // "12,15,20".
        values.put("productId", productIds);
        // The request is tagged with this instance, which is what lets onDestroy cancel it.
        OkGo.<String>get(new RequestBuilder().buildUrl(SupplierApiUrls.doShareUrl, values)).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Only the token check acts on the response here; no message is shown for
                        // any state.
                        BaseJson baseJson = new BaseJson(response.body());
                        baseJson.onCheckToken(context);
                        if (baseJson.getState() == 0) {
                            return;
                        }
                    }
                });
    }

    /**
     * 关闭弹框，停止分享记录请求
     */
    public void onDestroy() {
        dismiss();
        // Cancels every request tagged with this instance, so a pending share record gets no
        // onSuccess after the screen is gone.
        OkGo.getInstance().cancelTag(this);
        // Once the listener is dropped, a later row tap no longer reaches the caller and would
        // only close the dialog.
        itemClickListener = null;
    }

    public interface OnSheetItemClickListener {
        void onClick(ShareItem item);
    }

    public static class ShareItem {
        public String type;//分享类型
        public String name;//显示的名称

        public ShareItem(String type, String name) {
            this.type = type;
            this.name = name;
        }
    }
}
