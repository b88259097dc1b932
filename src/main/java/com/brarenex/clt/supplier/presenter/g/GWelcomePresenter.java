/*
 * Drives the welcome screen by asking UpdateManager whether a newer APK exists, passing its
 * results to the view, and downloading the APK when asked. When UpdateManager reports the server's
 * version number, the presenter compares it with the local version name with its dots removed. If
 * a login name and password are stored, it then logs in again with them. A successful login
 * installs the returned token as a common OkGo Authorization header and overwrites the stored
 * account fields. onDestroy cancels this presenter's requests and drops the view and the manager.
 */
package com.brarenex.clt.supplier.presenter.g;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.user.UserBean;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.DeviceInfoUtil;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.utils.UpdateManager;
import com.brarenex.clt.supplier.viewinterface.g.IGWelcomeViewInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GWelcomePresenter extends BasePresenter<IGWelcomeViewInfo>{

    /**
     * Created from the view's context in the constructor and set to null by onDestroy, so
     * isUpdateAPK and downLoadApk must not run after that.
     */
    private UpdateManager mManager;
    private IGWelcomeViewInfo mViewInfo;
    /**
     * Version name from the last onUpdate callback; downLoadApk passes it on, so it is null until
     * an update has been reported.
     */
    private String mNewVersion;
    /**
     * Server version number from UpdateManager, where 0 means none has been received; after a
     * re-login it is also saved under IS_LOGIN_CODE.
     */
    private long mServerVersion=0;

    public GWelcomePresenter(IGWelcomeViewInfo mViewInfo) {
        this.mViewInfo = mViewInfo;
        mManager = new UpdateManager(mViewInfo.getContext());
    }

    public void isUpdateAPK(){
        mManager.isUpdateAction(new UpdateManager.IOnUpdateListener() {
            @Override
            public void onError(String errorMsg) {
                mViewInfo.showAlert(errorMsg);
            }

            @Override
            public void onUpdate(String log, String newVersion) {
                mNewVersion = newVersion;
                mViewInfo.onUpdate(log,newVersion);
            }

            @Override
            public void getVersion(long version) {
                // Stored before inUpdateLogin runs, because that method reads the field rather
                // than taking a parameter.
                mServerVersion = version;
                inUpdateLogin();//服务器小版本与本地对比
            }

            @Override
            public void onNext() {
                mViewInfo.onNext();
            }
        });
    }

    private void inUpdateLogin(){
        // Removing the dots lets the version name be read as one number, e.g. "1.2.3" becomes 123
        // and can be compared with the server's long.
        String versionNo = DeviceInfoUtil.getVersionName(mViewInfo.getContext()).replaceAll("\\.","");
        long localVersion = 0;
        if (versionNo!=null&&!versionNo.equals("")){
            try {
                localVersion = Long.parseLong(versionNo);
            }catch (Exception e){
                localVersion = 0;
            }
        }

        String loginName = (String)SPUtils.get(Contact.LOGIN_NAME,"");
        String pwd = (String)SPUtils.get(Contact.PWD,"");
        LogManager.w("TAG",">>>>>:"+mServerVersion+">>>>>:"+localVersion+">>>>>:"+loginName);
        // Re-login needs both a stored login name and a stored password; if either is empty
        // nothing happens.
        if (!loginName.isEmpty()&&!pwd.isEmpty()){
            //服务器大于本地版本或者本地版签为零
            if ((mServerVersion!=0&&mServerVersion>localVersion)||localVersion==0){
                LogManager.w("TAG","更新");
                // Example: server 124 and local 123 triggers the login, while server 123 and local
                // 123 does not; a local value of 0 triggers it even when no server version was
                // received.
                setOnUpdateLoginAction(loginName,pwd);
            }
        }
    }

    public String getExternalDownloadUrl(){
        return mManager!=null?mManager.getExternalDownloadUrl():"";
    }

    private void setOnUpdateLoginAction(String phone, String pwd) {
        // The stored credentials are posted as form parameters, tagged with this presenter so
        // stopOkGoRequest can cancel them; only success is handled, so a network error leaves
        // stored data unchanged.
        HttpParams content = new HttpParams();
        content.put("loginName", phone);
        content.put("password", pwd);
        content.put("deviceId", "2");
        ((PostRequest) OkGo.post(new RequestBuilder().buildUrl(SupplierApiUrls.loginUrl, null))
                .tag(this)).params(content)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getLoginResult(response.body());
                    }
                });
    }

    private void getLoginResult(String data){
        BaseJson baseJson = new BaseJson(data);
        // State 0 marks a failed login; it returns without touching the stored token or account.
        if(baseJson.getState()==0){
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(baseJson.getData());
            // A missing token yields an empty string, which is still installed as the header and
            // saved.
            String token = jsonObject.has("token") ? jsonObject.get("token").toString() : "";
            setToken(token);
            // The data JSON is parsed a second time to read the account object; a missing
            // "account" key throws JSONException, which is caught below after the token has
            // already been saved.
            onLoginSuccess(JsonUitl.stringToObject(new JSONObject(baseJson.getData()).getString("account"), UserBean.class));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setToken(String token){
        // The header is added to the shared OkGo instance, so Authorization applies to every later
        // OkGo request, not only this presenter's.
        OkGo.getInstance().addCommonHeaders(new HttpHeaders("Authorization", token));
        SPUtils.put(Contact.TOKEN,token);
    }

    private void onLoginSuccess(UserBean userBean){
        SPUtils.put(Contact.UUID, userBean.uuid);
        SPUtils.put(Contact.TYPE, userBean.type);
        SPUtils.put(Contact.LIMIT_TYPE, userBean.limitType);
        SPUtils.put(Contact.LOGIN_NAME, userBean.loginName);
        SPUtils.put(Contact.NICK_NAME, userBean.nickName);
        SPUtils.put(Contact.PHONE, userBean.phone);
        SPUtils.put(Contact.SITE_ID, userBean.siteId);
        SPUtils.put(Contact.SITE_NAME, userBean.siteName);
        // The avatar is stored as a full URL by prefixing avatarBaseUrl, or as an empty string
        // when the bean has none.
        SPUtils.put(Contact.AVATAR_URL,(userBean.avatar == null || "".equals(userBean.avatar))?"":RequestBuilder.avatarBaseUrl + userBean.avatar);
        SPUtils.put(Contact.BUSSINESS_ID, userBean.businessId);
        SPUtils.put(Contact.UID, (userBean.id == null ? "" : userBean.id));
        SPUtils.put(Contact.IM_TOKEN, (userBean.imToken == null ? "" : userBean.imToken));
        // Records, as text, the server version this login was made for, e.g. "124".
        SPUtils.put(Contact.IS_LOGIN_CODE,mServerVersion+"");
    }

    public void downLoadApk(){
        mManager.downLoadApk(mNewVersion, new UpdateManager.IOnDownloadAPKListener() {
            @Override
            public void downloadSuccess() {
                mViewInfo.downloadSuccess();
            }

            @Override
            public void downloadFail(String errorMsg) {
                mViewInfo.showAlert(errorMsg);
            }
        });
    }

    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy(){
        stopOkGoRequest();

        mManager = null;
        mNewVersion = "";
        mServerVersion = 0;
        mViewInfo = null;
    }
}
