/*
 * Drives a drop-down filter of accounts for photo lists. showPopup loads the account list once,
 * while the list is still empty, and creates the popup on first use or shows the existing one
 * after that. The fetch is asynchronous, so the popup can first appear empty; getAcountResult
 * refills it when the response arrives. The list is built with a fixed "全部" entry (account id 0)
 * and a "仅看自己" entry (the stored UID), followed by the server accounts. Selections and dismissals
 * go back through the delegate.
 */
package com.brarenex.clt.supplier.presenter.photo;

import android.view.View;
import android.view.ViewGroup;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.PhotoAccount;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.PhotoScreeningPopupWindow;
import com.brarenex.clt.supplier.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class GPhotoScreeningPresenter {
    /**
     * Receives results and supplies the context, loading and error UI. onDestroy nulls it, and the
     * popup listeners check for null.
     */
    private PhotoScreeningDelegate delegate = null;
    private PhotoScreeningPopupWindow mEasyPopup = null;
    private View asDownView;
    private ViewGroup dimViewGroup;
    /**
     * Shared between the presenter and the popup, which is handed this same list through
     * setChildData.
     */
    private List<PhotoAccount> mList;

    public GPhotoScreeningPresenter(PhotoScreeningDelegate delegate) {
        this.delegate = delegate;
        if (mList == null) {
            mList = new ArrayList<>();
        }
    }

    /**
     * 显示弹出框
     */
    public void showPopup(View asDownView, ViewGroup dimViewGroup) {
        this.asDownView = asDownView;
        this.dimViewGroup = dimViewGroup;
        // The empty list is the only trigger for a fetch, so once entries exist, reopening the
        // popup does not call the server again.
        if (mList.size() == 0) {
            getAcountListAction();
        }
        // A popup already built is shown again with the latest anchor and dim views instead of
        // being recreated.
        if (mEasyPopup != null) {
            mEasyPopup.show(this.asDownView, this.dimViewGroup);
            return;
        }
        initScreeningPopup();
    }

    private void initScreeningPopup() {
        mEasyPopup = new PhotoScreeningPopupWindow(delegate.getContext());
        mEasyPopup.setChildData(mList);
        mEasyPopup.show(asDownView, dimViewGroup);

        mEasyPopup.setOnFunctionBtnListener(new PhotoScreeningPopupWindow.IFunctionBtnListener() {
            @Override
            public void onDismiss() {
                if (delegate != null) {
                    delegate.onDismiss("关闭了");
                }
            }

            @Override
            public void onConfirm(PhotoAccount selectPhotoModel) {
                if (delegate != null) {
                    delegate.onSelectedResult(selectPhotoModel);
                }
            }
        });
    }

    /**
     * 获取账号列表
     */
    public void getAcountListAction() {
        // Without a delegate there is nowhere to report results, so no request is sent.
        if (delegate == null) return;
        OkGo.<String>get(new RequestBuilder().build(SupplierApiUrls.getAccountAllListUrl, null))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getAcountResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        delegate.loadError("网络错误,请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        delegate.hideLoading();
                    }
                });
    }

    /**
     * 获取账号删选列表成功
     */
    private void getAcountResult(String res) {
        LogManager.w("TAG", "getAcountList>>>>>>>>>>>>>>>" + res);
        BaseJson baseJson = new BaseJson(res);
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
            return;
        }

        PhotoAcountList list = JsonUitl.stringToObject(baseJson.getData(), PhotoAcountList.class);
        // The list is cleared only when it holds more than one entry before the two fixed entries
        // are added.
        if (mList.size() > 1) {
            mList.clear();
        }
        PhotoAccount allPhoto = new PhotoAccount();//全部图片
        allPhoto.accountId = 0L;
        allPhoto.nickName = "全部";
        allPhoto.isOnline = true;
        mList.add(allPhoto);

        String uid = (String) SPUtils.get(Contact.UID, "");
        PhotoAccount selfPhoto = new PhotoAccount();//仅看自己的图片
        // The stored UID must be a numeric string, or Long.valueOf throws NumberFormatException.
        selfPhoto.accountId = Long.valueOf(uid);
        selfPhoto.nickName = "仅看自己";
        selfPhoto.isOnline = false;
        mList.add(selfPhoto);

        if (list != null && list.list != null)
            mList.addAll(list.list);
        // Pushes the rebuilt list to the popup created by initScreeningPopup.
        mEasyPopup.setChildData(mList);
    }

    /**
     * 选中删选项
     */
    public void onSelectItem( boolean isSelectItem) {
        if (mEasyPopup == null) return;

        //仅看自己
        if (isSelectItem) {
            // true selects the entry carrying the stored UID, the same id as the "仅看自己" entry.
            // false selects id 0, the "全部" entry.
            long accountId = Long.parseLong((String)SPUtils.get(Contact.UID,""));
            mEasyPopup.selectAccountItem(accountId);
            return;
        }
        //全部
        mEasyPopup.selectAccountItem(Long.parseLong("0"));
    }

    /**
     * Beyond DataView, the popup reports dismissal with a message and the chosen account on
     * confirm.
     */
    public interface PhotoScreeningDelegate extends DataView {

        void onDismiss(String msg);

        void onSelectedResult(PhotoAccount selectModel);

    }

    /**
     * JSON shape of the account response data: an object whose "list" array is parsed into
     * PhotoAccount rows.
     */
    class PhotoAcountList {
        public List<PhotoAccount> list;

    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Cancels pending requests first so that no callback runs against the nulled delegate and
     * list.
     */
    public void onDestroy() {
        stopOkGoRequest();
        delegate = null;
        if (mEasyPopup != null) {
            mEasyPopup = null;
        }

        asDownView = null;
        dimViewGroup = null;
        if (mList != null) {
            mList.clear();
            mList = null;
        }
    }
}
