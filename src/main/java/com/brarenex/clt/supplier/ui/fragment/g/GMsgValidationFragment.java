/*
 * Lists NIM system messages, lets the user accept or reject one with its buttons, and deletes one
 * after a confirmation dialog on long press. GMsgValidationPresenter loads pages, handles accept,
 * reject and delete, and watches for system messages once registerSystemObserver(true) runs in
 * onInitData; onDestroy removes that watch. Results come back through the IGMsgValidationInterface
 * callbacks, which refill the adapter, stop the refresh indicators and close the progress dialog.
 * The system-message unread count is cleared both on resume and on stop.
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
import cn.bingoogolapple.baseadapter.BGAOnItemChildLongClickListener;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter2.SystemNotificationAdapter;
import com.brarenex.clt.supplier.presenter.g.GMsgValidationPresenter;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.utils.AlertDialogNew;
import com.brarenex.clt.supplier.viewinterface.g.IGMsgValidationInterface;

import java.util.List;

/**
 * 供应商消息验证通知
 */

public class GMsgValidationFragment extends BaseFragment implements IGMsgValidationInterface {
    private RecyclerView recyclerView;
    private SystemNotificationAdapter adapter;
    private GMsgValidationPresenter presenter;
    private RefreshLayout refreshLayout;

    @Override
    protected int getLayoutId() {
        // Reuses the system-message layout, which supplies the refresh layout, list and
        // empty-state views looked up below.
        return R.layout.fragment_g_msg_system;
    }

    @Override
    protected void onInitExtras(Bundle extras) {
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        initView();
        // Must follow initView, because the presenter is created there.
        presenter.registerSystemObserver(true);
    }

    @Override
    protected void bindListeners() {
    }

    @Override
    public void onResume() {
        super.onResume();
        NIMClient.getService(SystemMessageService.class).resetSystemMessageUnreadCount();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Cleared again on stop so system messages that arrived while the page was showing do not
        // stay counted as unread.
        NIMClient.getService(SystemMessageService.class).resetSystemMessageUnreadCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the observer registered in onInitData with the same presenter.
        presenter.registerSystemObserver(false);
    }

    private void initView() {
        presenter = new GMsgValidationPresenter(this);
        initRefresh();
        initRecycler();
    }

    private void initRefresh() {
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);

        refreshLayout.setOnRefreshListener(new ValidationRefreshListener());
        refreshLayout.setOnLoadMoreListener(new ValidationLoadMoreListener());
    }

    private void initRecycler() {
        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SystemNotificationAdapter(recyclerView);
        adapter.setOnItemChildClickListener(new ValidationItemClickListener());
        adapter.setOnItemChildLongClickListener(new ValidationLongClickListener());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onRegisterRefresh() {
        super.onRegisterRefresh();
        refreshLayout.autoRefresh();
    }

    /**
     * 同意还是拒绝
     */
    public class ValidationItemClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // The item is taken from the adapter's current data before the child id is checked;
            // agree passes true and reject false to the same presenter call, each after showing a
            // progress dialog that hideLoading later closes. Taps on other children do nothing.
            SystemMessage message = (SystemMessage) adapter.getData().get(position);
            if (childView.getId() == R.id.agree) {
                showProgress("", false, true);
                presenter.onSystemNotificationDeal(message, true);
            } else if (childView.getId() == R.id.reject) {
                showProgress("", false, true);
                presenter.onSystemNotificationDeal(message, false);
            }
        }
    }

    // 列表长按事件监听
    public class ValidationLongClickListener implements BGAOnItemChildLongClickListener {
        @Override
        public boolean onItemChildLongClick(ViewGroup parent, View childView, int position) {
            // The message is captured for the dialog's delete handler. The cancel label sits on
            // the positive button with no listener, and the delete label on the negative button
            // starts the presenter's delete behind a progress dialog; returning true consumes the
            // long press.
            SystemMessage message = (SystemMessage) adapter.getData().get(position);
            AlertDialogNew dialog = new AlertDialogNew(getContext()).builder()
                    .setTitle("删除提示")
                    .setMsg("确定删除该条系统消息吗？")
                    .setPositiveButton("取消", null)
                    .setNegativeButton("删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showProgress("", false, true);
                            presenter.deleteSystemMessage(message);
                        }
                    });
            dialog.show();
            return true;
        }
    }

    @Override
    public void hideLoading() {
        // Stops both indicators and the progress dialog opened by accept, reject or delete,
        // whichever is active.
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
    public void setMessageList(List<SystemMessage> list) {
        // Replaces the adapter data before stopping the indicators; an empty list shows the
        // empty-state view, any other list hides it.
        adapter.setData(list);
        hideLoading();
        if (list.size() == 0) {
            showEmpty(true);
        } else {
            showEmpty(false);
        }
    }

    private void showEmpty(boolean isEmpty) {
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
    public void isLastPage(boolean isLast) {
        // The presenter's flag decides here: true ends load-more with the no-more-data footer,
        // false reopens it after an earlier end.
        if (isLast) {
            //已加载全部数据
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            //还有更多数据
            refreshLayout.setNoMoreData(false);
        }
    }

    public class ValidationLoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout layout) {
            presenter.onLoadMoreData();
        }
    }

    public class ValidationRefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout layout) {
            presenter.onRefreshData();
        }
    }

}
