// Stand-in for Umeng Share 6.9's UMShareAPI (not served by Maven Central). The real one takes the
// results of the platforms' share screens and releases their handlers; no share screen is ever
// opened here (see ShareAction), so there is nothing to take or release.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
