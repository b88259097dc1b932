// Stand-in for Umeng Share 6.9's WXCallbackActivity (not served by Maven Central), the base of the
// app's wxapi.WXEntryActivity that WeChat opens to return a share result. No share is ever handed
// to WeChat here (see ShareAction), so a result never arrives: the screen closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
