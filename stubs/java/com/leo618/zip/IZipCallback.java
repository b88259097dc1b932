// Stand-in for leo618 zip's IZipCallback: hears on the main thread when an unzip starts, how far it
// is (percent) and whether it succeeded.
package com.leo618.zip;

public interface IZipCallback {
    void onStart();

    void onProgress(int percentDone);

    void onFinish(boolean success);
}
