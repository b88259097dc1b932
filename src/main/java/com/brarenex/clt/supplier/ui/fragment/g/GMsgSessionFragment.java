/*
 * Lists the user's recent chat sessions from the NIM SDK, leaving out the system-notification
 * session, and lets the user either open a session or, in manage mode, mark sessions and delete
 * them. Every load goes through loadRecentContacts, an asynchronous query whose callback hands the
 * list to setRecentContacts. Showing the fragment triggers a load, and so does every
 * recent-contact event. Marks are contact ids kept in the RecordRecentContact set:
 * setRecentContacts prunes them, the item listener toggles them, and deleteMarkedContacts consumes
 * and clears them. Observers are registered in bindListeners and removed in onDestroy.
 */
package com.brarenex.clt.supplier.ui.fragment.g;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.recent.RecordRecentContact;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter2.RecentContactAdapter;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.presenter.g.GMsgSessionPresenter;
import com.brarenex.clt.supplier.presenter.g.GMsgSystemPresenter;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.viewinterface.g.IGMsgSessionInterface;
import com.brarenex.clt.supplier.wy.session.SessionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 供应商消息会话（最近联系人）
 */
public class GMsgSessionFragment extends BaseFragment implements IGMsgSessionInterface {
    private RecyclerView recyclerView;
    private RecentContactAdapter adapter;
    private GMsgSessionPresenter presenter;
    private TextView deleteButton;
    /**
     * onInitData reads this flag when the views are built, so a mode set before then still takes
     * effect. The item listener checks it on every tap to choose between marking a session and
     * opening it.
     */
    private boolean manageMode = false;// 是否处于管理消息状态

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_g_msg_session;
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // The presenter is created here, before bindListeners calls observe, because observe takes
        // the online-status observer from it.
        presenter = new GMsgSessionPresenter(this);
        deleteButton = findView(R.id.tv_session_delete);
        deleteButton.setVisibility(manageMode ? View.VISIBLE : View.GONE);

        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecentContactAdapter(recyclerView);
        adapter.setManageMode(manageMode);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void bindListeners() {
        adapter.setOnItemChildClickListener(new SessionItemClickListener());
        deleteButton.setOnClickListener(new DeleteClickListener());
        // 观察会话变化和登录状态，onDestroy 中注销
        observe(true);
    }

    @Override
    protected void onShow() {
        loadRecentContacts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // observe dereferences presenter, so the unregister is skipped when onInitData never ran
        // and no presenter exists.
        if (presenter != null) {
            observe(false);
        }
    }

    private void observe(boolean register) {
        // One boolean both registers and unregisters the two observers, so bindListeners and
        // onDestroy hand the same recentObserver instance on and off.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, register);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(presenter.getStatusObserver(), register);
    }

    /**
     * 会话管理：GMsgFragment 的“管理/取消”切换。Marks are kept in RecordRecentContact, which the
     * host clears on every toggle.
     */
    public void setManageMode(boolean manageMode) {
        this.manageMode = manageMode;
        // Before onInitData there is no adapter and no button, so only the field is stored;
        // onInitData applies it later.
        if (adapter != null) {
            adapter.setManageMode(manageMode);
            deleteButton.setVisibility(manageMode ? View.VISIBLE : View.GONE);
            updateDeleteButton();
        }
    }

    /**
     * 拉取最近会话，最新的在前
     */
    private void loadRecentContacts() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                // The query answers asynchronously, so by then the fragment may be detached or its
                // views never built; in that case the result is dropped.
                if (adapter == null || !isAdded()) {
                    return;
                }
                // Any code other than 200, or a null list, is reported through loadError, and the
                // list on screen stays as it was.
                if (code != 200 || result == null) {
                    loadError("获取会话失败，code=" + code);
                    return;
                }
                setRecentContacts(result);
            }
        });
    }

    private void setRecentContacts(List<RecentContact> list) {
        // Marks of sessions that are gone are dropped.
        Set<String> lables = RecordRecentContact.getInstance().getLables();
        List<String> ids = new ArrayList<>();
        List<RecentContact> sessions = new ArrayList<>();
        for (RecentContact contact : list) {
            if (GMsgSystemPresenter.sessionId.equals(contact.getContactId())) {
                continue;// 系统通知在“系统通知”页查看，不列在会话中
            }
            ids.add(contact.getContactId());
            sessions.add(contact);
        }
        // Example: marks {a, b, x} with only sessions a and b listed leave {a, b}, so the delete
        // count set next matches the rows the user can see.
        lables.retainAll(ids);

        adapter.setData(sessions);
        updateDeleteButton();
        LinearLayout viewEmpty = findView(R.id.ll_base_empty);
        viewEmpty.setVisibility(sessions.isEmpty() ? View.VISIBLE : View.GONE);
        TextView tvMsg = findView(R.id.tv_empty_msg);
        tvMsg.setText("暂无会话~");
        // 刷新tab上的未读数
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).refreshUnreadCount();
        }
    }

    private void updateDeleteButton() {
        // Example: three marked sessions show "删除(3)"; none shows plain "删除".
        int count = RecordRecentContact.getInstance().getLables().size();
        deleteButton.setText(count > 0 ? "删除(" + count + ")" : "删除");
    }

    /**
     * 删除选中的会话
     */
    private void deleteMarkedContacts() {
        Set<String> lables = RecordRecentContact.getInstance().getLables();
        if (lables.isEmpty()) {
            showMessage("请选择要删除的会话");
            return;
        }
        MsgService msgService = NIMClient.getService(MsgService.class);
        // Only sessions that are currently in the adapter are deleted; a mark without a listed
        // session is skipped and then cleared along with the rest.
        for (Object item : adapter.getData()) {
            RecentContact contact = (RecentContact) item;
            if (lables.contains(contact.getContactId())) {
                msgService.deleteRecentContact(contact);
            }
        }
        // Marks are cleared before the reload, so the new list starts with nothing marked and the
        // button text reset.
        lables.clear();
        loadRecentContacts();
    }

    @Override
    public void hideLoading() {
        dismissProgress();
    }

    @Override
    public void loadSuccess(String message) {
        showMessage(message);
    }

    @Override
    public void loadError(String message) {
        showMessage(message);
    }

    @Override
    public void onKickOut(String msg) {
        showMessage("您的帐号已在" + msg + "登录");
    }

    /**
     * 会话变化观察者
     */
    private Observer<List<RecentContact>> recentObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            // The event's list is not merged in; any change runs a fresh full query, which again
            // filters out the system session and prunes the marks.
            loadRecentContacts();
        }
    };

    public class SessionItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // position indexes the adapter's current data, which is the filtered list set by
            // setRecentContacts.
            RecentContact contact = (RecentContact) adapter.getData().get(position);
            if (manageMode) {
                // 管理状态：选中/取消选中
                Set<String> lables = RecordRecentContact.getInstance().getLables();
                // remove returns false when the id was not marked, so one tap marks a session and
                // a second tap unmarks it.
                if (!lables.remove(contact.getContactId())) {
                    lables.add(contact.getContactId());
                }
                // Only this row is redrawn, so its marked state follows the set.
                adapter.notifyItemChanged(position);
                updateDeleteButton();
            } else if (contact.getSessionType() == SessionTypeEnum.Team) {
                // Team sessions open through NimUIKit; every other session type goes to
                // SessionHelper's peer-to-peer chat.
                NimUIKit.startTeamSession(getContext(), contact.getContactId());
            } else {
                SessionHelper.startP2PSession(getContext(), contact.getContactId());
            }
        }
    }

    public class DeleteClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            deleteMarkedContacts();
        }
    }
}
