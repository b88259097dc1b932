/*
 * Pages the locally stored system notifications into the view and handles accepting or declining
 * team invites, team join requests and friend requests. onRefreshData and onLoadMoreData query the
 * SDK store on the calling thread and fill mIMMessageList, the single list instance passed to the
 * view after every change. After registerSystemObserver(true), pushed notifications arrive through
 * systemMessageObserver and are inserted at the head of that list, and unknown senders' info is
 * requested. onSystemNotificationDeal sends the accept or decline to the server, and its callback
 * writes the resulting status to the store and to the list.
 */
package com.brarenex.clt.supplier.presenter.g;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.g.IGMsgValidationInterface;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GMsgValidationPresenter extends BasePresenter<IGMsgValidationInterface> {

    /**
     * Page size for every store query; onRefreshData sets it back to 20 before querying.
     */
    private int LOAD_MESSAGE_COUNT = 20;
    private static final boolean MERGE_ADD_FRIEND_VERIFY = false;
    private Set<String> addFriendVerifyRequestAccounts = new HashSet<>();

    private IGMsgValidationInterface mMsgInfo;
    /**
     * Store index where the last queried page began. An incoming message adds one and a removed
     * message takes one off, so the next page stays aligned with what is already held.
     */
    private int loadOffset = 0;
    /**
     * List shared with the view; it is changed in place and then passed again through
     * setMessageList, and incoming messages go in at index 0.
     */
    private List<SystemMessage> mIMMessageList;
    private Set<Long> itemIds = new HashSet<>();

    public GMsgValidationPresenter(IGMsgValidationInterface mMsgInfo) {
        this.mMsgInfo = mMsgInfo;
        this.mIMMessageList = new ArrayList<>();
    }

    /**
     * Starts paging again from offset 0, and the view gets the first page before this returns. A
     * page shorter than the page size marks the last page: 12 returned against 20 is the last
     * page, while exactly 20 leaves more loading open.
     */
    public void onRefreshData() {
        if (mMsgInfo == null) {
            return;
        }

        if (mIMMessageList.size() > 0) {
            mIMMessageList.clear();
        }
        loadOffset = 0;
        LOAD_MESSAGE_COUNT = 20;
        List<SystemMessage> messages = NIMClient.getService(SystemMessageService.class)
                .querySystemMessagesBlock(loadOffset, LOAD_MESSAGE_COUNT);
        LogManager.w("TAG", "验证消息>>>>>>>>>>>>>>" + messages.size());
        for (SystemMessage message : messages) {
            mIMMessageList.add(message);
        }

        mMsgInfo.setMessageList(mIMMessageList);

        if (messages.size() < LOAD_MESSAGE_COUNT) {
            mMsgInfo.isLastPage(true);
        } else {
            mMsgInfo.isLastPage(false);
        }

    }

    /**
     * Moves the offset on by one page and appends the next block. imMessages is the held list plus
     * the new block and is used only for the last page test: holding 20 and getting 5 at offset 20
     * gives 25, below 20 + 20, so the view is told it is the last page.
     */
    public void onLoadMoreData() {
        if (mMsgInfo == null) {
            return;
        }
        List<SystemMessage> imMessages = new ArrayList<>();
        imMessages.addAll(mIMMessageList);

        loadOffset += LOAD_MESSAGE_COUNT;

        List<SystemMessage> more = NIMClient.getService(SystemMessageService.class)
                .querySystemMessagesBlock(loadOffset, LOAD_MESSAGE_COUNT);
        imMessages.addAll(more);
        for (SystemMessage item : more) {
            mIMMessageList.add(item);
        }

        mMsgInfo.setMessageList(mIMMessageList);

        if (imMessages.size() < loadOffset + LOAD_MESSAGE_COUNT) {
            mMsgInfo.isLastPage(true);
        } else {
            mMsgInfo.isLastPage(false);
        }

    }

    private boolean duplicateFilter(SystemMessage message) {
        if (itemIds.contains(message.getMessageId())) {
            return true;
        }

        itemIds.add(message.getMessageId());
        return false;
    }

    /**
     * The same observer field is used for true and false, so a false call removes what a true call
     * registered.
     */
    public void registerSystemObserver(boolean register) {
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(systemMessageObserver, register);
    }

    Observer<SystemMessage> systemMessageObserver = new Observer<SystemMessage>() {
        @Override
        public void onEvent(SystemMessage message) {
            onIncomingMessage(message);
        }
    };

    /**
     * The pushed message goes to the head of the list and loadOffset grows by one, because the
     * store now holds one more entry ahead of the next unread page.
     */
    private void onIncomingMessage(SystemMessage message) {
        if (addFriendVerifyFilter(message)) {
            SystemMessage currentMessage = null;
            for (SystemMessage item : mIMMessageList) {
                if (item.getFromAccount().equals(message.getFromAccount()) &&
                        item.getType() == SystemMessageType.AddFriend) {
                    AddFriendNotify attachObject = (AddFriendNotify) item.getAttachObject();
                    if (attachObject != null && attachObject.getEvent() == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST) {
                        currentMessage = item;
                        break;
                    }
                }
            }
            if (currentMessage != null) {
                mIMMessageList.remove(currentMessage);
            }
        }

        loadOffset++;
        mIMMessageList.add(0, message);
        mMsgInfo.setMessageList(mIMMessageList);
        List<String> accounts = new ArrayList<>(1);
        accounts.add(message.getFromAccount());
        collectAndRequestUnknownUserInfo(accounts);
    }

    private boolean addFriendVerifyFilter(SystemMessage message) {
        return false;
    }

    /**
     * 一次请求去收集获取用户信息
     */
    private void collectAndRequestUnknownUserInfo(List<String> accounts) {
        // Only accounts the UIKit provider returns null for are requested; no request is made when
        // all are known or the input is empty.
        List<String> unknowns = new ArrayList<>();

        for (String account : accounts) {
            if (NimUIKit.getUserInfoProvider().getUserInfo(account) == null) {
                unknowns.add(account);
            }
        }

        if (!unknowns.isEmpty()) {
            requestUnknownUser(unknowns);
        }
    }

    // 去请求未知名用户
    private void requestUnknownUser(List<String> unknowns) {
        // On code 200 with a non-empty result, the unchanged list is sent to the view again so it
        // can redraw rows with the fetched user info.
        NimUIKit.getUserInfoProvider().getUserInfoAsync(unknowns, new SimpleCallback<List<NimUserInfo>>() {
            @Override
            public void onResult(boolean success, List<NimUserInfo> users, int code) {
                if (code == 200) {
                    // 通知 View 层更新
                    if (users != null && !users.isEmpty()) {
                        mMsgInfo.setMessageList(mIMMessageList);
                    }
                }
            }
        });
    }

    /**
     * 通过或拒绝系统通知（入群邀请、入群申请、好友申请）
     */
    public void onSystemNotificationDeal(final SystemMessage message, final boolean pass) {
        // All three SDK calls share this callback. An exception only reports the error and hides
        // loading, and it leaves the message's status as it was.
        RequestCallback<Void> callback = new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                onProcessSuccess(pass, message);
            }

            @Override
            public void onFailed(int code) {
                onProcessFailed(code, message);
            }

            @Override
            public void onException(Throwable exception) {
                mMsgInfo.loadError("failed, exception=" + exception);
                mMsgInfo.hideLoading();
            }
        };

        // For team messages the target id is the team and the sender is the inviter or applicant,
        // and declines send an empty reason. Any other type sends nothing, so no callback runs.
        if (message.getType() == SystemMessageType.TeamInvite) {
            if (pass) {
                NIMClient.getService(TeamService.class).acceptInvite(message.getTargetId(), message.getFromAccount()).setCallback(callback);
            } else {
                NIMClient.getService(TeamService.class).declineInvite(message.getTargetId(), message.getFromAccount(), "").setCallback(callback);
            }
        } else if (message.getType() == SystemMessageType.ApplyJoinTeam) {
            if (pass) {
                NIMClient.getService(TeamService.class).passApply(message.getTargetId(), message.getFromAccount()).setCallback(callback);
            } else {
                NIMClient.getService(TeamService.class).rejectApply(message.getTargetId(), message.getFromAccount(), "").setCallback(callback);
            }
        } else if (message.getType() == SystemMessageType.AddFriend) {
            NIMClient.getService(FriendService.class).ackAddFriendRequest(message.getFromAccount(), pass).setCallback(callback);
        }
    }

    /**
     * Writes the status to the store and to the message object, then rebuilds the list with that
     * object at the place of the matching id. For example, passing message 42 stores passed for
     * 42, swaps the entry with id 42 and keeps every other position.
     */
    private void onProcessSuccess(boolean pass, SystemMessage message) {
        SystemMessageStatus status = pass ? SystemMessageStatus.passed : SystemMessageStatus.declined;
        NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(message.getMessageId(), status);
        message.setStatus(status);

        List<SystemMessage> imCache = new ArrayList<>();
        for (SystemMessage msg : mIMMessageList) {
            if (message.getMessageId() == msg.getMessageId()) {
                imCache.add(message);
            } else {
                imCache.add(msg);
            }
        }
        mIMMessageList.clear();
        mIMMessageList.addAll(imCache);
        mMsgInfo.setMessageList(mIMMessageList);
    }

    /**
     * The error is shown first. Code 408 stops there and leaves the stored status and the list as
     * they were; any other code marks the message expired, replacing the entry by id as
     * onProcessSuccess does.
     */
    private void onProcessFailed(int code, SystemMessage message) {
        mMsgInfo.loadError("failed, error code=" + code);
        if (code == 408) {
            return;
        }
        SystemMessageStatus status = SystemMessageStatus.expired;
        NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(message.getMessageId(), status);
        message.setStatus(status);

        List<SystemMessage> imCache = new ArrayList<>();
        for (SystemMessage msg : mIMMessageList) {
            if (message.getMessageId() == msg.getMessageId()) {
                imCache.add(message);
            } else {
                imCache.add(msg);
            }
        }
        mIMMessageList.clear();
        mIMMessageList.addAll(imCache);
        mMsgInfo.setMessageList(mIMMessageList);
    }

    /**
     * loadOffset is lowered only when the list really held the message, which keeps it in step
     * with the stored entries that come before the next page.
     */
    public void deleteSystemMessage(SystemMessage message) {
        NIMClient.getService(SystemMessageService.class).deleteSystemMessage(message.getMessageId());
        if (mIMMessageList.remove(message)) {
            loadOffset--;
        }
        mMsgInfo.setMessageList(mIMMessageList);
    }
}
