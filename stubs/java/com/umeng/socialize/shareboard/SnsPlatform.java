// Stand-in for Umeng Share 6.9's SnsPlatform (not served by Maven Central): one entry of the
// share board, either a platform or a custom button (mPlatform null, mKeyword set).
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    public String mKeyword;
    public String mShowWord;
    public SHARE_MEDIA mPlatform;
}
