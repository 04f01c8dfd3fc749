/*
 * Runs on the reply to the login request. The progress dialog is closed first, then the code
 * returned by what picks the branch. Code 0 builds a UserInfo from the reply's Data JSON and the
 * login screen's fields, saves it through AppContext, and replaces the login screen with
 * MainActivity. Codes 1 to 3 show the server's Message, and any other code shows request_fail.
 */
package com.nortavio.activity;

import android.content.Intent;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortavio.AppContext;
import com.nortavio.R;
import com.nortavio.api.HistoryCallback;
import com.nortavio.bean.ResultInfo;
import com.nortavio.bean.UserInfo;
import com.nortavio.util.CryptoUtils;

/**
 * 登录结果: 成功则保存用户信息并进入首页, 否则提示
 */
class LoginCallback extends HistoryCallback {
    private LoginActivity activity;

    LoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.dismiss();
        ResultInfo resultInfo = (ResultInfo) msg.obj;
        switch (what(resultInfo, activity)) {
            case 0:
                // Data is parsed only on code 0. The fields "userid" and "expires" are read with
                // getIntValue.
                JSONObject data = JSON.parseObject(resultInfo.Data);
                UserInfo user = new UserInfo();
                user.setLogin(true);
                user.setUserID(data.getIntValue("userid"));
                user.setCookie(data.getString("cookie"));
                user.setRealName(data.getString("realname"));
                user.setExpires(data.getIntValue("expires"));
                user.setDeviceID(activity.deviceId);
                // The device string has the form android_<MODEL>_<RELEASE>, built from
                // android.os.Build.
                user.setDevice("android_" + android.os.Build.MODEL + "_" + android.os.Build.VERSION.RELEASE);
                // The server in use at login time is recorded with the user.
                user.setServerUrl(AppContext.getServerAddress());
                user.setUsername(activity.username);
                // The password is stored as CryptoUtils.encrypt returns it, not as typed.
                user.setPassword(CryptoUtils.encrypt("YOUR_DES_KEY_HERE", activity.password));
                user.setThumbsWidth(activity.scaledWidth);
                user.setThumbsHeight(activity.scaledHeight);
                AppContext.saveUserInfo(user);

                activity.startActivity(new Intent(activity, MainActivity.class));
                // The login screen is finished after MainActivity starts, so back from the main
                // screen does not return to it.
                activity.finish();
                break;
            case 1:
            case 2:
            case 3:
                AppContext.showToast(resultInfo.Message);
                break;
            default:
                AppContext.showToastRes(R.string.request_fail);
                break;
        }
    }
}
