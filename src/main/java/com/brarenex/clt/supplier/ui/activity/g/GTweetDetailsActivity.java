/*
 * Shows the details of one tweet identified by the tweetId intent extra. A presenter loads the
 * data and calls back into the show methods, which fill the header, the related album, the related
 * tweet collection and the product button, hiding each section whose data is null. A custom scroll
 * view drives a sticky top line and a top title that appears once the in-content title scrolls
 * past. Click listeners read the presenter's cached details to open product, source, supplier and
 * web pages. Call and chat actions go through a lazily created account presenter, and calling is
 * gated on the CALL_PHONE permission request with code 1001; both presenters are released in
 * onDestroy.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGAImageView;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.PhotoAlbum;
import com.brarenex.clt.supplier.bean.TweetDetails;
import com.brarenex.clt.supplier.bean.Tweets;
import com.brarenex.clt.supplier.presenter.g.GGetAccountListPresenter;
import com.brarenex.clt.supplier.presenter.g.GGetTweetDetailsPresenter;
import com.brarenex.clt.supplier.ui.activity.X5WebViewActivity;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.AlertDialogList;
import com.brarenex.clt.supplier.utils.AlertDialogNew;
import com.brarenex.clt.supplier.utils.IsUrl;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;
import com.brarenex.clt.supplier.wy.session.SessionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 特推详情
 */
