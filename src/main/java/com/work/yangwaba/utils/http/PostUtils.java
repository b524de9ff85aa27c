/*
 * Sends a POST for the logged-in user to APP_SERVER_API plus a route from ConfigConstants, with a
 * loading overlay shown until a reply or an error arrives. post appends the user id and token from
 * preferences to the caller's own list before the request starts. Both callbacks dismiss the
 * overlay first. The success path parses resultData and branches on its code, and the error path
 * shows the shared network-failure text.
 */
package com.work.yangwaba.utils.http;

import android.app.Activity;

import com.work.yangwaba.activity.LogingActivity;
import com.work.yangwaba.utils.ConfigConstants;
import com.work.yangwaba.utils.LogCatUtils;
import com.work.yangwaba.utils.PreferenceUtils;
import com.work.yangwaba.utils.ToastUtils;
import com.work.yangwaba.view.hud.SimpleHUD;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.model.Parameter;

/**
 * 登录用户的 POST：加上 user_id 和 token，显示提交中；code 为 0 时回调，1000 时去登录，其他提示 desc
 */
public class PostUtils {

    /**
     * Called only for code "0", with the whole response object; a JSONException thrown here is
     * caught and printed by post.
     */
    public interface OnSuccess {
        void onSuccess(JSONObject jsonObject) throws JSONException;
    }

    public static void post(final Activity activity, List<Parameter> list, String route, final OnSuccess onSuccess) {
        SimpleHUD.showLoadingMessage(activity, "提交中...", true);
        // Appended to the caller's list, so posting the same list a second time sends these
        // parameters twice.
        list.add(new Parameter("user_id", PreferenceUtils.getPrefString(activity, "id", "")));
        list.add(new Parameter("token", PreferenceUtils.getPrefString(activity, "token", "")));
        HttpManager.getInstance().post(list, ConfigConstants.APP_SERVER_API + route, 10021, new HttpManager.OnHttpResponseListener() {
            @Override
            public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                LogCatUtils.i("提交", "post::" + resultJson);
                // Dismissed before parsing, so the overlay also closes when the JSON is malformed.
                SimpleHUD.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(resultData);
                    if (jsonObject.getString("code").equals("0")) {
                        onSuccess.onSuccess(jsonObject);
                    } else if (jsonObject.getString("code").equals("1000")) {
                        ToastUtils.showToast(activity, "该用户在其他设备登录，如果非本人操作请尽快修改密码", 1000);
                        activity.startActivity(LogingActivity.createIntent(activity));
                    } else {
                        ToastUtils.showToast(activity, jsonObject.getString("desc"), 1000);
                    }
                } catch (JSONException e) {
                    // A JSONException from parsing or from onSuccess ends with only a stack trace
                    // and no toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpRequestError(int requestCode, Exception exception) {
                LogCatUtils.i("", "exception=========" + exception.toString());
                SimpleHUD.dismiss();
                ToastUtils.showToast(activity, ConfigConstants.NETWORK_STATE, 1000);
            }
        });
    }
}
