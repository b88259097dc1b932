/*
 * getChildList tags its request with this presenter, so stopOkGoRequest cancels it. getChildResult
 * fills mChildList, which is the list the view receives and the one getChildByPosition indexes
 * into.
 */
package com.brarenex.clt.supplier.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.UChild;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.g.IGPCMorePlateInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Child boards of one parent board. Each request sends only boardParentId. Refresh clears the list
 * when its reply arrives; load more keeps it and appends the response.
 */
public class GPCMorePlatePresenter extends BasePresenter<IGPCMorePlateInterface> {
    private List<UChild> mChildList = new ArrayList<>();

    public void onRefreshData() {
        getChildList(false);
    }

    public void onLoadMoreData() {
        getChildList(true);
    }

    /**
     * Does nothing when no view is attached; onFinish hides loading after success and error alike.
     */
    private void getChildList(final boolean isLoadMore) {
        if (mView == null) {
            return;
        }
        ContentValues params = new ContentValues();
        params.put("boardParentId", mView.getBrandId());

        ((GetRequest) OkGo.get(new RequestBuilder().build(SupplierApiUrls.boardChildListUrl, params))
                .tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getChildResult(response.body(), isLoadMore);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mView.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        mView.hideLoading();
                    }
                });

    }

    /**
     * A state of 0 shows the server message and leaves the list as it was. On refresh the list is
     * cleared even when the reply has no boardList, so the view gets an empty list. On load more,
     * a missing boardList keeps the current entries and sends them again.
     */
    private void getChildResult(String data, boolean isLoadMore) {
        LogManager.w("TAG", "board>>loadChildList>>>>>>>" + data);
        BaseJson json = new BaseJson(data);
        json.onCheckToken(mView.getContext());
        if (json.getState() == 0) {
            mView.loadError(json.getMsg());
            return;
        }

        ChildData childData = JsonUitl.stringToObject(json.getData(), ChildData.class);
        if (!isLoadMore) {
            mChildList.clear();
        }
        if (childData != null && childData.boardList != null) {
            mChildList.addAll(childData.boardList);
        }
        mView.setChilds(mChildList);
    }

    public class ChildData {
        public List<UChild> boardList;
    }

    /**
     * The position must lie within the list last sent to the view; any other value throws
     * IndexOutOfBoundsException.
     */
    public UChild getChildByPosition(int position) {
        return mChildList.get(position);
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

}
