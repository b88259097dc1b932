/*
 * Fetches the user's membership permission entry and keeps the first one returned. This presenter
 * holds its delegate directly, passed to the constructor, and onDestroy sets it to null. The reply
 * goes through BaseJson and is parsed from its top-level data array, and a missing or empty array
 * is reported as an error. getThisPermissions returns the stored entry, which is null before a
 * successful reply and after onDestroy.
 */
package com.brarenex.clt.supplier.presenter.b;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.bean.BPermissions;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;

import java.util.List;

public class BPermissionsVIPTypePresenter {

    public interface PermissionsVIPTypeDelegate extends DataView {
        void setVIPType(BPermissions type);
    }
    //----------------------------------
    private BPermissions bPermissions = null;
    /**
     * Receives errors, loading state and the result. It is null after onDestroy, which stops new
     * requests.
     */
    private PermissionsVIPTypeDelegate delegate = null;

    public BPermissionsVIPTypePresenter(PermissionsVIPTypeDelegate delegate) {
        this.delegate = delegate;
    }

    //-------------------------------------------------------------
    /**
     * 获取会员类型
     * */
    public void getPermissionsVIPTypeAction(final String limitType, String serverType) {
        // Both arguments must be non-null, since isEmpty is called on each. Each filter is added
        // only when non-empty, so passing "" for both sends no filter.
        if (delegate == null) return;
        ContentValues values = new ContentValues();
        if (!limitType.isEmpty())
            values.put("limitType", limitType);
        if (!serverType.isEmpty())
            values.put("serverType", serverType);
        String url = new RequestBuilder().buildUrl(SupplierApiUrls.myLimitListUrl, values);
        // Tagging with this presenter lets stopOkGoRequest cancel the request.
        GetRequest r = (GetRequest) OkGo.get(url).tag(this);
        r.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getPermissionsResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                delegate.loadError("网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                delegate.hideLoading();
            }
        });
    }
    private void getPermissionsResult(String result) {
        LogManager.w2length("TAG", ">>获取用户类型>>>>>>>" + result);
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
            return;
        }
        // Parses the whole body, because UserTypeResultList reads the top-level data array.
        UserTypeResultList resultList = JsonUitl.stringToObject(result,UserTypeResultList.class);
        List<BPermissions> list = resultList.data;
        if (list == null) {
            delegate.loadError("用户类型有误！");
            return;
        }
        // An empty array gets the same message as a missing one, and the stored entry keeps its
        // previous value.
        if (list.size() == 0) {
            delegate.loadError("用户类型有误！");
            return;
        }
        // Only the first entry is kept. With two entries returned, the first is stored and sent to
        // setVIPType.
        this.bPermissions = list.get(0);
        delegate.setVIPType(bPermissions);
    }
    class UserTypeResultList {
        public List<BPermissions> data;
    }
    //-------------------------------------------------------------------------
    /** 会员类型权限数值 */
    public BPermissions getThisPermissions() {
        return bPermissions;
    }
    //-------------------------------------------------------------------------

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }
    /**
     * Cancels pending requests first, then drops the delegate and the stored entry; a later
     * getPermissionsVIPTypeAction returns at once.
     */
    public void onDestroy() {
        stopOkGoRequest();
        if (delegate != null)
            delegate = null;
        if (bPermissions != null)
            bPermissions = null;
    }
}
