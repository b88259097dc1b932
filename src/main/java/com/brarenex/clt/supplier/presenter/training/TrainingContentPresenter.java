/*
 * Loads a paged, optionally keyword-filtered list of training content and accumulates it across
 * pages in mTrainingList. Refresh and load-more send the same request. The delegate owns paging
 * and supplies page number, page size and keyword; this class only uses the page number to decide
 * when to start the list over. Each good reply first reports the lastPage flag, then appends the
 * parsed items and hands the whole accumulated list to the delegate. onDestroy cancels the tagged
 * request and drops the list, so the presenter is not used after it.
 */
package com.brarenex.clt.supplier.presenter.training;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.training.TrainingContent;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：培训内容
 */
public class TrainingContentPresenter {
    private ITrainingContentDelegate delegate = null;
    /**
     * Holds the items of every page received since the last page-1 reply. The same list object is
     * passed to the delegate on each update.
     */
    private List<TrainingContent> mTrainingList;

    public TrainingContentPresenter(ITrainingContentDelegate delegate) {
        this.delegate = delegate;
        mTrainingList = new ArrayList<>();
    }

    /**
     * This does the same as load-more. The caller must first set the delegate's page number to
     * "1", because the list is cleared only when a page-1 reply arrives.
     */
    public void onRefreshAction() {
        loadTrainingContentList();
    }

    public void onLoadMoreAction() {
        loadTrainingContentList();
    }

    /**
     * 获取培训内容
     */
    private void loadTrainingContentList() {
        if (delegate == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("pageNumber", delegate.getPageNumber());
        values.put("pageSize", delegate.getPageSize());
        String words = delegate.getWords();
        // An empty keyword is left out of the query instead of being sent blank. getWords must not
        // return null.
        if (!words.isEmpty()) {
            values.put("keyword", words);
        }
        OkGo.<String>get(new RequestBuilder().buildUrl(SupplierApiUrls.trainingListUrl, values)).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getTrainingContentListResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                delegate.loadError("网络出错，请稍后重试");
            }

            @Override
            public void onFinish() {
                delegate.hideLoading();
            }
        });
    }

    private void getTrainingContentListResult(String response) {
        LogManager.w2length("TAG", "training>>list>>>>>>>>>>>>" + response);
        if (delegate == null || delegate.getContext() == null) {
            return;
        }

        BaseJson baseJson = new BaseJson(response);
        baseJson.onCheckToken(delegate.getContext());
        // State 0 is an error reply; both the list and the last-page flag are left as they were.
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
            return;
        }

        JSONObject jsonObject = null;

        // 解析是否为最后一页
        try {
            jsonObject = new JSONObject(baseJson.getData());
            // If data has no lastPage or is not a JSON object, the exception is only printed and
            // isLastPage is skipped. The list is still parsed below.
            boolean islastpage = jsonObject.getBoolean("lastPage");
            delegate.isLastPage(islastpage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The list is cleared on the reply, not on the request, so old items stay until page 1
        // arrives. For example, pages "1" then "2" show both pages' items, and a later "1" starts
        // over. The check compares the exact string, so "01" would not clear.
        if (delegate.getPageNumber().equals("1")) {
            mTrainingList.clear();
        }

        TrainingContentData data = JsonUitl.stringToObject(baseJson.getData(), TrainingContentData.class);
        // A reply without a list still calls setTrainingContents, passing the accumulated list
        // unchanged.
        if (data != null && data.list != null)
            mTrainingList.addAll(data.list);
        delegate.setTrainingContents(mTrainingList);
    }

    /**
     * 停止网络请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 销毁时停止网络请求并清空数据
     */
    public void onDestroy() {
        stopOkGoRequest();

        if (mTrainingList != null) {
            mTrainingList.clear();
            mTrainingList = null;
        }
    }

    /*--------------------------------JSON内部类的实现---------------------------------*/
    public class TrainingContentData {
        /**
         * JsonUitl fills this field from the list array inside the data payload.
         */
        public List<TrainingContent> list;
    }

    /*--------------------------------ITrainingContentDelegate创建---------------------------------*/
    public interface ITrainingContentDelegate extends DataView {

        void setTrainingContents(List<TrainingContent> list);

        void isLastPage(boolean isLast);

        String getWords();

        String getPageNumber();

        String getPageSize();

    }
}
