/*
 * Fetches a business's contact accounts from the same account-list endpoint the chat list uses and
 * shows them through the delegate. onCallAction shows the cached list if it has entries and
 * otherwise starts a fetch; the result replaces the list and calls onCallAction again. Unlike the
 * chat list, every returned account is kept, with no online filter. The presenter also holds the
 * account the user picked, through recordAccount and getSelectAccount.
 */
package com.brarenex.clt.supplier.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.Account;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc： 获取联系方式列表
 */

public class GetPhoneListPresenter {

    public interface IGetPhoneListDelegate extends DataView {
        String getBusinessId();

        void showPhoneList(List<Account> data);

        void showPromptDialog(String title);
    }

    private IGetPhoneListDelegate delegate = null;

    private List<Account> mPhoneList = new ArrayList<>();

    /**
     * Only set and read through recordAccount and getSelectAccount; nothing else in this class
     * uses it.
     */
    private Account mSelectAccount;

    public GetPhoneListPresenter(IGetPhoneListDelegate activity) {
        delegate = activity;
    }

    public void onCallAction() {
        if (delegate == null) {
            return;
        }
        if (getPhoneList().size() > 0) {
            delegate.hideLoading();
            delegate.showPhoneList(getPhoneList());
        } else {//服务器拿数据
            getAccountData();
        }
    }

    //获取客服列表
    private void getAccountData() {
        if (delegate == null) {
            return;
        }

        ContentValues content = new ContentValues();
        // The business id is read from the delegate on each fetch and sent as a query parameter.
        content.put("businessId", delegate.getBusinessId());
        ((GetRequest) OkGo.get(new RequestBuilder().buildUrl(SupplierApiUrls.loadBusinessAccountListUrl, content))
                .tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getPhoneListResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        delegate.loadError("网络错误，请稍后重试");
                    }

                    // onFinish runs after either success or error, so loading is hidden in both
                    // cases.
                    @Override
                    public void onFinish() {
                        delegate.hideLoading();
                    }
                });
    }

    //获取客服列表结果
    private void getPhoneListResult(String result) {
        LogManager.w("TAG", ">>getPhoneList>>>>>>>" + result);
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
            return;
        }
        PhoneListData data = JsonUitl.stringToObject(baseJson.getData(), PhoneListData.class);
        List<Account> phoneList = data.accountList;
        // A null accountList prompts at once, while an empty one is stored and then prompts below.
        if (phoneList == null) {
            delegate.showPromptDialog("该用户暂时没有提供联系方式！");
            return;
        }
        // Replaces the list rather than appending to it, so a repeated fetch does not duplicate
        // accounts.
        setPhoneList(phoneList);

        if (getPhoneList().size() == 0) {
            delegate.showPromptDialog("该用户暂时没有提供联系方式！");
            return;
        }
        // The list is non-empty at this point, so this call shows it.
        onCallAction();
    }

    public List<Account> getPhoneList() {
        if (mPhoneList == null) {
            mPhoneList = new ArrayList<>();
        }
        return mPhoneList;
    }

    /**
     * Clears any existing entries before copying all of list; passing null throws from addAll.
     */
    public void setPhoneList(List<Account> list) {
        if (mPhoneList == null) {
            mPhoneList = new ArrayList<>();
        }
        if (mPhoneList.size() > 0) {
            mPhoneList.clear();
        }
        mPhoneList.addAll(list);
    }

    public void addPhone(Account account) {
        if (mPhoneList == null) {
            mPhoneList = new ArrayList<>();
        }
        mPhoneList.add(account);
    }

    public void recordAccount(Account account) {
        this.mSelectAccount = account;
    }

    public Account getSelectAccount() {
        return mSelectAccount;
    }

    /**
     * Indexes mPhoneList directly, so an out-of-range position throws, and after onDestroy the
     * list is null.
     */
    public Account getPhoneNumberByPosition(int position) {
        return mPhoneList.get(position);
    }

    /**
     * Shape of the response data; only accountList is read.
     */
    public class PhoneListData {
        public List<Account> accountList;
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();

        delegate = null;

        if (mPhoneList != null) {
            mPhoneList.clear();
            mPhoneList = null;
        }
    }


}
