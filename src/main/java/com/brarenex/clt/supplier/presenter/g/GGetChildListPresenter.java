/*
 * Loads the child boards under one parent board and hands them to the view, keeping at most
 * twelve. onRefreshData sends a GET with the view's brand id as boardParentId, tagged with this
 * presenter. On success, getChildResult checks the token and state, then rebuilds mChildList from
 * the reply. The view then reads rows back by position through getSelectedChildByPosition.
 * onDestroy cancels the tagged requests before it drops the list and the delegate that the
 * callbacks use.
 */
package com.brarenex.clt.supplier.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.UChild;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

public class GGetChildListPresenter {

    /**
     * getBrandId is read once per request. When a reply is cut to twelve entries, showMore is
     * called before setChilds.
     */
    public interface IGGettChildListDelegate extends DataView {
        void setChilds(List<UChild> list);
        String getBrandId();
        void showMore();
    }

    private IGGettChildListDelegate mViewInfo;
    /**
     * The same list instance is passed to setChilds, so the view and the presenter share it. It
     * becomes null after onDestroy.
     */
    private List<UChild> mChildList;

    public GGetChildListPresenter(IGGettChildListDelegate delegate){
        this.mViewInfo = delegate;
        this.mChildList = new ArrayList<>();
    }

    public void onRefreshData(){
        getChildList();
    }

    /**
     * The list is emptied when the reply arrives, so a refresh never appends to an earlier reply
     * and the view keeps its rows until then. With no delegate nothing is sent.
     */
    private void getChildList(){
        if (mViewInfo == null){
            return;
        }
        ContentValues values = new ContentValues();
        values.put("boardParentId",mViewInfo.getBrandId());
        ((GetRequest) OkGo.get(new RequestBuilder().build(SupplierApiUrls.boardChildListUrl,values)).tag(this)).execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                getChildResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                // This path does not call hideLoading; it only reports the fixed network-error
                // message.
                mViewInfo.loadError("网络错误，请稍后重试");
            }
        });
    }

    private void getChildResult(String result){
        LogManager.w("TAG", "board>>loadChildList>>>>>>>"+result);
        BaseJson baseJson = new BaseJson(result);
        // The token check runs on every reply, before the state is looked at.
        baseJson.onCheckToken(mViewInfo.getContext());
        if (baseJson.getState() == 0){
            mViewInfo.loadError(baseJson.getMsg());
            return;
        }
        ChildData data = JsonUitl.stringToObject(baseJson.getData(),ChildData.class);
        if (mChildList.size() > 0){
            mChildList.clear();
        }
        //超过12个时只取前12个，并显示更多
        if (data.boardList.size() > 12){
            for (int i = 0;i < 12;i++){
                mChildList.add(data.boardList.get(i));
            }
            mViewInfo.showMore();
        }else {
            mChildList.addAll(data.boardList);
        }
        mViewInfo.setChilds(mChildList);
    }

    /**
     * The position must be below the current list size, which is at most 12. The method must be
     * called before onDestroy, because onDestroy nulls the list.
     */
    public UChild getSelectedChildByPosition(int position){
        return mChildList.get(position);
    }

    /**
     * The field name must match the boardList key in the data JSON so that JsonUitl can fill it.
     */
    public class ChildData{
        public List<UChild> boardList;
    }

    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Requests are cancelled first, so no callback runs against the delegate once it is nulled.
     */
    public void onDestroy(){
        stopOkGoRequest();
        if(mChildList != null){
            mChildList.clear();
            mChildList = null;
        }
        mViewInfo = null;
    }

}
