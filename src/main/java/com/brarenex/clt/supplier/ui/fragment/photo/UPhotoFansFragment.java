/*
 * Lists fan entries (PhotoCollect) in a paged RecyclerView shown as a tab of UPhotoTabActivity,
 * with keyword search, a sort popup and a follow or unfollow button on each row. Loading goes
 * through UPhotoFansPresenter via the IUPhotoFansViewInfo methods: the fragment supplies page
 * number, a page size of 10, the trimmed search word and the sort field, and receives the list,
 * the total, the last-page state and the end of loading. pageNumber is the shared state: every
 * full reload sets it to 1 before onRefreshAction, and pull-up increments it before
 * onLoadMoreAction. Two further presenters handle follow and unfollow, and each success triggers a
 * page-1 reload.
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
import cn.bingoogolapple.photopicker.imageloader.BGAImage;
import cn.bingoogolapple.photopicker.imageloader.BGAUILImageLoader;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.photo.PhotoFansAdapter;
import com.brarenex.clt.supplier.bean.PhotoCollect;
import com.brarenex.clt.supplier.presenter.photo.GPhotoAddCollectPresenter;
import com.brarenex.clt.supplier.presenter.photo.GPhotoDelCollectPresenter;
import com.brarenex.clt.supplier.presenter.photo.UPhotoFansPresenter;
import com.brarenex.clt.supplier.ui.activity.photo.UPhotoTabActivity;
import com.brarenex.clt.supplier.ui.activity.photo.UPhotoUserHomeActivity;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.PhotoRankingPopup;
import com.brarenex.clt.supplier.viewinterface.photo.IUPhotoFansViewInfo;

import java.util.List;

/**
 * Acts as the view for three presenters, the fans list presenter and the add and delete follow
 * presenters, all created in initData and released in onDestroy.
 */
public class UPhotoFansFragment extends BaseFragment implements GPhotoAddCollectPresenter.AddCollectDelegate, GPhotoDelCollectPresenter.DelCollectDelegate, IUPhotoFansViewInfo {

    private NestedScrollView scrollView;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;

    private TextView totalText;
    private TextView searchInput;
    private ImageView searchIcon;
    private TextView rankingText;

    /**
     * 是否是搜索状态，默认不是
     */
    private boolean searchMode = false;

    /**
     * 1-based page requested from the presenter; getPageNumber returns it as a string, so page 3
     * is sent as "3".
     */
    private int pageNumber = 1;
    /**
     * Sort field handed to the presenter; starts as "albumUpdateTime" and is replaced by the
     * choice confirmed in the ranking popup.
     */
    private String sort = "albumUpdateTime";//排序字段

    /**
     * Created on the first ranking tap and reused afterwards, so the same popup instance is shown
     * each time.
     */
    private PhotoRankingPopup rankingPopup = null;

    private PhotoFansAdapter adapter;
    private UPhotoFansPresenter presenter;
    private GPhotoAddCollectPresenter addCollectPresenter;
    private GPhotoDelCollectPresenter delCollectPresenter;
    /**
     * Delays the first load by 300 ms; kept as a field so onDestroy can drop the pending message.
     */
    private Handler loadHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_fans_u;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initViews();
        initRefreshLayout();
        initRecyclerView();
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {

    }

