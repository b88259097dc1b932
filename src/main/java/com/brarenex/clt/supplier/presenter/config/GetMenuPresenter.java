/*
 * Loads menu configuration from one endpoint for two places, the home screen and the user centre.
 * The addressType query value, 1 or 2, selects which. Each constructor sets only one of the two
 * delegates, and the other field stays null. Callers therefore use the action that matches the
 * delegate they passed in. Both paths log the raw body, check the failure state and parse the
 * whole body. They pass its top-level data list to the matching setMenus and report an error when
 * the list is missing. onDestroy cancels pending requests and clears both delegates.
 */
package com.brarenex.clt.supplier.presenter.config;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.menu.MenuChild;
import com.brarenex.clt.supplier.bean.menu.MenuGroup;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;

import java.util.List;

public class GetMenuPresenter {
    /**
     * Exactly one of these two is set, by whichever constructor was used; both are null after
     * onDestroy.
     */
    private IGetMenuGroupDelegate delegate;
    private IGetMenuChildDelegate childDelegate;

    public GetMenuPresenter(IGetMenuGroupDelegate delegate) {
        this.delegate = delegate;
    }

    public GetMenuPresenter(IGetMenuChildDelegate childDelegate) {
        this.childDelegate = childDelegate;
    }

    /**
     * 首页配置数据
     */
    public void getHomeMenuAction() {
        ContentValues values = new ContentValues();
        // The home action sends addressType 1 and the user-centre action sends 2, both to the same
        // menuUrl.
        values.put("addressType", 1);

        ((GetRequest) OkGo.get(new RequestBuilder().buildUrl(SupplierApiUrls.menuUrl, values))
                .tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getHomeConfigResult(response.body());
                    }

                    // The home path registers no onFinish, so it never calls hideLoading; the
                    // user-centre path does.
                    @Override
                    public void onError(Response<String> response) {
                        delegate.loadError("获取配置失败！");
                    }
                });
    }

    private void getHomeConfigResult(String json) {
        LogManager.w2length("TAG", ">>>首页菜单配置>>>>>>>>>>>>>>>>" + json);
        BaseJson baseJson = new BaseJson(json);
        baseJson.onCheckToken(delegate.getContext());
        // State 0 means the server reported failure; its message is shown and no menus are set.
        if (baseJson.getState() == 0 && delegate != null) { // 请求失败
            delegate.loadError(baseJson.getMsg());
            return;
        }

        // The whole body is parsed, so the menu groups come from its top-level data field.
        MenuResult result = JsonUitl.stringToObject(json, MenuResult.class);
        List<MenuGroup> menuList = result.data;
        // The home menu accepts an empty list and passes it on; only a missing list is an error.
        if (menuList == null) {
            delegate.loadError("获取配置失败！");
            return;
        }
        delegate.setMenus(menuList);
    }

    /**
     * 个人中心配置数据
     */
    public void getUserCenterMenuAction() {
        ContentValues values = new ContentValues();
        values.put("addressType", 2);

        ((GetRequest) OkGo.get(new RequestBuilder().buildUrl(SupplierApiUrls.menuUrl, values))
                .tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getUserCenterConfigResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A network failure reports a fixed message; onFinish then hides loading
                        // after either outcome.
                        childDelegate.loadError("获取配置失败！");
                    }

                    @Override
                    public void onFinish() {
                        childDelegate.hideLoading();
                    }
                });
    }

    private void getUserCenterConfigResult(String json) {
        LogManager.w2length("TAG", ">>>个人中心菜单配置>>>>>>>>>>>>>>>>" + json);
        BaseJson baseJson = new BaseJson(json);
        baseJson.onCheckToken(childDelegate.getContext());
        // State 0 means failure; the server message is shown and no menus are set.
        if (baseJson.getState() == 0 && childDelegate != null) { // 请求失败
            childDelegate.loadError(baseJson.getMsg());
            return;
        }

        MenuChildResult result = JsonUitl.stringToObject(json, MenuChildResult.class);
        List<MenuChild> menuList = result.data;
        // The user-centre menu treats an empty list as a failure as well, so setMenus only
        // receives a list with at least one entry.
        if (menuList == null || menuList.size() == 0) {
            childDelegate.loadError("获取配置失败！");
            return;
        }
        childDelegate.setMenus(menuList);
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();
        delegate = null;
        childDelegate = null;
    }
    public interface IGetMenuGroupDelegate extends DataView {
        void setMenus(List<MenuGroup> menuList);
    }

    public interface IGetMenuChildDelegate extends DataView {
        void setMenus(List<MenuChild> menuList);
    }
    /**
     * Wrappers for the top-level data field of each reply type; only data is read.
     */
    private class MenuResult {
        public List<MenuGroup> data;
    }

    private class MenuChildResult {
        public List<MenuChild> data;
    }
}
