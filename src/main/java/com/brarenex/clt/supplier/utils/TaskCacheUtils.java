/*
 * Keeps a local database of claimed tasks and their image rows, and drives a polling loop that
 * gets those images cached. setTaskCacheData writes one task row, parses the JSON for image URLs,
 * writes one child row per URL, and then restarts polling. On each tick, onLoading sends every
 * cached task id to GTaskCachePresenter, which answers through setKeepTaskIds. Tasks the answer no
 * longer lists are deleted together with their files, and uncached images of live tasks are handed
 * back to the presenter. Results come back through setCacheImgToDB, which records a file path
 * against a task id and order. One instance is shared through getInstance.
 */
package com.brarenex.clt.supplier.utils;

import com.brarenex.clt.supplier.app.YXApplication;
import com.brarenex.clt.supplier.bean.PhotoAlbum;
import com.brarenex.clt.supplier.bean.UTask;
import com.brarenex.clt.supplier.bean.UTaskChild;
import com.brarenex.clt.supplier.presenter.g.GTaskCachePresenter;
import com.brarenex.clt.supplier.sql.TaskCache;
import com.brarenex.clt.supplier.sql.TaskCacheChild;
import com.brarenex.clt.supplier.sql.TaskCacheDBManger;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务缓存工具类
 */
public class TaskCacheUtils implements GTaskCachePresenter.TaskCacheDelegate,TimingThread.ITimingThreadListener {

    private static TaskCacheUtils instance;
    private TaskCacheDBManger dbManger = null;
    /**
     * The polling loop is created by the first startThread and reused; it calls back into
     * onLoading every 10 seconds.
     */
    private TimingThread mDBThread = null;
    /**
     * Created in onLoading; setKeepTaskIds hands work to it only once it exists.
     */
    private GTaskCachePresenter mTaskCachePresenter = null;


    public TaskCacheUtils() {
        super();
        if(dbManger == null)
            dbManger = new TaskCacheDBManger(YXApplication.getAppContext());//创建数据库

    }

    public static TaskCacheUtils getInstance() {
        if(instance == null)
            instance = new TaskCacheUtils();
        return instance;
    }

    /**
     * 初始化任务
     */
    public void initTaskCacheChildOnLoading(){
        dbManger.initTaskCacheChildOnLoading();//初始化一下
    }

    /**
     * 第一步：创建一条任务
     * @param taskId
     * @param endTime
     */
    public void onCacheDefault(int taskId, String endTime){
        // The row starts as neither ended nor cached, so setKeepTaskIds will consider its children
        // for caching.
        TaskCache entity = new TaskCache();
        entity.setTaskId(taskId);
        entity.setEndTime(endTime);
        entity.setEnd(false);//默认未结束
        entity.setCache(false);//默认未缓存成功
        dbManger.insertTask(entity);
    }

    /**
     * 第二步：任务添加表单类容
     * @param taskId
     * @param imgUrlList
     */
    public void onCacheChildDefault(int taskId, List<String> imgUrlList){
        // Each URL becomes one child row whose orderBy is its list position, e.g. URLs [a, b, c]
        // give orderBy 0, 1, 2. getImgFilePathByTaskIdAndOrderby later looks images up by that
        // pair, and the file path stays empty until setCacheImgToDB records one.
        String itemUrl;
        for(int i=0;i<imgUrlList.size();i++){
            itemUrl = imgUrlList.get(i);
            TaskCacheChild entityChild = new TaskCacheChild();
            entityChild.setTaskId(taskId);//要绑定挂载
            entityChild.setCache(false);//默认未缓存
            entityChild.setImgUrl(itemUrl);
            entityChild.setImgFilePath("");//默认未空
            entityChild.setOrderBy(i);//以当时for循环的角标作为默认排序值
            dbManger.insertChildTask(entityChild);
        }
    }

    /**
     * 根据任务类型缓存领取到的任务数据
     */
    public void setTaskCacheData(UTask uTask, String jsonStr){
        // The task row is written before any parsing, so an unknown type or JSON that cannot be
        // parsed leaves a task row with no child rows.
        onCacheDefault((int)uTask.getTaskId(),uTask.endTime);
        if(uTask.taskType == 1)
            getTaskProduct((int)uTask.getTaskId(),jsonStr);
        else if(uTask.taskType == 2)
            getTaskPhoto((int)uTask.getTaskId(),jsonStr);
        else if(uTask.taskType == 3) {
            LogManager.w("TAG","注册红包");
            getTaskRegister((int)uTask.getTaskId(),jsonStr);
        }
        else
            LogManager.w("TAG","未知任务类型");
    }

