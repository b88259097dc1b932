/*
 * Receives WeChat callbacks through the Umeng base activity, and closes itself if the base
 * onCreate throws.
 */
package com.brarenex.clt.supplier.wxapi;

import android.os.Bundle;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
 protected void onCreate(Bundle savedInstanceState){
     try {
         super.onCreate(savedInstanceState);
     }catch (Exception e){
         finish();
     }
 }
}
