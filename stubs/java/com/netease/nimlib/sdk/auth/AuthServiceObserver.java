// Stand-in for the NetEase IM (NIM) SDK's AuthServiceObserver: told each change of the online
// status (see NIMClient).
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

public interface AuthServiceObserver {
    void observeOnlineStatus(Observer<StatusCode> observer, boolean register);
}
