/*
 * Loads the system-message history for a fixed session id through the instant-messaging SDK and
 * keeps it in a list for the view. Refresh resets the fetch size to 20 and load-more raises it by
 * 20. Both pull from the same anchor, and the shared callback replaces the whole list with each
 * result, so load-more fetches a larger window rather than appending a page. onAddNewMessage
 * ignores the messages passed in and only calls setNewMessage on the view.
 */
package com.brarenex.clt.supplier.presenter.g;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.viewinterface.g.IGMsgSystemInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息
 */
public class GMsgSystemPresenter extends BasePresenter<IGMsgSystemInterface> {
    private IGMsgSystemInterface mSystemMsgInfo;
    public static final String sessionId = "ylyq-clt-default-account";//系统消息
    /**
     * Fetch size, e.g. 20 after a refresh and 60 after two load-mores.
     */
    private int loadMessageCount = 20;//单次加载消息数量
    /**
     * While null, anchor() builds an empty message for sessionId with time 0.
     */
    private IMMessage anchor = null;
    private List<IMMessage> mIMMessageList;//消息列表

    public GMsgSystemPresenter(IGMsgSystemInterface mSystemMsgInfo) {
        this.mSystemMsgInfo = mSystemMsgInfo;

        mIMMessageList = new ArrayList<>();
    }

    /**
     * 刷新
     */
    public void onRefreshData() {
        if (mSystemMsgInfo == null) {
            return;
        }
        loadMessageCount = 20;
        // 拉取第一页消息记录
        MsgService msgService = NIMClient.getService(MsgService.class);
        // Refresh and load-more use the same anchor and differ only in the count.
        msgService.pullMessageHistory(anchor(), loadMessageCount, true).setCallback(callback);
    }

    /**
     * 加载更多
     */
    public void onLoadMoreData() {
        if (mSystemMsgInfo == null) {
            return;
        }
        loadMessageCount += 20;

        // 拉取更多消息记录
        MsgService msgService = NIMClient.getService(MsgService.class);
        msgService.pullMessageHistory(anchor(), loadMessageCount, true).setCallback(callback);
    }

    public void onAddNewMessage(List<IMMessage> list) {
        mSystemMsgInfo.setNewMessage();
    }


    private RequestCallback<List<IMMessage>> callback = new RequestCallbackWrapper<List<IMMessage>>() {
        @Override
        public void onResult(int code, List<IMMessage> result, Throwable exception) {
            if (result != null) {
                // Clearing and then adding leaves the list holding only the latest result; a null
                // result leaves it unchanged.
                if (mIMMessageList.size() > 0) {
                    mIMMessageList.clear();
                }
                mIMMessageList.addAll(result);
                mSystemMsgInfo.setMessageList(mIMMessageList);
            }
            // Called after every result, null or not, and always with false.
            mSystemMsgInfo.isLastPage(false);
        }
    };


    /**
     * 设置第一条数据
     */
    private IMMessage anchor() {
        return anchor == null ? MessageBuilder.createEmptyMessage(sessionId, SessionTypeEnum.P2P, 0L) : anchor;
    }

    public String getSessionId() {
        return sessionId;
    }

    public List<IMMessage> getMessageList() {
        return this.mIMMessageList;
    }

    public int getLoadMessageCount() {
        return loadMessageCount;
    }

    /**
     * position must lie within the current list.
     */
    public IMMessage getMessageByPosition(int position) {
        return mIMMessageList.get(position);
    }
}
