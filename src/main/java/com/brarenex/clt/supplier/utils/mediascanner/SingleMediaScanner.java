/*
 * Asks the system media scanner to index one file and reports when it is done. Either constructor
 * stores the path and connects at once. Once connected, the file is scanned; on completion the
 * connection is closed and the listener receives the stored path.
 */
package com.brarenex.clt.supplier.utils.mediascanner;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.brarenex.clt.supplier.utils.LogManager;

import java.io.File;

/**
 * 类说明：扫描媒体管理
 */

public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    private MediaScannerConnection mMs;
    private String mFilePath;
    private ScanListener listener;

    //单个文件的扫描
    public SingleMediaScanner(Context context, File f, ScanListener listener) {
        this.listener = listener;
        mFilePath = f.getAbsolutePath();
        mMs = new MediaScannerConnection(context, this);
        mMs.connect();
    }

    //单个文件的扫描
    public SingleMediaScanner(Context context, String localPath, ScanListener listener) {
        this.listener = listener;
        mFilePath = localPath;
        mMs = new MediaScannerConnection(context, this);
        mMs.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        LogManager.w("TAG", "--onMediaScannerConnected--file:" + mFilePath);
        // A null MIME type leaves the scanner to work out the type from the file.
        mMs.scanFile(mFilePath, null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        LogManager.w("TAG", "--onScanCompleted--path:" + path + "--uri:" + uri);
        mMs.disconnect();
        // Passes mFilePath rather than the scanner's path argument, so the caller gets back the
        // string it supplied.
        listener.onScanFinish(mFilePath);
    }

    public interface ScanListener {
        void onScanFinish(String filePath);
    }
}
