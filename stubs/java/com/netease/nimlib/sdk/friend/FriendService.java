// Stand-in for the NetEase IM (NIM) SDK's FriendService: the friend list kept in memory (see
// NIMClient).
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

import java.util.List;

public interface FriendService {
    /**
     * DIRECT_ADD makes the account a friend at once; VERIFY_REQUEST only sends the request.
     * Code 414 for an empty account, 1000 when not signed in.
     */
    InvocationFuture<Void> addFriend(AddFriendData data);

    InvocationFuture<Void> ackAddFriendRequest(String account, boolean agree);

    List<String> getFriendAccounts();
}
