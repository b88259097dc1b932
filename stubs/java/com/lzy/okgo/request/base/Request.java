// Stand-in for OkGo 3.0.4's request.base.Request: one request to send (url, tag) and its sending,
// handed to the shared OkHttp client. Every report reaches the callback on the main thread: onStart
// right away, then onSuccess (2xx answer converted by the callback) or onError (a failed
// connection, a non-2xx answer or a failed conversion), then onFinish. A request cancelled through
// OkGo.cancelTag reports nothing more.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.RequestBody;

public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** GET sends no body (null); a body request builds its body here. */
    protected abstract RequestBody generateRequestBody();

    protected abstract String method();

    public void execute(final Callback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        final Handler delivery = okGo.getDelivery();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onStart(this);
        } else {
            delivery.post(new Runnable() {
                @Override
                public void run() {
                    callback.onStart(Request.this);
                }
            });
        }
        okhttp3.Request request;
        try {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).tag(tag);
            for (Map.Entry<String, String> header : okGo.getCommonHeaders().headersMap.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            request = builder.method(method(), generateRequestBody()).build();
        } catch (RuntimeException e) { // an address OkHttp can't parse, or an empty multipart body
            deliver(callback, Response.<T>error(e), null);
            return;
        }
        okGo.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, Response.<T>error(e), call);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                Response<T> result;
                try {
                    if (!response.isSuccessful()) {
                        result = Response.error(new IOException("HTTP " + response.code() + " " + response.message()
                                + " for " + call.request().url()));
                    } else {
                        result = Response.success(callback.convertResponse(response));
                    }
                } catch (Throwable t) {
                    result = Response.error(t);
                } finally {
                    response.close();
                }
                deliver(callback, result, call);
            }
        });
    }

    private void deliver(final Callback<T> callback, final Response<T> result, final Call call) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (call != null && call.isCanceled()) {
                    return;
                }
                if (result.getException() == null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(result);
                }
                callback.onFinish();
            }
        });
    }
}
