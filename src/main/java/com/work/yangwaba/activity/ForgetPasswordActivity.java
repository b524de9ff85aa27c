/*
 * Resets a forgotten password in two server calls: a GET that asks the server to send a captcha to
 * the entered phone, then a POST that submits phone, captcha and new password. onCreate finds the
 * views, then attaches this activity as click listener, and onClick dispatches by view id to one
 * of the two requests. Each request shows a loading HUD, and both the success and error callbacks
 * dismiss it and report the outcome with a toast.
 */
package com.work.yangwaba.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.work.yangwaba.R;
import com.work.yangwaba.utils.ConfigConstants;
import com.work.yangwaba.utils.LogCatUtils;
import com.work.yangwaba.utils.TitleBarUtils;
import com.work.yangwaba.utils.ToastUtils;
import com.work.yangwaba.utils.VerifyUtils;
import com.work.yangwaba.view.hud.SimpleHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseNoStatusBarActivity;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.model.Parameter;

public class ForgetPasswordActivity extends BaseNoStatusBarActivity
    implements View.OnClickListener {

  private TextView mTv_back;

  private EditText mPhone;
  private Button mRegister_gain_authcode;
  private EditText mCode;
  private EditText mPassword;
  private Button mZhuyi;
  private TextView mRegister;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_forget_password);
    // initView must run before initEvent, because initEvent sets listeners on the fields that
    // initView assigns; in the other order those fields would still be null.
    initView();
    initData();
    initEvent();
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.register_gain_authcode:
        // Sends only when VerifyUtils accepts the phone field; otherwise the else branch shows a
        // prompt and no request is made.
        if (VerifyUtils.verifyInputIsNull(mPhone)) {
          SimpleHUD.showLoadingMessage(this, "发送中...", true);
          List<Parameter> parameterList = new ArrayList<Parameter>();
          // The g, m and a query parameters pick the server action, and from carries getpwd to tag
          // this captcha request.
          parameterList.add(new Parameter("g", "client"));
          parameterList.add(new Parameter("m", "public"));
          parameterList.add(new Parameter("a", "captcha"));
          parameterList.add(new Parameter("from", "getpwd"));
          parameterList.add(new Parameter("phone", mPhone.getText().toString().trim()));
          HttpManager.getInstance()
              .get(parameterList, ConfigConstants.APP_SERVER_API, 10021, new HttpManager.OnHttpResponseListener() {
                @Override public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                  LogCatUtils.i("注册", "Login::" + resultJson);
                  SimpleHUD.dismiss();
                  JSONObject jobject = null;
                  try {
                    // Only resultData is parsed; resultJson is just logged above. A code of "0"
                    // counts as success, and any other code shows the server's desc text. A
                    // JSONException is only printed, but the HUD was already dismissed above it.
                    jobject = new JSONObject(resultData);
                    if (jobject.getString("code").equals("0")) {
                      // The button timer starts only after the server reports success, so a failed
                      // send leaves the send-code button as it was.
                      VerifyUtils.startBtnTimer(mRegister_gain_authcode);
                      JSONObject jobjectData = jobject.getJSONObject("data");
                    } else {
                      ToastUtils.showToast(getActivity(), jobject.getString("desc"), 1000);
                    }
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                }

                @Override public void onHttpRequestError(int requestCode, Exception e) {
                  LogCatUtils.i("", "exception=========" + e.toString());
                  SimpleHUD.dismiss();
                  ToastUtils.showToast(getActivity(), ConfigConstants.NETWORK_STATE, 1000);
                }
              });
        } else {
          ToastUtils.show(this, "请输入手机号", 1000);
        }
        break;
      case R.id.register:
        // Checks run in a fixed order: phone, captcha, password, then length. The first one that
        // fails shows its own prompt, and no request is sent.
        if (!VerifyUtils.verifyInputIsNull(mPhone)) {
          ToastUtils.show(this, "请输入手机号", 1000);
        } else if (!VerifyUtils.verifyInputIsNull(mCode)) {
          ToastUtils.show(this, "请输入验证码", 1000);
        } else if (!VerifyUtils.verifyInputIsNull(mPassword)) {
          ToastUtils.show(this, "请输入密码", 1000);
        } else if (mPassword.getText().toString().toString().length() < 6
            || mPassword.getText().toString().toString().length() > 16) {
          ToastUtils.show(this, "请输入6至16位字母或数字", 1000);
        } else {
          SimpleHUD.showLoadingMessage(this, "加载中...", true);
          List<Parameter> parameterList = new ArrayList<Parameter>();
          parameterList.add(new Parameter("phone", mPhone.getText().toString().trim()));
          parameterList.add(new Parameter("captcha", mCode.getText().toString().trim()));
          parameterList.add(new Parameter("password", mPassword.getText().toString().trim()));

          // Posts to APP_SERVER_API with FORGET appended. It reuses the same request code as the
          // captcha call.
          HttpManager.getInstance()
              .post(parameterList, ConfigConstants.APP_SERVER_API + ConfigConstants.FORGET, 10021,
                  new HttpManager.OnHttpResponseListener() {
                    @Override public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                      LogCatUtils.i("舆情详情", "Login::" + resultJson);
                      SimpleHUD.dismiss();
                      JSONObject jobject = null;
                      try {
                        jobject = new JSONObject(resultData);
                        // On success the activity shows a confirmation and then finish closes it.
                        // On failure the activity stays open so the user can correct the input.
                        if (jobject.getString("code").equals("0")) {
                          ToastUtils.showToast(getActivity(), "密码修改成功", 1000);
                          finish();
                        } else {
                          ToastUtils.showToast(ForgetPasswordActivity.this.getActivity(), jobject.getString("desc"), 1000);
                        }
                        SimpleHUD.dismiss();
                      } catch (JSONException e) {
                        e.printStackTrace();
                      }
                    }

                    // Any transport failure dismisses the HUD and shows the shared NETWORK_STATE
                    // message in place of server text.
                    @Override public void onHttpRequestError(int requestCode, Exception e) {
                      LogCatUtils.i("", "exception=========" + e.toString());
                      SimpleHUD.dismiss();
                      ToastUtils.showToast(getActivity(), ConfigConstants.NETWORK_STATE, 1000);
                    }
                  });
        }
        break;
    }
  }

  /**
   * Returning this lets the anonymous listeners pass the activity to ToastUtils.
   */
  @Override public Activity getActivity() {
    return this;
  }

  @Override public void initView() {
    mTv_back = (TextView) findViewById(R.id.tv_back);
    TitleBarUtils.initBtnBack(this, R.id.tv_back);
    mPhone = (EditText) findViewById(R.id.phone);
    mRegister_gain_authcode = (Button) findViewById(R.id.register_gain_authcode);
    mCode = (EditText) findViewById(R.id.code);
    mPassword = (EditText) findViewById(R.id.password);
    mZhuyi = (Button) findViewById(R.id.zhuyi);
    mRegister = (TextView) findViewById(R.id.register);

    TitleBarUtils.initSpace(this, R.id.ll_space);
  }

  @Override public void initData() {

  }

  /**
   * Only the submit view and the send-code button get listeners, so onClick handles just these two
   * ids.
   */
  @Override public void initEvent() {
    mRegister.setOnClickListener(this);
    mRegister_gain_authcode.setOnClickListener(this);
  }
}
