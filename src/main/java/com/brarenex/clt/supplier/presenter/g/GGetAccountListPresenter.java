/*
 * Loads a supplier's contact accounts and keeps two views of them: every account for phone calls,
 * and only the online ones for chat. onCallAction and onChatAction show a cached list when it has
 * entries, and otherwise fetch. The result handler then refills both lists and calls the same
 * action again, so it shows the list this time. onChat starts an IM conversation by adding the
 * chosen account as a friend through WYManager, logging in to NIM first when the client is not
 * logged in. onDestroy cancels the requests and nulls the delegate and both lists.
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

/*
* 功能：供应商--单例聊天
* */
public class GGetAccountListPresenter {
    /**
     * Set to null by onDestroy; the public entry points check it before doing anything.
     */
    private GGetAccountListPresenter.IGetAccountDelegate delegate = null;
    /**
     * Every returned account, in server order.
     */
    private List<Account> mPhoneList = new ArrayList<>(); // 电话列表
    /**
     * Only the accounts whose isOnline is "1".
     */
    private List<Account> mChatList = new ArrayList<>(); // 聊天列表

    /**
     * The screen implements this to supply the supplier id and to show the lists, prompts and the
     * start of a conversation.
     */
    public interface IGetAccountDelegate extends DataView {
        String getBusinessId();// 取得供应商Id

        void showPhoneList(List<String> phoneList);// 显示电话列表

        void showChatList(List<String> chatList);// 显示聊天列表

        void showPromptDialog(String content);// 显示提示框

        void onAddFriendSuccess(String uuid);// 添加好友成功(开始会话--聊天)
    }

