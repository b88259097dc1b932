/*
 * Lets the user pick one product, photo album or tweet to bind to a tweet being released, with the
 * intent extra "type" choosing the mode (1, 2, or anything else). initRecyclerView builds only
 * that mode's presenter and adapter, so the other two pairs stay null and every callback checks
 * for null before acting. The presenters call back through the delegate methods to push lists,
 * paging state and loading state, and read the page through getPage and getPageSize. A pick is
 * stored in the shared ReleaseTweetScreening singleton rather than in this activity. Confirm then
 * returns a mode-specific result code to the caller.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter.BindTweetAdapter;
import com.brarenex.clt.supplier.adapter.PhotoAlbumAdapter;
import com.brarenex.clt.supplier.adapter.ProductCenterAdapter;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.bean.BaseProduct;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.PhotoAlbum;
import com.brarenex.clt.supplier.bean.ReleaseTweet;
import com.brarenex.clt.supplier.bean.Tweets;
import com.brarenex.clt.supplier.presenter.b.BReleaseTweetBindPhotoPresenter;
import com.brarenex.clt.supplier.presenter.b.BReleaseTweetBindProductPresenter;
import com.brarenex.clt.supplier.presenter.b.BReleaseTweetBindTweetsPresenter;
import com.brarenex.clt.supplier.ui.activity.X5WebViewActivity;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.IsUrl;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.ReleaseTweetScreening;
import com.brarenex.clt.supplier.viewinterface.ITimeView;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.io.File;
import java.util.List;

/**
 * Acts as the view for all three presenters and as the scroll listener that pins the divider and
 * fades in the top title.
 */
