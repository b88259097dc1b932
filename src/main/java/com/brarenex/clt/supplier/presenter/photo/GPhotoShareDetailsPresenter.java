/*
 * Loads paged share records, either for an album or for a tweet, depending on what the view says
 * it is showing. Each page's rows are appended to one flat list, and the whole list is then
 * regrouped by share time into PhotoShare parents. The view receives those groups. onRefreshAction
 * empties the flat list before fetching, while onLoadAction keeps it and appends the next page.
 * The page number, page size and ids all come from the view. Requests are tagged with the
 * presenter so they can be cancelled in onDestroy.
 */
package com.brarenex.clt.supplier.presenter.photo;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.Business;
import com.brarenex.clt.supplier.bean.PhotoShare;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.photo.IGPhotoShareDetailsViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 共享空间-转发详情
 */
public class GPhotoShareDetailsPresenter extends BasePresenter<IGPhotoShareDetailsViewInfo> {
    /**
     * Every row received since the last refresh. It is the input for each regrouping.
     */
    private List<PhotoShare.AlbumShare> mPhotoShareChildList = new ArrayList<>();
    /**
     * Grouped rows handed to the view. It is rebuilt from scratch on every response.
     */
    private List<PhotoShare> mPhotoShareList = new ArrayList<>();

    //筛选用
    private Business mSelectBusiness = null;

    /**
     * 刷新
     */
    public void onRefreshAction() {
        // Only a refresh clears the rows, so a later page from onLoadAction is added to what is
        // already shown.
        if (mPhotoShareChildList != null) {
            mPhotoShareChildList.clear();
        }
        if (mView.isTweetsDetails()) {//朋友圈详情
            getTweetsShareListAction();
        } else {//相册详情页面
            getPhotoShareListAction();
        }
    }

    /**
     * 加载
     */
    public void onLoadAction() {
        if (mView.isTweetsDetails()) {
            getTweetsShareListAction();
        } else {
            getPhotoShareListAction();
        }
    }

    /**
     * 获取“商家转发详情”页面数据init
     */
    private void getPhotoShareListAction() {
        if (mView == null) return;
        ContentValues values = new ContentValues();
        values.put("pageNumber", mView.getPage());
        values.put("pageSize", mView.getPageSize());
        values.put("albumId", mView.getAlbumId());
        values.put("shareTargetType", "");

        String url = SupplierApiUrls.shareAccountDetailsUrl;//商家和供应商转发
        // The album type must not be null here, because equals is called on it. Only "business"
        // switches to the album endpoint.
        if (mView.getAlbumType().equals("business")) {
            url = SupplierApiUrls.shareAlbumDetailsUrl;//商家转发
        }
        OkGo.<String>get(new RequestBuilder().build(url, values))
                .tag(this)
                .execute(new StringCallback() {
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

    /**
     * 获取“朋友圈转发详情”页面数据init
     */
    private void getTweetsShareListAction() {
        if (mView == null) return;
        ContentValues values = new ContentValues();
        values.put("pageNumber", mView.getPage());
        values.put("pageSize", mView.getPageSize());
        values.put("tweetId", mView.getTweetId());
        values.put("tweetType", mView.getTweetType());
        values.put("shareTargetType", "");

        OkGo
                .<String>get(new RequestBuilder().build(SupplierApiUrls.shareTweetDetailsUrl, values))
                .tag(this)
                .execute(new StringCallback() {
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

    /**
     * 网络请求的回调
     */
    private void getResult(String res) {
        LogManager.w("TAG", mView.getAlbumType() + ">>shareDetails>>>>>>>" + res);
        BaseJson baseJson = new BaseJson(res);
        baseJson.onCheckToken(mView.getContext());
        // A state of 0 shows the server message and keeps the existing rows unchanged.
        if (baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        }

        // The last-page flag is passed to the view. A malformed object is only printed, and row
        // parsing still runs below.
        try {
            //是否为最后一页
            JSONObject jsonObject = new JSONObject(baseJson.getData());
            boolean isLastPage = jsonObject.getBoolean("lastPage");
            String rows = jsonObject.getString("totalRow");
            mView.isLastPage(isLastPage);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Rows from the page are appended only when the data parses and has a "list" array. The
        // full list is then regrouped either way.
        PhotoShareList list = JsonUitl.stringToObject(baseJson.getData(), PhotoShareList.class);
        if (list != null && list.list != null)
            mPhotoShareChildList.addAll(list.list);
        uodateDataToModel(mPhotoShareChildList);
    }

    /**
     * 获取转发列表
     */
    public List<PhotoShare> getPhotoShareList() {
        return mPhotoShareList;
    }

    /**
     * 数据塞给相应的数组
     * 折叠布局
     */
    private void uodateDataToModel(List<PhotoShare.AlbumShare> componentlist) {
        // Groups rows in the order their share times first appear. A row joins the first group
        // whose getShareTime equals the row's getTmpShareTime; otherwise a new group is made from
        // the row's shareTime field. This costs rows times groups comparisons per response.
        mPhotoShareList.clear();
        // Before each append, num is one more than the group count, so the size check below always
        // holds. Each new group's first row is therefore added at creation, and num advances with
        // the count.
        int num = 1;
        for (int i = 0; i < componentlist.size(); i++) {
            PhotoShare.AlbumShare dateOrderComponent = componentlist.get(i);
            boolean haveParent = false;//默认无父类
            for (int j = 0; j < mPhotoShareList.size(); j++) {
                if (mPhotoShareList.get(j).getShareTime().equals(dateOrderComponent.getTmpShareTime())) {//判断这个时分组是否存在
                    mPhotoShareList.get(j).addChild(dateOrderComponent);
                    haveParent = true;
                    break;
                }
            }
            if (!haveParent) {
                // Example: rows r1, r2, r3 where r2 matches r1's group and r3 matches none give
                // two groups, {r1, r2} and {r3}.
                PhotoShare orderDate = new PhotoShare(dateOrderComponent.shareTime);
                mPhotoShareList.add(orderDate);
                if (mPhotoShareList.size() == num) {
                    mPhotoShareList.get(num - 1).addChild(dateOrderComponent);
                    num++;
                }
            }
        }
        mView.setPhotoShareList(mPhotoShareList);
    }

    /**
     * 通过点击的位置找到该位置的实体类
     */
    public PhotoShare getSelectPhotoShareByPosition(int position) {
        // The position indexes the grouped list, not the flat rows. An out-of-range position
        // throws IndexOutOfBoundsException.
        return getPhotoShareList().get(position);
    }

    /**
     * 筛选相关，筛选数据源
     */
    public void setSelectBusiness(Business mSelectBusiness) {
        // Only stored here for filtering; no request in this class reads it.
        this.mSelectBusiness = mSelectBusiness;
    }

    /**
     * json转Java类
     */
    class PhotoShareList {
        public List<PhotoShare.AlbumShare> list;
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();
        if (mPhotoShareList != null) {
            mPhotoShareList.clear();
            mPhotoShareList = null;
        }
    }
}
