package com.brarenex.clt.supplier.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.netease.nim.uikit.business.recent.RecordRecentContact;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.brarenex.clt.supplier.R;

/**
 * 最近会话列表adapter. In manage mode each row shows whether its contact id is marked in
 * RecordRecentContact.
 */
public class RecentContactAdapter extends BGARecyclerViewAdapter {
    private boolean manageMode = false;

    public RecentContactAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_g_msg_session_item);
    }

    public void setManageMode(boolean manageMode) {
        this.manageMode = manageMode;
        notifyDataSetChanged();
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        bindContact(helper, (RecentContact) model);
    }

    protected void bindContact(BGAViewHolderHelper helper, RecentContact contact) {
        HeadImageView headImage = helper.getView(R.id.iv_head);
        headImage.loadBuddyAvatar(contact.getContactId());
        helper.setText(R.id.tv_name, getSessionName(contact));
        helper.setText(R.id.tv_content, contact.getContent());
        helper.setText(R.id.tv_time, TimeUtil.getTimeShowString(contact.getTime(), true));

        // Same capping rule as the tab badges: above 99 shows "99+", none hides the count.
        TextView unread = helper.getTextView(R.id.tv_unread);
        int count = contact.getUnreadCount();
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        unread.setText(count > 99 ? "99+" : count + "");

        ImageView select = helper.getImageView(R.id.iv_select);
        if (manageMode) {
            select.setVisibility(View.VISIBLE);
            boolean marked = RecordRecentContact.getInstance().getLables().contains(contact.getContactId());
            select.setImageResource(marked ? R.drawable.g_invoice_address_select : R.drawable.g_invoice_address_normal);
        } else {
            select.setVisibility(View.GONE);
        }
    }

    /**
     * A team shows its name when known locally, a person the name the IM profile gives.
     */
    private String getSessionName(RecentContact contact) {
        if (contact.getSessionType() == SessionTypeEnum.Team) {
            Team team = NIMClient.getService(TeamService.class).queryTeamBlock(contact.getContactId());
            return team == null ? contact.getContactId() : team.getName();
        }
        return UserInfoHelper.getUserDisplayNameEx(contact.getContactId(), "我");
    }
}
