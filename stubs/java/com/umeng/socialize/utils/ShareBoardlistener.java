// Stand-in for Umeng Share 6.9's ShareBoardlistener (not served by Maven Central): told which
// share-board entry was tapped; media is null for a custom button added with
// ShareAction.addButton, whose keyword is then in platform.mKeyword.
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
    void onclick(SnsPlatform platform, SHARE_MEDIA media);
}
