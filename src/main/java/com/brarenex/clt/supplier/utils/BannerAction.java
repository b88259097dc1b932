/*
 * Turns a Banner's linkType and linkValue into an action. Only linkType 1 assigns an Intent, so it
 * is the only case that starts an activity; the other cases log, check or parse linkValue. A null
 * banner is ignored.
 */
package com.brarenex.clt.supplier.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brarenex.clt.supplier.bean.Banner;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerAction {
    private Context mContext;

    public BannerAction(Context mContext){
        this.mContext = mContext;
    }

    public void onSwitchActionId(Banner banner){
        if(banner == null){
            return;
        }
        Intent intent = null;
        switch (banner.linkType){
            case 0:
                LogManager.w("TAG","无操作linkType:" + banner.linkType);
                break;
            case 1:
                try{
                    String linkValue = banner.linkValue;
                    if(!linkValue.startsWith("http")){
                        linkValue = "http://" + linkValue;
                    }
                    Uri uri = Uri.parse(linkValue);
                    intent = new Intent("android.intent.action.VIEW",uri);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 3:
                // Values "1" to "3" are accepted without any action; any other value logs a
                // warning.
                if("1".equals(banner.linkValue)){
                    break;
                }else if("2".equals(banner.linkValue)){
                    break;
                }else if("3".equals(banner.linkValue)){
                    break;
                }else{
                    LogManager.w("TAG","一级板块指令错误");
                }
                break;
            case 4:
                try{
                    // Parsing throws JSONException when linkValue is not a JSON object or has no
                    // id or title key; the error is only printed.
                    JSONObject obj = new JSONObject(banner.linkValue);
                    Bundle b = new Bundle();
                    b.putString("id",obj.getString("id"));
                    b.putString("title",obj.getString("title"));
                }catch (JSONException e){
                    e.printStackTrace();
                }
                break;
            case 5:
                Bundle bundleBusiness = new Bundle();
                bundleBusiness.putString("businessId",banner.linkValue);
                break;
            case 6:
                Bundle bundleProduct = new Bundle();
                bundleProduct.putString("businessId",banner.linkValue);
                break;
            default:
                break;
        }

        if(intent != null){
            mContext.startActivity(intent);
        }
    }
}
