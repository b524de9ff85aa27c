/*
 * Asks the server for the latest app upgrade details and hands them to the caller's Handler.
 * checkUpdate sends the request. On a reply with code 0, it packs the version number, description
 * and download link into a map under the keys version, appstateinfo and url, and posts the map as
 * a message tagged HandlerCommand.CheckUpdate.
 */
package com.work.yangwaba.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.work.yangwaba.Application.application;
import com.work.yangwaba.utils.ConfigConstants;
import com.work.yangwaba.utils.LogCatUtils;
import com.work.yangwaba.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.model.Parameter;

public class CheckUpdateUtil {
    private Activity context;
    private Handler handler;
    private application myApplication;

    /**
     * The Activity supplies the Application and the toast context; the Handler receives the result
     * message.
     */
    public CheckUpdateUtil(Activity context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * 检查是否更新版本
     */
    public void checkUpdate() {
        myApplication = (application) context.getApplication();
        String url = ConfigConstants.APP_SERVER_API;
        HttpManager httpManager = HttpManager.getInstance();
        List<Parameter> list = new ArrayList<>();
        list.add(new Parameter("g", "client"));
        list.add(new Parameter("m", "public"));
        list.add(new Parameter("a", "upgrade"));
        // Request code 0 is passed through unchanged to the callbacks.
        httpManager.get(list, url, 0, new HttpManager.OnHttpResponseListener() {
            @Override
            public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                LogCatUtils.i("版本更新", "版本更新：" + resultData.toString());
                try {
                    Message msg1 = handler.obtainMessage();
                    msg1.what = HandlerCommand.CheckUpdate;
                    JSONObject jsonObject = new JSONObject(resultData);
                    // Read before the code check, so a reply without a data object goes to the
                    // catch block and no toast is shown.
                    JSONObject data = jsonObject.getJSONObject("data");
                    if (jsonObject.getString("code").equals("0")) {
                        HashMap<String, String> mHashMap = new HashMap();
                        mHashMap.put("version", data.getString("version_sn"));
                        mHashMap.put("appstateinfo", data.getString("content"));
                        mHashMap.put("url", data.getString("apk"));
                        msg1.obj = mHashMap;
                        // Only this path sends a message; other codes show the server's desc text
                        // instead, so the Handler hears nothing.
                        handler.sendMessage(msg1);
                    } else {
                        ToastUtils.showToast(context, jsonObject.getString("desc"), 1000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network failures are ignored here: no message is sent and no toast is shown.
            @Override
            public void onHttpRequestError(int requestCode, Exception exception) {

            }
        });

    }



}