    /***************领取品牌设计任务*******************/
    private void getTaskProduct(int id, String jsonStr){
        List<UTaskChild> childList = new ArrayList<UTaskChild>();
        try{
            // Expects a JSON object whose data field is a list of child items; any parse error is
            // logged and leaves the list empty.
            TaskProductData  mTaskProductData = JsonUitl.stringToObject(jsonStr,TaskProductData.class);
            childList.addAll(mTaskProductData.data);
        }catch(Exception e){
            LogManager.e("TAG","getTask e : " + e.getMessage());
        }
        if(childList.size()==0){
            LogManager.e("TAG","领取产品任务成功，解析失败");
            return;
        }
        List<String> imgUrlList = new ArrayList<String>();
        for(UTaskChild itemChild : childList){
            imgUrlList.add(itemChild.getImgUrl());
        }
        onCacheChildDefault(id,imgUrlList);
        // Stop, run one query at once, then restart: the new rows are checked right away, and the
        // next tick comes a full 10 seconds later.
        stopThread();
        onLoading();
        startThread();
    }

    /***************领取跟拍任务*******************/
    private  void getTaskPhoto(int id, String jsonStr) {
        PhotoAlbum mPhotoAlbum = null;
        try{
            // Expects data to be a single album object; its photo URL list becomes the child rows.
            TaskPhotoData  mTaskPhotoData = JsonUitl.stringToObject(jsonStr,TaskPhotoData.class);
            mPhotoAlbum = mTaskPhotoData.data;
        }catch(Exception e){
            LogManager.e("TAG","getTask e : " + e.getMessage());
        }

        if(mPhotoAlbum == null){
            LogManager.e("TAG","领取相册任务成功，解析失败");
            return;
        }
        onCacheChildDefault(id,mPhotoAlbum.getPhotos());
        stopThread();
        onLoading();
        startThread();
    }

    /***************领取注册红包任务*******************/
    private  void getTaskRegister(int id, String jsonStr){

    }

    /**************************寄生进数据源进行缓存处理**************************************/
    /**
     * 创建线程
     */
    public void startThread(){
        // Created once; later calls restart the same loop object.
        if(mDBThread == null){
            mDBThread = new TimingThread();
            mDBThread.setThreadDelayMillis(1000 * 10);//延迟时间
            mDBThread.setLoadListener(this);
        }
        LogManager.w("TAG","开启轮询任务");
        mDBThread.startThread();
    }

    /**
     * 停止线程
     * 主要在任务领取成功后暂停查询
     */
    public void stopThread(){
        LogManager.w("TAG","暂停轮询任务");
        // Before the first startThread there is no loop, so this does nothing.
        if(mDBThread != null)
            mDBThread.stopThread();
    }

    /**
     * 10秒循环方法:
     * 查询本地缓存的所有taskId，交给服务器确认需要保留的任务
     */
    @Override
    public void onLoading() {
        LogManager.w("TAG","onLoading>>>进入数据库查询");
//        查询主表本地缓存,获取所有缓存中的taskId列表
        List<TaskCache> list = dbManger.queryTask();
        if(list.size()==0){
            LogManager.w("TAG","onLoading>>>数据库没有缓存记录");
            return;
        }
        // Ids are joined with a trailing comma, e.g. tasks 3 and 7 give "3,7,".
        String ids = "";
        for(TaskCache entity : list){
            ids += entity.getTaskId() + ",";
        }
        if(mTaskCachePresenter==null)
            mTaskCachePresenter = new GTaskCachePresenter(this);
        // The answer comes back through setKeepTaskIds.
        mTaskCachePresenter.onKeepTaskCacheAction(ids);

    }


    /**
     * 删除 任务的缓存图片（本地文件及对应数据库记录）
     * @param taskId
     */
    public void delTaskCache(int taskId){
        LogManager.w("TAG","删除taskId为："+taskId+"的文件及数据库记录");
        // Child rows are read first because their file paths are needed before the database
        // records are removed.
        List<TaskCacheChild> mTaskCacheChildList = dbManger.getDelTaskCacheChildListByTaskId(taskId);
        for(TaskCacheChild entity : mTaskCacheChildList)
            FileUtil.delFile(entity.getImgFilePath());//删除缓存图片
        dbManger.delete(taskId);//删除缓存记录
    }

