// Stand-in for the NetEase IM (NIM) SDK's Observer (the served SDK needs its native libraries and
// its cloud, so it can't run here): an event listener registered with the observe* methods.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
