/*
 * Downloads task images into a local cache folder and reports each saved path to a delegate. It
 * also asks the server which task ids to keep and passes them on. setCacheChildList fills a shared
 * queue and starts a chain in which each download's callback starts the next one. The failed-item
 * set lets a failing image be re-queued only once until some other download succeeds.
 * stopOkGoRequest and onDestroy cancel every request tagged with this instance, and onDestroy
 * clears the delegate so any callback that still runs skips its delegate calls.
 */
package com.brarenex.clt.supplier.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.sql.TaskCacheChild;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Describe: T任务缓存
 */

public class GTaskCachePresenter {

    private TaskCacheDelegate delegate = null;
    /**
     * Shared by setCacheChildList and the download callbacks, so items added while a chain is
     * running are picked up by that chain.
     */
    private ConcurrentLinkedQueue<TaskCacheChild> taskCacheChildConcurrentLinkedQueue;  // 队列，用于保存任务的缓存图片下载
    // Items that failed since the last successful download.
    private final Set<TaskCacheChild> failedSinceLastSuccess =
            Collections.newSetFromMap(new ConcurrentHashMap<TaskCacheChild, Boolean>());

    /**
     * The delegate may be null, and every use of it below is null-checked.
     */
    public GTaskCachePresenter(TaskCacheDelegate delegate) {
        taskCacheChildConcurrentLinkedQueue = new ConcurrentLinkedQueue<>();
        this.delegate = delegate;
    }

    /**
     * Sends taskIds exactly as given and tags the request with this instance so stopOkGoRequest
     * can cancel it. Only onSuccess is overridden, so a network error produces no call to the
     * delegate.
     */
    public void onKeepTaskCacheAction(String taskIds) {
        ContentValues mContentValues = new ContentValues();
        mContentValues.put("taskIds", taskIds);
        OkGo.<String>post(new RequestBuilder().buildUrl(SupplierApiUrls.isBCacheDelUrl, mContentValues)).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getKeepTaskIdsResult(response.body());
                    }
                });
    }

    /**
     * 获取需要保留缓存的id
     */
    private void getKeepTaskIdsResult(String result) {
        LogManager.w("TAG", "onKeepTaskCacheAction>>>>>>>>>>>>>>" + result);
        BaseJson mBaseJson = new BaseJson(result);
        // A state of 0 is logged as a failure and returns early, so the delegate's keep list is
        // left untouched.
        if (mBaseJson.getState() == 0) {
            LogManager.w("TAG", "onKeepTaskCacheAction>>>>>>>>失败>>>" + mBaseJson.getMsg());
            return;
        }
        // Parses the whole response body and takes its "data" array as task ids, then copies them
        // into a new list before handing them on.
        KeepIdData keepIdData = JsonUitl.stringToObject(result, KeepIdData.class);
        List<Long> mList = new ArrayList<>();
        mList.addAll(keepIdData.data);
        if (delegate != null) {
            delegate.setKeepTaskIds(mList);
        }
    }

    /**
     * Starts a new chain on every call, so calling it while a chain is still running leaves two
     * chains polling the same queue and two downloads running at once.
     */
    public void setCacheChildList(List<TaskCacheChild> mList) {
        taskCacheChildConcurrentLinkedQueue.addAll(mList);
        // 开始下载本地
        downLoadImg();
    }

    /**
     * Each download's success or error callback calls this again, so the queue empties one item
     * after another. An empty queue ends the chain. A failed item is re-queued at the tail and
     * tried again after the rest, unless it already failed since the last successful download.
     */
    private void downLoadImg() {
        // poll removes the head atomically, so two chains never take the same item, and a null
        // result means the queue is empty and the chain stops.
        TaskCacheChild mTaskCacheChild = taskCacheChildConcurrentLinkedQueue.poll();
        if (mTaskCacheChild == null) return;
        final int taskId = mTaskCacheChild.getTaskId();
        final String imgUrl = mTaskCacheChild.getImgUrl();
        String bName = imgUrl.substring(imgUrl.lastIndexOf("/"));
        OkGo.<File>get(imgUrl).tag(this).execute(new FileCallback(Contact.CLT_TASK_CACHE_IMGS_PATH, bName) {
            @Override
            public void onSuccess(Response<File> response) {
                LogManager.w("TAG", "保存成功");
                // Clearing the set gives every item that failed before this success one more
                // retry.
                failedSinceLastSuccess.clear();
                String filePath = response.body().getAbsolutePath();
                if (delegate != null) {
                    // The child's orderBy value becomes the image index, and the stored path is
                    // absolute.
                    delegate.setCacheImgToDB(taskId, mTaskCacheChild.getOrderBy(), filePath);
                }
                downLoadImg();
            }

            @Override
            public void onError(Response<File> response) {
                LogManager.w("TAG", "保存失败");
                // add returns false when the item, compared by its equals, has already failed
                // since the last success, so that item is dropped. For example, if A fails it is
                // re-queued, and if A fails again before any success it is discarded. If B
                // succeeds in between, A gets another turn.
                if (failedSinceLastSuccess.add(mTaskCacheChild)) {
                    taskCacheChildConcurrentLinkedQueue.add(mTaskCacheChild);
                }
                // The chain goes on after a failure, so one bad URL never stalls the rest of the
                // queue.
                downLoadImg();
            }
        });
    }

    /**
     * Cancels the keep-id request and all image downloads, because they all share this tag.
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();
        this.delegate = null;
    }

    /**
     * data对象，对应json数据中的data
     */
    private class KeepIdData {
        /**
         * Filled by JsonUitl from the "data" array of the keep-cache response.
         */
        public List<Long> data;
    }

    public interface TaskCacheDelegate {
        // 将图片路径保存至数据库
        void setCacheImgToDB(int taskId, int imgIndex, String filePath);

        // 将需要保留缓存的任务id更新一下
        void setKeepTaskIds(List<Long> ids);
    }
}
