// Stand-in for the NetEase IM (NIM) SDK's InvocationFuture: the pending result of a service call;
// the callback runs later on the main thread, as with the real SDK.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
