/*
 * Form to publish, edit or save a tweet: a title, a link, a description of up to 500 characters
 * and one cover picture. The activity is the view for GReleaseTweetsPresenter. The release button
 * hands control to presenter.onReleaseListener, which reads the form back through getTweetsTitle,
 * getUrl, getMsg, getImgPath, getReleaseType and the mode flags. It reports back through
 * showLoading, hideLoading, loadError and upLoadSuccess. Choosing a cover goes through a
 * permission request and then presenter.onSelectPhoto, and the picked path comes back in
 * onActivityResult. A scroll listener fades the top-bar title in and pins a divider once the
 * in-page title scrolls away.
 */
package com.brarenex.clt.supplier.ui.activity.photo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.imageloader.BGAImage;
import cn.bingoogolapple.photopicker.imageloader.BGAUILImageLoader;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.Tweets;
import com.brarenex.clt.supplier.presenter.photo.GReleaseTweetsPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.viewinterface.photo.IGReleaseTweetsViewInfo;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.io.File;
import java.util.ArrayList;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 发布推文（点评）：标题、原文链接、封面图片和描述。
 * Extras: "releaseType" (the tweetType sent to the server), and either "isEditor" or
 * "isSaveToMe" with the "Tweets" to edit or to save into my tweets. A successful upload returns
 * result code 10004, which the album screens use to reload.
 */