    /**
     * 清空数据库
     */
    public void clearTaskCacheDB(){
        dbManger.clearTable();
    }

    /**
     * 根据taskId，orderBy获取子表状态，返回路径
     */
    public String getImgFilePathByTaskIdAndOrderby(int taskId,int orderBy){
        // Returns "" when no child row matches, which is the same value a child row holds before
        // an image path is recorded.
        TaskCacheChild entity = dbManger.queryTaskCacheChildById(taskId,orderBy);
        if(entity == null)
            return "";
        else
            return entity.getImgFilePath();
    }

    /**
     * 根据TaskID从子表查询结果，返回缓存文件地址列表
     *
     * @param taskId
     * @return
     */
    public ArrayList<String> getTaskCacheFileImgPath(int taskId){
        ArrayList<String> arr = new ArrayList<String>();
        // Uses the same query as delTaskCache; entries can be "" for images whose path has not
        // been recorded yet.
        List<TaskCacheChild> mTaskCacheChildList = dbManger.getDelTaskCacheChildListByTaskId(taskId);
        for(TaskCacheChild entity : mTaskCacheChildList)
            arr.add(entity.getImgFilePath());
        return arr;
    }

    /**
     * JSON shape for product tasks: {"data": [child, ...]}.
     */
    class TaskProductData{
        public List<UTaskChild> data;
    }

    /**
     * JSON shape for photo tasks: {"data": album}.
     */
    class TaskPhotoData{
        public PhotoAlbum data;
    }

    /**************************************轮询线程回调查询结果**************************************/
    /**
     * 接口回调获取保存的TaskID返回值：
     * 删除本地数据库中返回列表不包含的任务，
     * 再把未缓存成功的子表记录交给缓存
     * @param ids
     */
    @Override
    public void setKeepTaskIds(List<Long> ids) {
        List<TaskCache> list = dbManger.queryTask();//取出缓存数据
        for(TaskCache entity : list){
            // A task is kept only if its id appears in the returned list, e.g. local tasks 3 and 7
            // with a returned [7] delete task 3.
            int taskId = entity.getTaskId();
            boolean isDel = true;
            for(Long itemId : ids){
                if(taskId == itemId.longValue()){//本地有服务器也有
                    isDel = false;
                    break;
                }
            }
            if(isDel == true)//if(本地接口不包含的)
                delTaskCache(entity.getTaskId());// 删除本地数据
        }

//        查询所有缓存任务的子表未缓存成功记录
        List<TaskCacheChild> childList = new ArrayList<TaskCacheChild>();
        for(TaskCache entity : list){
            // Only tasks marked neither cached nor ended contribute child rows, and of those only
            // the children not yet cached.
            if(!entity.isCache() && !entity.isEnd()){
                LogManager.w("TAG","onLoading>>>主表存在未缓存成功的数据");
                int taskId = entity.getTaskId();
                List<TaskCacheChild> childListItem = dbManger.getTaskCacheChildListByTaskId(taskId);
                for(TaskCacheChild childEntity : childListItem){
                    if(!childEntity.isCache()){
                        LogManager.w("TAG","onLoading>>>子表存在未缓存成功的数据");
                        childList.add(childEntity);
                    }
                }
            }
        }
        if(childList.size()==0){
            LogManager.w("TAG","onLoading>>>数据库不存在未缓存成功的数据");
            return;
        }
        // Skipped if onLoading has not created the presenter yet.
        if(mTaskCachePresenter != null)
            mTaskCachePresenter.setCacheChildList(childList);//进行缓存

    }


    /**
     * 更新TaskChild 表 ，存储图片的缓存状态及文件路径
     *
     * @param taskId
     * @param orderby
     * @param imgFilePath
     */
    @Override
    public void setCacheImgToDB(int taskId, int orderby, String imgFilePath) {
        // Delegate callback that stores an image's local path on the child row identified by task
        // id and order.
        dbManger.updateChildCacheStatus(taskId,orderby,imgFilePath);
    }


}