    private void initViews() {
        totalText = (TextView) findView(R.id.tv_total);
        searchInput = (TextView) findView(R.id.et_search);
        searchIcon = (ImageView) findView(R.id.iv_search);
        rankingText = (TextView) findView(R.id.tv_ranking);
        scrollView = (NestedScrollView) findView(R.id.nestedScrollView);
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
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
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new PhotoFansAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        //初始化图片加载器
        BGAImage.setImageLoader(new BGAUILImageLoader());
        // The list presenter is created only once, while the two follow presenters are recreated
        // on each call.
        if (presenter == null) {
            presenter = new UPhotoFansPresenter(this);
        }
        presenter.checkRankingText();
        addCollectPresenter = new GPhotoAddCollectPresenter(this);
        delCollectPresenter = new GPhotoDelCollectPresenter(this);

        // Handler bound to the thread running initData; its message shows a loading dialog, resets
        // to page 1 and reloads.
        loadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                showLoadingDialog("加载中...", false, true);
                pageNumber = 1;
                presenter.onRefreshAction();
            }
        };
        // The first load runs 300 ms after initData rather than at once; hideLoading closes the
        // dialog it opens.
        loadHandler.sendEmptyMessageDelayed(0, 300);
    }

    @Override
    protected void onShow() {
        // Each time the tab is shown it reselects tab 2 in the host and hands over this tab's
        // NestedScrollView; the casts require UPhotoTabActivity as host.
        super.onShow();
        ((UPhotoTabActivity) activity).setCurrentTab(2);
        ((UPhotoTabActivity) activity).setScrollView(scrollView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing all pending messages stops the delayed first load from running after the
        // fragment is destroyed.
        if (loadHandler != null) {
            loadHandler.removeCallbacksAndMessages(null);
        }
        // Each presenter is released only if it was created, since initData may not have run.
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (addCollectPresenter != null) {
            addCollectPresenter.onDestroy();
        }
        if (delCollectPresenter != null) {
            delCollectPresenter.onDestroy();
        }
    }

    @Override
    protected void initListeners() {
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
        searchIcon.setOnClickListener(new SearchClickListener());
        findView(R.id.ll_ranking).setOnClickListener(new RankingClickListener());
    }

    public void refreshData() {
        // Both checks guard calls made before initView and initData have run; in that case nothing
        // happens.
        if (refreshLayout != null && presenter != null) {
            refreshLayout.autoRefresh();
        }
    }

    private void showRankingPopup() {
        rankingPopup = new PhotoRankingPopup(activity);
        // On first creation the popup is anchored to the sort label and then marked with the
        // current sort.
        rankingPopup.show(rankingText);
        rankingPopup.setSelectedItem(getSort());
        rankingPopup.setOnFunctionBtnListener(new PhotoRankingPopup.IFunctionBtnListener() {
            @Override
            public void onConfirm(String sort) {
                // The new sort is stored before the ranking text is refreshed and autoRefresh() is called on
                // the refresh layout.
                setSort(sort);
                presenter.checkRankingText();
                refreshLayout.autoRefresh();
            }

            @Override
            public void onDismiss() {

            }

        });
    }

    @Override
    public void hideLoading() {
        // All three indicators are closed because the same call ends a load started by the delayed
        // first load with its dialog, by a pull-down or by a pull-up.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        dismissLoadingDialog();
    }

    @Override
    public void loadSuccess(String message) {
        showToast(message);
    }

    @Override
    public void loadError(String message) {
        showToast(message);
    }

    @Override
    public String getPageNumber() {
        return pageNumber + "";
    }

    @Override
    public String getPageSize() {
        return "10";
    }

    @Override
    public String getSearchWord() {
        // Trimmed, so input of only spaces counts as empty in the search check.
        return searchInput.getText().toString().trim();
    }

    @Override
    public void showRangkingText(String rankingItem) {
        rankingText.setText(rankingItem);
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
        // A total of "25" gives the label 粉丝数量：25个.
        totalText.setText("粉丝数量：" + total + "个");
    }

    @Override
    public void isLastPage(boolean isLast) {
        // True shows the no-more-data footer; false clears it so pull-up works again after a
        // reload.
        if (isLast) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void setFansList(List<PhotoCollect> photoCollects) {
        // The empty placeholder follows the size of the list passed in, so an empty list shows it
        // and any entry hides it.
        adapter.setData(photoCollects);
        if (photoCollects.size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    @Override
    public void addCollectSuccess(String message) {
        loadSuccess(message);
        // A successful follow or unfollow reloads from page 1, the same way a pull-down does.
        pageNumber = 1;
        presenter.onRefreshAction();
    }

    @Override
    public void delCollectSuccess(String message) {
        loadSuccess(message);
        pageNumber = 1;
        presenter.onRefreshAction();
    }

    /**
     * 是否显示空数据界面
     */
    private void showEmptyView(boolean isShow) {
        // Views are looked up on every call, and the message text is set whether the placeholder
        // is shown or hidden.
        LinearLayout layout = (LinearLayout) findView(R.id.ll_base_empty);
        if (isShow) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
        TextView textView = (TextView) findView(R.id.tv_empty_msg);
        textView.setText("暂无粉丝~");
    }

    /**
     * 点击排序
     */
    public class RankingClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View view) {
            // A popup from an earlier tap is shown again as is; only the first tap builds it and
            // selects the current sort.
            if (rankingPopup != null) {
                rankingPopup.show(rankingText);
            } else {
                showRankingPopup();
            }
        }
    }

    /**
     * 搜索
     */
    public class SearchClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View view) {
            // The search icon toggles: outside search mode it starts a search with the typed word,
            // inside it clears the input and reloads with an empty keyword; both reload from page
            // 1.
            if (!searchMode) {
                //检查输入
                if (getSearchWord().isEmpty()) {
                    // Returning here skips the toggle, so an empty or blank entry leaves search
                    // mode off and the icon unchanged.
                    loadError("请输入关键字！");
                    return;
                }
                searchIcon.setImageResource(R.drawable.u_supplier_search_close);
                pageNumber = 1;
                presenter.onRefreshAction();
            } else {
                searchIcon.setImageResource(R.drawable.u_home_title_search_icon);
                searchInput.setText("");
                searchInput.setHint("请输入关键字");
                pageNumber = 1;
                presenter.onRefreshAction();
            }
            // Flipped only after a reload was started, e.g. a search for "abc" sets it to true and
            // the next tap clears the text and sets it back to false.
            searchMode = !searchMode;
        }
    }

    /**
     * 点击查看详情，或者是取消收藏、收藏
     */
    public class ItemChildClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // Rows are resolved through the presenter by adapter position; a null entry ends the
            // click with no action.
            PhotoCollect photoCollect = presenter.getFansByPosition(position);
            if (photoCollect == null) {
                return;
            }
            // The row body opens the fan's home page with account id, nickname, avatar and uuid;
            // the rl_add button toggles follow instead.
            if (childView.getId() == R.id.ll_item) {
                Bundle bundle = new Bundle();
                bundle.putLong("accountId", photoCollect.accountId);
                bundle.putString("nickName", photoCollect.nickName);
                bundle.putString("avatar", photoCollect.getAvatar());
                bundle.putString("uuid", photoCollect.uuid);
                openActivity(UPhotoUserHomeActivity.class, bundle);
            } else if (childView.getId() == R.id.rl_add){
                //收藏、取消收藏
                String toAccountId = photoCollect.accountId + "";
                // A followed entry is unfollowed and any other is followed, both by the account id
                // converted to a string, e.g. 42 becomes "42".
                if (photoCollect.isCollect()) {
                    delCollectPresenter.delCollectAction(toAccountId);
                } else {
                    addCollectPresenter.addCollectAction(toAccountId);
                }
            }
        }

    }

    /**
     * 刷新数据
     */
    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Pull-down always returns to page 1 before reloading.
            pageNumber = 1;
            presenter.onRefreshAction();
        }
    }

    /**
     * 加载更多
     */
    public class LoadMoreListener implements OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // The page is incremented before the request, so after a reload at page 1 the first
            // pull-up asks for page 2.
            pageNumber++;
            presenter.onLoadMoreAction();
        }
    }

}
