// Stand-in for NetEase NIM UIKit's SimpleCallback: one result callback (success, result, code).
package com.netease.nim.uikit.api.model;

public interface SimpleCallback<T> {
    void onResult(boolean success, T result, int code);
}
