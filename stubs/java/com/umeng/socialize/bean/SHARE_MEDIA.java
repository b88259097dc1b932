// Stand-in for Umeng Share 6.9's SHARE_MEDIA enum (not served by Maven Central): the five share
// platforms the app offers. Umeng's share SDK and the platforms' apps are not present here, so a
// share to any of them ends in UMShareListener.onError (see ShareAction).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA
}
