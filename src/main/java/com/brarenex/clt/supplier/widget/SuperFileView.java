package com.brarenex.clt.supplier.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.TbsReaderView;
import com.brarenex.clt.supplier.utils.LogManager;

import java.io.File;

/**
 * 附件预览控件：shows a local document (doc, xls, ppt, pdf, txt, ...) in the X5 (TBS) document
 * reader. show() asks the OnGetFilePathListener for the file, which the listener hands to
 * displayFile. A file that is missing, or that the reader cannot open here, gets a short message
 * instead.
 */
public class SuperFileView extends FrameLayout {

    private static final String TAG = "SuperFileView";

    private TbsReaderView mTbsReaderView;
    private OnGetFilePathListener mOnGetFilePathListener;

    public SuperFileView(Context context) {
        this(context, null);
    }

    public SuperFileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperFileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnGetFilePathListener(OnGetFilePathListener listener) {
        this.mOnGetFilePathListener = listener;
    }

    /**
     * 请求显示文件：the listener decides which file to display.
     */
    public void show() {
        if (mOnGetFilePathListener != null) {
            mOnGetFilePathListener.onGetFilePath(this);
        }
    }

    /**
     * 显示文件
     */
    public void displayFile(File file) {
        if (file == null || !file.exists()) {
            showMessage("文件不存在");
            return;
        }
        String extension = getFileType(file.getName());
        try {
            if (mTbsReaderView == null) {
                mTbsReaderView = new TbsReaderView(getContext(), new TbsReaderView.ReaderCallback() {
                    @Override
                    public void onCallBackAction(Integer integer, Object o, Object o1) {
                    }
                });
                addView(mTbsReaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            if (!mTbsReaderView.preOpen(extension, false)) {
                showMessage("暂不支持预览该文件：" + file.getName());
                return;
            }
            // The reader keeps its working files in a temp folder of its own.
            File tempDir = new File(getContext().getCacheDir(), "TbsReaderTemp");
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
            Bundle bundle = new Bundle();
            bundle.putString(TbsReaderView.KEY_FILE_PATH, file.getAbsolutePath());
            bundle.putString(TbsReaderView.KEY_TEMP_PATH, tempDir.getAbsolutePath());
            mTbsReaderView.openFile(bundle);
        } catch (IllegalAccessError e) {
            // The reader refuses to start where there is no X5 core: "Current SDK not support".
            LogManager.e(TAG, "displayFile>>>>>>>>>>" + e.getMessage());
            showMessage("暂不支持预览该文件：" + file.getName());
        } catch (RuntimeException e) {
            LogManager.e(TAG, "displayFile>>>>>>>>>>" + e.getMessage());
            showMessage("暂不支持预览该文件：" + file.getName());
        }
    }

    /**
     * 停止显示 (when the screen closes)
     */
    public void onStopDisplay() {
        if (mTbsReaderView != null) {
            mTbsReaderView.onStop();
        }
    }

    /**
     * The text after the last dot, e.g. "report.PDF" gives "pdf"; none gives "".
     */
    private String getFileType(String fileName) {
        int index = fileName.lastIndexOf('.');
        if (index < 0) {
            return "";
        }
        return fileName.substring(index + 1).toLowerCase();
    }

    private void showMessage(String message) {
        removeAllViews();
        mTbsReaderView = null;
        TextView textView = new TextView(getContext());
        textView.setText(message);
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public interface OnGetFilePathListener {
        void onGetFilePath(SuperFileView mSuperFileView);
    }
}
