/*
 * Runs a paged keyword product search for the view and lets the user mark results, up to a limit,
 * in the shared PhotoScreeningProduct singleton. mProductList accumulates pages. onRefreshAction
 * clears it before searching, onLoadMoreAction searches without clearing so the next page is
 * appended, and checkRankingText switches the sort field and then refreshes. Paging values, the
 * search word and the sort field are read from the view at request time. getSearchResult appends
 * the parsed list and updates the last-page flag, the empty layout and the selected count.
 */
package com.brarenex.clt.supplier.presenter.photo;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.PhotoSelectProduct;
import com.brarenex.clt.supplier.bean.Search;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.PhotoScreeningProduct;
import com.brarenex.clt.supplier.viewinterface.photo.IGPhotoProductSearchViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：相册相关产品搜索
 */

public class GPhotoProductSearchPresenter extends BasePresenter<IGPhotoProductSearchViewInfo> {

    private List<Search> mProductList;

    /**
     * Target type for JsonUitl when parsing the reply data; only its list field is read.
     */
    public class ResultData {
        public List<Search> list;
    }

    public GPhotoProductSearchPresenter() {
        mProductList = new ArrayList<>();
    }

    public void onRefreshAction() {
        if (mProductList.size() > 0)
            mProductList.clear();
        onSearchAction();
    }

    /**
     * Empties both the results and the singleton's selections, then hands the empty list to the
     * view.
     */
    public void clearList() {
        if (mProductList.size() > 0) {
            mProductList.clear();
        }
        PhotoScreeningProduct.getInstance().clearLables();
        mView.setProducts(mProductList);
    }

    public void onLoadMoreAction() {
        onSearchAction();
    }

    public void checkRankingText(String sortKey) {
        // An empty sortKey selects price sorting with its label, and any other value selects time
        // sorting. Either way the list is cleared and searched again.
        if (sortKey.isEmpty()) {
            mView.showRangkingText("价格排序");
            mView.setSort("productStartPrice");
        } else {
            mView.showRangkingText("时间排序");
            mView.setSort("productUpdateTime");
        }

        onRefreshAction();
    }

    public void onSearchAction() {

        // An empty search word sends no request and only hides loading, so refresh and load-more
        // do nothing without a word.
        if (mView.getSearchWord().isEmpty()) {
            mView.hideLoading();
            return;
        }

        if (mView == null)
            return;

        ContentValues cv = new ContentValues();
        cv.put("pageNumber", mView.getPageNumber());
        cv.put("pageSize", mView.getPageSize());
        cv.put("word", mView.getSearchWord());
        cv.put("type", "1");
        cv.put("sort", mView.getSort());
        cv.put("order", "");

        RequestBuilder rb = new RequestBuilder();
        OkGo.<String>get(
                rb.buildUrl(SupplierApiUrls.productSearchUrl, cv)).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getSearchResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mView.loadError("网络出错，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        mView.hideLoading();
                    }
                });
    }

    private void getSearchResult(String result) {
        LogManager.w("TAG", "search>>>>>>>>>>>>>>" + result);

        BaseJson bj = new BaseJson(result);
        bj.onCheckToken(mView.getContext());

        if (bj.getState() == 0) {
            mView.loadError(bj.getMsg());
            return;
        }
        // The last-page flag is read straight from the data JSON. If it or totalRow is missing,
        // the JSONException is only printed, and parsing of the list below still runs.
        try {
            JSONObject jo = new JSONObject(bj.getData());
            if (jo.getBoolean("lastPage")) {
                mView.isLastPage(true);
            } else {
                mView.isLastPage(false);
            }
            jo.getString("totalRow");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ResultData data = JsonUitl.stringToObject(bj.getData(), ResultData.class);
        if (data != null && data.list != null)
            mProductList.addAll(data.list);

        // The empty layout depends on the accumulated list, not just the latest page. The return
        // also skips setProducts and the count update.
        if (mProductList.size() == 0) {
            mView.showNullLayout();
            return;
        } else {
            mView.hideNullLayout();
        }
        mView.setProducts(mProductList);

        mView.updateSelectedCount(PhotoScreeningProduct.getInstance().getLableSize());
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public Search getSelectoedProductByPosition(int position) {
        return mProductList.get(position);
    }

    public List<Search> getAllProduct() {
        return mProductList;
    }

    /**
     * The item's id string is converted with Integer.valueOf, which throws on non-numeric ids. A
     * selected item is removed by position, and an unselected one is added with its thumbnail;
     * when addLableToMax returns false the view shows the maximum-count message. The count and
     * selector state are refreshed in every case.
     */
    public void onSelectedProductShare(int mySeelectedIndex) {
        Search item = getSelectoedProductByPosition(mySeelectedIndex);

        if (PhotoScreeningProduct.getInstance().isSelected(Integer.valueOf(item.id))) {
            PhotoScreeningProduct.getInstance().removeLableByPosition(mySeelectedIndex);
        } else {

            PhotoSelectProduct product = new PhotoSelectProduct(Integer.valueOf(item.id), item.getProductThumbImgUrl());

            if (!PhotoScreeningProduct.getInstance().addLableToMax(mySeelectedIndex, product, mView.getMaxCount())) {
                mView.loadError("最多只能选择" + mView.getMaxCount() + "个产品图片！！！");
            }
        }

        mView.updateSelectedCount(PhotoScreeningProduct.getInstance().getLableSize());
        mView.notifySelectorType();
    }
}
