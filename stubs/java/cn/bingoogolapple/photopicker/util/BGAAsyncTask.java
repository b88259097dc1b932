// Stand-in for BGAPhotoPicker 1.2.8's util.BGAAsyncTask: an AsyncTask that reports its result, or its
// cancellation, to a Callback on the main thread.
package cn.bingoogolapple.photopicker.util;

import android.os.AsyncTask;

public abstract class BGAAsyncTask<Params, Result> extends AsyncTask<Params, Void, Result> {
    private Callback<Result> mCallback;

    public BGAAsyncTask(Callback<Result> callback) {
        mCallback = callback;
    }

    public void cancelTask() {
        if (getStatus() != Status.FINISHED) {
            cancel(true);
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        if (mCallback != null) {
            mCallback.onPostExecute(result);
        }
    }

    @Override
    protected void onCancelled() {
        if (mCallback != null) {
            mCallback.onTaskCancelled();
        }
        mCallback = null;
    }

    public interface Callback<Result> {
        void onPostExecute(Result result);

        void onTaskCancelled();
    }
}
