// Stand-in for the NetEase IM (NIM) SDK's RequestCallback: the outcome of an InvocationFuture,
// delivered on the main thread (see NIMClient).
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
