/*
 * Binds system notification rows: sender avatar, display name, formatted time and a verification
 * text, followed by one of three action states. When MessageHelper says the message needs handling
 * and its status is still init, agree and reject buttons are shown. Once the status has moved on,
 * the buttons give way to a result text. Messages that need no handling hide the whole action
 * layout. Taps on agree and reject and a long press on the row go to the adapter's item-child
 * listeners.
 */
package com.brarenex.clt.supplier.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.wy.main.helper.MessageHelper;

public class SystemNotificationAdapter extends BGARecyclerViewAdapter {

    public SystemNotificationAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.message_system_notification_view_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        // Button clicks can only reach the listener while bindNotification leaves the buttons
        // visible, which happens only in the init status.
        helper.setItemChildLongClickListener(R.id.itemLayout);
        helper.setItemChildClickListener(R.id.agree);
        helper.setItemChildClickListener(R.id.reject);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
       bindNotification(helper, position, (SystemMessage) model);
    }

    protected void bindNotification(BGAViewHolderHelper helper, int position, SystemMessage message){
        // load data
        HeadImageView fromAccountHeadImage = helper.getView(R.id.from_account_head_image);
        // The avatar is loaded from the sender account alone; the same account also yields the
        // display name below.
        fromAccountHeadImage.loadBuddyAvatar(message.getFromAccount());
        TextView fromAccountText =  helper.getTextView(R.id.from_account_text);
        fromAccountText.setText(UserInfoHelper.getUserDisplayNameEx(message.getFromAccount(), "我"));
        TextView notificationTime =  helper.getTextView(R.id.notification_time);
        notificationTime.setText(TimeUtil.getTimeShowString(message.getTime(), false));
        TextView contentText =  helper.getTextView(R.id.content_text);
        contentText.setText(MessageHelper.getVerifyNotificationText(message));
        View verifyButtonLayout = helper.getView(R.id.operator_layout);
        Button agreeButton = helper.getView(R.id.agree);
        Button rejectButton = helper.getView(R.id.reject);
        TextView operatorResult = helper.getView(R.id.operator_result);

        if (!MessageHelper.isVerifyMessageNeedDeal(message)) {
            verifyButtonLayout.setVisibility(View.GONE);
        } else {
            // In the init status both buttons show, and the result text, which a recycled row may
            // still display, is hidden.
            if (message.getStatus() == SystemMessageStatus.init) {
                operatorResult.setVisibility(View.GONE);
                verifyButtonLayout.setVisibility(View.VISIBLE);

                agreeButton.setVisibility(View.VISIBLE);
                rejectButton.setVisibility(View.VISIBLE);
            } else {
                // Any other status keeps the layout visible but swaps the buttons for the result
                // text that MessageHelper derives from the message.
                verifyButtonLayout.setVisibility(View.VISIBLE);
                agreeButton.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);

                operatorResult.setVisibility(View.VISIBLE);
                operatorResult.setText(MessageHelper.getVerifyNotificationDealResult(message));
            }
        }
    }
}
