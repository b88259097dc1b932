/*
 * Wraps one server JSON response. The constructor copies the top-level msg, data, errorCode,
 * state, topMsg and code into fields, and each missing key becomes "" or 0. A body that is not
 * valid JSON becomes a fixed failure state. onCheckToken checks errorCode for a rejected login and
 * shows a blocking dialog. That dialog either clears the stored session and opens the login
 * screen, or closes all tracked activities.
 */
package com.brarenex.clt.supplier.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.brarenex.clt.supplier.ui.activity.user.UserLoginActivity;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.AlertDialogNew;
import com.brarenex.clt.supplier.utils.Intents;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.SPUtils;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseJson {
    private String msg;
    private String topMsg;
    private String data;
    private String errorCode;
    private String state;
    private int code;

    public BaseJson(String json) {
        try {
            // Nested objects and arrays are kept as their JSON text through toString, so callers
            // parse data a second time. A non-numeric "code" value raises NumberFormatException
            // out of the constructor, because only JSONException is caught here.
            JSONObject json_obj = new JSONObject(json);
            msg = json_obj.has("msg") ? json_obj.get("msg").toString() : "";
            data = json_obj.has("data") ? json_obj.get("data").toString() : "";
            errorCode = json_obj.has("errorCode") ? json_obj.get("errorCode").toString() : "";
            state = json_obj.has("state") ? json_obj.get("state").toString() : "";
            topMsg = json_obj.has("topMsg") ? json_obj.get("topMsg").toString() : "";
            code = json_obj.has("code") ? Integer.valueOf(json_obj.get("code").toString()) : 0;
        } catch (JSONException e) {
            // Setting state to "fail" makes getState return 0, so a malformed body reads the same
            // as a failed request.
            msg = "解析失败";
            data = "";
            errorCode = "";
            state = "fail";
            topMsg = "";
            code = 0;
        }
    }

    public void onCheckToken(final Context context) {
        // Only the error codes "400" and "401" open the dialog. Putting the constant first avoids
        // a NullPointerException if errorCode was set to null.
        if ("400".equals(getErrorCode()) || "401".equals(getErrorCode())) {
            // The dialog cannot be dismissed with the back button or by touching outside it, so
            // the user must choose one of its two buttons.
            new AlertDialogNew(context).builder().setCancelable(false).setCanceledOnTouchOutside(false)
                    .setTitle("下线通知").setMsg("您的账号在其他地方登录。如非本人操作，则密码可能泄露，请重新登录并修改密码。")
                    .setPositiveButton("重新登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //token失效，删除token，并打开登录界面。
                            SPUtils.put(Contact.ISLOGIN, false);
                            // The phone number is read before the clear and written back after it,
                            // so it survives a wipe that removes every other stored value,
                            // including the login flag just written.
                            String phone = (String) SPUtils.get(Contact.PHONE, "");
                            SPUtils.clear();
                            // Replaces the common Authorization header with an empty value, so
                            // later OkGo requests stop carrying the old token.
                            OkGo.getInstance().addCommonHeaders(new HttpHeaders("Authorization", ""));
                            SPUtils.put(Contact.PHONE, phone);
                            Handler handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    Intents.getIntents().startActivity(context, UserLoginActivity.class, null);
                                    ActivityManager.removeAllActivity();
                                }
                            };
                            // The login screen opens 100 ms later through this handler, and
                            // startActivity runs before removeAllActivity inside it.
                            handler.sendEmptyMessageDelayed(0, 100);
                        }
                    })
                    .setNegativeButton("退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Logs the key of each tracked activity before closing them all. The
                            // loop has no other effect.
                            Iterator iterator = ActivityManager.getActivitys().entrySet().iterator();
                            while (iterator.hasNext()) {
                                LogManager.w("TAG", "key》》》：" + ((Map.Entry) iterator.next()).getKey());
                            }
                            ActivityManager.removeAllActivity();
                        }
                    }).show();

        }
    }

    public String getMsg() {
        return msg;
    }

    public String getTopMsg() {
        return topMsg;
    }

    public String getData() {
        // An empty JSON array "[]" is reported as "", while "{}" or "null" pass through unchanged.
        return ("[]".equals(data) ? "" : data);
    }

    public String getErrorCode() {
        return errorCode;
    }

    public int getState() {
        // Any state other than "fail", including "", counts as success and returns 1.
        return "fail".equals(state) ? 0 : 1;
    }

    public int getCode() {
        return code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCode(int code) {
        this.code = code;
    }

}
