/*
 * Turns a tapped banner into navigation. onSwitchActionId reads the banner's linkType, packs
 * linkValue into a Bundle under the key the target screen reads, and opens that screen through
 * Intents. When no target class is chosen, nothing opens. The optional callback is told false only
 * for linkType 0, and isStore reads the stored account type from SPUtils.
 */
package com.brarenex.clt.supplier.utils;

import android.content.Context;
import android.os.Bundle;

import com.brarenex.clt.supplier.bean.Banner;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.ui.activity.g.GPCChildActivity;
import com.brarenex.clt.supplier.ui.activity.g.GProductCenterActivity;
import com.brarenex.clt.supplier.ui.activity.g.GProductDetailsActivity;
import com.brarenex.clt.supplier.ui.activity.g.GStoreActivity;
import com.brarenex.clt.supplier.ui.activity.g.GSupplierActivity;
import com.brarenex.clt.supplier.ui.activity.X5WebViewActivity;
import com.brarenex.clt.supplier.ui.activity.photo.GPhotoDetailsActivity;
import com.brarenex.clt.supplier.ui.activity.photo.GTweetsDetailsActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class UBannerAction {
    private IBannerActionCallback callback = null;
    private Context mContext;

    public UBannerAction(Context context){
        mContext = context;
    }

    public interface IBannerActionCallback {
        void onCallBack(boolean isSuccess);
    }

    /**
     * A null banner returns before anything else, so the callback is not called.
     */
    public void onSwitchActionId(Banner mBanner) {
        if(mBanner==null)
            return;
        Class<?> cls = null;
        Bundle mBundle = null;
        // Unknown linkType values fall to default and leave cls null, so nothing opens and the
        // callback is not called.
        switch (mBanner.linkType) {
            case 1://H5链接
                mBundle = new Bundle();
                mBundle.putString("title", mBanner.title);
                mBundle.putString("url", mBanner.linkValue);
                cls = X5WebViewActivity.class;
                break;
            case 2://产品详情
                mBundle = new Bundle();
                mBundle.putString("pId", mBanner.linkValue);
                cls = GProductDetailsActivity.class;
                break;
            // Leaves cls null so no screen opens; this is the only path that calls the callback.
            case 0://0 - 无标记
                if(callback != null)
                    callback.onCallBack(false);
                LogManager.w("TAG","无操作linkType:0");
                break;
            case 3://3 - 一级栏目外部跳转指令
                mBundle = new Bundle();
                // Maps linkValue to a tab index in reverse order: "1" gives 2, "2" gives 1, "3"
                // gives 0. Any other value still opens the product centre, with an empty Bundle.
                if("1".equals(mBanner.linkValue)){
                    mBundle.putInt("selectIndex",2);
                }else if("2".equals(mBanner.linkValue)){
                    mBundle.putInt("selectIndex",1);
                }else if("3".equals(mBanner.linkValue)){
                    mBundle.putInt("selectIndex",0);
                }else{
                    LogManager.w("TAG","一级板块指令错误");
                }
                cls = GProductCenterActivity.class;
                break;
            case 4://4 - 产品子分类
                try {
                    // linkValue must be a JSON object with string fields id and title, e.g.
                    // {"id":"12","title":"Shoes"}; a parse error or a missing field leaves cls
                    // null, so nothing opens.
                    JSONObject jasonObject = new JSONObject(mBanner.linkValue);
                    mBundle = new Bundle();
                    mBundle.putString("id",jasonObject.getString("id"));
                    mBundle.putString("title",jasonObject.getString("title"));
                    cls = GPCChildActivity.class;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 5://5 - 供应商店铺详情
                mBundle = new Bundle();
                mBundle.putString("businessId",mBanner.linkValue);
                cls = GSupplierActivity.class;
                break;
            case 6://6 - 品牌店铺详情
                mBundle = new Bundle();
                mBundle.putString("businessId",mBanner.linkValue);
                cls = GStoreActivity.class;
                break;
            case 7://7 - 相册详情
                mBundle = new Bundle();
                mBundle.putString("albumId",mBanner.linkValue);
                cls = GPhotoDetailsActivity.class;
                break;
            case 8://8 - 推文详情
                mBundle = new Bundle();
                mBundle.putString("tweetsId",mBanner.linkValue);
                cls = GTweetsDetailsActivity.class;
                break;
            default:
                break;
        }
        // mBundle is null only when cls is also null, so every screen started here receives a
        // Bundle.
        if(cls != null){
            Intents.getIntents().startActivity(mContext,cls,mBundle);
        }
    }

    public void setActionCallback(IBannerActionCallback mCallback){
        callback = mCallback;
    }

    /**
     * True unless the stored type is "2"; with nothing stored, the default "" also gives true.
     */
    public boolean isStore(){
        return !"2".equals(SPUtils.get(Contact.TYPE,""));
    }

}
