/*
 * Shows a bottom-docked sheet of fixed share targets for a product and records shares with the
 * server. builder inflates the layout, hides the red-packet task banner, fills the rows from a
 * fixed list of five ShareItem entries and creates the dialog; showRedpackage reveals the banner
 * afterwards. A row tap hands its ShareItem to the listener set with setOnSelectShareItemListener
 * and leaves the dialog open, or only closes the dialog when no listener is set. onRecordShare
 * sends the product id, plus the task fields when both are given, and shows a success message
 * unless the response state is 0.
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
 * 产品分享弹框：new ActionSheetDialogCustomShare(context).builder()，设置监听后 show()
 * 点击一项时回调 OnSheetItemClickListener.onClick(ShareItem)，由调用者关闭弹框并按 ShareItem.type 分享：
 * WEIXIN 链接给微信好友，WEIXIN_IMG 图片给微信好友，WEIXIN_CIRCLE_WEB 链接到朋友圈，WEIXIN_CIRCLE_IMG 图片到朋友圈，
 * CLT 转发给畅旅通联系人。红包任务产品调用 showRedpackage() 显示任务提示。
 * onRecordShare 只提交分享记录，不需要 builder()。
 */
public class ActionSheetDialogCustomShare {
    private Context context;
    private Dialog dialog;
    private Display display;
    /**
     * Hidden by builder, so only a later showRedpackage call makes the task banner visible.
     */
    private LinearLayout redPackageLayout;
    private LinearLayout itemLayout;
    private List<ShareItem> shareItems;
    private OnSheetItemClickListener itemClickListener;
    /**
     * Called from the task query link inside the banner; a tap with no listener set does nothing.
     */
    private OnQueryTaskClickListener queryTaskListener;

    public ActionSheetDialogCustomShare(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Call this before every method but onRecordShare: they use the views and the dialog created here.
     */
    public ActionSheetDialogCustomShare builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet_custom_share, null);
        view.setMinimumWidth(display.getWidth());

        redPackageLayout = (LinearLayout) view.findViewById(R.id.ll_red_package);
        redPackageLayout.setVisibility(View.GONE);
        view.findViewById(R.id.tv_query_task).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (queryTaskListener != null) {
                    queryTaskListener.onClick(v);
                }
            }
        });
        itemLayout = (LinearLayout) view.findViewById(R.id.ll_share_items);
        view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The order here is the top-down order of the rows; type is the key the caller switches on
        // and name is the row text.
        shareItems = new ArrayList<>();
        shareItems.add(new ShareItem("WEIXIN", "微信好友（链接）"));
        shareItems.add(new ShareItem("WEIXIN_IMG", "微信好友（图片）"));
        shareItems.add(new ShareItem("WEIXIN_CIRCLE_WEB", "微信朋友圈（链接）"));
        shareItems.add(new ShareItem("WEIXIN_CIRCLE_IMG", "微信朋友圈（图片）"));
        shareItems.add(new ShareItem("CLT", "转发给联系人"));
        // The rows are built from the list just filled into itemLayout, which was looked up above,
        // so this call must stay after both.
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
                    // With a listener the dialog stays open and closing it is left to the caller,
                    // for example through dismiss; without one the tap only closes the dialog.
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

    public void setQueryTaskListener(OnQueryTaskClickListener listener) {
        this.queryTaskListener = listener;
    }

    /**
     * 显示红包任务提示
     */
    public void showRedpackage() {
        redPackageLayout.setVisibility(View.VISIBLE);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // The null check lets dismiss run before builder has created the dialog, and the isShowing
        // check skips a dialog that is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 提交分享记录
     *
     * @param productId 产品id
     * @param isFriend  "1"：红包任务分享到朋友圈；""：普通分享
     * @param taskId    任务id，普通分享为""
     */
    public void onRecordShare(String productId, String isFriend, String taskId) {
        // These pairs go to RequestBuilder.buildUrl together with doShareUrl to form the request.
        ContentValues values = new ContentValues();
        values.put("productId", productId);
        // isFriend and taskId are sent only together, as GTaskSharePresenter does.
        if (isFriend != null && !isFriend.isEmpty() && taskId != null && !taskId.isEmpty()) {
            values.put("isFriend", isFriend);
            values.put("taskId", taskId);
        }
        // tag(this) ties the request to this instance, so OkGo's cancelTag with the same object
        // can stop it.
        OkGo.<String>post(new RequestBuilder().buildUrl(SupplierApiUrls.doShareUrl, values)).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogManager.w("TAG", "onRecordShare>>>>>>>>" + response.body());
                        BaseJson baseJson = new BaseJson(response.body());
                        // The token check runs before the state test, so it happens for every
                        // successful response.
                        baseJson.onCheckToken(context);
                        // State 0 ends here with no message; any other state shows the success
                        // text. Only onSuccess is overridden, so a failed request shows nothing.
                        if (baseJson.getState() == 0) {
                            return;
                        }
                        ToastManager.showShortText(context, "分享成功");
                    }
                });
    }

    public interface OnSheetItemClickListener {
        void onClick(ShareItem shareItem);
    }

    public interface OnQueryTaskClickListener {
        void onClick(View view);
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
