/*
 * Requests a list of permission entries from the server and checks the reply, for a view that
 * exposes setLaunchList. Refresh empties mLaunchList before requesting, and load requests again
 * without clearing. The reply goes through BaseJson, and its data is read for lastPage and
 * totalRow. The view hears of a state-0 reply, a network error and the end of loading. Requests
 * are tagged with the presenter so they can be cancelled together.
 */
package com.brarenex.clt.supplier.presenter.b;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BPermissions;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BPermissionsLaunchPresenter extends BasePresenter<BPermissionsLaunchPresenter.LaunchDelegate> {

    public interface LaunchDelegate extends DataView {
        void setLaunchList(List<BPermissions> list);
    }
    //-------------------------------------
    private List<BPermissions> mLaunchList = new ArrayList<>();

    public BPermissionsLaunchPresenter() {
    }

    /**  下拉刷新 */
    public void onRefreshAction() {
        // The list is null after onDestroy, so it is only cleared while it still exists.
        if (mLaunchList != null)
            mLaunchList.clear();
        getLaunchListAction();
    }
    /**  上拉刷新 */
    public void onLoadAction() {
        getLaunchListAction();
    }

    //------------------------------------------------------------------------
    public void getLaunchListAction() {
        if (mView == null) return;
        ContentValues values = new ContentValues();
        // The paging and site parameters are sent with empty values.
        values.put("pageNumber","");
        values.put("pageSize","");
        values.put("siteId","");
        String url = new RequestBuilder().buildUrl(SupplierApiUrls.loadSalesroomListUrl,values);
        LogManager.w("TAG", "url>>>>>>>>>>>>>>"+url);
        // Tagging with this presenter lets stopOkGoRequest cancel this request.
        GetRequest r = (GetRequest) OkGo.get(url).tag(this);
        r.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                mView.loadError("网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                mView.hideLoading();
            }
        });
    }
    private void getResult(String result) {
        LogManager.w("TAG", "business>>loadSalesroomList>>>>>>>" + result);
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mView.getContext());
        // A state of 0 shows the server message, and the data is not read.
        if (baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        }

        // A missing or mistyped lastPage or totalRow throws JSONException, which is printed and
        // ignored.
        try {
            JSONObject jsonObject = new JSONObject(baseJson.getData());
            jsonObject.getBoolean("lastPage");//当前页是否是最后一页
            jsonObject.getString("totalRow");//总条数
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Target shape for a data object holding a list array of permission entries.
     */
    class ResultList {
        public List<BPermissions> list;
    }
    //-------------------------------------------------------------------------

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }
    /**
     * Requests are cancelled before the list is dropped; onRefreshAction checks for null
     * afterwards.
     */
    public void onDestroy() {
        stopOkGoRequest();
        if (mLaunchList != null) {
            mLaunchList.clear();
            mLaunchList = null;
        }
    }
}
