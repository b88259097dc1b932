/*
 * Pages through the user's followed items from the server, gathering them across load-more calls
 * and clearing them on refresh. getMyCollectList sends the page number and size with an optional
 * sort key and search word. getCollectResult stores the total row count, reports it along with the
 * last-page flag, appends the parsed entries and returns the whole list to the view. The stored
 * total can be lowered locally through decrementTotalRow until the next load replaces it.
 * onDestroy cancels pending requests and releases the list, the selection and the view.
 */
package com.brarenex.clt.supplier.presenter.photo;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.PhotoCollect;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.photo.IUPhotoFocusViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UPhotoFocusPresenter extends BasePresenter<IUPhotoFocusViewInfo> {

    private int mTotalRow = 0;
    /**
     * The view passed to the constructor; all calls here use this field rather than the inherited
     * view, and it is null after onDestroy.
     */
    private IUPhotoFocusViewInfo mViewInfo = null;
    private PhotoCollect mSelectedCollect = null;
    private List<PhotoCollect> mCollectList = new ArrayList<>();





    public UPhotoFocusPresenter(IUPhotoFocusViewInfo mViewInfo) {
        this.mViewInfo = mViewInfo;
    }


    public void onRefreshAction() {
        // Clearing first makes the next result replace the list instead of extending it; load-more
        // skips this step.
        if (mCollectList != null) mCollectList.clear();
        getMyCollectList();
    }

    public void onLoadMorAction() {
        getMyCollectList();
    }


    public void getMyCollectList() {
        if (mViewInfo == null) return;
        ContentValues values = new ContentValues();
        values.put("pageNumber", mViewInfo.getPageNumber());
        values.put("pageSize", mViewInfo.getPageSize());
        String sort = mViewInfo.getSort();
        // An empty sort key or search word is left out of the query.
        if (!sort.isEmpty()) values.put("sort", sort);
        String sw = mViewInfo.getSearchWord();
        if (!sw.isEmpty()) values.put("word", sw);

        OkGo.<String>get(new RequestBuilder().buildUrl(SupplierApiUrls.myCollectUrl, values)).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getCollectResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                mViewInfo.loadError("网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                mViewInfo.hideLoading();
            }
        });

    }


    private void getCollectResult(String result) {
        LogManager.w("TAG", "my>>myCollect>>>>>>>" + result);
        BaseJson entity = new BaseJson(result);
        entity.onCheckToken(mViewInfo.getContext());
        if (entity.getState() == 0) {
            mViewInfo.loadError(entity.getMsg());
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(entity.getData());
            boolean lastPage = jsonObject.getBoolean("lastPage");
            // Read as an int here and kept for decrementTotalRow. It stays 0 until the first
            // successful page.
            mTotalRow = jsonObject.getInt("totalRow");
            mViewInfo.updateTotal("" + mTotalRow);
            mViewInfo.isLastPage(lastPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The data is parsed a second time into CollectList. A page with no list still calls
        // setCollectList with the entries gathered so far.
        CollectList root = JsonUitl.stringToObject(entity.getData(), CollectList.class);
        if (root.list != null) {
            mCollectList.addAll(root.list);
        }
        mViewInfo.setCollectList(mCollectList);
    }

    public PhotoCollect getCollectByPosition(int position) {
        // The index points into the list gathered across pages, and the chosen item is kept for
        // getSelectedCollect.
        mSelectedCollect = mCollectList.get(position);
        return mSelectedCollect;
    }




    public PhotoCollect getSelectedCollect() {
        return mSelectedCollect;
    }
    /**
     * 取消一个关注后总数减一，返回减后的总数。下次加载时总数以服务器返回的为准
     */
    public int decrementTotalRow() {
        // The pre-decrement returns the new value: a total of 12 returns 11, and before any load
        // the 0 becomes -1.
        return --mTotalRow;
    }


    public void checkRankingText() {
        // The label depends only on whether a sort key is set: an empty key gets the first text,
        // and any other value gets the second.
        if (mViewInfo.getSort().isEmpty())
            mViewInfo.showRangkingText("按姓氏排序");
        else
            mViewInfo.showRangkingText("按更新排序");
    }


    /**
     * Target type for JsonUitl; only the list field is taken from the page data.
     */
    class CollectList {
        public List<PhotoCollect> list;
    }

    /**
     * 取消 OkGo 网络请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();
        if (mCollectList != null) {
            mCollectList.clear();
            mCollectList = null;
        }
        mSelectedCollect = null;
        mViewInfo = null;
    }
}
