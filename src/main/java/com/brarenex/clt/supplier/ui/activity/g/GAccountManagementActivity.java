/*
 * Shows the supplier's sub-accounts in a paged list with pull-to-refresh and load-more, per-row
 * slide menu actions, and a separate drag-to-reorder mode. GAccountManagementPresenter does the
 * requests: it reads getPage and getPageSize, then calls back setChildList, isLastPage,
 * onSortSuccess, showFunSuccess and the show…Dialog methods. The fields page, sortMode and
 * orderChanged carry state between those callbacks and the click, refresh and drag listeners. Sort
 * mode hides the refresh layout and shows a second list built from the loaded accounts. Dragging
 * its rows reorders them, and the new id order is sent when the user taps the sort button again.
 * Every path that changes data (returning from the add or edit screen, a finished operation, a
 * saved order) reloads page 1 behind a loading dialog.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter2.AccountManageAdapter;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.Account;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.presenter.g.GAccountManagementPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.AlertDialogNew;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.viewinterface.g.IGAccountManagementViewInfo;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;
import com.brarenex.clt.supplier.widget.CustomUserIconView;

import java.util.Collections;
import java.util.List;

public class
GAccountManagementActivity extends MvpActivity implements IGAccountManagementViewInfo, CustomNestedScrollView.NestedScrollViewListener
{

    private SmartRefreshLayout refreshLayout;       // SmartRefreshLayout
    private TextView         topTitle;              // 账号列表——顶部标题
    private TextView         contentTitle;          // 账号列表——内容标题
    private View             contentLine;           // 账号列表——内容标题分割线
    private View             topLine;               // 顶部标题的分割线

    private ImageView      addIcon;                 // 添加账号图标
    private TextView       sortText;                // 排序按钮

    private AccountManageAdapter         accountAdapter;                // 账号列表适配器
    private LinearLayout                 touchHelperLayout;             // 触摸交换List
    private AccountTouchHelperAdapter    touchHelperAdapter;            // 触摸交换适配器

    /**
     * One-based page number the presenter reads through getPage. Every refresh path resets it to
     * 1, and each load-more adds 1 before the request is sent.
     */
    private int     page = 1;                // 当前请求页数
    /**
     * True only between enterSortMode and exitSortMode. It stays true after an order is submitted
     * until onSortSuccess runs.
     */
    private boolean sortMode = false;        // 是否处于排序模式
    /**
     * Set by onMove on any drag swap and cleared by enterSortMode, so it reflects only drags made
     * in the current sort session.
     */
    private boolean orderChanged = false;    // 排序顺序是否改变

    @Override
    public BasePresenter newPresenter()
    {
        // Every presenter cast in this class relies on this returning a
        // GAccountManagementPresenter.
        return createPresenter();
    }

    public GAccountManagementPresenter createPresenter()
    {
        return new GAccountManagementPresenter();
    }
    /*************************************************************************
                                活动生命周期
    *************************************************************************/
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_account_list);
        // Registered under a fixed key; onDestroy removes the same key.
        ActivityManager.addActivity(this, "GAccountManagementActivity");
    }

    /**
     * 停止请求并移除活动
     */
    @Override
    protected void onDestroy()
    {
        // The presenter's pending network requests are stopped before the activity is
        // unregistered.
        super.onDestroy();
        ((GAccountManagementPresenter) presenter).stopOkGoRequest();
        ActivityManager.removeActivity("GAccountManagementActivity");
    }

    /**
     * Both launches of GAccountAddActivity (add and edit) use request code 1000. resultCode is not
     * checked, so coming back by any route, including cancel, reloads from page 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 刷新列表
        if (requestCode == 1000)
        {
            showLoading("加载中...");
            page = 1;
            ((GAccountManagementPresenter) presenter).onRefreshAction();
        }
    }

    /*************************************************************************
                                    视图初始化
    *************************************************************************/

    @Override
    protected void initView()
    {
        // initListener dereferences addIcon, sortText and accountAdapter, which are assigned in
        // these calls.
        initRefreshLayout();        // SmartRefreshLayout
        initTopViews();             // 顶部Views
        initAccountList();          // 账号列表
        initTouchHelperList();      // 交换账号列表
    }

    /**
     *  SmartRefreshLayout
     */
    private void initRefreshLayout()
    {
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        // Auto load-more is off, so the next page is requested only when the user pulls up at the
        // bottom.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    /**
     * 顶部视图
     */
    private void initTopViews()
    {
        ((TextView) findView(R.id.tv_back_type)).setText(getBackTitle());
        addIcon      = (ImageView) findView(R.id.iv_add);

        sortText     = (TextView) findView(R.id.tv_sort);
        contentTitle = (TextView)  findView(R.id.tv_content_title);
        contentLine  = findView(R.id.v_content_line);
        topTitle     = (TextView)  findView(R.id.tv_top_title);
        // The top title starts hidden; onScrollChanged makes it visible once the content title has
        // scrolled past.
        topTitle.setAlpha(0.0f);
        topLine = findView(R.id.v_top_line);

        final CustomNestedScrollView nestedScrollView = (CustomNestedScrollView) findView(R.id.ns_account);
        nestedScrollView.setScrollListener(this);
        // onScrollChanged is rerun after every layout pass, because the position given to topLine
        // by its direct layout() call would otherwise be replaced by the next normal layout.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
            }
        });
    }

    /**
     * 账号列表
     */
    private void initAccountList()
    {
        RecyclerView rv_reordList = (RecyclerView) findView(R.id.rv_accountlist);
        rv_reordList.setHasFixedSize(true);
        // Nested scrolling is off, so the rows move with the outer CustomNestedScrollView instead
        // of scrolling on their own.
        rv_reordList.setNestedScrollingEnabled(false);
        rv_reordList.setFocusableInTouchMode(false);
        rv_reordList.setLayoutManager(new LinearLayoutManager(getContext()));
        accountAdapter = new AccountManageAdapter(rv_reordList);
        rv_reordList.setAdapter(accountAdapter);
        rv_reordList.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * 可交换账号列表
     */
    private void initTouchHelperList()
    {
        touchHelperLayout = (LinearLayout) findView(R.id.ll_touchHelper);
        touchHelperLayout.setVisibility(View.GONE);
        RecyclerView rv_reordList = (RecyclerView) findView(R.id.rv_touchHelper);
        rv_reordList.setHasFixedSize(true);
        rv_reordList.setNestedScrollingEnabled(false);
        rv_reordList.setFocusableInTouchMode(false);
        rv_reordList.setLayoutManager(new LinearLayoutManager(getContext()));
        touchHelperAdapter = new AccountTouchHelperAdapter(rv_reordList);
        rv_reordList.setAdapter(touchHelperAdapter);
        rv_reordList.setItemAnimator(new DefaultItemAnimator());
        // The drag helper is attached only to the reorder list; the main account list gets no drag
        // handling. The field is initialized at construction, so it already exists here.
        itemTouchHelper.attachToRecyclerView(rv_reordList);
    }

    @Override
    protected void initListener()
    {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());                         // 返回
        addIcon.setOnClickListener(new AddAccountClickListener());                                  // 添加账号
        sortText.setOnClickListener(new SortToggleClickListener());                                 // 排序
        accountAdapter.setOnItemChildClickListener(new AccountItemChildClickListener());            // 侧滑条目对应按钮点击事件
    }

    /**
     * CustomNestedScrollView 滚动监听
     */
    @Override
    public void onScrollChanged(CustomNestedScrollView v, int l, int t)
    {
        // Pins the top divider to the larger of the scroll offset and the content divider's top.
        // With contentLine top 120: t=50 puts it at 120, and t=200 puts it at 200, which keeps it
        // at the visible top. The title switches fully on or off at contentTitle's bottom, with no
        // fading.
        int topLineTop = Math.max(t, contentLine.getTop());
        topLine.layout(0, topLineTop, topLine.getWidth(), topLineTop + topLine.getHeight());
        if (t >= contentTitle.getBottom())
            topTitle.setAlpha(1.0f);
        else
            topTitle.setAlpha(0.0f);
    }

    /**
     * 启用/禁用排序模式
     * @param typeSort 当前是否处于排序模式
     */
    private void toggleSortMode(boolean typeSort)
    {
        // typeSort is the mode before this click, because sortMode changes only when the mode is
        // actually entered or left.
        if (typeSort)                                                       // 当前处于排序模式
        {
            // With no change, sort mode is left at once and nothing is sent. With changes, the
            // mode stays on until onSortSuccess, so a failed submit leaves the reorder list on
            // screen and the next tap sends it again.
            if (orderChanged)                                                   // 并且顺序有更改
            {
                ((GAccountManagementPresenter) presenter).onSortAction(collectAccountIds());    // 提交新的排序
            }
            else                                                                // 顺序没有更改：直接退出排序模式
            {
                exitSortMode();
            }
        }
        else                                                                // 当前不在排序模式：进入排序模式
        {
            enterSortMode();
        }
    }

    /**
     * 进入排序模式
     */
    private void enterSortMode()
    {
        // Clearing this first means an unchanged session exits without a request.
        orderChanged = false;
        sortMode = true;
        sortText.setText("完成");
        touchHelperLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        // The reorder list is filled with whatever accountAdapter holds, so only accounts already
        // loaded take part in the order that is sent.
        touchHelperAdapter.setData(accountAdapter.getData());
    }

    /**
     * 退出排序模式
     */
    private void exitSortMode()
    {
        sortMode = false;
        sortText.setText("排序");
        touchHelperLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 收集账号id列表（以逗号分隔）
     */
    private String collectAccountIds()
    {
        // Joins ids in reorder-list order. For ids 7, 3 and 9 this builds "7,3,9," and the
        // trailing comma is cut to give "7,3,9". An empty list returns "", because the isEmpty
        // check skips substring(0, -1).
        String ids = "";
        for (Account account : touchHelperAdapter.getData())
        {
            ids += account.id + ",";
        }
        if (!ids.isEmpty())
            ids = ids.substring(0, ids.length() - 1);
        return ids;
    }

    @Override
    public void onSortSuccess(String info)
    {
        // Toast first, then leave sort mode, then reload page 1 so the list shows the order the
        // server now holds.
        loadSuccess(info);
        exitSortMode();
        showLoading("加载中...");
        page = 1;
        ((GAccountManagementPresenter) presenter).onRefreshAction();
    }

    @Override
    protected void initData()
    {
        // A stored LIMIT_TYPE of "0" hides the add icon. Any other value, or no value, leaves it
        // shown, and calling equals on the literal copes with a null result.
        Object cltlimitedType = SPUtils.get(Contact.LIMIT_TYPE, "");
        if ("0".equals(cltlimitedType))
        {
            addIcon.setVisibility(View.GONE);
        }
        showLoading("加载中...");
        // Any row left slid open is closed before the list data is replaced.
        accountAdapter.closeOpenedItems();
        page = 1;
        ((GAccountManagementPresenter) presenter).onRefreshAction();
    }

    @Override
    public String getPage()
    {
        // Sent as text, e.g. page 3 becomes "3".
        return page + "";
    }

    @Override
    public String getPageSize()
    {
        // Fixed page size of 15 rows per request.
        return "15";
    }

    @Override
    public void showLoading(String info)
    {
        LoadDialog.show(this, info, false, true);
    }

    @Override
    public void hideLoading()
    {
        // Ends both the refresh and the load-more indicator, whichever one started the request,
        // and then closes the dialog.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(this);
    }

    /**
     * 获取返回键标题
     */
    public String getBackTitle()
    {
        // "首页" is used when there are no extras or when backType is an empty string.
        String backText = "首页";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            backText = bundle.getString("backType");
            if ("".equals(backText))
                backText = "首页";
        }
        return backText;
    }

    @Override
    public void loadSuccess(String info)
    {
        showShortToast(info);
    }

    @Override
    public void loadError(String info)
    {
        showShortToast(info);
    }

    /**
     * 条目触摸移动
     */
    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback()
    {
        // Drag is allowed up and down. The swipe flags are declared, but isItemViewSwipeEnabled
        // returns false, so a swipe never starts and onSwiped has nothing to do.
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
        {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            // 设置拖拽和滑动方向
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean isLongPressDragEnabled()
        {
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled()
        {
            return false;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
        {
            // 拖动过程中，每次坐标变动时，都会调用此方法，在此方法中实现item数据的交换
            orderChanged = true;                // 顺序更改
            // Exchanges the two entries in the adapter's data list, then reports the move so the
            // row animates. Dragging the row at position 2 over position 1 swaps indices 2 and 1,
            // and a long drag repeats this one step at a time.
            Collections.swap(touchHelperAdapter.getData(), viewHolder.getAdapterPosition(), target.getAdapterPosition());
            touchHelperAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return false;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState)
        {
            // Greys the row while it is held; clearView resets it when it is released.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE)
            {
                // 拖拽的时候item的背景颜色
                viewHolder.itemView.setBackgroundColor(Color.parseColor("#f0f0f0"));
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
        {
            // 滑动未启用，无需处理
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
        {
            super.clearView(recyclerView, viewHolder);
            // 0 is a fully transparent colour, which removes the drag highlight.
            viewHolder.itemView.setBackgroundColor(0);
        }
    });


    /**
     * 下拉刷新监听器
     */
    public class RefreshListener implements OnRefreshListener
    {
        @Override
        public void onRefresh(RefreshLayout refreshlayout)
        {
            // Closes any slid-open row before page 1 is requested.
            accountAdapter.closeOpenedItems();
            page = 1;
            ((GAccountManagementPresenter) presenter).onRefreshAction();
        }
    }

    /**
     * 加载更多监听器
     */
    public class LoadMoreListener implements OnLoadMoreListener
    {

        @Override
        public void onLoadMore(RefreshLayout refreshLayout)
        {
            // page is raised before onLoadAction, so the presenter reads the next page number
            // through getPage.
            accountAdapter.closeOpenedItems();
            page++;
            ((GAccountManagementPresenter) presenter).onLoadAction();
        }
    }

    @Override
    public void setChildList(List<Account> list)
    {
        // The given list replaces the adapter data, and an empty list switches on the "no
        // sub-accounts" placeholder.
        accountAdapter.setData(list);
        if (list.size() == 0)
            showEmptyView(true);
        else
            showEmptyView(false);
    }

    /**
     * 当列表为空时
     * @param isEmpty 列表是否为空
     */
    private void showEmptyView(boolean isEmpty)
    {
        // Also sets the placeholder text on every call.
        LinearLayout ll_base_empty  = (LinearLayout)findView(R.id.ll_base_empty);
        if (isEmpty)
            ll_base_empty.setVisibility(View.VISIBLE);
        else
            ll_base_empty.setVisibility(View.GONE);
        ((TextView) findView(R.id.tv_empty_msg)).setText("暂无子账号信息~");
    }

    @Override
    public void isLastPage(boolean isLast)
    {
        // On the last page, further pull-up shows the no-more-data footer. Otherwise that state is
        // reset so load-more works again after a refresh.
        if (isLast)
            refreshLayout.finishLoadMoreWithNoMoreData();
        else
            refreshLayout.setNoMoreData(false);
    }

    @Override
    public void showFunSuccess(String msg)
    {
        // Runs after an account operation: shows the toast, then reloads page 1 so the row shows
        // its new state.
        loadSuccess(msg);
        showLoading("加载中...");
        page = 1;
        ((GAccountManagementPresenter) presenter).onRefreshAction();
    }

    @Override
    public void showDeleteDialog(final int position)
    {
        new AlertDialogNew(getContext()).builder()
                .setMsg("确定要删除该子账号吗？")
                .setPositiveButton("确定", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Delete confirm passes -1 with the position to onOperationAccountAction;
                        // disable passes 0 and enable passes 1.
                        loadSuccess("正在删除，请稍等...");
                        ((GAccountManagementPresenter) presenter).onOperationAccountAction(-1, position);
                    }
                }).setNegativeButton("取消", null).show();
    }

    @Override
    public void showEditorDialog(final int position)
    {
        // The edit screen opens with type "3" and the chosen account's fields, looked up in the
        // presenter by position. The add screen uses type "1", and both use request code 1000 so
        // that returning reloads the list.
        Intent intent = new Intent(getContext(), GAccountAddActivity.class);
        intent.putExtra("type", "3");
        intent.putExtra("id", ((GAccountManagementPresenter) presenter).getAccount(position).id);
        intent.putExtra("nickName", ((GAccountManagementPresenter) presenter).getAccount(position).nickName);
        intent.putExtra("phone", ((GAccountManagementPresenter) presenter).getAccount(position).phone);
        intent.putExtra("isShow", ((GAccountManagementPresenter) presenter).getAccount(position).isShow());
        startActivityForResult(intent, 1000);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
    }

    @Override
    public void showDisableDialog(final int position)
    {
        new AlertDialogNew(getContext()).builder()
                .setMsg("确定要禁用该子账号吗？")
                .setPositiveButton("确定", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        loadSuccess("正在禁用，请稍等...");
                        ((GAccountManagementPresenter) presenter).onOperationAccountAction(0, position);
                    }
                }).setNegativeButton("取消", null).show();
    }

    @Override
    public void showEnableDialog(final int position)
    {
        new AlertDialogNew(getContext()).builder()
                .setMsg("确定要恢复该子账号吗？")
                .setPositiveButton("确定", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        loadSuccess("正在恢复，请稍等...");
                        ((GAccountManagementPresenter) presenter).onOperationAccountAction(1, position);
                    }
                }).setNegativeButton("取消", null).show();
    }

    @Override
    public Context getContext()
    {
        // The activity itself is the context for dialogs and intents.
        return this;
    }

    /**
     * 返回监听
     */
    public class BackClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            finish();
        }
    }

    /**
     * 排序监听
     */
    class SortToggleClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // The current mode is passed. The flag changes only when sort mode is entered or left,
            // so a sent sort request keeps it on until it succeeds.
            toggleSortMode(sortMode);
        }
    }

    /**
     * 添加账号监听
     */
    class AddAccountClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent(getContext(), GAccountAddActivity.class);
            intent.putExtra("type", "1");
            startActivityForResult(intent, 1000);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
        }
    }

    /***************************************************************************
                                        侧滑监听
     ***************************************************************************/
    class AccountItemChildClickListener implements BGAOnItemChildClickListener
    {
        @Override
        public void onItemChildClick(ViewGroup parent, final View childView, final int position)     // 点击哪个孩子的哪个条目
        {
            // The slide menu is closed first, and the child id and position go to the presenter
            // 100 ms later through a Handler on the calling thread's looper.
            accountAdapter.closeOpenedItems();
            new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    ((GAccountManagementPresenter) presenter).onSlidMenuItemListener(childView.getId(), position);
                }
            }.sendEmptyMessageDelayed(0, 100);
        }
    }

    /**
     * 子账号排序条目Binding
     */
    public class AccountTouchHelperAdapter extends BGARecyclerViewAdapter<Account>
    {

        public AccountTouchHelperAdapter(RecyclerView recyclerView)
        {
            // Rows are inflated from the reorder-item layout, which shows avatar, nickname and
            // phone.
            super(recyclerView, R.layout.activity_g_account_list_touch_helper_item);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, Account model)
        {
            bindItem(helper, position, model);
        }

        protected void bindItem(BGAViewHolderHelper helper, int position, Account item)
        {
            CustomUserIconView iv_icon = helper.getView(R.id.iv_icon);
            TextView tv_name           = helper.getTextView(R.id.tv_name);
            TextView tv_phone          = helper.getTextView(R.id.tv_phone);

            // An empty avatar string shows the bundled default icon; otherwise ImageLoader fetches
            // the avatar URL.
            if (item.avatar.isEmpty())
                iv_icon.setImageResource(R.drawable.base_user_icon);
            else
                ImageLoader.getInstance().displayImage(item.getAvatar(), iv_icon, ImageLoaderOptions.getDisplayImageOptionsoptions());

            tv_name.setText(item.nickName);
            tv_phone.setText(item.phone);
        }
    }
}