public class BReleaseTweetBindActivity extends BaseActivity implements BGANinePhotoLayout.Delegate,
        BReleaseTweetBindPhotoPresenter.ITweetBindPhotoDelegate,
        BReleaseTweetBindProductPresenter.ITweetBindProductDelegate,
        BReleaseTweetBindTweetsPresenter.ITweetBindTweetsDelegate,
        ITimeView, CustomNestedScrollView.NestedScrollViewListener {

    private RefreshLayout refreshLayout;

    private TextView topTitle;

    private TextView contentTitle;
    private View contentLine;
    private View topLine;
    private RecyclerView recyclerView;
    private TextView confirmText;

    private BReleaseTweetBindProductPresenter productPresenter;
    private ProductCenterAdapter productAdapter;

    private BReleaseTweetBindPhotoPresenter photoPresenter;
    private PhotoAlbumAdapter photoAdapter;

    private BReleaseTweetBindTweetsPresenter tweetsPresenter;
    private BindTweetAdapter tweetsAdapter;

    private LinearLayout emptyLayout;
    private TextView emptyMessage;

    /**
     * One-based page number for album and tweet paging; reset to 1 on refresh and incremented
     * before each load-more, then read back by the presenters through getPage.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_release_tweet_bind);
        // Registers under a fixed key that onDestroy uses to remove it again, so both calls must
        // keep the same string.
        ActivityManager.addActivity(this, "BReleaseTweetBindActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the presenter created for the current mode is non-null, so exactly that one is torn
        // down.
        if (productPresenter != null) productPresenter.onDestroy();
        if (photoPresenter != null) photoPresenter.onDestroy();
        if (tweetsPresenter != null) tweetsPresenter.onDestroy();
        ActivityManager.removeActivity("BReleaseTweetBindActivity");
    }

    @Override
    protected void initView() {
        // initHeader must run before initRecyclerView, because the recycler setup writes the
        // mode's text into topTitle, contentTitle and emptyMessage and would hit null fields
        // otherwise.
        initRefreshLayout();
        initHeader();
        initRecyclerView();
        initConfirmButton();
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        // With auto load-more off, paging starts only when the user actually pulls up; load-more
        // itself stays enabled until a callback marks no more data.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableOverScrollBounce(false);

        refreshLayout.setOnRefreshListener(new RefreshListener()); // 设置下拉刷新监听器
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener()); // 设置上拉加载更多监听器
    }

    private void initHeader() {
        emptyLayout = (LinearLayout) findView(R.id.ll_base_empty);
        emptyMessage = (TextView) findView(R.id.tv_empty_msg);

        TextView back_type = (TextView) findView(R.id.tv_back_type);
        back_type.setText(getBackTitle());
        contentTitle = (TextView) findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);

        topTitle = (TextView) findView(R.id.tv_top_title);
        // Starts hidden; onScrollChanged makes it visible once the in-content title has scrolled
        // out of view.
        topTitle.setAlpha(0f);

        topLine = findView(R.id.v_top_line);
        final CustomNestedScrollView scrollView = (CustomNestedScrollView) findView(R.id.ns_b_p_manage);
        scrollView.setScrollListener(this);

        // 全局布局监听
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Re-applies the scroll position after every layout pass, since a parent layout
                // resets the position that onScrollChanged gave topLine by calling layout()
                // directly.
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findView(R.id.rv_p_manage);
        recyclerView.setHasFixedSize(true);
        // 关闭RecyclerView的嵌套滑动
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);    // 不能获得焦点
        recyclerView.setItemAnimator(new DefaultItemAnimator());    // 设置recyclerView的增加或移除过程的动画效果
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // 1.判断默认显示
        int type = getBindType();
        if (type == 1) {
            topTitle.setText("选择产品");
            contentTitle.setText("选择产品");
            emptyMessage.setText("暂无产品~");
            productPresenter = new BReleaseTweetBindProductPresenter(this, this);
            productAdapter = new ProductCenterAdapter();
            recyclerView.setAdapter(productAdapter);
            productAdapter.setOnItemClickListener(new ProductItemClickListener());
        } else if (type == 2) {
            topTitle.setText("选择相册");
            contentTitle.setText("选择相册");
            emptyMessage.setText("暂无相册~");
            photoPresenter = new BReleaseTweetBindPhotoPresenter(this, "business");
            photoAdapter = new PhotoAlbumAdapter(recyclerView);
            photoAdapter.setDelegate(this);
            recyclerView.setAdapter(photoAdapter);
            photoAdapter.setOnItemChildClickListener(new PhotoItemClickListener());
        } else {
            topTitle.setText("选择推文");
            contentTitle.setText("选择推文");
            emptyMessage.setText("暂无推文~");
            tweetsPresenter = new BReleaseTweetBindTweetsPresenter(this, "tweetBusinessList");
            tweetsAdapter = new BindTweetAdapter(recyclerView);
            recyclerView.setAdapter(tweetsAdapter);
            tweetsAdapter.setOnItemChildClickListener(new TweetItemClickListener());
        }
    }

    private void initConfirmButton() {
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        updateConfirmVisibility();
    }

    @Override
    protected void initListener() {
        // Relies on confirmText having already been found by initConfirmButton during initView.
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        confirmText.setOnClickListener(new ConfirmClickListener());
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int l, int t) {
        // Keeps the divider at its natural place until the scroll offset passes it, then moves it
        // with the offset so it sticks to the visible top. Example: contentLine top 300 and scroll
        // 120 gives 300; scroll 450 gives 450.
        int top = Math.max(t, contentLine.getTop());
        topLine.layout(0, top, topLine.getWidth(), top +
                topLine.getHeight());

        // The top title switches straight between hidden and visible, with no fade, once the
        // scroll offset reaches the bottom edge of the in-content title.
        if (t >= contentTitle.getBottom()) {
            topTitle.setAlpha(1);
        } else {
            topTitle.setAlpha(0);
        }
    }

    @Override
    public void notifyData() {
        if (productAdapter == null) return;
        productAdapter.updateEndTimes();
    }

    @Override
    protected void initData() {
        int type = getBindType();
        // Only types 1, 2 and 3 with a matching presenter start a load. Any other value returns
        // early, so the loading dialog is never shown without a request behind it.
        if (type == 1 && productPresenter != null) {
            productPresenter.loadProductList();
        } else if (type == 2 && photoPresenter != null) {
            pageIndex = 1;
            photoPresenter.onRefreshAction();
        } else if (type == 3 && tweetsPresenter != null) {
            pageIndex = 1;
            tweetsPresenter.onRefreshAction();
        } else {
            return;
        }
        showLoading("加载中...");
    }

    private void showLoading(String msg) {
        LoadDialog.show(this.getContext(), msg, false, true);
    }

    @Override
    public void hideLoading() {
        // Ends both the refresh and load-more animations as well as the dialog, so one call covers
        // whichever action started the load.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(this.getContext());
    }

    /**
     * 初始化页面来源名称
     */
    public String getBackTitle() {
        // Falls back to the default back label when there are no extras or the "backType" value is
        // null or empty.
        if (getIntentExtras() == null) return "返回";
        String backType = getIntentExtras().getString("backType");
        if (backType == null || backType.isEmpty()) {
            return "返回";
        }
        return backType;
    }


    /**
     * 页面来源状态编号
     */
    public int getBindType() {
        // Returns 1 only when the intent carries no extras at all.
        if (getIntentExtras() == null) return 1;
        return getIntentExtras().getInt("type");
    }

    /**
     * 获取intent中传递的值
     */
    private Bundle getIntentExtras() {
        Intent intent = getIntent();
        // Returns null when the intent carries no extras, which is why both callers check for null
        // first.
        return intent.getExtras();
    }

    @Override
    public void loadSuccess(String msg) {
        this.showShortToast(msg);
    }

    @Override
    public void loadError(String msg) {
        this.showShortToast(msg);
    }

    @Override
    public void showNullLayout() {
        // The recycler view and the empty layout are always toggled together, so exactly one of
        // them is visible.
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNullLayout() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void setProducts(List<BaseProduct> products) {
        if (productAdapter == null) return;
        // The product list comes as a single batch, so load-more is marked finished right away;
        // LoadMoreListener's product branch only stops the animation.
        productAdapter.setProducts(products);
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    private class ProductItemClickListener implements ProductCenterAdapter.ProductCenterClickListener {
        @Override
        public void onClick(int position) {
            if (productPresenter == null) return;
            BaseProduct product = productPresenter.getSelectoedProductByPosition(position);
            if (product.status != 1) {
                loadError("产品已下架，不能选择！！！");
                return;
            }
            ReleaseTweetScreening screening = ReleaseTweetScreening.getInstance();
            screening.clearByType(1);////清空产品选中状态
            ReleaseTweet rt = new ReleaseTweet(1, product.getId());
            screening.addLable(rt);
            // 更新选择圆圈
            notifySelectorType();
            updateConfirmVisibility();
        }
    }

    private void updateConfirmVisibility() {
        int type = getBindType();
        if (!ReleaseTweetScreening.getInstance().isSelectByType(type)) {
            confirmText.setVisibility(View.GONE);
        } else {
            confirmText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateSelectedCount(int count) {
    }

    @Override
    public void notifySelectorType() {
        if (productAdapter == null) return;
        productAdapter.refreshSelection();
    }

    @Override
    public String getPage() {
        // Sent to the presenters as a string; after a refresh and two load-mores this is "3". The
        // page size is the fixed string "10".
        return "" + pageIndex;
    }

    @Override
    public String getPageSize() {
        return "10";
    }

    @Override
    public void isLastPage(boolean isLast) {
        if (isLast) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            // Clears an earlier no-more-data state, so a refresh after the last page lets the user
            // pull up for more again.
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void updatePhotoList(List<PhotoAlbum> photoLists) {
        if (photoAdapter == null) return;
        // Replaces the adapter data without touching the empty layout, unlike setPhotoList.
        photoAdapter.setData(photoLists);
    }

    @Override
    public void setPhotoList(List<PhotoAlbum> photoLists) {
        if (photoAdapter == null) return;
        photoAdapter.setData(photoLists);
        // 暂无图片提醒
        if (photoAdapter.getData().size() == 0) {
            showNullLayout();
        } else {
            hideNullLayout();
        }
    }

    /**
     * 下拉刷新监听器
     */
    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            int type = getBindType();
            // Mirrors initData but shows no loading dialog, because the pull-down header already
            // shows progress.
            if (type == 1 && productPresenter != null) {
                productPresenter.loadProductList();
            } else if (type == 2 && photoPresenter != null) {
                pageIndex = 1;
                photoPresenter.onRefreshAction();
            } else if (type == 3 && tweetsPresenter != null) {
                pageIndex = 1;
                tweetsPresenter.onRefreshAction();
            }
        }
    }

    /**
     * 上拉加载更多监听器
     */
    public class LoadMoreListener implements OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            int type = getBindType();
            if (type == 1 && productPresenter != null) {
                // Products have no paging, so a pull-up in product mode just ends the animation
                // without a request.
                hideLoading();
            } else if (type == 2 && photoPresenter != null) {
                // The page is advanced before the presenter is asked to load, because the
                // presenter reads the number back through getPage.
                pageIndex++;
                photoPresenter.onLoadAction();
            } else if (type == 3 && tweetsPresenter != null) {
                pageIndex++;
                tweetsPresenter.onLoadAction();
            }
        }
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        previewPhotos(ninePhotoLayout);
    }

    /**
     * 预览图片
     */
    private void previewPhotos(BGANinePhotoLayout ninePhotoLayout) {
        if (ninePhotoLayout == null) return;
        // 图片保存图目录
        File path = new File(Contact.CLT_IMG_PATH);
        BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(getContext()).saveImgDir(path); // 保存图片的目录

        // One item previews just the clicked photo. Several items preview the whole set starting
        // at the clicked position. With zero items neither branch runs, and the intent carries
        // only the save directory.
        if (ninePhotoLayout.getItemCount() == 1) {
            // 预览单张图片
            photoPreviewIntentBuilder.previewPhoto(ninePhotoLayout.getCurrentClickItem());
        } else if (ninePhotoLayout.getItemCount() > 1) {
            // 预览多张图片
            photoPreviewIntentBuilder.previewPhotos(ninePhotoLayout.getData())
                    .currentPosition(ninePhotoLayout.getCurrentClickItemPosition()); // 当前预览图片的位置
        }
        startActivity(photoPreviewIntentBuilder.build());
    }

    public class PhotoItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // Each child click fetches its album from the presenter by adapter position, so
            // presenter and adapter lists must stay in the same order.
            if (photoPresenter == null) return;
            PhotoAlbum tweets = photoPresenter.getPhotoAlbumByPosition(position);
            if (childView.getId() == R.id.ll_item) {
                // 判断选中相册
                ReleaseTweetScreening screening = ReleaseTweetScreening.getInstance();
                // Clearing type 2 before adding the new entry replaces any earlier album pick
                // rather than adding to it.
                screening.clearByType(2);////清空相册选中状态
                ReleaseTweet rt = new ReleaseTweet(2, tweets.albumId);
                screening.addLable(rt);
                photoAdapter.highlightImage(position);
            } else if (childView.getId() == R.id.tv_expandOrCollapse) {
                photoPresenter.isExpandDetails(tweets);
                // A full data-set refresh, so the expanded or collapsed text is redrawn for the
                // row.
                photoAdapter.notifyDataSetChanged();
            }
            // Runs after any child click, so the confirm button appears as soon as the singleton
            // holds a pick for the current mode.
            updateConfirmVisibility();
        }
    }

    @Override
    public void updateTweetsList(List<Tweets> lst) {
        if (tweetsAdapter == null) return;
        tweetsAdapter.setData(lst);
    }

    @Override
    public void setTweetsList(List<Tweets> lst) {
        if (tweetsAdapter == null) return;
        tweetsAdapter.setData(lst);
        // 暂无推文提醒
        if (tweetsAdapter.getData().size() == 0) {
            showNullLayout();
        } else {
            hideNullLayout();
        }
    }

    public class TweetItemClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            if (tweetsPresenter == null) return;
            Tweets tweets = tweetsPresenter.getTweetsByPosition(position);
            if (childView.getId() == R.id.ll_item) {
                ReleaseTweetScreening screening = ReleaseTweetScreening.getInstance();
                // Clearing type 3 first makes a new tweet pick replace the previous one in the
                // shared singleton.
                screening.clearByType(3);////清空推文选中状态
                ReleaseTweet rt = new ReleaseTweet(3, tweets.tweetId);
                screening.addLable(rt);
                tweetsAdapter.updateCheckStates(position);
            } else if (childView.getId() == R.id.tv_expandOrCollapse) {
                tweetsPresenter.isExpandDetails(tweets);
                tweetsAdapter.notifyDataSetChanged();
            } else if (childView.getId() == R.id.ll_tweets_url) {
                // An invalid link shows an error and returns early, skipping the
                // confirm-visibility update below.
                if (!IsUrl.isUrl(tweets.tweetUrl)) {
                    loadError("原文链接有误！");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("title", tweets.title);
                bundle.putString("url", tweets.tweetUrl);
                // Hands the tweet's title and link to the web view under the keys "title" and
                // "url".
                navigateTo(getContext(), X5WebViewActivity.class, bundle);
            }
            updateConfirmVisibility();
        }
    }

    @Override
    public Context getContext() {
        // Returns the activity itself; the presenters are given this activity and use it as their
        // context.
        return this;
    }

    /**
     * 后退监听
     */
    public class BackClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View view) {
            finish();
        }
    }

    public class ConfirmClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            int type = getBindType();
            // Mode 1 returns 7000 and mode 2 returns 8000; every other value, including the 0 from
            // a missing "type" key, returns 9000.
            if (type == 1) {
                setResult(7000, getIntent());   //页面回调
            } else if (type == 2) {
                setResult(8000, getIntent());   //页面回调
            } else {
                setResult(9000, getIntent());   //页面回调
            }
            BReleaseTweetBindActivity.this.finish();
        }
    }

}
