/*
 * Shows one tweet fetched by its id. The id and type come from the intent extras and go to
 * GGetTweetsDetailsPresenter, which answers through setTweetsDetails, hideLoading, loadSuccess and
 * loadError. setTweetsDetails fills a header with the brand or author, logo, time, title and
 * description, plus a card with the cover and title. Pull-to-refresh repeats the same request.
 * Tapping the card opens the link of the tweet the presenter holds as selected in
 * X5WebViewActivity. The presenter is created in initListener and released in onDestroy, and the
 * callbacks need the views that initView looks up.
 */
package com.brarenex.clt.supplier.ui.activity.photo;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGAImageView;

import com.github.common.time.format.TimeFormatter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.bean.Tweets;
import com.brarenex.clt.supplier.presenter.photo.GGetTweetsDetailsPresenter;
import com.brarenex.clt.supplier.ui.activity.X5WebViewActivity;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;
import com.brarenex.clt.supplier.utils.IsUrl;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;

/**
 * 推文详情。Opened from banners (8), search hot words (8) and system notifications (20), which
 * all pass the id as "tweetsId"; "tweetType" defaults to "1", a business tweet.
 */
public class GTweetsDetailsActivity extends BaseActivity implements GGetTweetsDetailsPresenter.ITweetsDetailsDelegate {

    /**
     * Only pull-down refresh is on; hideLoading ends each refresh.
     */
    private RefreshLayout refreshLayout;
    private BGAImageView logoView;
    private TextView brandView;
    private TextView updateTimeView;
    private TextView titleView;
    private TextView moodDscView;
    private ImageView coverView;
    private TextView tweetsTitleView;
    /**
     * Stays GONE until a non-null tweet arrives, so the link card cannot be tapped while nothing
     * is loaded.
     */
    private View tweetsLayout;

    /**
     * Created in initListener and cleared in onDestroy; the listeners call it without a check, so
     * it must exist while the views can fire.
     */
    private GGetTweetsDetailsPresenter detailsPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_g_tweets_details);
        ActivityManager.addActivity(this, "GTweetsDetailsActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null if initListener never ran; nulling it drops the reference after the presenter's own
        // onDestroy.
        if (detailsPresenter != null) {
            detailsPresenter.onDestroy();
            detailsPresenter = null;
        }
        // Same key as addActivity in onCreate, so the registry entry is removed.
        ActivityManager.removeActivity("GTweetsDetailsActivity");
    }

    @Override
    protected void initView() {
        refreshLayout = findView(R.id.refreshLayout);
        // Refresh enabled, load-more and overscroll off: the page is a single item, not a list.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());

        logoView = findView(R.id.iv_item_moment_avatar);
        brandView = findView(R.id.tv_title);
        updateTimeView = findView(R.id.tv_update_time);
        moodDscView = findView(R.id.tv_details);
        tweetsLayout = findView(R.id.ll_tweets);
        tweetsLayout.setVisibility(View.GONE);
        coverView = findView(R.id.iv_tweets_cover);
        tweetsTitleView = findView(R.id.tv_tweets_title);
        titleView = findView(R.id.tv_content_title);
    }

    @Override
    protected void initData() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        tweetsLayout.setOnClickListener(new TweetsClickListener());
    }

    @Override
    protected void initListener() {
        // An existing presenter is reused, so a second call does not create another one.
        if (detailsPresenter == null) {
            detailsPresenter = new GGetTweetsDetailsPresenter(this);
        }
        String tweetsId = getTweetsId();
        // With no id, only an error toast appears; no dialog is shown and no request is sent, so
        // the card stays hidden.
        if (tweetsId == null || tweetsId.isEmpty()) {
            loadError("推文id出错！");
            return;
        }
        // The dialog opens before the request, and hideLoading closes it.
        LoadDialog.show(getContext(), "加载中...", false, true);
        detailsPresenter.getTweetsDetailsAction(getTweetType(), tweetsId);
    }

    /**
     * An intent without extras yields an empty Bundle, so the getters below return null or their
     * defaults instead of failing.
     */
    private Bundle getExtras() {
        Bundle extras = getIntent().getExtras();
        return extras == null ? new Bundle() : extras;
    }

    private String getTweetsId() {
        return getExtras().getString("tweetsId");
    }

    private String getTweetType() {
        // An absent "tweetType" reads as "1", as the class comment says.
        return getExtras().getString("tweetType", "1");
    }

    @Override
    public void setTweetsDetails(Tweets tweets) {
        // The request finished but found no tweet: a toast appears and the card stays hidden.
        if (tweets == null) {
            loadError("推文不存在！");
            return;
        }
        // A business tweet shows the brand and its logo, an account tweet the author.
        boolean isBusiness = tweets.businessBrand != null && !tweets.businessBrand.isEmpty();
        brandView.setText(isBusiness ? tweets.businessBrand : tweets.updateNickName);
        // Emptiness is checked on the raw field, but the image is loaded from the getter's value.
        String logo = isBusiness ? tweets.businessLogo : tweets.updateAvatar;
        if (logo == null || logo.isEmpty()) {
            logoView.setImageResource(R.drawable.loading_img);
        } else {
            ImageLoader.getInstance().displayImage(isBusiness ? tweets.getBusinessLogo() : tweets.getAvatar(),
                    logoView, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
        updateTimeView.setText(TimeFormatter.format(tweets.getUpdateTime()));
        // A null title gives the heading "推文详情" and an empty card title below.
        titleView.setText(tweets.title == null ? "推文详情" : tweets.title);

        String moodDsc = tweets.getMoodDsc();
        moodDscView.setText(moodDsc);
        // An empty description hides its row instead of leaving a blank gap.
        moodDscView.setVisibility(moodDsc.isEmpty() ? View.GONE : View.VISIBLE);

        tweetsLayout.setVisibility(View.VISIBLE);
        tweetsTitleView.setText(tweets.title == null ? "" : tweets.title);
        if (tweets.imgUrl == null || tweets.imgUrl.isEmpty()) {
            coverView.setImageResource(R.drawable.loading_img);
        } else {
            ImageLoader.getInstance().displayImage(tweets.getImgUrl(), coverView, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
    }

    @Override
    public void hideLoading() {
        // Ends both indicators, because a response may follow either the first load (dialog) or a
        // pull refresh (spinner).
        refreshLayout.finishRefresh();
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
    public Context getContext() {
        return this;
    }

    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout layout) {
            // Re-reads the same extras and sends the same request, without the dialog.
            detailsPresenter.getTweetsDetailsAction(getTweetType(), getTweetsId());
        }
    }

    /**
     * 查看原文
     */
    public class TweetsClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // Uses the presenter's selected tweet, not the fields shown on screen; a null tweet or
            // a link that IsUrl rejects gives a toast.
            Tweets tweets = detailsPresenter.getSelectedTweets();
            if (tweets == null || !IsUrl.isUrl(tweets.tweetUrl)) {
                loadError("原文链接有误！");
                return;
            }
            Bundle bundle = new Bundle();
            // X5WebViewActivity receives "title" and "url".
            bundle.putString("title", tweets.title);
            bundle.putString("url", tweets.tweetUrl);
            navigateTo(getContext(), X5WebViewActivity.class, bundle);
        }
    }

    public class BackClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            finish();
        }
    }
}
