/*
 * Shows a business card image and lets the user save it or share it through the Umeng share board.
 * initListener creates a CardImgUrlPresenter and asks it for the image address. The presenter
 * answers through the delegate methods: setCardImgUrl for the image, hideLoading, loadSuccess and
 * loadError. The share helper is built on the first share tap and reused after that. When a
 * platform is picked, the board listener reads the address the presenter currently holds and
 * shares it. The activity is registered with ActivityManager on create and removed on destroy,
 * under the same key.
 */
package com.brarenex.clt.supplier.ui.activity.card;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.presenter.card.CardImgUrlPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.UMengShare;

/**
 * 名片图片界面
 */

public class CardImgActivity extends BaseActivity implements CardImgUrlPresenter.IGetCardImgUrlDelegate {

    private RefreshLayout refreshLayout;
    private ImageView cardImage;
    private CardImgUrlPresenter presenter;

    /**
     * Built lazily on the first share tap and kept for the activity's lifetime, so its listeners
     * and panel are configured only once.
     */
    private UMengShare shareHelper = null;

    /**
     * Share outcome callbacks: error and cancel are reported to the user as a toast through
     * loadError, and a successful share does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * 分享开始的回调
         * @param mMedia 平台名称
         */
        @Override
        public void onStart(com.umeng.socialize.bean.SHARE_MEDIA mMedia) {
            LogManager.w("TAG", "开始分享");
        }

        /**
         * 分享错误的回调
         * @param mMedia 平台名称
         * @param t 错误原因
         */
        @Override
        public void onError(com.umeng.socialize.bean.SHARE_MEDIA mMedia, Throwable t) {
            LogManager.w("TAG", "分享出错");
            loadError("分享失败");
        }

        /**
         * 分享取消的回调
         * @param mMedia 平台名称
         */
        @Override
        public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA mMedia) {
            LogManager.w("TAG", "分享取消");
            loadError("分享取消");
        }

        /**
         * 分享成功的回调
         * @param mMedia 平台名称
         */
        @Override
        public void onResult(com.umeng.socialize.bean.SHARE_MEDIA mMedia) {
        }
    };

    /**
     * Runs when the user picks a platform on the share board; it reads the address from the
     * presenter at that moment, so it shares whatever the last fetch produced.
     */
    private ShareBoardlistener shareBoardListener = new ShareBoardlistener() {
        /**
         * 用户点击友盟标准分享面板的回调接口
         * @param mDashBoard 分享面板中的平台
         * @param mMedia 平台名称
         */
        @Override
        public void onclick(com.umeng.socialize.shareboard.SnsPlatform mDashBoard,
                      com.umeng.socialize.bean.SHARE_MEDIA mMedia) {
            String url = presenter.getCardImgUrl();
            // An empty address stops the share with a toast instead of passing it to the share
            // helper.
            if (url.isEmpty()) {
                loadError("名片地址有误！");
                return;
            }
            // The image address must be set on the helper before share() is called, because
            // share() sends whatever content was set last.
            shareHelper.onShareImgUrl(url, mMedia);
            shareHelper.share();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_img);

        // The key passed here must match the one removed in onDestroy, or the entry stays in
        // ActivityManager.
        ActivityManager.addActivity(this,"UserCardActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("UserCardActivity");
        // The presenter is only created in initListener, so it may still be null here; it is
        // released and cleared so the activity stops referencing it.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
    }


    @Override
    protected void initView() {
        initRefreshLayout();
        initCardImage();
    }

    private void initRefreshLayout() {
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        // This later call overrides the earlier setEnableLoadMore(true), so the page has
        // pull-to-refresh only.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());

    }

    private void initCardImage() {
        cardImage = findView(R.id.ivCardImg);

    }

    @Override
    protected void initData() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        //保存图片
        findView(R.id.tvSave).setOnClickListener(new SaveClickListener());
        //分享
        findView(R.id.tvShare).setOnClickListener(new ShareClickListener());

    }

    public class ShareClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // First tap: build the helper, attach both listeners and prepare the panel; every tap,
            // including the first, then opens the board.
            if (shareHelper == null) {
                shareHelper = new UMengShare(getContext());
                shareHelper.setOnUMShareListener(shareListener);
                shareHelper.setOnShareBoardlistener(shareBoardListener);
                shareHelper.onOpenSharePanel2();
            }
            shareHelper.openNoCustorm();

        }

    }

    public class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The in-progress toast is shown first, then the presenter is asked to write the image
            // to storage.
            loadSuccess("下载中...");
            presenter.onSaveImgToSDCard();
        }

    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    @Override
    protected void initListener() {
        // Reuses an existing presenter if this hook runs again.
        if (presenter == null) {
            presenter = new CardImgUrlPresenter(this);
        }

        // The dialog shown here is dismissed in hideLoading, which also ends any pull refresh in
        // progress.
        showLoading("加载中...");
        presenter.getCardUrlAction();
    }

    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // A pull refresh shows no dialog; the refresh header shows the progress until
            // hideLoading calls finishRefresh.
            presenter.getCardUrlAction();

        }
    }

    public void showLoading(String content) {
        LoadDialog.show(getContext(), content,false,true);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
        refreshLayout.finishRefresh();
    }

    @Override
    public void loadSuccess(String result) {
        showShortToast(result);
    }

    @Override
    public void loadError(String result) {
        showShortToast(result);
    }

    @Override
    public void setCardImgUrl(String cardImgUrl) {
        // An empty address shows the placeholder drawable; otherwise ImageLoader loads the image
        // into the view.
        if (cardImgUrl.isEmpty()) {
            cardImage.setImageResource(R.drawable.loading_img);
        } else {
            ImageLoader.getInstance().displayImage(cardImgUrl,cardImage);
        }

    }

    @Override
    public Context getContext() {
        // The activity itself serves as the context for the loading dialog, the toasts and the
        // share helper.
        return this;
    }
}
