// Stand-in for NetEase NIM UIKit's TeamMessageActivity (the team chat screen): the tiny chat screen
// of P2PMessageActivity for a team session. Must be registered in the manifest.
package com.netease.nim.uikit.business.session.activity;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class TeamMessageActivity extends P2PMessageActivity {
    @Override
    protected SessionTypeEnum getSessionType() {
        return SessionTypeEnum.Team;
    }
}
