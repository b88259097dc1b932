/*
 * Shows one product album: it loads the album named by the "albumId" intent extra through a
 * details presenter, fills the header, description and nine-photo grid, and lets the user preview
 * photos or share the album. The details presenter's callbacks (hideLoading, setPhotoDetails,
 * loadError) drive the screen, and the share button stays hidden until the first details arrive.
 * Sharing first asks for storage permissions through PermissionGen. Albums with products then
 * fetch share info before the share presenter shows its dialog; other albums open the dialog
 * directly. The share presenter is created lazily on either path and is reused for image synthesis
 * callbacks and share-recording.
 */
package com.brarenex.clt.supplier.ui.activity.photo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGAImageView;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.PhotoAlbum;
import com.brarenex.clt.supplier.bean.ShareInfo;
import com.brarenex.clt.supplier.bean.SyntheticImg;
import com.brarenex.clt.supplier.presenter.g.GGetShareInfoPresenter;
import com.brarenex.clt.supplier.presenter.photo.GGetPhotoDetailsPresenter;
import com.brarenex.clt.supplier.presenter.photo.GPhotoSharePresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.utils.ShareSyntheticImgUtils;
import com.brarenex.clt.supplier.utils.TaskCacheUtils;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Name:GPhotoDetailsActivity
 * @Description: 相册详情页
 */
