/*
 * Lists the messages of one P2P account from the NIM instant-messaging SDK, with pull-to-refresh
 * and load-more paging, and opens a target screen when an entry's details area is tapped.
 * GMsgSystemPresenter does the loading and paging and reports back through the
 * IGMsgSystemInterface callbacks, which fill the adapter and stop the refresh indicators. A
 * receive observer is registered once the views exist and removed in onDestroy; incoming batches
 * go to the presenter, and setNewMessage schedules a refresh three seconds later through a
 * Handler. Long-pressing an entry deletes it from the local chat history and from the list.
 */
package com.brarenex.clt.supplier.ui.fragment.g;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGAOnItemChildLongClickListener;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter2.MessageRecordAdapter;
import com.brarenex.clt.supplier.presenter.g.GMsgSystemPresenter;
import com.brarenex.clt.supplier.ui.activity.b.BConsultListActivity;
import com.brarenex.clt.supplier.ui.activity.b.BTaskActivity;
import com.brarenex.clt.supplier.ui.activity.g.GProductDetailsActivity;
import com.brarenex.clt.supplier.ui.activity.g.GStoreActivity;
import com.brarenex.clt.supplier.ui.activity.g.GSupplierActivity;
import com.brarenex.clt.supplier.ui.activity.g.GTweetDetailsActivity;
import com.brarenex.clt.supplier.ui.activity.notice.NoticeListActivity;
import com.brarenex.clt.supplier.ui.activity.photo.GPhotoDetailsActivity;
import com.brarenex.clt.supplier.ui.activity.photo.GTweetsDetailsActivity;
import com.brarenex.clt.supplier.ui.activity.training.TrainingTabActivity;
import com.brarenex.clt.supplier.ui.activity.union.UnionTabActivity;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.g.IGMsgSystemInterface;

import java.util.List;

/**
 * 供应商消息系统通知
 */

