/*
 * Builds the participant list of one consult for a delegate view. onRefreshAction clears the list
 * and seeds it with an entry built from the delegate's consult. It then fetches the joined
 * participants by consult id and appends them. onLoadAction fetches again without clearing.
 * onDestroy cancels requests and drops the delegate and the list, after which the fetch and result
 * methods return early.
 */
package com.brarenex.clt.supplier.presenter.b;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BConsult;
import com.brarenex.clt.supplier.bean.BConsultDetails;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

public class BConsultGetDetailsPresenter {
    /**
     * The delegate receives this same instance on every update, and the field becomes null after
     * onDestroy.
     */
    private List<BConsultDetails> mConsultList;
    private IConsultDetailsDelegate delegate = null;

    public BConsultGetDetailsPresenter(IConsultDetailsDelegate delegate) {
        this.delegate = delegate;
        mConsultList = new ArrayList<>();
    }

    public void onRefreshAction() {
        if (mConsultList != null) {
            mConsultList.clear();
        }

        //先添加他自己
        BConsult beginConsult = delegate.getConsult();

        if (beginConsult != null) {
            // The seed entry uses joinType 0, the consult's record account name and its update
            // time as the start time. It goes in first, so it always heads the list.
            BConsultDetails details = new BConsultDetails();
            details.joinType = 0;
            details.joinAccountName = beginConsult.recordAccountName;
            details.joinStartTime = beginConsult.recordUpdateTime;
            mConsultList.add(details);
        }

        // Called after seeding so the server entries come after the seed.
        getConsultDetailsListAction();
    }

    public void onLoadAction() {

        // No clearing here, so the fetched entries are appended to whatever the list already
        // holds.
        getConsultDetailsListAction();
    }

    private void getConsultDetailsListAction() {
        if (delegate == null) {
            return;
        }

        ContentValues params = new ContentValues();
        // Only consultId is sent; there are no paging parameters.
        params.put("consultId", delegate.getConsultId());

        String url = new RequestBuilder().build(SupplierApiUrls.joinConsultDetailsUrl, params);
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
                // onFinish runs after both success and error.
                delegate.hideLoading();
            }
        });
    }

    private void getConsultListResult(String result) {
        LogManager.w("TAG", "joinConsultDetails>>>>>>>>>>>>>>>" + result);
        // Skips a response that arrives after onDestroy has set the delegate to null.
        if (delegate == null) {
            return;
        }
        BaseJson json = new BaseJson(result);
        json.onCheckToken(delegate.getContext());
        if (json.getState() == 0) {
            delegate.loadError(json.getMsg());
            return;
        }

        ConsultData data = JsonUitl.stringToObject(json.getData(), ConsultData.class);

        // A null parse result or a missing list appends nothing, yet the delegate still receives
        // the list, for example with only the seed entry in it.
        if (data != null && data.list != null)
            mConsultList.addAll(data.list);
        delegate.setConsultDetailsList(mConsultList);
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
    }

    /**
     * Parsing target that matches the list field of the response data.
     */
    class ConsultData {
        public List<BConsultDetails> list;
    }

    /**
     * View contract: it supplies the consult and its id and receives the list. The loading, error
     * and context calls come through DataView.
     */
    public interface IConsultDetailsDelegate extends DataView {

        void setConsultDetailsList(List<BConsultDetails> consultList);

        BConsult getConsult();

        long getConsultId();
    }
}
