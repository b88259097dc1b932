/*
 * Loads a paged list of albums, either the merchant's or the account's depending on the resource
 * string. Each page is added to one list, which is handed to the delegate, and the presenter
 * remembers which album was last picked by position. onRefreshAction clears the list before
 * fetching, while onLoadAction just fetches again and appends. The delegate supplies the page
 * number and page size. onDestroy cancels requests tagged with this presenter and nulls the
 * delegate, so the callbacks' delegate checks drop any response that arrives late.
 */
package com.brarenex.clt.supplier.presenter.b;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.PhotoAlbum;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   :今日特推绑定相册P层
 */

public class BReleaseTweetBindPhotoPresenter {

    /**
     * Holds albums from every page loaded so far. Only a refresh or onDestroy clears it, and the
     * delegate receives this same instance on each update.
     */
    private List<PhotoAlbum> mPhotoList;
    /**
     * Resource type: "business" selects the merchant album endpoint, and any other non-empty value
     * selects the account endpoint. getPhotoListAction calls isEmpty on it, so it must not be
     * null.
     */
    private String mRes;
    private ITweetBindPhotoDelegate delegate;
    /**
     * Stays null until getPhotoAlbumByPosition runs; getSelectPhotoAlbum returns whatever was
     * stored last.
     */
    private PhotoAlbum mSelectPhoto;

    public BReleaseTweetBindPhotoPresenter(ITweetBindPhotoDelegate delegate,String res) {
        mPhotoList = new ArrayList<>();
        mSelectPhoto = null;
        this.delegate = null;
        mRes = "";
        this.delegate = delegate;
        mRes = res;
    }

    /*下拉刷新的时候将原数据清除，重新请求网络数据*/
    public void onRefreshAction(){

        // The null check is needed because onDestroy sets the list to null.
        if(mPhotoList != null){
            mPhotoList.clear();
        }

        getPhotoListAction();
    }

    /**
     * Nothing is cleared here, so getPage must already return the next page; otherwise the same
     * albums are appended a second time.
     */
    public void onLoadAction(){
        getPhotoListAction();
    }

    /*请求相册数据(商家/用户的相册)*/
    public void getPhotoListAction() {
        if(delegate == null){ return; }

        // An empty resource type reports an error and sends no request.
        if(mRes.isEmpty()){
            delegate.loadError("资源类型出错！");
            return;
        }

        // Page number and size come from the delegate as strings; the other two filters are always
        // sent empty.
        ContentValues values = new ContentValues();
        values.put("pageNumber", delegate.getPage());
        values.put("pageSize",delegate.getPageSize());
        values.put("moodDsc","");
        values.put("accountId","");

        String url = ""; //相册列表

        // For example, "business" builds from albumListUrl, while "account" or any other value
        // builds from albumAccountListUrl.
        if(mRes.equals("business")){
            RequestBuilder builder = new RequestBuilder();
            url = builder.build(SupplierApiUrls.albumListUrl,values);
        }else{ //账户号
            RequestBuilder builder = new RequestBuilder();
            url = builder.build(SupplierApiUrls.albumAccountListUrl,values);
        }

        LogManager.w("TAG","url>>>>>>>>>>>>>>"+url);

        // The tag lets stopOkGoRequest cancel this request by presenter instance.
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if(delegate == null){ return; }
                        getPhotoResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if(delegate == null){ return; }
                        delegate.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if(delegate == null){ return; }
                        delegate.hideLoading();
                    }
                });

    }

    /*解析相册数据*/
    private void getPhotoResult(String response){
        LogManager.w("TAG","business>>albumAllList>>>>>>>"+response);
        BaseJson json = new BaseJson(response);
        json.onCheckToken(delegate.getContext());
        // State 0 means failure: the server message is shown and the album list is left as it was.
        if(json.getState() == 0) {
            delegate.loadError(json.getMsg());
            return;
        }


        // lastPage is read on its own. If it is missing or the data isn't JSON, the exception is
        // printed and isLastPage is skipped, but the albums are still parsed below.
        try {
            JSONObject jsonObject = new JSONObject(json.getData());
            boolean lastPage = jsonObject.getBoolean("lastPage");
            delegate.isLastPage(lastPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If parsing fails or there is no "list" field, nothing is added, yet the unchanged list
        // is still sent to the delegate.
        PhotoList list = JsonUitl.stringToObject(json.getData(),PhotoList.class);
        if (list != null && list.list != null)
            mPhotoList.addAll(list.list);
        delegate.setPhotoList(mPhotoList);

    }

    /*获取当前点击的相册*/
    public PhotoAlbum getPhotoAlbumByPosition(int position){
        // Also records the selection, and throws if the position is outside the loaded list.
        mSelectPhoto = mPhotoList.get(position);
        return mSelectPhoto;
    }

    public PhotoAlbum getSelectPhotoAlbum() {
        return mSelectPhoto;
    }

    /*展开隐藏相册*/
    public void isExpandDetails(PhotoAlbum album){
        // Every album whose albumId equals the argument's albumId gets the inverse of the
        // argument's flag. The list is then rebuilt in the same order into the same instance and
        // pushed through updatePhotoList.
        List<PhotoAlbum> list = new ArrayList<>();
        for (PhotoAlbum photo : mPhotoList) {
            if(photo.albumId == album.albumId){
                photo.setExpandDetails(!album.isExpandDetails);
            }
            list.add(photo);
        }
        mPhotoList.clear();
        mPhotoList.addAll(list);
        delegate.updatePhotoList(mPhotoList);
    }

    /*取消网络请求*/
    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Requests are cancelled first, so no callback runs against the cleared state.
     */
    public void onDestroy() {
        stopOkGoRequest();
        if(mPhotoList != null){
            mPhotoList.clear();
            mPhotoList = null;
        }

        delegate = null;
        mSelectPhoto = null;
        mRes = "";
    }




    /*********************************************************************************************/

    public interface ITweetBindPhotoDelegate extends DataView {

        /*设置绑定相册信息*/
        void setPhotoList(List<PhotoAlbum> list);

        /*更新相册*/
        void updatePhotoList(List<PhotoAlbum> list);

        /*判断获取的列表是否已经是分页的最后一页了*/
        void isLastPage(boolean last);

        /*获取当前的页码*/
        String getPage();

        /*获取当前的《分页显示个数/条》*/
        String getPageSize();

    }

    /**
     * Matches the data field's JSON object and its "list" array of albums.
     */
    class PhotoList {
        public List<PhotoAlbum> list;
    }
}
