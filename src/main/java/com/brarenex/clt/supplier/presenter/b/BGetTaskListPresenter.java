/*
 * Fetches a paged list of task entries filtered by the isSelf flag and hands the growing list to a
 * delegate. The delegate supplies the page number and page size. onRefreshAction clears the list
 * before requesting and onLoadAction appends the next page, and both go through getTaskListAction.
 * Requests are tagged with the presenter so that stopOkGoRequest and onDestroy can cancel them.
 * onDestroy also drops the delegate and the list.
 */
package com.brarenex.clt.supplier.presenter.b;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.UTask;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BGetTaskListPresenter {

    /** 是否自己的红包 */
    private int isSelf = 0;
    /** 任务红包列表 */
    private List<UTask> mTaskList;

    /**
     * Null after onDestroy, which makes getTaskListAction and getTaskListResult return without
     * doing anything.
     */
    private ITaskListDelegate delegate = null;

    public BGetTaskListPresenter(ITaskListDelegate delegate) {
        this.delegate = delegate;
        mTaskList = new ArrayList<>();
    }

    public void setIsSelf(int isSelf){
        this.isSelf = isSelf;
    }

    /**
     * 下拉刷新动作
     */
    public void onRefreshAction(){
        // The page number comes from the delegate, so the delegate has to report the first page
        // for a refresh to start over.
        if(mTaskList != null){
            mTaskList.clear();
        }
        getTaskListAction();
    }

    /**
     * 加载更多动作
     */
    public void onLoadAction(){
        // Appends whatever page the delegate reports and clears nothing.
        getTaskListAction();
    }

    /**
     * 获取红包任务
     */
    private void getTaskListAction() {
        if(delegate == null){
            return;
        }

        ContentValues contentValues = new ContentValues();
        //加载页数
        contentValues.put("pageNumber", delegate.getPage());
        //每页加载条数
        contentValues.put("pageSize", delegate.getPageSize());
        //--------------查询条件---------------------
        //是否是自己的红包
        contentValues.put("isSelf", isSelf);

        RequestBuilder requestBuilder = new RequestBuilder();
        String url = requestBuilder.buildUrl(SupplierApiUrls.allRedPackTaskUrl,contentValues);
        // Tagged with this presenter so that stopOkGoRequest can cancel it.
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getTaskListResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                delegate.loadError("\u7f51\u7edc\u9519\u8bef,\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            }

            @Override
            public void onFinish() {
                // onFinish runs after both success and error, so loading is hidden either way.
                delegate.hideLoading();
            }
        });
    }

    /**
     * 解析返回结果
     * @param result
     */
    private void getTaskListResult(String result) {
        LogManager.w2length("TAG", "taskAllList>>>>>>>>>>>>>>>" + result);
        // A delegate released by onDestroy stops processing before the body is parsed.
        if(delegate == null){
            return;
        }

        BaseJson baseJson = new BaseJson(result);
        //判断token是否过期
        baseJson.onCheckToken(delegate.getContext());
        //数据成功否
        if(baseJson.getState() == 0){
            delegate.loadError(baseJson.getMsg());
            return;
        }

        // Only lastPage is passed to the delegate. A missing key prints the exception, and parsing
        // of the list still goes on.
        try {
            JSONObject jsonObject = new JSONObject(baseJson.getData());
            boolean lastPage = jsonObject.getBoolean("lastPage");
            delegate.isLastPage(lastPage);
            String totalCount = jsonObject.getString("totalRow");
        }catch (JSONException e){
            e.printStackTrace();
        }

        // The data is parsed again into TaskData. A null result or list adds nothing, but the
        // delegate still receives the current list.
        TaskData data = JsonUitl.stringToObject(baseJson.getData(), TaskData.class);
        if(data != null && data.list != null) {
            mTaskList.addAll(data.list);
        }
        delegate.setTaskList(mTaskList);
    }

    /**
     * 中止网络请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 各种载体的接口
     */
    public interface ITaskListDelegate extends DataView {
        /** 获取加载页数 */
        String getPage();
        /** 获得每页加载条数 */
        String getPageSize();
        /** 设置是否是最后一页 */
        void isLastPage(boolean isLast);

        /** 设置红包任务列表 */
        void setTaskList(List<UTask> taskList);

    }

    class TaskData{
        public List<UTask> list;
    }

    /**
     * 释放资源
     */
    public void onDestroy(){
        // Cancels pending requests before dropping the delegate and list. After this, every action
        // returns early because the delegate is null.
        stopOkGoRequest();

        delegate = null;

        if(mTaskList != null){
            mTaskList.clear();
            mTaskList = null;
        }
    }
}
