/*
 * Searches products by keyword, pages through the results, and lets the user tick products, with
 * results rendered by PhotoSearchAdapter. Requests go through presenter.onRefreshAction,
 * onLoadMoreAction and checkRankingText. The query is exposed through the view getters: keyword,
 * sort, page number, a page size of 10, empty site ids, and the pick limit. pageNumber must be set
 * before each request: 1 for a new search, refresh or sort change, and one higher for load-more.
 * Item taps go to presenter.onSelectedProductShare. The counter, tick icons and cancel button are
 * refreshed through updateSelectedCount, notifySelectorType and updateCancelVisibility, which
 * reads the shared PhotoScreeningProduct selection.
 */
package com.brarenex.clt.supplier.ui.activity.photo;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.Search;
import com.brarenex.clt.supplier.photo.PhotoSearchAdapter;
import com.brarenex.clt.supplier.presenter.photo.GPhotoProductSearchPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.PhotoScreeningProduct;
import com.brarenex.clt.supplier.viewinterface.photo.IGPhotoProductSearchViewInfo;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

/**
 * 相册关联产品：按关键字搜索产品并勾选。Like BPhotoProductCenterActivity and
 * UPhotoProductFocusActivity the picks live in the PhotoScreeningProduct singleton, and the screen
 * returns result 10003 only when at least one product is picked.
 */
