// Stand-in for OkGo 3.0.4's callback.FileCallback: writes the body to destFileDir/destFileName
// (the folder is made when missing) and reports the download's progress on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileCallback extends AbsCallback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        // A null destFileDir or destFileName throws a NullPointerException in this stub. OkGo's
        // FileCallback instead falls back to a default download folder and to a file name taken
        // from the response or the url.
        File dir = new File(destFileDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make folder " + dir);
        }
        File file = new File(dir, destFileName);
        long total = response.body().contentLength();
        long current = 0;
        long lastReport = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                long now = System.currentTimeMillis();
                // at most one report every 100 ms, and always the last one
                if (now - lastReport >= 100 || current == total) {
                    lastReport = now;
                    report(total > 0 ? (float) current / total : -1);
                }
            }
        }
        return file;
    }

    private void report(float fraction) {
        // Only fraction is filled in this stub. OkGo's Progress also carries the current and total
        // sizes and the speed.
        final Progress progress = new Progress();
        progress.fraction = fraction;
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(progress);
            }
        });
    }
}
