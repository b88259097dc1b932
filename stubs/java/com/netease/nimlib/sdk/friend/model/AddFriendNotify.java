// Stand-in for the NetEase IM (NIM) SDK's AddFriendNotify: the attachment of an AddFriend system
// notification, telling what the other user did.
package com.netease.nimlib.sdk.friend.model;

import java.io.Serializable;

public class AddFriendNotify implements Serializable {
    public enum Event {
        RECV_ADD_FRIEND_DIRECT,
        RECV_ADD_FRIEND_VERIFY_REQUEST,
        RECV_AGREE_ADD_FRIEND,
        RECV_REJECT_ADD_FRIEND
    }

    private final String account;
    private final Event event;

    public AddFriendNotify(String account, Event event) {
        this.account = account;
        this.event = event;
    }

    public String getAccount() {
        return account;
    }

    public Event getEvent() {
        return event;
    }
}