public class GTweetDetailsActivity extends BaseActivity implements BGANinePhotoLayout.Delegate,
        GGetAccountListPresenter.IGetAccountDelegate,
        GGetTweetDetailsPresenter.IGetDetailsDelegate, CustomNestedScrollView.NestedScrollViewListener {

    /**
     * Title inside the scrolling content; its bottom edge is the scroll offset at which
     * topTitleView becomes visible.
     */
    private TextView contentTitleView;
    /**
     * Its top is the lowest position topLine takes while scrolling.
     */
    private View contentLine;//线
    private CustomNestedScrollView nestedScrollView;
    private TextView topTitleView;//顶部标题
    private View topLine;//顶部线
    private TextView titleView;//标题
    private TextView priceView;//价格
    private TextView updateTimeView;//更新时间
    private TextView tweetMsgView;//推文简介
    private BGAImageView supplierLogoView;//供应商logo
    private TextView supplierView;//供应商品牌
    private TextView productButton;//相关产品
    private TextView albumMoodDscView;//相册心情简介
    private BGANinePhotoLayout albumPhotosLayout;//相册
    private LinearLayout albumLayout;
    private TextView tweetsMoodDscView;//特集心情简介
    private ImageView tweetsImageView;//特推图片
    private TextView tweetsTitleView;//特推标题
    private RelativeLayout bottomFunLayout;//底部功能栏
    private RefreshLayout refreshLayout;//刷新框架
    private LinearLayout tweetsLayout;//相关特集

    /**
     * Created in initListener and used by the refresh and click listeners; released and set to
     * null in onDestroy.
     */
    private GGetTweetDetailsPresenter tweetDetailsPresenter = null;
    /**
     * Created lazily on the first call or chat action, so later taps reuse the same instance and
     * the lists it already holds.
     */
    private GGetAccountListPresenter accountListPresenter = null;
    /**
     * Each dialog is built once, on its first show, and then reused; its list data is set only at
     * build time.
     */
    private AlertDialogList callPhoneDialog, chatDialog;//拨打电话,在线客服

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_tweet_details);
        // The same key string is passed to ActivityManager.removeActivity in onDestroy, so the two
        // must stay identical.
        ActivityManager.addActivity(this, "GTweetDetailsActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each presenter is told to release itself and the field is cleared; SupplierClickListener
        // checks for that null.
        if(tweetDetailsPresenter != null){
            tweetDetailsPresenter.onDestroy();
            tweetDetailsPresenter = null;
        }
        if(accountListPresenter != null){
            accountListPresenter.onDestroy();
            accountListPresenter = null;
        }
        ActivityManager.removeActivity("GTweetDetailsActivity");
    }

    /**
     * Views are looked up here before initData binds listeners to them; initData dereferences
     * productButton, so this must run first.
     */
    @Override
    protected void initView() {
        initRefreshLayout();
        initTitleViews();

        initHeaderViews();
        //内容区域
        initContentViews();
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout)findView(R.id.refreshLayout);
        RefreshListener   refreshListener   = new RefreshListener();
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        // This overrides the earlier setEnableLoadMore(true), so load-more ends up disabled and
        // only pull-to-refresh remains.
        refreshLayout.setEnableLoadMore(false);
        // A pull calls RefreshListener, which re-requests the details; hideLoading later ends the
        // refresh state.
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    private void initTitleViews() {
        //contentTitleView
        contentTitleView 	= (TextView) findView(R.id.tv_content_title);
        contentLine			= findView(R.id.v_content_line);
        //topTitleView
        topTitleView = (TextView) findView(R.id.tv_top_title);
        // Starts hidden; onScrollChanged switches it between fully transparent and fully opaque.
        topTitleView.setAlpha(0);
        topLine = findView(R.id.v_top_line);
        nestedScrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        nestedScrollView.setScrollListener(this);
        // After every layout pass the scroll handler runs again, so topLine, which onScrollChanged
        // places with a direct layout() call, returns to its scroll-dependent position, and the
        // title alpha matches the current offset, including the initial offset of 0.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                    }
                });
        bottomFunLayout  = (RelativeLayout) findView(R.id.ll_bottom_fun);
        // Visibility is fixed once here from the intent extra and is not changed later.
        if(isShowBottomFun()){
            bottomFunLayout.setVisibility(View.VISIBLE);
        }else{
            bottomFunLayout.setVisibility(View.GONE);
        }
    }

    private void initHeaderViews() {
        titleView = (TextView)findView(R.id.tvTitle);
        priceView = (TextView)findView(R.id.tvPrice);
        updateTimeView = (TextView)findView(R.id.tvUpdateTime);
        tweetMsgView = (TextView)findView(R.id.tvTweetMsg);
        supplierLogoView = (BGAImageView) findView(R.id.ivSupplierLogo);
        supplierView = (TextView)findView(R.id.tvSupplier);
    }

	/*============================================================内容区域初始化_s=====================================================================*/

    private void initContentViews() {
        productButton = (TextView) findView(R.id.tvProductBtn);

        albumMoodDscView = (TextView)findView(R.id.tvAlbumMoodDsc);
        albumLayout = (LinearLayout)findView(R.id.photoLayout);
        //相册
        albumPhotosLayout = (BGANinePhotoLayout) findView(R.id.npl_item_moment_photos);
        // Photo taps are reported to onClickNinePhotoItem.
        albumPhotosLayout.setDelegate(this);
        //特推
        tweetsLayout = (LinearLayout)findView(R.id.tweetsLayout);
        tweetsMoodDscView = (TextView)findView(R.id.tvTweetsMoodDsc);
        tweetsImageView = (ImageView)findView(R.id.ivTweets);
        tweetsTitleView = (TextView)findView(R.id.tvTweetsTitle);
    }

	/*============================================================内容区域初始化_e=====================================================================*/


    @Override
    protected void initData() {
        //1.绑定返回按钮的事件
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());

        //2.绑定查看产品按钮
        productButton.setOnClickListener(new ProductClickListener());

        //4.绑定查看原文按钮
        findView(R.id.queryTweetsLayout).setOnClickListener(new TweetSourceClickListener());

        //3.绑定查看供应商商点击
        findView(R.id.supplierLayout).setOnClickListener(new SupplierClickListener());

        //6.绑定拨打电话
        findView(R.id.tvCall).setOnClickListener(new CallPhoneClickListener());

        //7.绑定在线客服
        findView(R.id.chatLayout).setOnClickListener(new ChatClickListener());
    }

	/*====================================================事件处理_s=============================================================*/

    /**
     * 监听滑动事件
     */
    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        int line = Math.max(y, contentLine.getTop());
        // Position is set with a direct layout call that keeps the view's own width and height,
        // which is why the global layout listener has to reapply it.
        topLine.layout(0, line, topLine.getWidth(), line + topLine.getHeight());

        // The title switches with no fade: with contentTitleView's bottom at 200, y=199 leaves
        // alpha 0 and y=200 sets alpha 1.
        if(y >= contentTitleView.getBottom()){
            topTitleView.setAlpha(1);
        }else{
            topTitleView.setAlpha(0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result to PermissionGen, which dispatches to the method annotated with the
        // matching request code, here callPhone for 1001.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Runs only after CALL_PHONE is granted for request 1001, which CallPhoneClickListener issues.
     */
    @PermissionSuccess(requestCode = 1001)
    private void callPhone(){
        if(accountListPresenter == null){
            accountListPresenter = new GGetAccountListPresenter(this);
        }
        // The loading dialog covers only the first fetch; once the presenter holds phone numbers
        // the action proceeds without it, and hideLoading dismisses it.
        if(accountListPresenter.getPhoneList().size() == 0)
            showLoading("加载中...");
        accountListPresenter.onCallAction();
    }

    @Override
    protected void initListener() {
        // The presenter is created once; a repeated call keeps the existing instance.
        if(tweetDetailsPresenter == null){
            tweetDetailsPresenter = new GGetTweetDetailsPresenter(this);
        }
        String tId = getTweetId();
        // Without a tweetId no request is sent and only an error toast appears, so the page stays
        // empty.
        if(tId == null){
            loadError("特推id出错！");
            return;
        }
        showLoading("加载中...");
        tweetDetailsPresenter.getDetaislAction(getTweetId());
    }

    private String getTweetId(){
        // The Intent must carry extras, since the Bundle is dereferenced directly.
        Bundle bundle = getIntent().getExtras();
        return bundle.getString("tweetId");
    }

    private boolean isShowBottomFun(){
        Bundle bundle = getIntent().getExtras();
        // Defaults to true, so callers only pass isShowFun=false to hide the bottom bar.
        return bundle.getBoolean("isShowFun", true);
    }

	/*===================================================UI加载_s=================================================*/

    /**
     * 显示加载
     * @param msg
     */
    private void showLoading(String msg){
        LoadDialog.show(getContext(), msg, false, true);
    }
    /**
     * 隐藏加载
     */
    private void dismissLoading(){
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void hideLoading() {
        // Ends both the pull-to-refresh state and the loading dialog, so the same callback serves
        // the first load and later refreshes; load-more is also marked as having no more data.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMoreWithNoMoreData();
        dismissLoading();
    }

    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    @Override
    public void loadError(String error) {
        showShortToast(error);
    }

    @Override
    public void showTweetDetailsResult(TweetDetails tweetDetails) {
        titleView.setText(tweetDetails.getTitle());
        priceView.setText(tweetDetails.getStartPriceStr());

        String time= com.github.common.time.format.TimeFormatter.format(tweetDetails.getUpdateTime());
        updateTimeView.setText(time);
        tweetMsgView.setText(tweetDetails.getDetail());

        String businessLogoUrl = tweetDetails.getBusinessLogo();
        // The logo URL must be non-null; an empty string shows the bundled default icon instead of
        // loading an image.
        if(!businessLogoUrl.isEmpty()){
            ImageLoader.getInstance().displayImage(businessLogoUrl, supplierLogoView);
        }else{
            supplierLogoView.setImageResource(R.drawable.base_user_icon);
        }
        supplierView.setText(tweetDetails.getBusinessBrand());
    }

    @Override
    public void showAssociatedTweets(Tweets tweets) {
        // A null collection hides the whole related-tweets section; otherwise the section is made
        // visible again, so a later refresh can bring it back.
        if(tweets == null){
            tweetsLayout.setVisibility(View.GONE);
            return;
        }

        tweetsLayout.setVisibility(View.VISIBLE);
        // The mood line is hidden when empty rather than left as a blank row.
        if(tweets.getMoodDsc().isEmpty()){
            tweetsMoodDscView.setVisibility(View.GONE);
        }else{
            tweetsMoodDscView.setVisibility(View.VISIBLE);
            tweetsMoodDscView.setText(tweets.moodDsc);
        }
        ImageLoader.getInstance().displayImage(tweets.getImgUrl(), tweetsImageView);
        tweetsTitleView.setText(tweets.title);
    }

    @Override
    public void showAssociatedAlbum(PhotoAlbum album) {
        if(album == null){
            albumLayout.setVisibility(View.GONE);
            return;
        }

        albumLayout.setVisibility(View.VISIBLE);
        String albumMoodDsc = album.getMoodDsc();
        // Same empty-text rule as the tweets section.
        if(albumMoodDsc.isEmpty()){
            albumMoodDscView.setVisibility(View.GONE);
        }else{
            albumMoodDscView.setVisibility(View.VISIBLE);
            albumMoodDscView.setText(albumMoodDsc);
        }

        ArrayList<String> imgsUrl = new ArrayList<>();
        List<PhotoAlbum.AlbumImg> albumImgs = album.getAlbumImgs();
        // With a null image list the method returns here: the section stays visible with its mood
        // text, and the photo grid keeps whatever data it already had.
        if(albumImgs == null){
            return;
        }
        // Only the URLs go to the grid, in list order, so a grid position matches the same index
        // in albumImgs.
        for(PhotoAlbum.AlbumImg img : albumImgs){
            imgsUrl.add(img.getImgUrl());
        }
        albumPhotosLayout.setData(imgsUrl);
    }

    @Override
    public void showAssociatedProduct(long pId) {
        // -1 marks a tweet without a related product, the same value ProductClickListener checks.
        if(pId == -1L){
            productButton.setVisibility(View.GONE);
        }else{
            productButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getBusinessId() {
        // Returns the loaded tweet's businessId; when details are not loaded yet it shows an error
        // toast and returns an empty string.
        TweetDetails details = tweetDetailsPresenter.getTweetDetails();
        if(tweetDetailsPresenter == null || details == null){
            loadError("特推详情获取失败！");
            return "";
        }
        return details.businessId;
    }

    @Override
    public void onAddFriendSuccess(String account) {
        // Remote user info is requested with no callback, and the one-to-one session opens
        // straight away without waiting for it.
        NimUserInfoCache.getInstance().getUserInfoFromRemote(account, null);
        SessionHelper.startP2PSession(getContext(), account);
    }

    @Override
    public void showPromptDialog(String msg) {
        // The single button's listener is empty, so it adds no behaviour of its own.
        new AlertDialogNew(getContext()).builder()
                .setTitle("提示")
                .setMsg(msg)
                .setCancelable(true)
                .setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    /**
     * 拨打电话列表弹窗
     * @param phoneList
     */
        @Override
        public void showPhoneList(List<String> phoneList) {
            // The dialog is built and filled only on the first call; later calls reopen it with
            // the list set then.
            if(callPhoneDialog == null){
                callPhoneDialog = new AlertDialogList(getContext());
                callPhoneDialog.builder();
                callPhoneDialog.setCancelable(true);
                callPhoneDialog.setTitle("拨打电话");
                callPhoneDialog.setMsgData(phoneList);
                callPhoneDialog.setOnItemClickListener(new AlertDialogList.IOnItemClickListener() {
                    @Override
                    public void onItemClickListener(int position) {
                        // Position indexes the presenter's phone records, so the displayed list
                        // must be in the same order as those records.
                        String phone = accountListPresenter.getPhoneNumberByPosition(position).phone;
                        String serverId  = accountListPresenter.getPhoneNumberByPosition(position).id;
                        // For phone 123456 the URI is tel:123456; ACTION_CALL places the call
                        // directly rather than opening the dialer.
                        Intent intent= new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        // If CALL_PHONE is not granted at tap time, the tap is silently ignored.
                        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        startActivity(intent);
                    }
                });
            }
            callPhoneDialog.show();
        }


    /**
     * 聊天列表弹窗
     * @param chatList
     */
        @Override
        public void showChatList(List<String> chatList) {
            // Built once, like the phone dialog, so the chat list is fixed at the first show.
            if(chatDialog == null){
                chatDialog = new AlertDialogList(getContext());
                chatDialog.builder();
                chatDialog.setCancelable(true);
                chatDialog.setTitle("在线客服");
                chatDialog.setMsgData(chatList);
                chatDialog.setOnItemClickListener(new AlertDialogList.IOnItemClickListener() {
                    @Override
                    public void onItemClickListener(int position) {
                        // Position selects one of the presenter's chat accounts, which is handed
                        // to its onChat.
                        accountListPresenter.onChat(getContext(), accountListPresenter.getChatAccountByPosition(position));
                    }
                });
            }
            chatDialog.show();
        }

    /**
     * 点击相片的回调
     * @param ninePhotoLayout
     * @param view
     * @param position
     * @param model
     * @param models
     */
    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        previewNinePhoto(ninePhotoLayout);
    }

    private void previewNinePhoto(BGANinePhotoLayout ninePhotoLayout) {
        // A null layout means there is nothing to preview.
        if (ninePhotoLayout == null) {
            return;
        }

        // The preview screen gets Contact.CLT_IMG_PATH as the directory for saving images.
        File tempFile = new File(Contact.CLT_IMG_PATH);
        BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(getContext())
                .saveImgDir(tempFile); // 保存图片的目录
        // One photo previews just the tapped image; with more, the whole list opens at the tapped
        // index, e.g. tapping the third of five opens at position 2. With zero items neither
        // branch runs and the preview starts with only the save directory set.
        if (ninePhotoLayout.getItemCount() == 1) {
            // 预览单张图片
            photoPreviewIntentBuilder.previewPhoto(ninePhotoLayout.getCurrentClickItem());
        } else if (ninePhotoLayout.getItemCount() > 1) {
            // 预览多张图片
            photoPreviewIntentBuilder.previewPhotos(ninePhotoLayout.getData())
                    .currentPosition(ninePhotoLayout.getCurrentClickItemPosition()); // 当前预览图片的索引
        }
        startActivity(photoPreviewIntentBuilder.build());
    }

	/*====================================================UI加载_e=============================================================*/


    @Override
    public Context getContext() {
        // The activity serves as its own Context for presenters, dialogs and navigation.
        return this;
    }

	/*====================================================事件处理_s=============================================================*/


    /***
     * [触摸事件]返回
     *
     */
    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Closes the page; onDestroy then releases both presenters.
            finish();
        }
    }

    /**
     * 刷新监听器
     *
     */
    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Relies on initListener having created tweetDetailsPresenter, and reuses the same
            // tweetId as the first load.
            tweetDetailsPresenter.getDetaislAction(getTweetId());
        }
    }

    /***
     * [触摸事件]查看相关产品
     *
     */
    private class ProductClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Reads the presenter's cached details instead of fetching again.
            TweetDetails details = tweetDetailsPresenter.getTweetDetails();
            if(details == null){
                loadError("获取产品id失败");
                return;
            }
            long pId = details.productId;
            // Missing details and a productId of -1 produce the same error toast.
            if(pId == -1L){
                loadError("获取产品id失败");
                return;
            }
            Bundle param = new Bundle();
            // The id is sent as a string, e.g. productId 42 becomes "42" under key pId.
            param.putString("pId", "" + pId);
            navigateTo(getContext(), GProductDetailsActivity.class, param);
        }
    }

    /**
     * [触摸事件]2.查看特推原文
     * 
     */
    private class TweetSourceClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            TweetDetails details = tweetDetailsPresenter.getTweetDetails();
            // A missing details object and a missing tweet are handled the same way.
            Tweets tweets = details == null ? null : details.tweet;
            if(tweets == null){
                loadError("原文链接有误！");
                return;
            }
            String url = tweets.tweetUrl;
            String title = tweets.title;
            // The source URL must pass IsUrl before X5WebViewActivity opens with that title and
            // url.
            if(!IsUrl.isUrl(url)){
                loadError("原文链接有误！");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("url", url);
            navigateTo(getContext(), X5WebViewActivity.class, bundle);
        }

    }

    /**
     * [触摸事件]3.供应商点击
     *
     */
    private class SupplierClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            // Does nothing once onDestroy has cleared the presenter.
            if(tweetDetailsPresenter == null){
                return;
            }
            TweetDetails details = tweetDetailsPresenter.getTweetDetails();
            // If details have not loaded yet, a tap retries the load instead of navigating, so the
            // user must tap again once the data arrives.
            if(details == null){
                tweetDetailsPresenter.getDetaislAction(getTweetId());
                return;
            }
            String businessId = details.businessId;
            Bundle bundle = new Bundle();
            bundle.putString("businessId", businessId);
            navigateTo(getContext(), GSupplierActivity.class, bundle);

        }

    }



    /**
     * [触摸事件]6.拨打电话点击
     */
    private class CallPhoneClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            // Only requests the permission; on grant PermissionGen calls callPhone, which starts
            // the phone action.
            PermissionGen.with((Activity) getContext())
                    .addRequestCode(1001)
                    .permissions(Manifest.permission.CALL_PHONE)
                    .request();
        }

    }



    /***
     * [触摸事件]在线客服
     *
     */
    private class ChatClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // Same lazy creation as in callPhone, so whichever action comes first creates the
            // shared presenter.
            if(accountListPresenter == null){
                accountListPresenter = new GGetAccountListPresenter(GTweetDetailsActivity.this);
            }
            // The loading dialog appears only while the chat list is still empty.
            if(accountListPresenter.getChatList().size() == 0)
                showLoading("加载中...");
            accountListPresenter.onChatAction();
        }

    }
	

	/*====================================================事件处理_e=============================================================*/



}