public class GTweetsReleaseActivity extends MvpActivity<GReleaseTweetsPresenter>
        implements IGReleaseTweetsViewInfo, CustomNestedScrollView.NestedScrollViewListener {

    /**
     * Matched in onActivityResult to recognise the picker's result.
     */
    private static final int REQUEST_PICK_PHOTO = 1;
    /**
     * Equals 10002, kept apart from the picker code; PermissionGen uses it to find the two
     * annotated methods below.
     */
    private static final int REQUEST_PERMISSION = 10000 + 2;

    /**
     * Starts transparent; onScrollChanged switches its alpha between 0 and 1.
     */
    private TextView topTitle;
    private TextView contentTitle;
    /**
     * Its top is the highest point topLine is drawn at.
     */
    private View contentLine;
    /**
     * Positioned by direct layout() calls rather than layout params.
     */
    private View topLine;
    private EditText titleEdit;
    private EditText urlEdit;
    private EditText msgEdit;
    private TextView numberText;
    private ImageView coverImage;
    private TextView releaseButton;

    /**
     * 封面：本地路径（刚选的图片）或服务器地址（编辑、保存时原有的封面），未选为空
     */
    private String imgPath = "";

    @Override
    public BasePresenter newPresenter() {
        return new GReleaseTweetsPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_g_tweets_release);
        ActivityManager.addActivity(this, "GTweetsReleaseActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the presenter to stop its network requests when the screen is destroyed.
        presenter.stopOkGoRequest();
        ActivityManager.removeActivity("GTweetsReleaseActivity");
    }

    @Override
    protected void initView() {
        initTopViews();
        initEditViews();
        // Must follow initEditViews, since it writes into the edit fields and needs the counter's
        // watcher already attached.
        showEditorTweets();
    }

    private void initTopViews() {
        releaseButton = findView(R.id.tv_release);
        contentTitle = findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);
        topTitle = findView(R.id.tv_top_title);
        // Hidden at first; the first global layout pass then sets the alpha that fits the scroll
        // position.
        topTitle.setAlpha(0f);
        topLine = findView(R.id.v_top_line);

        String title = "发布推文";
        // Edit takes precedence: with both "isEditor" and "isSaveToMe" true, the title is "编辑推文".
        if (isEditorTweets()) {
            title = "编辑推文";
        } else if (isSaveToMyTweets()) {
            title = "保存到我的推文";
        }
        contentTitle.setText(title);
        topTitle.setText(title);

        final CustomNestedScrollView scrollView = findView(R.id.nestedScrollView);
        // This activity receives every scroll through onScrollChanged.
        scrollView.setScrollListener(this);
        // Reapplied after every layout pass, which puts topLine back at its layout position.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Passes the current scroll, e.g. y 0 before the user scrolls.
                        onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
                    }
                });
    }

    private void initEditViews() {
        titleEdit = findView(R.id.et_title);
        urlEdit = findView(R.id.et_url);
        coverImage = findView(R.id.iv_cover);
        numberText = findView(R.id.tv_number);
        // Starts at 0; prefilled text in edit mode updates it through the watcher below.
        numberText.setText("0/500字");
        msgEdit = findView(R.id.et_msg);
        // The description is capped at 500 characters, as on the album release screen.
        msgEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        msgEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts characters after each change, e.g. 120 characters show "120/500字".
                numberText.setText(s.length() + "/500字");
                // The filter stops the text at 500, so this fires whenever a change leaves it at
                // exactly 500, repeating for each such change.
                if (s.length() >= 500) {
                    showShortToast("最多输入500字");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Editing and saving start from the given tweet: its title, link, description and cover.
     */
    private void showEditorTweets() {
        // A fresh release keeps the form empty and imgPath at "".
        if (!isEditorTweets() && !isSaveToMyTweets()) {
            return;
        }
        Tweets tweets = getEditorTweets();
        // The mode flag is set but no "Tweets" extra was passed: the form stays empty.
        if (tweets == null) {
            return;
        }
        titleEdit.setText(tweets.title == null ? "" : tweets.title);
        urlEdit.setText(tweets.tweetUrl == null ? "" : tweets.tweetUrl);
        // setText passes through the length filter, so a longer description is cut to 500, and the
        // watcher updates the counter.
        msgEdit.setText(tweets.getMoodDsc());
        // Only a non-empty cover is shown; otherwise imgPath stays "".
        if (tweets.imgUrl != null && !tweets.imgUrl.isEmpty()) {
            showCover(tweets.getImgUrl());
        }
    }

    private void showCover(String path) {
        // Records exactly what is shown, so getImgPath returns either a picked local path or the
        // existing server address.
        imgPath = path;
        if (path.startsWith("http")) {
            ImageLoader.getInstance().displayImage(path, coverImage, ImageLoaderOptions.getDisplayImageOptionsoptions());
        } else {
            ImageLoader.getInstance().displayImage("file://" + path, coverImage, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
    }

    @Override
    protected void initData() {
        // The picker draws thumbnails with Universal Image Loader, like the rest of this screen;
        // this must be set before the picker opens.
        BGAImage.setImageLoader(new BGAUILImageLoader());
    }

    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        coverImage.setOnClickListener(new CoverClickListener());
        releaseButton.setOnClickListener(new ReleaseClickListener());
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // Example with contentLine's top at 300: y 120 keeps topLine at 300, y 450 moves it to
        // 450, so it follows the scroll once the content divider is passed.
        int top = Math.max(y, contentLine.getTop());
        topLine.layout(0, top, topLine.getWidth(), top + topLine.getHeight());
        // Example with contentTitle's bottom at 200: y 199 keeps the bar title hidden, y 200 shows
        // it fully, with no fade in between.
        if (y >= contentTitle.getBottom()) {
            topTitle.setAlpha(1f);
        } else {
            topTitle.setAlpha(0f);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarded so that PermissionGen calls the annotated method that matches the request
        // code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 相机权限获取成功：由presenter检查发布类型后打开图片选择
     */
    @PermissionSuccess(requestCode = REQUEST_PERMISSION)
    private void onPhotoPermissionGranted() {
        // The presenter decides from here whether to call showSelectImg.
        presenter.onSelectPhoto();
    }

    @PermissionFail(requestCode = REQUEST_PERMISSION)
    private void onPhotoPermissionDenied() {
        loadError("授权失败！！！");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or any other request code leaves the current cover unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PICK_PHOTO) {
            ArrayList<String> photos = BGAPhotoPickerActivity.getSelectedPhotos(data);
            if (photos != null && photos.size() > 0) {
                // maxChooseCount is 1, so only the first entry matters; an empty list keeps the
                // old cover.
                showCover(photos.get(0));
            }
        }
    }

    private Bundle getExtras() {
        // Returns an empty Bundle when no extras exist, so the flags read false and the strings
        // null.
        Bundle extras = getIntent().getExtras();
        return extras == null ? new Bundle() : extras;
    }

    /*============================== IGReleaseTweetsViewInfo ==============================*/

    @Override
    public String getReleaseType() {
        // Null when the caller gave no "releaseType".
        return getExtras().getString("releaseType");
    }

    @Override
    public void showSelectImg() {
        // One cover only.
        Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(getContext())
                .cameraFileDir(new File(Contact.CLT_TAKE_PHOTO_PATH))
                .maxChooseCount(1)
                .selectedPhotos(null)
                .pauseOnScroll(false)
                .build();
        // Nothing is preselected, even when a cover is already shown; the result arrives under
        // REQUEST_PICK_PHOTO.
        startActivityForResult(photoPickerIntent, REQUEST_PICK_PHOTO);
    }

    @Override
    public void upLoadSuccess(String msg) {
        loadSuccess(msg);
        // The toast stays visible for 1000 ms before the screen closes with result code 10004.
        new Handler() {
            @Override
            public void handleMessage(Message message) {
                // setResult runs before finish so the caller receives 10004.
                setResult(10004);
                finish();
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void showLoading(String msg) {
        // Both dialog flags false, unlike the loading dialog on the details screen.
        LoadDialog.show(getContext(), msg, false, false);
    }

    @Override
    public String getImgPath() {
        // "" when no cover was chosen or inherited; otherwise a local path or an http address.
        return imgPath;
    }

    @Override
    public String getTweetsTitle() {
        // Trimmed, so a title of only spaces reaches the presenter as "".
        return titleEdit.getText().toString().trim();
    }

    @Override
    public String getMsg() {
        return msgEdit.getText().toString().trim();
    }

    @Override
    public String getUrl() {
        return urlEdit.getText().toString().trim();
    }

    @Override
    public boolean isSaveToMyTweets() {
        // Defaults to false, so a plain launch publishes a new tweet.
        return getExtras().getBoolean("isSaveToMe", false);
    }

    @Override
    public boolean isEditorTweets() {
        return getExtras().getBoolean("isEditor", false);
    }

    @Override
    public Tweets getEditorTweets() {
        // Null when the extra is absent; showEditorTweets then leaves the form empty.
        return (Tweets) getExtras().getSerializable("Tweets");
    }

    @Override
    public void hideLoading() {
        // Closes the dialog opened by showLoading.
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

    /*========================================= 事件 =========================================*/

    public class CoverClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // Camera and storage are asked for first; the picker opens from onPhotoPermissionGranted.
            PermissionGen.with(GTweetsReleaseActivity.this)
                    .addRequestCode(REQUEST_PERMISSION)
                    .permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .request();
        }
    }

    public class ReleaseClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // The presenter reads and checks the form through the getters above.
            presenter.onReleaseListener();
        }
    }

    public class BackClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // Leaves without setResult, so the caller sees no 10004 and does not reload.
            finish();
        }
    }
}
