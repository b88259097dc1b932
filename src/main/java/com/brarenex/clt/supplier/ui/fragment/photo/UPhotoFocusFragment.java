/*
 * Shows a paged, searchable and sortable list of followed accounts, with pull-to-refresh,
 * load-more and long-press unfollow. The fragment serves as the view for two presenters: the list
 * presenter reads the paging, search and sort inputs through the getters below and pushes results
 * back through setCollectList, updateTotal, isLastPage and hideLoading. The unfollow presenter
 * reports back through delCollectSuccess. The shared state pageNumber, sort and searching is
 * changed only by the listeners and callbacks in this class. Presenters are created in onLazyLoad,
 * so every action that uses them expects the lazy load to have run first.
 */
package com.brarenex.clt.supplier.ui.fragment.photo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGAOnItemChildLongClickListener;
import cn.bingoogolapple.photopicker.imageloader.BGAImage;
import cn.bingoogolapple.photopicker.imageloader.BGAUILImageLoader;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.photo.PhotoFocusAdapter;
import com.brarenex.clt.supplier.bean.PhotoCollect;
import com.brarenex.clt.supplier.presenter.photo.GPhotoDelCollectPresenter;
import com.brarenex.clt.supplier.presenter.photo.UPhotoFocusPresenter;
import com.brarenex.clt.supplier.ui.activity.photo.UPhotoTabActivity;
import com.brarenex.clt.supplier.ui.activity.photo.UPhotoUserHomeActivity;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.utils.AlertDialogNew;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.PhotoRankingPopup;
import com.brarenex.clt.supplier.viewinterface.photo.IUPhotoFocusViewInfo;

import java.util.List;

/**
 * Implements the delete-collect delegate and the focus view interface, so one object receives the
 * callbacks from both presenters.
 */
public class UPhotoFocusFragment extends BaseFragment implements GPhotoDelCollectPresenter.DelCollectDelegate, IUPhotoFocusViewInfo {

    private RefreshLayout refreshLayout;

    private TextView totalText;
    private TextView searchEdit;
    private ImageView searchIcon;
    private RecyclerView recyclerView;

    private PhotoFocusAdapter adapter;

    private UPhotoFocusPresenter presenter;

    private GPhotoDelCollectPresenter delPresenter;

    /**
     * Reset to 1 before every onRefreshAction and raised by one before onLoadMorAction; the
     * presenter reads it as text through getPageNumber.
     */
    private int pageNumber = 1;     //当前页数
    /**
     * Default sort key. The ranking popup replaces it, and the presenter reads it through getSort
     * on each request.
     */
    private String sort = "albumUpdateTime";

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_focus_u;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        bindViews();

