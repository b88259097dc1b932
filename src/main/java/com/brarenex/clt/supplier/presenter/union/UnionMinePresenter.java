/*
 * Loads the unions the user belongs to, page by page, with a fixed page size of 15 and an optional
 * keyword, and keeps the accumulated result in mMineList. Paging is tracked here: refresh clears
 * the list and resets page to 1, load-more increments it. Each reply is unwrapped from a unionList
 * object under data. Its lastPage flag goes to the delegate, and its list is appended and handed
 * over whole. onDestroy cancels requests tagged with this presenter and drops the list and the
 * delegate.
 */
package com.brarenex.clt.supplier.presenter.union;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.union.Union;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionMinePresenter {
    /**
     * This is the page number for the next request. Only refresh, which sets 1, and load-more,
     * which adds 1, change it.
     */
    private int page = 1;
    private UnionMinePresenter.IUnionMineDelegate delegate;
    private List<Union> mMineList;

    public UnionMinePresenter(UnionMinePresenter.IUnionMineDelegate delegate) {
        this.delegate = delegate;
        mMineList = new ArrayList<>();
    }

    /**
     * 获取数据
     */
    public void onRefreshData() {
        // The list is cleared before page 1 is requested, so the next update contains only fresh
        // items.
        if (mMineList.size() > 0) {
            mMineList.clear();
        }
        page = 1;
        getMineListAction();
    }

    /**
     * 加载更多
     */
    public void onLoadMoreData() {
        // The page is raised before sending. For example, refresh then two load-mores request
        // pages 1, 2 and 3.
        page = page + 1;
        getMineListAction();
    }

    /*------------------------------------获取联盟列表-----------------------------------*/
    private void getMineListAction() {
        if (delegate == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("pageNumber", page);
        // The page size is a fixed 15, sent as a string.
        values.put("pageSize", "15");
        String keyword = delegate.getKeyword();
        // An empty keyword is omitted. getKeyword must not return null.
        if (!keyword.isEmpty()) {
            values.put("keyword", keyword);
        }

        OkGo.<String>get(new RequestBuilder().buildUrl(SupplierApiUrls.unionListUrl, values)).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getMineResult(response.body());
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

    private void getMineResult(String response) {
        LogManager.w("TAG", "我的联盟列表>>loadList>>>>>>>" + response);

        BaseJson baseJson = new BaseJson(response);
        // The token check needs the delegate's context, so the delegate must still be set when the
        // reply arrives.
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
            return;
        }

        JSONObject jsonObject = null;

        // 解析联盟列表及是否为最后一页
        try {
            // data must hold a unionList object; both lastPage and the list are read from inside
            // it.
            jsonObject = new JSONObject(baseJson.getData()).getJSONObject("unionList");
            boolean islastpage = jsonObject.getBoolean("lastPage");
            delegate.isLastPage(islastpage);
            jsonObject.getString("totalRow");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only a data or unionList that cannot be read leaves this null. Later failures in the try
        // still let parsing go on.
        if (jsonObject == null) {
            delegate.loadError("数据有误！");
            return;
        }

        // unionList is turned back into a string so that JsonUitl can fill MineData.list.
        MineData data = JsonUitl.stringToObject(jsonObject.toString(), MineData.class);
        List<Union> list = data.list;
        // A reply with no list returns without calling setUnionMineList.
        if (list == null) {
            return;
        }

        setMineList(list);
        delegate.setUnionMineList(getMineList());

    }

    public class MineData {
        /**
         * Filled from the list array inside unionList.
         */
        public List<Union> list;
    }

    private void setMineList(List<Union> list) {
        mMineList.addAll(list);
    }

    /**
     * Returns the live accumulated list, not a copy. After onDestroy it returns null.
     */
    public List<Union> getMineList() {
        return mMineList;
    }

    /**
     * 停止网络请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 销毁时停止网络请求并释放数据
     */
    public void onDestroy() {
        stopOkGoRequest();

        if (mMineList != null) {
            mMineList.clear();
            mMineList = null;
        }
        // With the delegate cleared, getMineListAction returns early from then on.
        delegate = null;
    }

    /*--------------------------------IUnionMineDelegate创建---------------------------------*/
    public interface IUnionMineDelegate extends DataView {
        void setUnionMineList(List<Union> list);

        void isLastPage(boolean isLast);

        String getKeyword();
    }
}