public class GMsgSystemFragment extends BaseFragment implements IGMsgSystemInterface {
    private RecyclerView recyclerView;
    private MessageRecordAdapter messageAdapter;
    /**
     * Created in initView; onResume, the receive observer and every list and refresh listener call
     * into it.
     */
    private GMsgSystemPresenter presenter;
    private RefreshLayout refreshLayout;
    private LinearLayout emptyLayout;
    /**
     * Stays null until the first setNewMessage call creates it; onDestroy clears whatever it still
     * has queued.
     */
    private Handler handler;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_g_msg_system;
    }

    @Override
    protected void onInitExtras(Bundle extras) {
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        initView();
    }

    @Override
    protected void bindListeners() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time this page comes to the front, the message service is told which P2P account is
        // being viewed: the system account whose messages the presenter lists.
        NIMClient.getService(MsgService.class).setChattingAccount(presenter.getSessionId(), SessionTypeEnum.P2P);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same observer objects that initView registered, then drops any queued
        // delayed refresh so the presenter is not called after the fragment is destroyed.
        observeMessages(false);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void initView() {
        emptyLayout = findView(R.id.layout);
        // The presenter is built before the refresh and list setup and before the observer is
        // registered, because the listeners and the receive observer all forward to it.
        presenter = new GMsgSystemPresenter(this);
        initRefresh();
        initRecycler();

        //观察消息收发
        observeMessages(true);
    }

    private void initRefresh() {
        refreshLayout = findView(R.id.refreshLayout);
        // Load-more runs only on an explicit pull-up, not automatically at the end of the list;
        // both gestures stay enabled and overscroll bounce is off.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);

        refreshLayout.setOnRefreshListener(new SystemRefreshListener());
        refreshLayout.setOnLoadMoreListener(new SystemLoadMoreListener());
    }

    private void initRecycler() {
        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Child clicks on an entry route it to a destination screen, and child long presses delete
        // it.
        messageAdapter = new MessageRecordAdapter(recyclerView);
        messageAdapter.setOnItemChildClickListener(new SystemItemClickListener());
        messageAdapter.setOnItemChildLongClickListener(new DeleteLongClickListener());
        recyclerView.setAdapter(messageAdapter);
    }

    @Override
    protected void onRegisterRefresh() {
        super.onRegisterRefresh();
        // Starts the first load: autoRefresh shows the refresh header and fires
        // SystemRefreshListener, which asks the presenter for fresh data.
        refreshLayout.autoRefresh();
    }

    /**
     * Reads the message's remote extension map as JSON holding an integer type and a string value,
     * picks a destination screen and its extras from the type, and opens it. For example, type 30
     * with value abc opens GProductDetailsActivity with pId set to abc, while types 60, 90 and 100
     * open their screen with no extras. Types 110 and 120 open nothing, and any other type opens
     * nothing and logs a warning.
     */
    private void handleNotification(IMMessage message) {
        LogManager.w("TAG", "getRemoteExtension>>>>>>>>>>>>" + message.getRemoteExtension());
        JSONObject jsonObject = new JSONObject(message.getRemoteExtension());
        int type = jsonObject.getInteger("type");
        String value = jsonObject.getString("value");

        Bundle bundle = null;
        Class goalActivity;
        if (type == 10) {
            bundle = new Bundle();
            bundle.putString("albumId", value);
            goalActivity = GPhotoDetailsActivity.class;

        } else if (type == 20) {
            bundle = new Bundle();
            bundle.putString("tweetsId", value);
            goalActivity = GTweetsDetailsActivity.class;

        } else if (type == 30) {
            bundle = new Bundle();
            bundle.putString("pId", value);
            goalActivity = GProductDetailsActivity.class;

        } else if (type == 40) {
            bundle = new Bundle();
            bundle.putString("businessId", value);
            goalActivity = GSupplierActivity.class;

        } else if (type == 50) {
            bundle = new Bundle();
            bundle.putString("businessId", value);
            goalActivity = GStoreActivity.class;

        } else if (type == 60) {
            goalActivity = BTaskActivity.class;

        } else if (type == 70) {
            bundle = new Bundle();
            bundle.putString("tweetId", value);
            bundle.putInt("moreType", 1);
            goalActivity = GTweetDetailsActivity.class;

        } else if (type == 80) {
            bundle = new Bundle();
            bundle.putString("backType", "返回");
            goalActivity = BConsultListActivity.class;

        } else if (type == 90) {
            goalActivity = NoticeListActivity.class;

        } else if (type == 100) {
            goalActivity = TrainingTabActivity.class;

        } else if (type == 110) {
            goalActivity = null;

        } else if (type == 120) {
            goalActivity = null;

        } else if (type == 130) {
            // Types 130 and 140 open the same tab screen and differ only in the index extra, 0 or
            // 1.
            bundle = new Bundle();
            bundle.putInt("index", 0);
            goalActivity = UnionTabActivity.class;

        } else if (type == 140) {
            bundle = new Bundle();
            bundle.putInt("index", 1);
            goalActivity = UnionTabActivity.class;

        } else {
            goalActivity = null;
            LogManager.w("TAG", "未知消息type：" + type);
        }

        // When a destination was chosen, exactly one of these two calls runs: the bundle form for
        // types that built extras, the plain form for types 60, 90 and 100.
        if (goalActivity != null && bundle != null) {
            openActivity(goalActivity, bundle);
        }
        if (goalActivity != null && bundle == null) {
            openActivity(goalActivity);
        }
    }

    @Override
    public void hideLoading() {
        // Ends both the refresh and the load-more indicator, whichever is running, and closes any
        // progress dialog, so one call covers every kind of load.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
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
    public void setMessageList(List<IMMessage> list) {
        // Replaces the adapter's data with the given list before stopping the indicators; an empty
        // list shows the empty-state view, any other list hides it.
        messageAdapter.setData(list);
        hideLoading();
        if (list.size() == 0) {
            showEmpty(true);
        } else {
            showEmpty(false);
        }
    }

    private void showEmpty(boolean isEmpty) {
        // The empty-state views are looked up on every call, and the text is set whether the view
        // ends up shown or hidden.
        LinearLayout viewEmpty = findView(R.id.ll_base_empty);
        if (isEmpty) {
            viewEmpty.setVisibility(View.VISIBLE);
        } else {
            viewEmpty.setVisibility(View.GONE);
        }
        TextView tvMsg = findView(R.id.tv_empty_msg);
        tvMsg.setText("暂无消息~");
    }

    @Override
    public void setNewMessage() {
        // The handler is created on first use only. Each call queues its own delayed message, so
        // three calls within three seconds lead to three separate refreshes.
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    presenter.onRefreshData();
                }
            };
        }
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    public void isLastPage(boolean isLast) {
        // The decision comes from the presenter's current list and its load count: with a count of
        // 20, a list of 15 ends load-more with the no-more-data footer, while a list of 20 keeps
        // load-more open.
        if (this.presenter.getMessageList().size() < this.presenter.getLoadMessageCount()) {
            //已加载全部数据
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            //还有更多数据
            refreshLayout.setNoMoreData(false);
        }
    }

    /**
     * 消息接收观察者
     */
    Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            // Null or empty batches are ignored; any other batch is handed whole to the presenter.
            if (messages == null || messages.isEmpty()) {
                return;
            }
            presenter.onAddNewMessage(messages);
        }
    };

    /**
     * 消息回执观察者
     */
    private Observer<List<MessageReceipt>> receiptObserver = new Observer<List<MessageReceipt>>() {
        @Override
        public void onEvent(List<MessageReceipt> receipts) {
        }
    };

    /**
     * 观察者
     */
    private void observeMessages(boolean register) {
        // The flag goes straight to both observe calls: true registers the two observer fields,
        // false removes them, so the same instances are used both ways.
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);

        /**
         * 消息接收观察者
         */
        service.observeReceiveMessage(messageObserver, register);

        /**
         * 消息回执监听
         */
        service.observeMessageReceipt(receiptObserver, register);
    }


    public class SystemItemClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {

            // Only taps on the details area act; the entry at that position is read from the
            // adapter's current data and routed by handleNotification.
            if (childView.getId() == R.id.details_layout) {
                IMMessage message = (IMMessage) messageAdapter.getData().get(position);
                handleNotification(message);
            }
        }

    }

    // 列表长按事件监听
    class DeleteLongClickListener implements BGAOnItemChildLongClickListener {
        @Override
        public boolean onItemChildLongClick(ViewGroup parent, View childView, final int position) {
            // 删除该条聊天记录及数据
            IMMessage message = presenter.getMessageByPosition(position);
            // The message comes from the presenter by position, is removed from the SDK's local
            // chat history, then removed from the adapter at the same position, with no
            // confirmation step; returning true consumes the long press.
            NIMClient.getService(MsgService.class).deleteChattingHistory(message);
            messageAdapter.removeItem(position);
            return true;
        }
    }

    /**
     * Hands the pull-up gesture to the presenter's paging.
     */
    public class SystemLoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout layout) {
            presenter.onLoadMoreData();
        }
    }

    /**
     * Hands the pull-down gesture to the presenter's reload.
     */
    public class SystemRefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout layout) {
            presenter.onRefreshData();
        }
    }

}
