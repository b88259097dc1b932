// Stand-in for Umeng Share 6.9's WBShareCallBackActivity (not served by Maven Central), the base of
// the app's WBShareActivity that Sina Weibo opens to return a share result. No share is ever
// handed to Weibo here (see ShareAction), so a result never arrives: the screen closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
