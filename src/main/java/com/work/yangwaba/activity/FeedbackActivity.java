/*
 * Lets the user write a suggestion and send it to the server. Tapping the title bar's function
 * button sends a POST carrying the stored user id and token and the trimmed text when
 * VerifyUtils.verifyInputIsNull returns true, and shows a prompt to enter feedback when it returns
 * false. A code "0" reply closes the screen, "1000" sends the user to log in again, and any other
 * code shows the server's desc text.
 */
package com.work.yangwaba.activity;

import android.app.Activity;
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
import zuo.biao.library.model.Parameter;

public class FeedbackActivity extends BaseActivity {
    //title
    private TextView tv_fun;
    private EditText feedback;
    private String feedbacks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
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
        ((TextView)findViewById(R.id.tv_title)).setText("建议发表");
        // This title-bar button is the only control that submits the form.
        tv_fun = (TextView)findViewById(R.id.tv_fun);
        // Wires the title bar's back button through TitleBarUtils.
        TitleBarUtils.initBtnBack(this, R.id.tv_back);
        feedback = (EditText)findViewById(R.id.feedback);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        tv_fun.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Submission goes ahead only when this check returns true; a false result shows
                // the "please enter feedback" toast instead.
                if (VerifyUtils.verifyInputIsNull(feedback)) {
                    SimpleHUD.showLoadingMessage(getActivity(), "提交中...", true);
                    List<Parameter> list = new ArrayList<>();
                    list.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(), "id", "")));
                    list.add(new Parameter("token", PreferenceUtils.getPrefString(getActivity(), "token", "")));
                    // Leading and trailing whitespace is trimmed from the text before it is sent.
                    list.add(new Parameter("content", feedback.getText().toString().trim()));
                    // Posts to the YJFK endpoint; the reply callbacks below decide what the user
                    // sees next.
                    HttpManager.getInstance().post(list, ConfigConstants.APP_SERVER_API+ConfigConstants.YJFK, 10021, new HttpManager.OnHttpResponseListener() {
                        @Override
                        public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                            LogCatUtils.i("舆情详情", "Login::" + resultJson);
                            SimpleHUD.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(resultData);
                                if (jsonObject.getString("code").equals("0")) {
                                    ToastUtils.showToast(getActivity(),"提交成功",1000);
                                    // On success the screen closes right after the toast.
                                    finish();
                                }else if(jsonObject.getString("code").equals("1000")){
                                    ToastUtils.showToast(getActivity(),"该用户在其他设备登录，如果非本人操作请尽快修改密码",1000);
                                    // Code "1000" means the session was taken over on another
                                    // device, so the login screen opens and this form stays behind
                                    // it.
                                    startActivity(LogingActivity.createIntent(getActivity()));
                                }else {
                                    ToastUtils.showToast(getActivity(),jsonObject.getString("desc"),1000);
                                }
                                SimpleHUD.dismiss();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onHttpRequestError(int requestCode, Exception exception) {
                            LogCatUtils.i("", "exception=========" + exception.toString());
                            // On a network error the loader is dismissed and the shared
                            // network-state message is shown, leaving the typed text in place.
                            SimpleHUD.dismiss();
                            ToastUtils.showToast(getActivity(), ConfigConstants.NETWORK_STATE, 1000);
                        }
                    });
                } else {
                    ToastUtils.showToast(FeedbackActivity.this, "请输入意见反馈", 1000);
                }

            }
        });
    }
}
