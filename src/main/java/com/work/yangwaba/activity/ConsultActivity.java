/*
 * Lets the user type a question to an expert and submit it to the server. The back button and the
 * title-bar function button are wired in initView. Pressing the function button posts the text,
 * the expert id from the launch intent and the stored profile and session values. On success the
 * screen reports RESULT_OK and closes.
 */
package com.work.yangwaba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.work.yangwaba.R;
import com.work.yangwaba.utils.ConfigConstants;
import com.work.yangwaba.utils.LogCatUtils;
import com.work.yangwaba.utils.PreferenceUtils;
import com.work.yangwaba.utils.TitleBarUtils;
import com.work.yangwaba.utils.ToastUtils;
import com.work.yangwaba.utils.VerifyUtils;
import com.work.yangwaba.view.hud.SimpleHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.manager.HttpManager;

public class ConsultActivity extends BaseActivity {

    /**
     * The question box; it is read only when the function button is pressed.
     */
    private EditText edittext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView looks views up in this layout, so it must run after setContentView.
        setContentView(R.layout.activity_consult);
        initView();
        initData();
        initEvent();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("咨询");
        TitleBarUtils.initBtnBack(this, R.id.tv_back);
        edittext = (EditText) findViewById(R.id.edittext);
        // The title bar's function button acts as the submit button; all request logic lives in
        // this listener.
        TitleBarUtils.initBtnFun(getActivity(), R.id.tv_fun, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is built only when verifyInputIsNull returns true; otherwise the
                // user is only prompted and nothing is sent.
                if (VerifyUtils.verifyInputIsNull(edittext)){
                    SimpleHUD.showLoadingMessage(ConsultActivity.this, "加载中...", true);
                    List<zuo.biao.library.model.Parameter> list = new ArrayList<>();
                    // The expert id comes from the "id" extra of the launching intent; without
                    // that extra the value sent is null.
                    list.add(new zuo.biao.library.model.Parameter("expert_id", getIntent().getStringExtra("id")));
                    list.add(new zuo.biao.library.model.Parameter("content", edittext.getText().toString().trim()));
                    // Profile and session values come from preferences, and each falls back to an
                    // empty string when it was never stored.
                    list.add(new zuo.biao.library.model.Parameter("nickname", PreferenceUtils.getPrefString(getActivity(),"child_name","")));
                    list.add(new zuo.biao.library.model.Parameter("avatar", PreferenceUtils.getPrefString(getActivity(),"avatar","")));
                    list.add(new zuo.biao.library.model.Parameter("user_id", PreferenceUtils.getPrefString(ConsultActivity.this, "id", "")));
                    list.add(new zuo.biao.library.model.Parameter("token", PreferenceUtils.getPrefString(ConsultActivity.this, "token", "")));
                    // Request code 10021 is passed along, but neither callback below reads it.
                    HttpManager.getInstance().post(list, ConfigConstants.APP_SERVER_API + ConfigConstants.TIWEN, 10021, new HttpManager.OnHttpResponseListener() {
                        @Override
                        public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                            LogCatUtils.i("舆情详情", "Login::" + resultJson);
                            // The loading HUD is closed before parsing, so it disappears even if
                            // the JSON is malformed.
                            SimpleHUD.dismiss();
                            try {
                                JSONObject json = new JSONObject(resultData);
                                // The server returns "code" as a string. "0" means success and
                                // "1000" means the session was taken over elsewhere.
                                if (json.getString("code").equals("0")) {
                                    ToastUtils.showToast(ConsultActivity.this, "提问成功", 1000);
                                    Intent intent = new Intent();
                                    // Hands RESULT_OK and an intent with no extras back to
                                    // whichever activity started this one for a result.
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else if (json.getString("code").equals("1000")) {
                                    ToastUtils.showToast(ConsultActivity.this, "该用户在其他设备登录，如果非本人操作请尽快修改密码", 1000);
                                    // Opens the login screen without calling finish, so this
                                    // screen stays underneath it.
                                    startActivity(LogingActivity.createIntent(ConsultActivity.this));
                                } else {
                                    // For any other code, shows the server's "desc" text.
                                    ToastUtils.showToast(ConsultActivity.this, json.getString("desc"), 1000);
                                }

                                SimpleHUD.dismiss();
                            } catch (JSONException e) {
                                // On a parse failure the stack trace is printed and the user sees
                                // no message.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onHttpRequestError(int requestCode, Exception exception) {
                            LogCatUtils.i("", "exception=========" + exception.toString());
                            SimpleHUD.dismiss();
                            // On transport errors the user sees the shared NETWORK_STATE text.
                            ToastUtils.showToast(ConsultActivity.this, ConfigConstants.NETWORK_STATE, 1000);
                        }
                    });
                }else {
                    ToastUtils.show(getActivity(), "请输入问题内容", 1000);
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }



}
