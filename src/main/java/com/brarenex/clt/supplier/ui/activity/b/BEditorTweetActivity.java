/*
 * Screen for editing an existing tweet, loaded by the "tweetId" intent extra, where the user can
 * change the title, text and start price and relink a product, album or tweets before submitting.
 * Button clicks go to releasePresenter, which calls back into the on...Action methods to open
 * editor or picker screens for a result. onActivityResult hands those results back to the
 * presenter. Linked items are stored in the ReleaseTweetScreening singleton under type 1
 * (product), 2 (album) and 3 (tweets), and the getBind...Ids getters read them back by the same
 * numbers. Text watchers keep the release button's background in step with the required fields,
 * and the scroll listener drives a sticky divider and a fading top title.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.bean.PhotoAlbum;
import com.brarenex.clt.supplier.bean.ReleaseTweet;
import com.brarenex.clt.supplier.bean.TweetDetails;
import com.brarenex.clt.supplier.bean.Tweets;
import com.brarenex.clt.supplier.presenter.b.BReleaseTweetPresenter;
import com.brarenex.clt.supplier.presenter.g.GGetTweetDetailsPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.AlertDialogNew;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.ReleaseTweetScreening;
import com.brarenex.clt.supplier.utils.ScreeningReleaseSite;
import com.brarenex.clt.supplier.utils.ViewFindUtils;
import com.brarenex.clt.supplier.viewinterface.b.IBReleaseTweetViewInfo;
import com.brarenex.clt.supplier.widget.CustomEditText;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

public class BEditorTweetActivity extends BaseActivity implements View.OnClickListener, GGetTweetDetailsPresenter.IGetDetailsDelegate, IBReleaseTweetViewInfo, CustomNestedScrollView.NestedScrollViewListener {

    private RefreshLayout refreshLayout;
    /**
     * Tag 0 means the button still shows no user content, and tag 1 means its text is real
     * content; the editor screens read this to decide whether to prefill.
     */
    private TextView titleButton;
    private TextView msgButton;
    /**
     * Two watchers are attached: one trims the price to two decimals, the other refreshes the
     * release button.
     */
    private CustomEditText priceEdit;
    private TextView productButton;
    private TextView photoButton;
    private TextView tweetsButton;
    /**
     * Holds one inflated page per prompt string; the pages are rebuilt by updatePrompt.
     */
    private ViewFlipper flipper;
    private TextView releaseButton;
    private TextView contentTitle;
    private View contentLine;
    private TextView topTitle;
    /**
     * Moved by hand in onScrollChanged rather than by its parent's layout, so it sticks once
     * scrolled past contentLine.
     */
    private View topLine;

    /**
     * Both presenters are created lazily in initListener, so every click handler and result
     * callback assumes initListener has already run.
     */
    private BReleaseTweetPresenter releasePresenter;
    private GGetTweetDetailsPresenter detailsPresenter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_editor_tweet);
        // The key must match the one passed to removeActivity in onDestroy, or the entry stays
        // registered.
        ActivityManager.addActivity(this, "BEditorTweetActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover an activity destroyed before initListener created the presenters.
        if (releasePresenter != null) {
            releasePresenter.onDestroy();
        }
        if (detailsPresenter != null) {
            detailsPresenter.onDestroy();
        }
        ActivityManager.removeActivity("BEditorTweetActivity");
    }

    @Override
    protected void initView() {
        initRefreshLayout();
        initViews();
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableLoadMore(false);
        // Pull-to-refresh reloads only the release limits, not the tweet details; hideLoading ends
        // the refresh animation.
        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    private void initViews() {
        contentTitle = (TextView) findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);
        topLine = findView(R.id.v_top_line);
        topTitle = (TextView) findView(R.id.tv_top_title);
        // The top title starts invisible and only becomes visible once contentTitle scrolls out of
        // view.
        topTitle.setAlpha(0f);
        final CustomNestedScrollView nestedScrollView = (CustomNestedScrollView) findView(R.id.ns_u_release);
        nestedScrollView.setScrollListener(this);
        // Each layout pass puts topLine back where its parent places it, so the manual position is
        // reapplied after every global layout, which also covers the first layout when view tops
        // are first known.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
            }
        });
        flipper = (ViewFlipper) findView(R.id.filpper);
        titleButton = (TextView) findView(R.id.btn_title);
        // Start in the "no content" state until details or an editor result arrive.
        titleButton.setTag(0);
        msgButton = (TextView) findView(R.id.btn_msg);
        msgButton.setTag(0);
        priceEdit = (CustomEditText) findView(R.id.et_price);
        productButton = (TextView) findView(R.id.btn_product);
        photoButton = (TextView) findView(R.id.btn_photo);
        tweetsButton = (TextView) findView(R.id.btn_tweets);
        releaseButton = (TextView) findView(R.id.tv_release);
    }

    @Override
    protected void initData() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        // Relies on initView having found every view first; the buttons would still be null
        // otherwise.
        releaseButton.setOnClickListener(this);
        titleButton.setOnClickListener(this);
        msgButton.setOnClickListener(this);
        productButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        tweetsButton.setOnClickListener(this);
        // PriceTextWatcher is added before ButtonStateWatcher, so on each edit the price is
        // truncated before the release button state is computed.
        priceEdit.addTextChangedListener(new PriceTextWatcher());//限制小数点后两位
        titleButton.addTextChangedListener(new ButtonStateWatcher());
        msgButton.addTextChangedListener(new ButtonStateWatcher());
        priceEdit.addTextChangedListener(new ButtonStateWatcher());
    }

    @Override
    public void onClick(View v) {
        // Each case only forwards to the presenter; the presenter picks the request code and calls
        // back into the matching on...Action method.
        switch (v.getId()) {
            case R.id.btn_title:
                releasePresenter.setTitleAction();
                break;
            case R.id.btn_msg:
                releasePresenter.setMsgAction();
                break;
            case R.id.btn_product:
                releasePresenter.setProductAction();
                break;
            case R.id.btn_photo:
                releasePresenter.setPhotoAction();
                break;
            case R.id.btn_tweets:
                releasePresenter.setTweetsAction();
                break;
            case R.id.tv_release:
                releasePresenter.onReleaseTweetAction();
                break;
        }
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scroll, int l, int t) {
        // Places topLine at whichever is lower: contentLine's own top or the scroll offset. With
        // contentLine at 300, a scroll of 100 keeps it at 300, and a scroll of 450 moves it to
        // 450, so it stays at the viewport top.
        int top = Math.max(t, contentLine.getTop());
        topLine.layout(0, top, topLine.getWidth(), top + topLine.getHeight());
        // The title switches straight between hidden and shown, with no gradual fade, once the
        // scroll offset reaches contentTitle's bottom edge.
        if (t >= contentTitle.getBottom()) {
            topTitle.setAlpha(1f);
        } else {
            topTitle.setAlpha(0f);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for request code 0 are dropped here and never reach the presenter.
        if (requestCode == 0) {
            return;
        }
        releasePresenter.callBackActivityResult(requestCode, resultCode, data);//回调返回值
    }

    //更新按钮的文字改变，满足条件可以发布
    private void updateReleaseButton() {
        // All three fields must be non-empty. Title "A", text "B" and price "" keep the normal
        // background, and typing "1" into price switches it to the selected one. Spaces count
        // here, unlike in the get... getters.
        if (!titleButton.getText().toString().isEmpty() && !msgButton.getText().toString().isEmpty() && !priceEdit.getText().toString().isEmpty()) {
            releaseButton.setBackgroundResource(R.drawable.b_release_selected);
        } else {
            releaseButton.setBackgroundResource(R.drawable.b_release_normal);
        }
    }

    @Override
    protected void initListener() {
        if (releasePresenter == null) {
            releasePresenter = new BReleaseTweetPresenter(this);
        }
        if (detailsPresenter == null) {
            detailsPresenter = new GGetTweetDetailsPresenter(this);
        }
        // One dialog covers both requests; hideLoading dismisses it.
        showLoading("加载中...");
        releasePresenter.getReleaseTweetLimit();
        detailsPresenter.getDetaislAction(getTweetId());
    }

    private String getTweetId() {
        // Expects the launching intent to carry extras with a "tweetId" string.
        return getIntent().getExtras().getString("tweetId");
    }

    @Override
    public void showLoading(String msg) {//重写方法
        LoadDialog.show(this, msg, false, true);
    }

    @Override
    public void updatePrompt(List<String> prompt) {
        // Each prompt gets its own flipper page. The pages replace those of the previous load.
        flipper.removeAllViews();
        for (String string : prompt) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_b_release_flipper_item, null);
            TextView promptText = (TextView) ViewFindUtils.find(view, R.id.tv_prompt);
            promptText.setText(string);
            flipper.addView(view);
        }
    }

    @Override
    public void showPrompt(String msg) {
        new AlertDialogNew(getContext()).builder().setMsg(msg).setCancelable(true).setPositiveButton("确定", null).show(); //提示框调用
    }

    @Override
    public void showTweetDetailsResult(TweetDetails details) {
        // Setting the tag before the text means the watchers fired by setText already see the
        // filled state, and the setText calls update the release button.
        titleButton.setTag(1);
        titleButton.setText(details.title);
        msgButton.setTag(1);
        msgButton.setText(details.detail);
        // The number is turned into text and passes through PriceTextWatcher, so a value with more
        // than two decimals is truncated here.
        priceEdit.setText(details.startPrice + "");
    }

    @Override
    public void showAssociatedTweets(Tweets tweets) {
        if (tweets != null) {
            setTweetsResult(true);
            // Type 3 is what getBindTweetsIds later filters on.
            ReleaseTweet releaseTweet = new ReleaseTweet(3, tweets.id);
            ReleaseTweetScreening.getInstance().addLable(releaseTweet);
        } else {
            setTweetsResult(false);
        }
    }

    @Override
    public void showAssociatedAlbum(PhotoAlbum album) {
        if (album != null) {
            setPhotoResult(true);
            // Type 2 matches getBindPhotoIds.
            ReleaseTweet releaseTweet = new ReleaseTweet(2, album.id);
            ReleaseTweetScreening.getInstance().addLable(releaseTweet);
        } else {
            setPhotoResult(false);
        }
    }

    @Override
    public void showAssociatedProduct(long productId) {
        // -1 marks "no related product" (TweetDetails.productId).
        if (productId != -1) {
            setProductResult(true);
            // Type 1 matches getBindProductIds.
            ReleaseTweet releaseTweet = new ReleaseTweet(1, productId);
            ReleaseTweetScreening.getInstance().addLable(releaseTweet);
        } else {
            setProductResult(false);
        }
    }

    @Override
    public void hideLoading() {
        // Shared by the initial load and pull-to-refresh, so it ends both refresh states and the
        // dialog together.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMoreWithNoMoreData();
        LoadDialog.dismiss(this);
    }

    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    @Override
    public void loadError(String errorMsg) {
        showShortToast(errorMsg);
    }

    @Override
    public void onTitleAction(int requestCode) {
        Intent it = new Intent(getContext(), BReleaseEditTextActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putString("title", "标题内容");
        bundle.putString("hint", "请输入标题内容");
        // With tag 0 the editor opens empty and shows its hint instead of the placeholder text.
        bundle.putString("msg", (int) titleButton.getTag() == 0 ? "" : titleButton.getText().toString());
        it.putExtras(bundle);
        startActivityForResult(it, requestCode);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
    }

    @Override
    public void onMsgAction(int requestCode) {
        Intent it = new Intent(getContext(), BReleaseEditTextActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        bundle.putString("title", "文字内容");
        bundle.putString("hint", "请输入文字内容");
        // Same tag rule as the title: the current text is sent only after real content was set.
        bundle.putString("msg", (int) msgButton.getTag() == 0 ? "" : msgButton.getText().toString());
        it.putExtras(bundle);
        startActivityForResult(it, requestCode);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
    }

    @Override
    public void onSiteAction(int requestCode) {
        // Opens the site picker with no extras; the result comes back through onActivityResult.
        Intent it = new Intent(this, BReleaseSiteActivity.class);
        startActivityForResult(it, requestCode);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
    }

    @Override
    public void onProductAction(int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("backType", "返回");
        bundle.putInt("type", 1);
        // The "type" value tells the bind screen what to list: 1 products, 2 albums, 3 tweets, the
        // same numbers used in ReleaseTweetScreening.
        navigateForResult(getContext(), BReleaseTweetBindActivity.class, bundle, requestCode);
    }

    @Override
    public void onPhotoAction(int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("backType", "返回");
        bundle.putInt("type", 2);
        navigateForResult(getContext(), BReleaseTweetBindActivity.class, bundle, requestCode);
    }

    @Override
    public void onTweetsAction(int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("backType", "返回");
        bundle.putInt("type", 3);
        navigateForResult(getContext(), BReleaseTweetBindActivity.class, bundle, requestCode);
    }

    @Override
    public void setTitleResult(Bundle bundle) {
        // The title editor returns its text under "title", while the text editor uses "describe".
        String msg = bundle.getString("title");
        titleButton.setText(msg);
        titleButton.setTag(1);
    }

    @Override
    public void setMsgResult(Bundle bundle) {
        String msg = bundle.getString("describe");
        msgButton.setText(msg);
        msgButton.setTag(1);
    }

    @Override
    public void setProductResult(boolean selected) {
        if (selected) {
            // When selected, the status sentence is set as text. Clearing the text in the other
            // branch lets the hint show.
            productButton.setText("已选择产品，需修改请点击");
        } else {
            productButton.setText("");
            productButton.setHint("选择关联产品");
        }
    }

    @Override
    public void setPhotoResult(boolean selected) {
        if (selected) {
            photoButton.setText("已选择相册，需修改请点击");
        } else {
            photoButton.setText("");
            photoButton.setHint("选择关联相册");
        }
    }

    @Override
    public void setTweetsResult(boolean selected) {
        if (selected) {
            tweetsButton.setText("已选择推文，需修改请点击");
        } else {
            tweetsButton.setText("");
            tweetsButton.setHint("选择关联推文");
        }
    }

    @Override
    public void setSiteLimit(int maxAmount) {
        // The limit is stored in the ScreeningReleaseSite singleton, where other screens can read
        // it.
        ScreeningReleaseSite.getInstance().setMaxAmount(maxAmount);
    }

    @Override
    public String getTitleMsg() {//获取标题数据
        // All spaces are removed, including inner ones: " a b " becomes "ab".
        String msg = titleButton.getText().toString().trim().replace(" ", "");
        if ("".equals(msg))
            loadError("标题内容不能为空");
        return msg;
    }

    @Override
    public String getMsg() {
        String msg = msgButton.getText().toString().trim().replace(" ", "");
        if ("".equals(msg))
            loadError("文字内容不能为空");
        return msg;
    }

    @Override
    public String getStartPrice() {
        String msg = priceEdit.getText().toString().trim().replace(" ", "");
        if ("".equals(msg))
            loadError("产品价格不能为空");
        return msg;
    }

    @Override
    public String getBindProductIds() {
        // Reads back the ids registered with type 1 in the show... callbacks or by the bind
        // screens.
        return ReleaseTweetScreening.getInstance().getSelectIdsByType(1);
    }

    @Override
    public String getBindPhotoIds() {
        return ReleaseTweetScreening.getInstance().getSelectIdsByType(2);
    }

    @Override
    public String getBindTweetsIds() {
        return ReleaseTweetScreening.getInstance().getSelectIdsByType(3);
    }

    @Override
    public void onUpLoadSuccess() {//上传成功之后
        loadSuccess("修改成功");
        // Finishing one second later leaves the success toast visible before the screen closes.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                finish();
            }
        };
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    public class BackClickListener implements View.OnClickListener {//返回定义一个点击事件

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class RefreshListener implements OnRefreshListener {

        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // Only the release limits are reloaded, so the edited fields are kept.
            releasePresenter.getReleaseTweetLimit();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Allows at most two digits after the first decimal point by cutting the rest off.
     */
    class PriceTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            String text = charSequence.toString();
            if (text.contains(".")) {
                int index = text.indexOf(".");
                // For "12.345" the point is at index 2, so the cut-off is 5; since 5 < 6 the text
                // becomes "12.34".
                int lenght = index + 3;
                if (lenght < text.length()) {
                    String s = text.substring(0, lenght);
                    // setText re-enters this watcher, but the shortened text is exactly cut-off
                    // long, so the second pass changes nothing. The cursor is then moved to the
                    // end.
                    priceEdit.setText(s);
                    priceEdit.setSelection(s.length());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    //监听titleButton、msgButton、priceEdit的文字变化，更新发布按钮
    private class ButtonStateWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Any change in any of the three watched fields re-checks all three.
            updateReleaseButton();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
