/*
 * Turns a NetEase system message into the text and status shown for verification messages: team
 * invites, team join requests and friend events. Team texts look up the team name locally. Friend
 * texts depend on the AddFriendNotify attached to the message, and a missing or different
 * attachment gives an empty text and no action to take.
 */
package com.brarenex.clt.supplier.wy.main.helper;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

/**
 * 验证消息（好友申请、入群邀请、入群申请）的文案与状态
 */
public class MessageHelper {

    /**
     * 验证消息内容，发送人的名字另行显示
     */
    public static String getVerifyNotificationText(SystemMessage message) {
        if (message.getType() == SystemMessageType.TeamInvite) {
            return "邀请你加入群 " + getTeamName(message.getTargetId());
        } else if (message.getType() == SystemMessageType.ApplyJoinTeam) {
            return "申请加入群 " + getTeamName(message.getTargetId());
        } else if (message.getType() == SystemMessageType.AddFriend) {
            AddFriendNotify notify = getAddFriendNotify(message);
            // Without an AddFriendNotify attachment the event is unknown, so no text is shown.
            if (notify == null) {
                return "";
            }
            switch (notify.getEvent()) {
                case RECV_ADD_FRIEND_DIRECT:
                    return "已添加你为好友";
                case RECV_AGREE_ADD_FRIEND:
                    return "通过了你的好友请求";
                case RECV_REJECT_ADD_FRIEND:
                    return "拒绝了你的好友请求";
                // Reached for the verification request and for any event not listed above.
                default:
                    // A friend request may carry a note from the sender.
                    return TextUtils.isEmpty(message.getContent()) ? "请求添加你为好友"
                            : "请求添加你为好友：" + message.getContent();
            }
        }
        // Any other message type has no text.
        return "";
    }

    /**
     * 是否需要同意/拒绝：入群邀请、入群申请和好友验证请求
     */
    public static boolean isVerifyMessageNeedDeal(SystemMessage message) {
        if (message.getType() == SystemMessageType.TeamInvite
                || message.getType() == SystemMessageType.ApplyJoinTeam) {
            return true;
        }
        if (message.getType() == SystemMessageType.AddFriend) {
            AddFriendNotify notify = getAddFriendNotify(message);
            // Of the friend events, only a verification request asks for a reply; direct adds,
            // agreements and refusals only inform.
            return notify != null && notify.getEvent() == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST;
        }
        return false;
    }

    /**
     * 处理结果文案
     */
    public static String getVerifyNotificationDealResult(SystemMessage message) {
        if (message.getStatus() == SystemMessageStatus.passed) {
            return "已同意";
        } else if (message.getStatus() == SystemMessageStatus.declined) {
            return "已拒绝";
        } else if (message.getStatus() == SystemMessageStatus.expired) {
            return "已过期";
        }
        // Every other status, including one not yet acted on, reads as unhandled.
        return "未处理";
    }

    private static AddFriendNotify getAddFriendNotify(SystemMessage message) {
        Object attach = message.getAttachObject();
        return attach instanceof AddFriendNotify ? (AddFriendNotify) attach : null;
    }

    /**
     * The team's name when it is known locally, otherwise its id.
     */
    private static String getTeamName(String teamId) {
        // This blocking query reads local data on the calling thread.
        Team team = NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
        return team == null || TextUtils.isEmpty(team.getName()) ? teamId : team.getName();
    }
}
