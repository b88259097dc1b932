/*
 * Holds a paged list of sub-accounts and the actions on its rows. Each fetch takes the page number
 * and page size from the view. Each successful page is appended to mAccountList, which is cleared
 * first when onRefreshAction has set mIsRefresh, and the view then receives that list and the
 * lastPage flag. Row actions work by position: the slide menu picks a dialog for the row, and
 * delete, enable or disable posts the id read from mAccountList at that position. Positions must
 * therefore index this list as last shown. List, sort and row requests are tagged with the
 * presenter for stopOkGoRequest, and each reply runs the token check before its state test.
 */
package com.brarenex.clt.supplier.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.Account;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.g.IGAccountManagementViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户管理
 */
public class GAccountManagementPresenter extends BasePresenter<IGAccountManagementViewInfo> {

    /**
     * Grows across load-more pages and shrinks only when a refresh result clears it.
     */
    private List<Account> mAccountList = new ArrayList<Account>();

    //刷新结果返回时是否先清空列表
    private boolean mIsRefresh = false;


    //获取账号id
    public String getAccountId(int position) {
        // Throws IndexOutOfBoundsException when the position is outside the current list, as
        // List.get does.
        return mAccountList.get(position).id;
    }


    //获取账号
    public Account getAccount(int position) {
        return mAccountList.get(position);
    }


    //刷新事件
    public void onRefreshAction() {
        // The list is cleared when the page arrives so a refresh replaces the rows rather than adding to
        // them. Which page comes back depends on mView.getPage().
        mIsRefresh = true;
        getChildAccountData();
    }

    //加载更多事件
    public void onLoadAction() {
        // The flag stays false so the next page is added after the rows already held.
        mIsRefresh = false;
        getChildAccountData();
    }

    //获取子账号列表
    public void getChildAccountData() {
        if (mView == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("pageNumber", mView.getPage());
        values.put("pageSize", mView.getPageSize());

        // This request has no onStart, so it shows no loading text itself; onFinish still hides
        // loading after success and after error.
        OkGo.<String>get(new RequestBuilder().buildUrl(SupplierApiUrls.accountManageListUrl, values)).tag(this)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        getAccountListResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mView.loadError("网络出错，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        mView.hideLoading();
                    }
                });


    }

    //解析子账号列表
    private void getAccountListResult(String response) {
        BaseJson json = new BaseJson(response);
        //验证是否token过期
        json.onCheckToken(mView.getContext());
        if (json.getState() == 0) {
            mView.loadError(json.getMsg());
            return;
        }
        // The new page is appended (after clearing, on a refresh), and the whole accumulated list
        // (the same instance each time) is handed to the view.
        AccountData data = JsonUitl.stringToObject(json.getData(), AccountData.class);
        // The flag is reset once the list is cleared, so a later load-more appends. If the reply
        // had state 0, the method returned earlier and the flag stays set.
        if (mIsRefresh) {
            mAccountList.clear();
            mIsRefresh = false;
        }
        // A missing data object or list adds nothing, yet the view still receives the list; after
        // a refresh, that list is empty.
        if (data != null && data.list != null)
            mAccountList.addAll(data.list);
        mView.setChildList(mAccountList);
        try {
            // The data string is parsed a second time only to read lastPage. If that key is
            // missing, the JSONException is caught and the view's isLastPage is not called.
            JSONObject jsonObject = new JSONObject(json.getData());
            boolean isLastPage = jsonObject.getBoolean("lastPage");

            mView.isLastPage(isLastPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the list member of the data object is read into this shape.
     */
    class AccountData {
        public List<Account> list;
    }

    //排序子账号
    public void onSortAction(String accountId) {
        if (mView == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("accountId",accountId);

        // Sends only the account id. The list is not reordered locally, and the view is told
        // through onSortSuccess.
        OkGo.<String>post(new RequestBuilder().buildUrl(SupplierApiUrls.sortAccountUrl, values)).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                geSortAccountResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                mView.loadError("网络出错，请稍后重试");
            }

            @Override
            public void onFinish() {
                mView.hideLoading();
            }
        });
    }

    private void geSortAccountResult(String response){
        LogManager.w("TAG","sort>>>>>>>>>>>>>>>>"+response);
        BaseJson json = new BaseJson(response);
        //验证是否token过期
        json.onCheckToken(mView.getContext());
        if (json.getState() == 0) {
            mView.loadError(json.getMsg());
            return;
        }
        mView.onSortSuccess("排序完成！");
    }


    //控制侧滑
    public void onSlidMenuItemListener(int menuId, int position) {
        // Menu ids outside these three cases do nothing.
        switch (menuId) {
            case R.id.tv_delete://删除
                mView.showDeleteDialog(position);
                break;
            case R.id.tv_editor://修改
                mView.showEditorDialog(position);
                break;
            case R.id.tv_isDisable://启用/禁用
                // Status 1 opens the disable dialog; any other status, such as 0, opens the enable
                // dialog.
                if (getAccount(position).status == 1) {
                    mView.showDisableDialog(position);
                } else {
                    mView.showEnableDialog(position);
                }
                break;
        }
    }

    //删除，启用/禁用
    public void onOperationAccountAction(int operation, int position) {
        if (mView == null) {
            return;
        }
        String url = "";
        // Operation codes: -1 deletes, 1 enables, 0 disables. Any other value leaves url empty.
        if (operation == -1) {//删除
            url = SupplierApiUrls.deleteAccountUrl;
        } else if (operation == 1) {//启用
            url = SupplierApiUrls.enableAccountUrl;
        } else if (operation == 0) {//禁用
            url = SupplierApiUrls.disableAccountUrl;
        }
        ContentValues values = new ContentValues();
        // The id is looked up by position at call time, so the list must not have changed since
        // the user chose the row.
        values.put("id", getAccountId(position));

        OkGo.<String>post(new RequestBuilder().buildUrl(url, values)).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getOperationAccountResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mView.loadError("网络出错，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        mView.hideLoading();
                    }
                });
    }

    private void getOperationAccountResult(String response) {
        LogManager.w("TAG", "del>>>>>>>>>>>>>>>>" + response);
        BaseJson json = new BaseJson(response);
        //验证是否token过期
        json.onCheckToken(mView.getContext());
        if (json.getState() == 0) {
            mView.loadError(json.getMsg());
            return;
        }


        // mAccountList is left unchanged after a successful operation.
        mView.showFunSuccess("操作成功！");
    }


    /**
     * 取消网络请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

}
