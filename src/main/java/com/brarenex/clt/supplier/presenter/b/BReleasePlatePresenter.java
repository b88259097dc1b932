/*
 * Fetches the supplier's board list for the release-product screen and hands it to the view.
 * loadData sends a GET tagged with this presenter so that stopOkGoRequest can cancel it. A success
 * body goes through getBoardListResult, which checks the token, shows the server message when the
 * state is 0, and otherwise parses the data into a DataList whose boardList is passed to
 * setBrands. Loading is hidden in onFinish after both success and error.
 */
package com.brarenex.clt.supplier.presenter.b;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.DataList;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.b.IBReleasePlateViewInfo;

/**
 * Desc   ：发布产品-> 获取我的板块
 *
 */
public class BReleasePlatePresenter extends BasePresenter<IBReleasePlateViewInfo> {

    public void loadData() {
        if (mView == null) {
            return;
        }
        // No query values are added here, so the URL is built from boardListUrl with an empty map.
        ContentValues values = new ContentValues();
        RequestBuilder mRequestBuilder = new RequestBuilder();
        OkGo.<String>get(mRequestBuilder.buildUrl(SupplierApiUrls.boardListUrl, values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        //处理结果--成功
                        getBoardListResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        //处理结果--错误
                        mView.loadError("网络出错，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        //网络请求结束，隐藏loading
                        mView.hideLoading();

                    }
                });
    }


    //处理返回的结果
    private void getBoardListResult(String result) {
        LogManager.w("TAG","loadBoardList>>>>>>>>>>>>>>"+result);
        BaseJson json = new BaseJson(result);
        json.onCheckToken(mView.getContext());
        // A state of 0 means the server refused the call; its msg is shown and the data is not
        // parsed.
        if (json.getState() == 0) {
            mView.loadError(json.getMsg());
            return;
        }

        DataList dataList = JsonUitl.stringToObject(json.getData(), DataList.class);
        mView.setBrands(dataList.boardList,0);
    }

    //停止网络请求
    public void stopOkGoRequest() {
        // Cancels every request tagged with this instance, which here means the board list call
        // from loadData.
        OkGo.getInstance().cancelTag(this);
    }
}