public class GPhotoProductSearchActivity extends MvpActivity<GPhotoProductSearchPresenter>
        implements IGPhotoProductSearchViewInfo, CustomNestedScrollView.NestedScrollViewListener {

    private RefreshLayout refreshLayout;
    private TextView topTitle;
    private TextView contentTitle;
    /**
     * The position that topLine is pinned to while that spot is still on screen.
     */
    private View contentLine;
    /**
     * Laid out by onScrollChanged at contentLine's top or at the current scroll offset, whichever
     * is lower on the page.
     */
    private View topLine;
    private RecyclerView recyclerView;
    private PhotoSearchAdapter adapter;
    private EditText searchEdit;
    private ImageView searchIcon;
    /**
     * Shows the sort label that the presenter sends through showRangkingText.
     */
    private TextView rankingText;
    /**
     * Visible only while at least one product is picked; it clears the whole selection.
     */
    private TextView cancelButton;
    private TextView selectCount;
    /**
     * Swapped with recyclerView by showNullLayout and hideNullLayout, so exactly one of the two is
     * visible after either call.
     */
    private LinearLayout emptyLayout;

    /* 页码，从1开始 */
    private int pageNumber = 1;
    /* 排序字段，由presenter的checkRankingText设置 */
    private String sort = "productUpdateTime";

    /**
     * Supplies the presenter instance used by every presenter call in this screen.
     */
    @Override
    public BasePresenter newPresenter() {
        return new GPhotoProductSearchPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_g_product_search);
        // The key must match the one removed in onDestroy.
        ActivityManager.addActivity(this, "GPhotoProductSearchActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending presenter requests are stopped once the screen is destroyed.
        presenter.stopOkGoRequest();
        ActivityManager.removeActivity("GPhotoProductSearchActivity");
    }

    @Override
    protected void initView() {
        initRefreshLayout();
        initTopViews();
        initRecyclerView();
        // initSelector clears the shared selection, so it must run before any product can be
        // ticked on this screen.
        initSelector();
    }

    private void initRefreshLayout() {
        refreshLayout = findView(R.id.refreshLayout);
        // Load-more runs only on an explicit pull-up.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initTopViews() {
        emptyLayout = findView(R.id.ll_base_empty);
        TextView emptyMessage = findView(R.id.tv_empty_msg);
        emptyMessage.setText("暂无相关产品~");
        TextView backTypeText = findView(R.id.tv_back_type);
        // Labels the back button with the caller's text.
        backTypeText.setText(getBackType());

        contentTitle = findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);
        topTitle = findView(R.id.tv_top_title);
        // Hidden until the content title scrolls out of view.
        topTitle.setAlpha(0f);
        topLine = findView(R.id.v_top_line);

        searchEdit = findView(R.id.et_search);
        searchIcon = findView(R.id.iv_search);
        rankingText = findView(R.id.tv_ranking);

        // Declared final so the anonymous layout listener below can capture it.
        final CustomNestedScrollView scrollView = findView(R.id.nestedScrollView);
        scrollView.setScrollListener(this);
        // Reapplied after every layout pass, which puts topLine back at its layout position.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
                    }
                });
    }

    private void initRecyclerView() {
        recyclerView = findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PhotoSearchAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    private void initSelector() {
        cancelButton = findView(R.id.tv_cancel);
        selectCount = findView(R.id.tv_select_count);
        // The selection is shared with the other product pickers, so picks from an earlier visit
        // are cleared on entry.
        PhotoScreeningProduct.getInstance().clearLables();
        // Shows "已选0/max" and hides the cancel button now that the selection is empty.
        updateSelectedCount(0);
        updateCancelVisibility();
    }

    @Override
    protected void initData() {
        // searchIcon, cancelButton and adapter are set in initView, so this wiring must run after
        // it.
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        findView(R.id.tv_go_share).setOnClickListener(new ConfirmClickListener());
        findView(R.id.ll_ranking).setOnClickListener(new RankingClickListener());
        searchIcon.setOnClickListener(new SearchClickListener());
        cancelButton.setOnClickListener(new ClearClickListener());
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
    }

    @Override
    protected void initListener() {
        // Sets the time sort and its label. No keyword is entered yet, so nothing is requested.
        presenter.checkRankingText("productUpdateTime");
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // With contentLine at top 200, a scroll of 50 keeps topLine at 200; a scroll of 260 moves
        // it to 260, so it sticks to the top edge.
        int top = Math.max(y, contentLine.getTop());
        topLine.layout(0, top, topLine.getWidth(), top + topLine.getHeight());
        // The top title appears once the scroll reaches the content title's bottom edge.
        if (y >= contentTitle.getBottom()) {
            topTitle.setAlpha(1f);
        } else {
            topTitle.setAlpha(0f);
        }
    }

    /**
     * Back-button label from the caller's "backType" extra, "返回" when it is missing or empty.
     */
    private String getBackType() {
        // getExtras is null when the intent carries no extras at all, so that case returns the
        // default before any key lookup.
        Bundle extras = getIntent().getExtras();
        if (extras == null) return "返回";
        String backType = extras.getString("backType");
        if (backType == null || backType.isEmpty()) return "返回";
        return backType;
    }

    private void updateCancelVisibility() {
        // The count is read from the shared selection, so it covers every pick, not only the rows
        // now loaded.
        if (PhotoScreeningProduct.getInstance().getLableSize() == 0) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    private void searchFirstPage() {
        // Resets to page 1 before the request, and shows a dialog because the search was started
        // by a tap rather than a pull.
        pageNumber = 1;
        LoadDialog.show(getContext(), "努力搜索中...", false, true);
        presenter.onRefreshAction();
    }

    /*============================== IGPhotoProductSearchViewInfo ==============================*/

    @Override
    public void hideLoading() {
        // Finishes both pull animations because this follows either a refresh or a load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    @Override
    public void loadError(String msg) {
        showShortToast(msg);
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        // On the last page further pull-ups are blocked; otherwise the no-more-data state from an
        // earlier search is lifted.
        if (isLastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void setProducts(List<Search> products) {
        // The adapter pairs its share-check views with the data by index, so they are dropped
        // before every reload.
        adapter.clearShareViews();
        adapter.setData(products);
    }

    @Override
    public void showRangkingText(String text) {
        rankingText.setText(text);
    }

    @Override
    public void setSort(String sort) {
        // Stored so RankingClickListener can pick the other sort and getSort can report the
        // current one.
        this.sort = sort;
    }

    @Override
    public void notifySelectorType() {
        // Redraws the tick icons after the selection changes, e.g. after the cancel button clears
        // it.
        adapter.refreshSelectionIcons();
    }

    @Override
    public void showNullLayout() {
        // Used when a search yields no products; hideNullLayout reverses it.
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNullLayout() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void updateSelectedCount(int selectedCount) {
        // 3 picked with a limit of 9 reads "已选3/9".
        selectCount.setText("已选" + selectedCount + "/" + getMaxCount());
    }

    @Override
    public String getPageNumber() {
        // The current page as a string, e.g. "3" after two load-mores.
        return "" + pageNumber;
    }

    /**
     * The limit comes from the "maxCount" extra; 9 applies when that extra is missing.
     */
    @Override
    public int getMaxCount() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) return 9;
        // getInt falls back to 9 only when the key is absent; a caller passing 3 makes the counter
        // read "已选n/3".
        return extras.getInt("maxCount", 9);
    }

    @Override
    public String getPageSize() {
        // Ten products per request.
        return "10";
    }

    @Override
    public String getSort() {
        return sort;
    }

    @Override
    public String getSearchWord() {
        // Trimmed, so input of only spaces reads as empty and SearchClickListener rejects it.
        return searchEdit.getText().toString().trim();
    }

    @Override
    public String getSiteIds() {
        // The search is not limited to sites here.
        return "";
    }

    @Override
    public Context getContext() {
        return this;
    }

    /*========================================= 事件 =========================================*/

    public class SearchClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // An empty keyword shows a toast through loadError and sends no request.
            if (getSearchWord().isEmpty()) {
                loadError("请输入产品关键字");
                return;
            }
            searchFirstPage();
        }
    }

    /**
     * 切换排序：时间排序 ⇄ 价格排序。checkRankingText reloads page 1 with the new sort.
     */
    public class RankingClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // The page is reset before the presenter reloads with the other sort.
            pageNumber = 1;
            // Any sort other than "productUpdateTime", including the empty one, switches back to
            // time; time switches to the empty sort value.
            if ("productUpdateTime".equals(sort)) {
                presenter.checkRankingText("");
            } else {
                presenter.checkRankingText("productUpdateTime");
            }
        }
    }

    class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // Only taps on the row container toggle a pick; position is the row's adapter index.
            if (childView.getId() == R.id.rl_parent) {
                presenter.onSelectedProductShare(position);
                // The presenter has updated the shared selection by now, so the cancel button is
                // re-evaluated from it.
                updateCancelVisibility();
            }
        }
    }

    private class ClearClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Clears the shared selection, then resets the counter, the tick icons and the cancel
            // button so they all match the empty selection.
            PhotoScreeningProduct.getInstance().clearLables();
            updateSelectedCount(0);
            notifySelectorType();
            updateCancelVisibility();
        }
    }

    public class ConfirmClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // Confirming with nothing picked only shows a toast and keeps the screen open.
            if (PhotoScreeningProduct.getInstance().getLableSize() == 0) {
                showShortToast("请选择产品！！！");
                return;
            }
            // The picks stay in PhotoScreeningProduct; the caller reads them on result 10003.
            setResult(10003, getIntent());
            // Closes the screen after the result is set.
            finish();
        }
    }

    public class BackClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // Leaves without setting a result.
            finish();
        }
    }

    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout layout) {
            // A pull refresh restarts at page 1 and shows no dialog, unlike searchFirstPage.
            pageNumber = 1;
            presenter.onRefreshAction();
        }
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout layout) {
            // Raised before the request, so getPageNumber already reports the next page.
            pageNumber++;
            presenter.onLoadMoreAction();
        }
    }
}