    public GGetAccountListPresenter(IGetAccountDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 停止网络数据请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 销毁
     */
    public void onDestroy() {
        // The delegate is cleared before the lists are, so later calls to onCallAction or
        // onChatAction return at their delegate check and never reach the null lists.
        stopOkGoRequest();
        delegate = null;
        if (mPhoneList != null) {
            mPhoneList.clear();
            mPhoneList = null;
        }
        if (mChatList != null) {
            mChatList.clear();
            mChatList = null;
        }
    }

    /**
     * 取得数据
     */
    private void getAccountData(final boolean isCall) {
        if (delegate == null) {
            return;
        }
        ContentValues params = new ContentValues();
        params.put("businessId", delegate.getBusinessId()); // 供应商Id
        GetRequest request = (GetRequest) OkGo.get(new RequestBuilder().buildUrl(SupplierApiUrls.loadBusinessAccountListUrl, params)) // 取景区联系方式列表
                .tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // isCall travels with the request so the result goes back to whichever action,
                // call or chat, started the fetch.
                getChatListResult(response.body(), isCall);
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

    /*
    * 取得聊天列表
    * */
    private void getChatListResult(String data, boolean isCall) {
        LogManager.w("TAG", "business>>loadAccountList>>>>>>>" + data);
        BaseJson baseJson = new BaseJson(data);
        baseJson.onCheckToken(delegate.getContext());
        int state = baseJson.getState();
        if (state == 0) {
            delegate.loadError(baseJson.getMsg());
            return;
        }

        ChatList chatList = JsonUitl.stringToObject(baseJson.getData(), ChatList.class);
        mChatList.clear();
        mPhoneList.clear();
        // Example: three accounts with isOnline "1", "0" and "1" give two chat entries and three
        // phone entries.
        for (Account account : chatList.accountList) {
            if ("1".equals(account.isOnline)) {
                mChatList.add(account);
            }
        }
        // New results replace the existing entries in the lists.
        mPhoneList.addAll(chatList.accountList);

        // An empty list after a fetch shows a prompt instead of calling the action again, which
        // would fetch again and repeat.
        if (isCall) {
            if (mPhoneList.size() == 0) {
                delegate.showPromptDialog("该供应商暂时没有提供联系方式！");
                return;
            }
            // The phone list now has entries, so onCallAction shows it instead of fetching.
            onCallAction();
        } else {
            if (mChatList.size() == 0) {
                delegate.showPromptDialog("该供应商暂时没有客服在线！");
                return;
            }
            onChatAction();
        }
    }

    /**
     * 点击电话
     */
    public void onCallAction() {
        if (delegate == null) {
            return;
        }
        if (mPhoneList.size() > 0) {
            List<String> phoneNumberList = new ArrayList<>();
            for (Account account : mPhoneList) {
                // Each row is the nickname, a full-width colon, then the phone number. Rows keep
                // the order of mPhoneList, so getPhoneNumberByPosition maps a tapped row back to
                // its account.
                phoneNumberList.add(account.nickName + "：" + account.phone);
            }
            delegate.showPhoneList(phoneNumberList);
        } else {
            getAccountData(true);
        }
    }

    /**
     * 点击在线聊天
     */
    public void onChatAction() {
        if (delegate == null) {
            return;
        }
        if (mChatList.size() > 0) {
            List<String> chatList = new ArrayList<>();
            for (Account account : mChatList) {
                // Rows keep the order of mChatList, so getChatAccountByPosition maps a tapped name
                // back to its account.
                chatList.add(account.nickName);
            }
            delegate.showChatList(chatList);
        } else {
            getAccountData(false);
        }
    }

    /**
     * 添加好友
     */
    public void onChat(final Context context, final Account account) {
        // Refuses to chat with the account that is currently logged in to IM; an empty uuid skips
        // this check.
        if (!TextUtils.isEmpty(account.uuid) && account.uuid.equals(DemoCache.getAccount())) {
            delegate.loadError("不能和自己聊天");
            return;
        }
        final WYManager wyManager = new WYManager();
        // The IM credentials are read from SPUtils and default to empty strings when nothing is
        // stored.
        String uuid = (String) SPUtils.get(Contact.UUID, "");
        String imToken = (String) SPUtils.get(Contact.IM_TOKEN, "");
        // When NIM is not logged in, the friend is added only after onLoginSuccess; otherwise it
        // is added at once.
        if (NIMClient.getStatus().getValue() != StatusCode.LOGINED.getValue()) {
            wyManager.onLoginJMessage(uuid, imToken);
            wyManager.setOnLoginJMessageListener(new WYManager.LoginWYListener() {
                @Override
                public void onLoginSuccess() {
                    wyManager.doAddFriend(context, account.uuid, true);
                }

                @Override
                public void onLoginFail(String desc) {
                    if (delegate != null)
                        delegate.loadError("发起会话失败，请稍后重试！");
                    LogManager.w("TAG", ">>>>>>>>>>>>>" + desc);
                }
            });
        } else { // 如果已经登录, 直接加好友
            wyManager.doAddFriend(context, account.uuid, true);
        }
        // The outcome of adding the friend reaches the delegate through this listener, and each
        // callback first checks that the presenter was not destroyed.
        wyManager.setOnAddFriendListener(new WYManager.AddFriendListener() {
            @Override
            public void onAddFriendSuccess() {
                if (delegate != null)
                    delegate.onAddFriendSuccess(account.uuid);
            }

            @Override
            public void onAddFriendFail(String desc) {
                if (delegate != null)
                    delegate.loadError("发起会话失败，请稍后重试！");
            }
        });
    }

    /**
     * 获取电话列表
     *
     * @return
     */
    public List<Account> getPhoneList() {
        return mPhoneList;
    }

    /**
     * 获取聊天列表
     *
     * @return
     */
    public List<Account> getChatList() {
        return mChatList;
    }

    /**
     * 根据位置获取电话
     *
     * @return
     */
    public Account getPhoneNumberByPosition(int position) {
        // The position must lie within mPhoneList, or List.get throws.
        return mPhoneList.get(position);
    }

    /**
     * 根据位置获取账号
     *
     * @return
     */
    public Account getChatAccountByPosition(int position) {
        return mChatList.get(position);
    }

    /**
     * Matches the JSON object whose "accountList" field holds the accounts.
     */
    public class ChatList {
        public List<Account> accountList;
    }
}
