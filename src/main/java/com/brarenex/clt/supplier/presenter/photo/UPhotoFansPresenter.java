/*
 * Pages through the user's fans list from the server and gathers the results for the view. A
 * refresh clears the gathered list before fetching, while load-more appends to it. Each request
 * sends the view's page number and size, plus the sort key and search word when they are
 * non-empty. getFansResult reports the total and the last-page flag, appends the parsed entries
 * and hands the whole list back to the view. The selected fan is remembered for later reads, and
 * onDestroy cancels requests and releases the list and the view.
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
import com.brarenex.clt.supplier.viewinterface.photo.IUPhotoFansViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UPhotoFansPresenter extends BasePresenter<IUPhotoFansViewInfo> {

    /**
     * Holds the view passed to the constructor; every call in this class goes through it, and
     * onDestroy sets it to null.
     */
    private IUPhotoFansViewInfo mViewInfo = null;
    private PhotoCollect mSelectedFans = null;
    private List<PhotoCollect> mFansList = new ArrayList<>();


    public UPhotoFansPresenter(IUPhotoFansViewInfo delegate) {
        this.mViewInfo = delegate;
    }

    public void onRefreshAction() {
        if (mFansList != null) mFansList.clear();
        getFansList();
    }

    public void onLoadMoreAction() {
        getFansList();
    }

    public void getFansList() {
        if (mViewInfo == null) return;
        ContentValues values = new ContentValues();
        values.put("pageNumber", mViewInfo.getPageNumber());
        values.put("pageSize", mViewInfo.getPageSize());
        String sort = mViewInfo.getSort();
        // An empty sort key or search word is left out of the query rather than sent blank.
        if (!sort.isEmpty()) values.put("sort", sort);
        String sw = mViewInfo.getSearchWord();
        if (!sw.isEmpty()) values.put("word", sw);

        OkGo.<String>get(new RequestBuilder().buildUrl(SupplierApiUrls.myFansUrl, values)).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getFansResult(response.body());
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

    private void getFansResult(String result) {
        LogManager.w("TAG", "my>>myFans>>>>>>>" + result);
        BaseJson entity = new BaseJson(result);
        entity.onCheckToken(mViewInfo.getContext());
        if (entity.getState() == 0) {
            mViewInfo.loadError(entity.getMsg());
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(entity.getData());
            // totalRow is passed on as a string. If any of these fields is missing, the parse
            // error is printed and the entries are still appended below.
            boolean lastPage = jsonObject.getBoolean("lastPage");
            String totalRow = jsonObject.getString("totalRow");
            mViewInfo.updateTotal(totalRow);
            mViewInfo.isLastPage(lastPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same data string is parsed again into FansList. A page without a list leaves the
        // gathered entries unchanged but still refreshes the view.
        FansList root = JsonUitl.stringToObject(entity.getData(), FansList.class);
        if (root.list != null) {
            mFansList.addAll(root.list);
        }
        mViewInfo.setFansList(mFansList);
    }

    public PhotoCollect getFansByPosition(int position) {
        // position indexes the list gathered across all pages; for example, position 25 with a
        // page size of 20 is the sixth entry of the second page.
        mSelectedFans = mFansList.get(position);
        return mSelectedFans;
    }

    public PhotoCollect getSelectedFans() {
        return mSelectedFans;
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
    class FansList {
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
        if (mFansList != null) {
            mFansList.clear();
            mFansList = null;
        }
        mSelectedFans = null;
        mViewInfo = null;
    }

}