        initRefreshLayout();
        initRecyclerView();
    }

    private TextView rankingText;
    private NestedScrollView scrollView;
    private void bindViews() {
        totalText = (TextView) findView(R.id.tv_total);
        searchEdit = (TextView) findView(R.id.et_search);
        searchIcon = (ImageView) findView(R.id.iv_search);
        rankingText = (TextView) findView(R.id.tv_ranking);
        scrollView = (NestedScrollView) findView(R.id.nestedScrollView);
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        // With auto load-more off, the next page is requested only when the user pulls up, which
        // triggers LoadMoreListener.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);

        recyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off, so the list does not pass its scroll gestures to a
        // parent that supports nested scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        adapter = new PhotoFocusAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // Sets the photo library's global image loader before any data is requested.
        BGAImage.setImageLoader(new BGAUILImageLoader());
        // The list presenter is created once and reused on later lazy loads, while the unfollow
        // presenter is replaced on every call.
        if (presenter == null) {
            presenter = new UPhotoFocusPresenter(this);
        }
        presenter.checkRankingText();
        delPresenter = new GPhotoDelCollectPresenter(this);

        //延迟加载数据
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (presenter == null) {
                    return;
                }
                // The presenter is checked again because onDestroy may have cleared it during the
                // 300 ms delay. A successful check shows a progress dialog and loads page 1.
                showProgress("加载中...", false, true);
                pageNumber = 1;
                presenter.onRefreshAction();
            }
        };
        handler.sendEmptyMessageDelayed(0, 300);
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        ((UPhotoTabActivity) mActivity).setCurrentTab(1);
        ((UPhotoTabActivity) mActivity).setScrollView(scrollView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        if (delPresenter != null) {
            delPresenter.onDestroy();
            delPresenter = null;
        }
    }

    @Override
    protected void initListeners() {
        adapter.setOnItemChildClickListener(new ItemClickListener());
        adapter.setOnItemChildLongClickListener(new ItemLongClickListener());
        searchIcon.setOnClickListener(new SearchClickListener());
        findView(R.id.ll_ranking).setOnClickListener(new RankingClickListener());
    }

    /**
     * Does nothing before the views and presenter exist. Otherwise autoRefresh fires
     * RefreshListener, which resets to page 1.
     */
    public void refreshData() {
        if (refreshLayout != null && presenter != null) {
            refreshLayout.autoRefresh();
        }
    }

    private boolean searching = false;
    private PhotoRankingPopup rankingPopup = null;
    /**
     * Builds the popup on first use. RankingClickListener reuses the stored instance after that.
     */
    private void showRankingPopup() {
        rankingPopup = new PhotoRankingPopup(mActivity);
        rankingPopup.show(rankingText);
        rankingPopup.setSelectedItem(getSort());
        rankingPopup.setOnFunctionBtnListener(new PhotoRankingPopup.IFunctionBtnListener() {
            @Override
            public void onConfirm(String item) {
                // Stores the chosen sort, asks the presenter to refresh the label, then reloads
                // from page 1 through autoRefresh.
                setSort(item);

                presenter.checkRankingText();
                refreshLayout.autoRefresh();
            }

            @Override
            public void onDismiss() {}
        });
    }

    @Override
    public void hideLoading() {
        // Both finish calls are made because this one callback ends either a pull-to-refresh or a
        // load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        dismissProgress();
    }

    @Override
    public void loadSuccess(String info) {
        showToast(info);
    }

    @Override
    public void loadError(String error) {
        showToast(error);
    }

    @Override
    public String getPageNumber() {
        // For example, page 3 is sent as "3".
        return pageNumber + "";
    }

    @Override
    public String getPageSize() {
        // Page size is fixed at ten rows per request.
        return "10";
    }

    @Override
    public String getSearchWord() {
        return searchEdit.getText().toString().trim();
    }

    @Override
    public void showRangkingText(String text) {
        rankingText.setText(text);
    }

    @Override
    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    @Override
    public void updateTotal(String total) {
        totalText.setText("关注数量：" + total + "个");
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        // On the last page, further load-more is blocked. Otherwise the no-more-data flag is
        // cleared, so a refresh after reaching the end can page again.
        if (isLastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void setCollectList(List<PhotoCollect> data) {
        adapter.setData(data);
        // An empty list shows the placeholder, and a non-empty one hides it.
        if (data.size() == 0) {
            updateEmptyView(true);
        } else {
            updateEmptyView(false);
        }
    }

    @Override
    public void delCollectSuccess(String info) {
        loadSuccess(info);
        // The presenter's count drops by one for each delete until the next load, e.g. a total row
        // of 12 shows "关注数量：11个" after one delete.
        updateTotal(presenter.decrementTotalRow() + "");
        // Removes from the adapter the item the presenter reports as selected.
        adapter.removeItem(presenter.getSelectedCollect());
    }

    private void updateEmptyView(boolean isShow) {
        // The empty view is looked up on each call, and its message is rewritten every time.
        LinearLayout layout = (LinearLayout) findView(R.id.ll_base_empty);
        if (isShow) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
        ((TextView) findView(R.id.tv_empty_msg)).setText("暂无关注~");
    }

    /**
     * 点击关注人
     */
    public class ItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // Looks up the row through the presenter by adapter position; a null result ignores
            // the tap.
            PhotoCollect collect = presenter.getCollectByPosition(position);
            if (collect == null) {
                return;
            }
            // Passes the account's id, nickname, avatar and uuid under these keys to the user home
            // screen.
            Bundle bundle = new Bundle();
            bundle.putLong("accountId", collect.accountId);
            bundle.putString("nickName", collect.nickName);
            bundle.putString("avatar", collect.getAvatar());
            bundle.putString("uuid", collect.uuid);

            openActivity(UPhotoUserHomeActivity.class, bundle);
        }
    }

    /**
     * 取消关注
     */
    class ItemLongClickListener implements BGAOnItemChildLongClickListener {
        @Override
        public boolean onItemChildLongClick(ViewGroup parent, View childView, int position) {
            // The row is captured here, so the dialog's confirm button can send that account's id.
            final PhotoCollect collect = presenter.getCollectByPosition(position);
            new AlertDialogNew(getContext()).builder()
                    .setMsg("是否要取消关注该账号？")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The account id is sent as a string.
                            delPresenter.delCollectAction("" + collect.accountId);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
            // Returning true marks the long press as handled.
            return true;
        }
    }

    public class SearchClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View view) {
            // The icon toggles between search and clear. The first press searches the entered word
            // from page 1 and switches to the close icon. The next press empties the field,
            // restores the hint and reloads the full list from page 1.
            if (!searching) {
                if (getSearchWord().isEmpty()) {
                    // An empty word only shows a toast and returns before searching flips, so the
                    // next press tries the search again.
                    UPhotoFocusFragment.this.loadError("请输入关键字！");
                    return;
                }
                searchIcon.setImageResource(R.drawable.u_supplier_search_close);
                pageNumber = 1;
                presenter.onRefreshAction();
            } else {
                searchIcon.setImageResource(R.drawable.u_home_title_search_icon);
                searchEdit.setText("");
                searchEdit.setHint("请输入关键字");
                pageNumber = 1;
                presenter.onRefreshAction();
            }
            // Flips after either branch has run, keeping the icon and this flag in step.
            searching = !searching;
        }
    }

    public class RankingClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View view) {
            // Reopens the existing popup, so its state carries over between openings.
            if (rankingPopup != null) {
                rankingPopup.show(rankingText);
            } else {
                showRankingPopup();
            }
        }
    }

    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // A pull-to-refresh always restarts at the first page.
            pageNumber = 1;
            presenter.onRefreshAction();
        }
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        // called when the list asks for the next page
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // The page is raised before the request, so a load-more after page 2 asks for page 3.
            pageNumber += 1;
            presenter.onLoadMorAction();
        }
    }
}
