/*
 * Fetches a paged list of consults from one of two endpoints and keeps the accumulated list, a
 * selection and per-item detail toggles. The endpoint is chosen by the res string given at
 * construction. onRefreshAction clears the list and then fetches, while onLoadAction fetches and
 * appends. Each response updates the last-page flag and passes the whole list to the delegate.
 * onDestroy cancels tagged requests and resets all state, after which fetches and results are
 * skipped.
 */
package com.brarenex.clt.supplier.presenter.b;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BConsult;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BConsultGetListPresenter {
    private List<BConsult> mConsultList;
    private IConsultListDelegate delegate = null;
    /**
     * Only "myConsultList" selects the my-consult URL; every other value selects the all-consult
     * URL.
     */
    private String mRes = "";
    /**
     * Set by setSelectedPosition, and null whenever the list is empty.
     */
    private BConsult mSelectedConsult = null;

    /**
     * @param res      接口
     */
    public BConsultGetListPresenter(IConsultListDelegate delegate, String res) {
        this.delegate = delegate;
        mConsultList = new ArrayList<>();
        this.mRes = res;
    }

    public void onRefreshAction() {
        if (mConsultList != null) {
            mConsultList.clear();
        }

        getConsultListAction();
    }

    public void onLoadAction() {
        getConsultListAction();
    }

    private void getConsultListAction() {
        if (delegate == null) {
            return;
        }

        ContentValues params = new ContentValues();
        // Paging values come from the delegate as strings.
        params.put("pageNumber", delegate.getPage());
        params.put("pageSize", delegate.getPageSize());

        // For example, res "myConsultList" builds myConsultListUrl with the page parameters, while
        // "allConsultList" or any other value builds allConsultListUrl.
        String url = mRes.equals("myConsultList") ? new RequestBuilder().build(SupplierApiUrls.myConsultListUrl, params) : new RequestBuilder().build(SupplierApiUrls.allConsultListUrl, params);
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getConsultListResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                delegate.loadError("网络错误,请稍后重试");
            }


            @Override
            public void onFinish() {
                delegate.hideLoading();
            }
        });
    }

    private void getConsultListResult(String result) {
        LogManager.w2length("TAG", mRes + ">>>>>>>>>>>>>>>" + result);
        // Skips a response that arrives after onDestroy.
        if (delegate == null) {
            return;
        }
        BaseJson json = new BaseJson(result);
        json.onCheckToken(delegate.getContext());
        if (json.getState() == 0) {
            delegate.loadError(json.getMsg());
            return;
        }

        try {
            JSONObject extraData = new JSONObject(json.getData());
            // If lastPage is missing or not a boolean, the exception is only printed and the
            // delegate's last-page flag is left as it was. The list is still parsed below.
            boolean lastPage = extraData.getBoolean("lastPage");
            delegate.isLastPage(lastPage);
            String totalRow = extraData.getString("totalRow");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ConsultData data = JsonUitl.stringToObject(json.getData(), ConsultData.class);

        // Appends the page. A missing list adds nothing, but the delegate is still updated.
        if (data != null && data.list != null)
            mConsultList.addAll(data.list);
        delegate.setConsultList(mConsultList);
    }

    public void setSelectedPosition(int position) {
        // A null or empty list clears the selection. Otherwise position must lie within the list.
        if (mConsultList == null || mConsultList.size() == 0) {
            mSelectedConsult = null;
            return;
        }
        mSelectedConsult = mConsultList.get(position);
    }

    public BConsult getSelectedConsult() {
        return mSelectedConsult;
    }

    /**
     * Sets isShowDetails on each item whose consultId matches to the opposite of the given
     * consult's flag. For example, if consult.isShowDetails is false, every match becomes true.
     * The list is then pushed to the delegate.
     */
    public void isShowDetials(BConsult consult) {
        List<BConsult> consults = new ArrayList<>();
        for (BConsult cl : mConsultList) {
            if (cl.consultId == consult.consultId) {
                cl.isShowDetails = !consult.isShowDetails;
            }
            consults.add(cl);
        }
        // The list is refilled with the same objects in the same order, so the delegate keeps the
        // instance it already holds.
        mConsultList.clear();
        mConsultList.addAll(consults);
        delegate.setConsultList(mConsultList);
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();

        delegate = null;
        if (mConsultList != null) {
            mConsultList.clear();
            mConsultList = null;
        }
        // Reset so the presenter is left in its empty state after destruction.
        mRes = "";
        mSelectedConsult = null;
    }

    /**
     * Parsing target that matches the list field of the response data.
     */
    class ConsultData {
        public List<BConsult> list;
    }

    /**
     * View contract: it supplies paging strings and receives the list and the last-page flag. The
     * loading, error and context calls come through DataView.
     */
    public interface IConsultListDelegate extends DataView {

        void setConsultList(List<BConsult> consultList);

        String getPage();

        String getPageSize();

        void isLastPage(boolean is);
    }
}