public class GPhotoDetailsActivity extends BaseActivity implements BGANinePhotoLayout.Delegate
        , GGetShareInfoPresenter.ShareInfoDelegate, GGetPhotoDetailsPresenter.IPhotoDetailsDelegate
        , GPhotoSharePresenter.SharePhotoDelegate, CustomNestedScrollView.NestedScrollViewListener {

    /**
     * Floating toolbar title; it starts fully transparent and becomes opaque once the in-content
     * title has scrolled out of view.
     */
    private TextView topTitle;

    private TextView contentTitle;
    private View topLine;
    private TextView shareButton;
    private RefreshLayout refreshLayout;

    private BGANinePhotoLayout photosLayout;
    private TextView expandButton;
    private TextView detailsView;
    private TextView updateTimeView;
    private TextView steps2View;
    private TextView steps1View;
    private TextView titleView;
    private TextView releaseView;
    private LinearLayout steps2Layout;
    private BGAImageView avatarView;
    private ImageView screenshotView;
    private ImageView deleteView;

    /**
     * Share info for the product album, as last returned by the share info presenter; it is only
     * written in setShareInfoResult.
     */
    private List<ShareInfo> shareInfos;

    /**
     * Container passed to the share presenter together with the bitmap callback.
     */
    private LinearLayout includeLayout;

    private GGetPhotoDetailsPresenter detailsPresenter;
    private GPhotoSharePresenter sharePresenter;
    private GGetShareInfoPresenter shareInfoPresenter;
    /**
     * Whether the description is currently expanded to 100 lines instead of 6.
     */
    private boolean expanded = false;
    /**
     * Set just before a share intent is launched, so that onResume can tell a return from the
     * share target apart from any other resume.
     */
    private boolean shareReturned = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_u_task_photo_details);
        // Registered under the simple class name; onDestroy removes the same key.
        ActivityManager.addActivity(this, GPhotoDetailsActivity.class.getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the delayed share-verification message so it cannot run against a destroyed
        // activity.
        if (firstShareFailHandler != null)
            firstShareFailHandler.removeCallbacksAndMessages(null);
        if (detailsPresenter != null)
            detailsPresenter.onDestroy();
        if (sharePresenter != null)
            sharePresenter.onDestroy();
        if (shareInfoPresenter != null)
            shareInfoPresenter.onDestroy();
        ActivityManager.removeActivity(GPhotoDetailsActivity.class.getSimpleName());
    }

    @Override
    protected void initView() {
        initRefreshLayout();
        initTopViews();
        initHeaderViews();
        initStepViews();
    }


    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        // Load-more is enabled and then disabled again below; the later call wins, so only
        // pull-to-refresh stays active.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    private void initTopViews() {
        shareButton = (TextView) findView(R.id.tv_share);
        shareButton.setVisibility(View.GONE);
        contentTitle = (TextView) findView(R.id.tv_content_title);
        contentTitle.setText("产品相册");
        topTitle = (TextView) findView(R.id.tv_top_title);
        topTitle.setAlpha(0f);
        topTitle.setText("产品相册");
        topLine = findView(R.id.v_top_line);
        topLine.setVisibility(View.GONE);
        // 滑动监听
        final CustomNestedScrollView scrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        scrollView.setScrollListener(this);
        // Re-runs the scroll check after each global layout, so the toolbar title and divider
        // match the current scroll position even when layout changes without a scroll, for example
        // after the details are filled in.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                GPhotoDetailsActivity.this.onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });

        includeLayout = (LinearLayout) findView(R.id.include_layout);
    }

    private void initHeaderViews() {
        avatarView = (BGAImageView) findView(R.id.iv_item_moment_avatar);
        titleView = (TextView) findView(R.id.tv_title);
        updateTimeView = (TextView) findView(R.id.tv_update_time);

        expandButton = (TextView) findView(R.id.tv_expandOrCollapse);
        // Hidden until setPhotoDetails finds a description longer than six lines.
        expandButton.setVisibility(View.GONE);
        detailsView = (TextView) findView(R.id.tv_details);
        photosLayout = (BGANinePhotoLayout) findView(R.id.npl_item_moment_photos);


    }

    private void initStepViews() {

        releaseView = (TextView) findView(R.id.tv_release);
        // The release and step views all start hidden, and none of this code shows them again.
        releaseView.setVisibility(View.GONE);

        steps1View = (TextView) findView(R.id.tv_steps1);
        steps1View.setVisibility(View.GONE);
        steps2View = (TextView) findView(R.id.tv_steps2);
        steps2View.setVisibility(View.GONE);

        steps2Layout = (LinearLayout) findView(R.id.steps2_layout);
        steps2Layout.setVisibility(View.GONE);
        screenshotView = (ImageView) findView(R.id.iv_screenshots);
        deleteView = (ImageView) findView(R.id.iv_delete);

    }

    @Override
    protected void initData() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        expandButton.setOnClickListener(new ExpandClickListener());
        // 设置点击某一张图片的回调代理
        photosLayout.setDelegate(this);
        shareButton.setOnClickListener(new ShareClickListener());
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, final int y) {
        // The floating title shows once the scroll offset reaches the content title's bottom edge.
        // Example: if that bottom is 120 px, y = 119 keeps it hidden and y = 120 shows it together
        // with the divider.
        if (y >= contentTitle.getBottom()) {
            topTitle.setAlpha(1.0f);
            topLine.setVisibility(View.VISIBLE);
        } else {
            topTitle.setAlpha(0f);
            topLine.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // The clicked position is not used here; previewPhotos reads the clicked item from the
        // layout itself.
        previewPhotos(ninePhotoLayout);
    }

    @Override
    protected void initListener() {

        if (detailsPresenter == null) {
            detailsPresenter = new GGetPhotoDetailsPresenter(this);
        }
        // The dialog is closed in hideLoading, which the presenter calls when the request
        // finishes.
        LoadDialog.show(getContext(), "加载中...", false, true);
        detailsPresenter.getPhotoDetailsAction(getAlbumId());
    }

    public boolean isNormalUser() {
        // Returns false only when the stored user type is exactly "2"; a missing value falls back
        // to "" and counts as a normal user.
        if ("2".equals(SPUtils.get(Contact.TYPE, ""))) {
            return false;
        } else {
            return true;
        }
    }

    private String getAlbumId() {
        // Throws if the activity was started without extras; setPhotoDetails also parses this
        // value as an integer.
        return getIntent().getExtras().getString("albumId");
    }


    @Override
    public void hideLoading() {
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
    public void setPhotoDetails(PhotoAlbum data) {
        // Sharing becomes possible only from here, so shareAlbum can rely on the presenter already
        // holding a selected album.
        shareButton.setVisibility(View.VISIBLE);
        // An empty logo URL gets the local placeholder instead of a network load.
        if (data.getBusinessLogo().isEmpty()) {
            avatarView.setImageResource(R.drawable.loading_img);
        } else {
            ImageLoader.getInstance().displayImage(data.getBusinessLogo(),
                    avatarView, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
        titleView.setText(data.businessBrand);
        String time = com.github.common.time.format.TimeFormatter.format(data.getUpdateTime());
        updateTimeView.setText(time);
        String details = data.getMoodDsc();
        detailsView.setText(details);
        if (details.isEmpty()) {
            detailsView.setVisibility(View.GONE);
        } else {
            detailsView.setVisibility(View.VISIBLE);
        }

        // Six lines matches the collapsed limit used by ExpandClickListener, so the toggle only
        // appears when collapsing would actually hide text.
        if (detailsView.getLineCount() > 6) {
            expandButton.setVisibility(View.VISIBLE);
        } else {
            expandButton.setVisibility(View.GONE);
        }
        /*获取本地缓存的图片赛选*/
        ArrayList<String> imgs = TaskCacheUtils.getInstance().getTaskCacheFileImgPath(Integer.valueOf(getAlbumId()));
        // Locally cached image paths for this album win over the server's photo list; the server
        // list is used only when the cache returns null or nothing.
        if (imgs != null && imgs.size() > 0) {
            LogManager.w("TAG", "本地加载图片>>>>>>");
            photosLayout.setData(imgs);
        } else {
            LogManager.w("TAG", "网络加载图片>>>>>>");
            photosLayout.setData(data.getPhotos());
        }


    }


    private void previewPhotos(BGANinePhotoLayout ninePhotoLayout) {

        // The grid sometimes has no clicked item, so nothing is previewed in that case.
        if (ninePhotoLayout == null) {
            return;
        }
        File saveImgDir = new File(Contact.CLT_IMG_PATH);

        BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(getContext())
                .saveImgDir(saveImgDir);
        // With one photo only the clicked item is passed. With several, the whole list opens at
        // the clicked index, for example index 2 of 5 opens on the third photo. With zero photos
        // the builder is started without any photos.
        if (ninePhotoLayout.getItemCount() == 1) {
            // 预览单张图片
            photoPreviewIntentBuilder.previewPhoto(ninePhotoLayout.getCurrentClickItem());
        } else if (ninePhotoLayout.getItemCount() > 1) {
            // 预览多张图片
            photoPreviewIntentBuilder.previewPhotos(ninePhotoLayout.getData())
                    .currentPosition(ninePhotoLayout.getCurrentClickItemPosition());

        }
        startActivity(photoPreviewIntentBuilder.build());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionGen matches the request code and calls the method annotated with
        // @PermissionSuccess, which is shareAlbum for code 10000.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    //<editor-fold desc="动态获取相册权限">
    @PermissionSuccess(requestCode = 10000)
    private void shareAlbum() {
        // Product albums need share info first, which continues in setShareInfoResult. Other
        // albums open the dialog straight away with null share info.
        PhotoAlbum selectedAlbum = detailsPresenter.getSelectedPhotoAlbum();//分享当前的卡片
        if (selectedAlbum.isProduct()) {//包含产品，需要合成
            LogManager.w("TAG", ">>>>>包含产品需要合成>>>>>>>>>");
            String enids = selectedAlbum.getProductIds();
            if (shareInfoPresenter == null)
                shareInfoPresenter = new GGetShareInfoPresenter(this);
            shareInfoPresenter.getShareMsgInfoAction(enids);
        } else {
            if (sharePresenter == null) {
                // Set up only once; later shares reuse the same presenter, its bitmap callback and
                // its task id.
                sharePresenter = new GPhotoSharePresenter(getContext(), this);
                sharePresenter.setBitmapCallback(includeLayout, new SyntheticBitmapCallback());
                sharePresenter.setTaskId(getAlbumId());
            }
            sharePresenter.updateShareInfo(null, selectedAlbum);
            sharePresenter.showShareDialog("business");
        }

    }


    //</editor-fold>

    private class SyntheticBitmapCallback implements ShareSyntheticImgUtils.IBitmapCallback {

        @Override
        public void onLoading(Bitmap bitmap) {
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, File imgPath, SyntheticImg syntheticImg) {
            //<editor-fold desc="异步线程 处理逻辑 begin">
            //运行在UI线程
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sharePresenter.setBitmapResult(bitmap, imgPath, syntheticImg);
                }
            });
            //</editor-fold>
        }

        @Override
        public void onBitmapFailed() {
            // If local synthesis fails, the loading dialog is closed and the presenter falls back
            // to fetching images from the server.
            LoadDialog.dismiss(getContext());
            LogManager.e("TAG", "本地合成图片失败>>>>>>>>>>>");
            LogManager.w("TAG", "onBitmapFailed>>>>>>>>>>>>>>");
            if (sharePresenter != null)
                sharePresenter.getImgsByServer();
        }

        @Override
        public void onFinish(List<File> files) {
            Log.w("TAG", "合成完成>>>>>>>>>>>>>>");
            sharePresenter.onSyntheticImgSuccess(files);
        }
    }

    /*回调*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 9999 marks a return from sharing, which is then recorded through the
        // presenter.
        if (requestCode == 9999) {//分享
            sharePresenter.onRecordTaskShareNoGet();
        }
    }

    @Override
    public void onShareAction(Intent shortcutIntent) {
        // The flag is read and cleared in onResume once the user comes back from the share target.
        shareReturned = true;
        startActivity(shortcutIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared on every resume, so a share is recorded once per launched share
        // intent.
        if (shareReturned)
            sharePresenter.onRecordTaskShareNoGet();
        shareReturned = false;
    }


    /*============================================以下为分享完成的回调==========================================================*/
    @Override
    public void showShareSuccess(String msg) {
        loadSuccess(msg);
    }

    private Handler firstShareFailHandler;
    @Override
    public void showFirstShareFail() {
        /*分享失败需要检验，拖后台 3s*/
        LoadDialog.show(getContext(), "验证中，请稍等...", false, false);
        // Stored in a field so onDestroy can cancel the pending message. The message fires after
        // 3000 ms, closes the dialog and records the share as business type, with the selected
        // album's id and the flag "1".
        firstShareFailHandler = new Handler() {
            public void handleMessage(Message msg) {
                LoadDialog.dismiss(getContext());
                sharePresenter.onRecordTaskShare("business", detailsPresenter.getSelectedPhotoAlbum().id + "", "1", getAlbumId());
            }
        };
        firstShareFailHandler.sendEmptyMessageDelayed(0, 3000);
    }


    @Override
    public void setShareInfoResult(List<ShareInfo> shareInfos) {
        // Runs after the share info request started in shareAlbum; the presenter is set up here
        // the same way as in the non-product path.
        this.shareInfos = shareInfos;
        if (sharePresenter == null) {
            sharePresenter = new GPhotoSharePresenter(getContext(), this);
            sharePresenter.setBitmapCallback(includeLayout, new SyntheticBitmapCallback());
            sharePresenter.setTaskId(getAlbumId());
        }
        sharePresenter.updateShareInfo(this.shareInfos, detailsPresenter.getSelectedPhotoAlbum());
        sharePresenter.showShareDialog("business");
    }
    /*==================================================================================*/

    /**
     * 下拉刷新监听
     */
    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // Reloads the same album; hideLoading ends the refresh animation once the presenter
            // reports back.
            detailsPresenter.getPhotoDetailsAction(getAlbumId());
        }
    }

    public class BackClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View view) {
            GPhotoDetailsActivity.this.finish();
        }
    }

    public class ShareClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View view) {

            // Both storage permissions are requested with code 10000; only success reaches
            // shareAlbum through the annotation.
            PermissionGen.with(GPhotoDetailsActivity.this)
                    .addRequestCode(10000)
                    .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE
                            , Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request();

        }
    }


    private class ExpandClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View view) {
            if (!expanded) {
                expandButton.setText("收起");
                // 100 lines serves as the expanded limit; 6 restores the collapsed view that
                // setPhotoDetails assumes.
                detailsView.setMaxLines(100);

            } else {
                expandButton.setText("全文");
                detailsView.setMaxLines(6);
            }
            expanded = !expanded;
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

}
