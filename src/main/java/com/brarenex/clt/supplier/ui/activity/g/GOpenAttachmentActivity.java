/*
 * Shows a local file in a SuperFileView, with an optional share action. Intent extras supply the
 * title, the remote file URL, a share flag and the local file path. The view's path callback calls
 * showFile, which displays the file at "filePath". When sharing is enabled, the share button sets
 * up a UMengShare helper on first click. Its board listener sends the URL, a file name cut from
 * the URL and the local file's size to the chosen platform. onDestroy stops the display.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.utils.FileSizeUtil;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.UMengShare;
import com.brarenex.clt.supplier.widget.SuperFileView;

import java.io.File;

public class GOpenAttachmentActivity extends BaseActivity {
    private SuperFileView fileView;
    private TextView shareView;
    private String logTag = "OpenAttachmentActivity";
    /**
     * Built and configured on the first share click and reused for later clicks.
     */
    private UMengShare shareHelper = null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_openfile);
    }

    @Override
    protected void initView() {
        initTopBar();
        fileView = (SuperFileView) findView(R.id.superFileView);
        fileView.setOnGetFilePathListener(new SuperFileView.OnGetFilePathListener() {
            @Override
            public void onGetFilePath(SuperFileView mSuperFileView) {
                showFile(mSuperFileView);
            }
        });
        fileView.show();
        shareView= (TextView) findView(R.id.tvShare);
        // The share button is hidden unless the "isShowShare" extra is true; with no extras it
        // stays hidden.
        shareView.setVisibility(View.GONE);
        if (isShowShare()){
            shareView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        shareView.setOnClickListener(new ShareClickListener());
    }

    @Override
    protected void initListener() {

    }

    private void initTopBar(){
        findView(R.id.iv_base_back).setOnClickListener(new BackClickListener());
        TextView barTitle = (TextView) findView(R.id.tv_base_title);
        // "附件预览" is the default title and is replaced only by a non-empty "title" extra.
        barTitle.setText("附件预览");
        String title=getTitleExtra();
        if(!title.isEmpty()){
            barTitle.setText(title);
        }
    }

    private Bundle getExtras(){
        return getIntent().getExtras();
    }

    /**
     * Returns "" when the extras or the key are missing, so callers can call isEmpty without a
     * null check.
     */
    private String getTitleExtra(){
        if(getExtras()==null) return "";
        String title=getExtras().getString("title");
        return title ==null ? "": title;
    }

    private String getFileUrl(){
        if(getExtras()==null) return "";
        String fileUrl=getExtras().getString("fileUrl");
        return fileUrl ==null ? "": fileUrl;
    }

    private boolean isShowShare(){
        if(getExtras()==null) return false;
        return getExtras().getBoolean("isShowShare",false);
    }

    private void showFile(SuperFileView mSuperFileView) {
        File file = new File(getFilePath());
        mSuperFileView.displayFile(file);
    }

    private String getFilePath(){
        // Reads "filePath" without the null checks used by the other getters, so the intent must
        // carry extras containing this key.
        return getIntent().getExtras().getString("filePath");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogManager.d(logTag, "FileDisplayActivity-->onDestroy");
        if (fileView != null) {
            fileView.onStopDisplay();
        }
    }
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }
    public class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Listeners and panel options are set only once; every click, including the first,
            // then opens the panel.
            if (shareHelper == null){
                shareHelper = new UMengShare(GOpenAttachmentActivity.this);
                shareHelper.setOnUMShareListener(shareListener);
                shareHelper.setOnShareBoardlistener(shareBoardListener);
                shareHelper.onOpenSharePanelToQQOrWEIXIN();
            }
            shareHelper.openNoCustorm();
        }
    }

    /**
     * 分享自定义面板
     */
    private ShareBoardlistener shareBoardListener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            // A null platform from the board is ignored, so nothing is shared.
            if (share_media != null) {
                String url = getFileUrl();
                // Takes the text after the last "/"; "a/b/report.pdf" gives "report.pdf", and a
                // URL with no "/" gives the whole string because lastIndexOf returns -1.
                String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
                // The size comes from the local file at "filePath", not from the URL being shared.
                String fileSize = FileSizeUtil.getAutoFileOrFilesSize(getFilePath());
                shareHelper.onShareInvoice(url, fileName, fileSize, share_media);
                shareHelper.share();
            }
        }
    };

    /**
     * 回调监听
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogManager.w("TAG", "开始分享");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            showShortToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Appending "" turns a null exception message into the text "null" before logging.
            LogManager.e("TAG", t.getMessage() + "");
            showShortToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showShortToast("分享取消");
        }
    };
}
