// Stand-in for leo618 zip's ZipManager: unzips an archive into a folder on a background thread with
// java.util.zip, reporting start, progress (by bytes read of the archive) and the outcome to an
// IZipCallback on the main thread.
package com.leo618.zip;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipManager {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private ZipManager() {
    }

    public static void unzip(final String targetZipFilePath, final String destinationFolderPath, final IZipCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success;
                try {
                    extract(new File(targetZipFilePath), new File(destinationFolderPath), callback);
                    success = true;
                } catch (IOException e) {
                    success = false;
                }
                final boolean result = success;
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish(result);
                    }
                });
            }
        }).start();
    }

    private static void post(Runnable runnable) {
        sMainHandler.post(runnable);
    }

    private static void extract(File zip, File destination, final IZipCallback callback) throws IOException {
        final long total = Math.max(1, zip.length());
        final long[] read = {0};
        final int[] lastPercent = {-1};
        InputStream counting = new FilterInputStream(new BufferedInputStream(new FileInputStream(zip))) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                int n = super.read(b, off, len);
                if (n > 0) {
                    read[0] += n;
                    final int percent = (int) (read[0] * 100 / total);
                    if (percent != lastPercent[0]) {
                        lastPercent[0] = percent;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(percent);
                            }
                        });
                    }
                }
                return n;
            }
        };
        try (ZipInputStream in = new ZipInputStream(counting)) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(destination, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
