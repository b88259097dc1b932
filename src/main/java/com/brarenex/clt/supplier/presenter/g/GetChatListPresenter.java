/*
 * Fetches a business's customer-service accounts and keeps the online ones in a list that lasts
 * for the presenter's lifetime. It shows that list through the delegate. onChatAction is the entry
 * point: it shows the cached list or starts a fetch, and the fetch result calls onChatAction again
 * once the list is non-empty. onChat starts a one-to-one conversation with a chosen account
 * through the NetEase IM SDK, logging in first if needed and then adding the account as a friend.
 * All outcomes are reported to the delegate, and onDestroy cancels requests and releases the
 * delegate and the list.
 */
package com.brarenex.clt.supplier.presenter.g;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.Account;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.utils.WYManager;
import com.brarenex.clt.supplier.wy.DemoCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc： 获取客服（附加网易云一对一咨询）
 */

public class GetChatListPresenter {

    public interface IGetChatListDelegate extends DataView {
        String getBusinessId();
        void showChatList(List<Account> data);
        void onAddFriendSuccess(String uuid);
        void showPromptDialog(String title);
    }
    /**
     * Set to null by onDestroy; the callbacks check it so that late responses do nothing.
     */
    private IGetChatListDelegate delegate = null;

    /**
     * service chat
     */
    private List<Account> mChatList = new ArrayList<>();

    public GetChatListPresenter(IGetChatListDelegate activity) {
        delegate = activity;
    }

    public void onChatAction() {
        if (delegate == null) {
            return;
        }
        if (getChatList().size() > 0) {
            delegate.hideLoading();
            delegate.showChatList(getChatList());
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
                        getChatListResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (delegate == null) return;
                        delegate.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if (delegate == null) return;
                        delegate.hideLoading();
                    }
                });
    }

    //获取客服列表结果
    private void getChatListResult(String result) {
        if (delegate == null) return;
        LogManager.w("TAG", ">>getChatList>>>>>>>" + result);
        BaseJson baseJson = new BaseJson(result);
        // The token check runs with the delegate's context before the state is checked.
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
            return;
        }
        ChatList data = JsonUitl.stringToObject(baseJson.getData(), ChatList.class);
        List<Account> chatList = data.accountList;
        // A null accountList and a list with nobody online end in the same prompt; only the second
        // case gets past this check.
        if(chatList == null){
            delegate.showPromptDialog("该用户暂时没有客服在线！");
            return;
        }
        for (Account account : chatList) {
            // Only isOnline equal to the string "1" counts, so any other value, including null,
            // skips the account; accounts are appended to the list, not replacing it.
            if ("1".equals(account.isOnline)) {
                addChat(account);
            }
        }

        if (getChatList().size()==0){
            delegate.showPromptDialog("该用户暂时没有客服在线！");
            return;
        }
        // Re-entering onChatAction now takes the cached branch, which hides loading and shows the
        // list.
        onChatAction();
    }

    public void onChat(final Context context, final Account account){
        // Chatting with the account currently held in the IM cache is refused; an empty uuid skips
        // this check.
        if(!TextUtils.isEmpty(account.uuid) && account.uuid.equals(DemoCache.getAccount())){
            delegate.loadError("不能和自己聊天");
            return;
        }
        final WYManager wyManager = new WYManager();
        String uuid = (String) SPUtils.get(Contact.UUID, "");
        String imToken = (String)SPUtils.get(Contact.IM_TOKEN,"");
        //网易云未登录（状态值不为6） 则登录
        if (NIMClient.getStatus().getValue()!=StatusCode.LOGINED.getValue()){
            wyManager.onLoginJMessage(uuid,imToken);
            wyManager.setOnLoginJMessageListener(new WYManager.LoginWYListener() {
                @Override
                public void onLoginSuccess() {
                    /*************调用添加好友接口*************/
                    wyManager.doAddFriend(context,account.uuid,true);
                }

                @Override
                public void onLoginFail(String error) {
                    if (delegate!=null)delegate.loadError("发起会话失败，请稍后重试！");

                    LogManager.w("TAG",">>>>>>>>>>>>>"+error);
                }
            });
        }else {
            wyManager.doAddFriend(context,account.uuid,true);
        }

        // Friend-add results reach the delegate through this listener, as success with the
        // account's uuid or as a generic failure message.
        wyManager.setOnAddFriendListener(new WYManager.AddFriendListener() {
            @Override
            public void onAddFriendSuccess() {
                if (delegate!=null)delegate.onAddFriendSuccess(account.uuid);
            }

            @Override
            public void onAddFriendFail(String error) {
                if (delegate!=null)delegate.loadError("发起会话失败，请稍后重试！");
            }
        });
    }

    /**
     * Recreates an empty list after onDestroy, so callers get an empty list rather than null.
     */
    public List<Account> getChatList() {
        if (mChatList == null) {
            mChatList = new ArrayList<>();
        }
        return mChatList;
    }
    private void setChatList(List<Account> list) {
        if (mChatList == null) {
            mChatList = new ArrayList<>();
        }
        if (mChatList.size() > 0) {
            mChatList.clear();
        }
        mChatList.addAll(list);
    }
    private void addChat(Account account) {
        if (mChatList == null) {
            mChatList = new ArrayList<>();
        }
        mChatList.add(account);
    }

    /**
     * Indexes mChatList directly, so an out-of-range position throws, and after onDestroy the list
     * is null.
     */
    public Account getChatAccountByPosition(int position) {
        return mChatList.get(position);
    }

    /**
     * Shape of the response data; only accountList is read.
     */
    public class ChatList{
        public List<Account> accountList;
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();

        delegate = null;

        if (mChatList != null) {
            mChatList.clear();
            mChatList = null;
        }
    }


}
