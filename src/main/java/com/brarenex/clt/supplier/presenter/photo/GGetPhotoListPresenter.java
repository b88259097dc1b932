/*
 * Pages through album lists for either a business or an account, chosen by the resource type given
 * at construction, and holds the accumulated results for the view. Refresh and search clear the
 * held list and raise a generation counter before requesting. Load-more requests the view's
 * current page and appends it to what is already held. getPhotoListAction builds the query from
 * the view's paging, search, type and business values plus the selected account. getPhotoResult
 * updates the total and last-page flag, appends the parsed page and passes the whole list back.
 * Selection, expand toggling and the total count work on this same list, and onDestroy cancels
 * requests and nulls the list and the view.
 */
package com.brarenex.clt.supplier.presenter.photo;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.PhotoAccount;
import com.brarenex.clt.supplier.bean.PhotoAlbum;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.photo.IGGetPhotoViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GGetPhotoListPresenter extends BasePresenter<IGGetPhotoViewInfo> {
    /**
     * Holds every page received since the last refresh or search, and the same list instance is
     * handed to the view each time. onDestroy sets it to null.
     */
    private List<PhotoAlbum> mPhotoList = new ArrayList<>();
    /**
     * True after onSearchAction until the next refresh; while it is true, an empty result does not
     * show the empty view.
     */
    private boolean isSearch = false;
    /**
     * Empty means no account filter; setSelectedPhotoAcount maps id 0 to empty.
     */
    private String mSelectedAcountId = "";//当前所选的品牌ID
    /**
     * "business" selects the business endpoint and allows the businessId parameter. Any other
     * non-empty value uses the account endpoint, and an empty value makes every request report an
     * error instead.
     */
    private String mRes = "";//资源类型
    private IGGetPhotoViewInfo mViewInfo = null;

    private PhotoAlbum mSelectPhoto = null;

    /**
     * Replaced by the server value on each successful page, and lowered locally by
     * decrementTotalRow until the next response arrives.
     */
    private int totalRow;//总记录数

    /**
     * Raised by refresh and search so a late response from an earlier query is dropped. Example: a
     * refresh sends its request with generation 1, a search then raises the counter to 2, and when
     * the first response arrives it is ignored rather than appended to the cleared list.
     */
    private int mListGeneration = 0;

    public GGetPhotoListPresenter(IGGetPhotoViewInfo viewInfo, String res) {
        this.mViewInfo = viewInfo;
        mRes = res;
    }

    /**
     * 获取刷新操作
     */
    public void onRefreshAction() {
        isSearch = false;
        mListGeneration++;
        if (mPhotoList != null)
            mPhotoList.clear();
        getPhotoListAction();
    }

    /**
     * 获取加载操作
     */
    public void onLoadAction() {
        // Neither clears the list nor raises the generation, so the page named by the view's page
        // number is appended after the existing items.
        getPhotoListAction();
    }

    public void onSearchAction() {
        mListGeneration++;
        if (mPhotoList != null)
            mPhotoList.clear();
        isSearch = true;
        getPhotoListAction();
    }

    /**
     * 全部相册
     */
    public void getPhotoListAction() {
        if (mViewInfo == null) return;
        if (mRes.isEmpty()) {
            mViewInfo.loadError("资源类型出错！");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("pageNumber", mViewInfo.getPage());//页码
        values.put("pageSize", mViewInfo.getPageSize());//每页请求数据量
        String businessId = mViewInfo.getBusinessId();
        // businessId is sent only for the business type, and only when the view supplies a
        // non-empty one.
        if (mRes.equals("business") && !businessId.isEmpty())
            values.put("businessId", businessId);
        String searchWord = mViewInfo.getSearchWord();
        // Empty search, account and type values are left out of the query instead of being sent as
        // empty parameters.
        if (!searchWord.isEmpty())
            values.put("moodDsc", searchWord);//搜索条件
        if (!mSelectedAcountId.isEmpty())
            values.put("accountId", mSelectedAcountId);
        String type = mViewInfo.getType();
        if (!type.isEmpty())
            values.put("type", type);
        String url;
        if (mRes.equals("business"))
            url = new RequestBuilder().buildUrl(SupplierApiUrls.albumAllListUrl, values);
        else
            url = new RequestBuilder().buildUrl(SupplierApiUrls.albumAccountAllListUrl, values);
        LogManager.w("TAG", "url>>>>>>>>>>>>>>" + url);
        // Captured at send time so the callback can compare it with the counter when the response
        // arrives.
        final int generation = mListGeneration;
        ((GetRequest) OkGo.get(url)
                .tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Stale responses are discarded here, but onFinish still hides the loading
                        // indicator for them.
                        if (generation != mListGeneration) return;
                        getPhotoResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mViewInfo.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        mViewInfo.hideLoading();
                    }
                });
    }

    /**
     * 内部类
     */
    class PhotoList {
        public List<PhotoAlbum> list;
    }

    private void getPhotoResult(String res) {
        LogManager.w2length("TAG", "business>>albumAllList>>>>>>>" + res);
        BaseJson json = new BaseJson(res);
        json.onCheckToken(mViewInfo.getContext());
        if (json.getState() == 0) {
            mViewInfo.loadError(json.getMsg());
            return;
        }
        //记录当前数据是否是最后一页
        try {
            JSONObject jsonObject = new JSONObject(json.getData());
            boolean isLastPage = jsonObject.getBoolean("lastPage");
            totalRow = jsonObject.getInt("totalRow");
            mViewInfo.updateTitle("" + totalRow);
            mViewInfo.isLastPage(isLastPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The data part is parsed again into PhotoList. A null result or null list leaves the held
        // list unchanged, but the view is still updated.
        PhotoList list = JsonUitl.stringToObject(json.getData(), PhotoList.class);
        if (list != null && list.list != null)
            mPhotoList.addAll(list.list);
        mViewInfo.setPhotoList(mPhotoList);
        // Example: a refresh returning no albums shows the empty view, while a search returning
        // none keeps it hidden.
        if (!isSearch && mPhotoList.size() == 0)
            mViewInfo.showEmptyView(true);
        else
            mViewInfo.showEmptyView(false);
    }

    public PhotoAlbum getPhotoAlbumByPosition(int adapterPosition) {
        // A position outside the held list throws IndexOutOfBoundsException; otherwise the album
        // returned also becomes the value of getSelectPhotoAlbum.
        mSelectPhoto = mPhotoList.get(adapterPosition);
        return mSelectPhoto;
    }

    public PhotoAlbum getSelectPhotoAlbum() {
        return mSelectPhoto;
    }

    /**
     * 删除一个相册后总数减一，返回减后的总数。下次加载时总数以服务器返回的为准
     */
    public int decrementTotalRow() {
        // Example: a totalRow of 10 becomes 9, and 9 is returned.
        return --totalRow;
    }

    /**
     * Every held album whose id matches is set to the opposite of the passed album's flag; the
     * list is then rebuilt in the same order and passed to updatePhotoList. Example: a passed
     * album whose isExpandDetails is false sets the matching items to true.
     */
    public void isExpandDetails(PhotoAlbum photoAlbum) {
        List<PhotoAlbum> list = new ArrayList<>();
        for (PhotoAlbum album : mPhotoList) {
            if (album.id == photoAlbum.id) {
                album.setExpandDetails(!photoAlbum.isExpandDetails);
            }
            list.add(album);
        }
        mPhotoList.clear();
        mPhotoList.addAll(list);
        mViewInfo.updatePhotoList(mPhotoList);
    }

    /** 设置当前选中的品牌 */
    public void setSelectedPhotoAcount(long id) {
        // Example: id 5 gives "5", while id 0 gives "", so no accountId is sent and albums from
        // all accounts are listed.
        mSelectedAcountId = "" + id;
        if (id==0)
            mSelectedAcountId = "";
    }


    /**
     * Builds new entries on each call: id 0 "all", id 1 "album" and id 2 "tweet", with only the
     * first marked online. Selecting id 0 clears the account filter through
     * setSelectedPhotoAcount.
     */
    public List<PhotoAccount> getPhotoBrands() {
        List<PhotoAccount> list = new ArrayList<>();
        PhotoAccount brand = new PhotoAccount();
        brand.accountId = 0L;
        brand.nickName = "全部";
        brand.isOnline = true;
        list.add(brand);
        PhotoAccount brand2 = new PhotoAccount();
        brand2.accountId = 1L;
        brand2.nickName = "相册";
        brand2.isOnline = false;
        list.add(brand2);
        PhotoAccount brand3 = new PhotoAccount();
        brand3.accountId = 2L;
        brand3.nickName = "推文";
        brand3.isOnline = false;
        list.add(brand3);
        return list;
    }

    /**
     * 取消当前的网络请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 视图真正销毁时调用
     */
    public void onDestroy() {
        // Cancels tagged requests before clearing the fields that the callbacks use. After this,
        // getPhotoListAction returns early because mViewInfo is null.
        stopOkGoRequest();
        if (mPhotoList != null) {
            mPhotoList.clear();
            mPhotoList = null;
        }
        mViewInfo = null;
        mSelectPhoto = null;
        isSearch = false;
        totalRow = 0;
        mRes = "";
    }
}
