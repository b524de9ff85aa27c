/*
 * Drives a sign-up screen: onCreate inflates the layout, initView binds its widgets, initEvent
 * makes the activity the click listener for three of them, and onClick dispatches on the view id.
 * The code button sends a GET with the trimmed phone and, on a "0" result code, hands that button
 * to VerifyUtils.startBtnTimer. The register button validates phone, code, password length and
 * service code in that order, then POSTs them with a stored registration id. On success it saves
 * the returned id and token in preferences and replaces this screen with
 * InformationOnChildrenActivity. The help button shows a dialog whose positive button places a
 * phone call.
 */
package com.work.yangwaba.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.work.yangwaba.R;
import com.work.yangwaba.utils.ConfigConstants;
import com.work.yangwaba.utils.LogCatUtils;
import com.work.yangwaba.utils.PreferenceUtils;
import com.work.yangwaba.utils.TitleBarUtils;
import com.work.yangwaba.utils.ToastUtils;
import com.work.yangwaba.utils.VerifyUtils;
import com.work.yangwaba.view.dialog.IMGDialoga;
import com.work.yangwaba.view.hud.SimpleHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseNoStatusBarActivity;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.model.Parameter;
import zuo.biao.library.ui.AlertDialog;

public class RegisterActivity extends BaseNoStatusBarActivity implements View.OnClickListener{

    private TextView mTv_back;
    private EditText mPhone;
    private Button mRegister_gain_authcode;
    private EditText mCode;
    private EditText mPassword;
    private EditText mFuwuma;
    private Button mZhuyi;
    private ImageView mRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initView, because findViewById only finds views in the
        // inflated layout; initView must run before initEvent, which dereferences the fields it
        // sets and would otherwise throw a NullPointerException.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.register_gain_authcode:
                // A false result from verifyInputIsNull is treated as an empty field, so a prompt
                // is shown and no request is sent.
                if(!VerifyUtils.verifyInputIsNull(mPhone)){
                    ToastUtils.show(getActivity(),"请输入手机号",1000);
                }else{
                    // The HUD is shown before the request, and both callbacks dismiss it, so it
                    // closes whether the call succeeds or fails.
                    SimpleHUD.showLoadingMessage(getActivity(), "发送中...", true);
                    // The parameters are sent with the GET to APP_SERVER_API. The phone is
                    // trimmed, so spaces typed around it never reach the server.
                    final List<Parameter> list = new ArrayList<>();
                    list.add(new Parameter("g","client"));
                    list.add(new Parameter("m","public"));
                    list.add(new Parameter("a","captcha"));
                    list.add(new Parameter("from","register"));
                    list.add(new Parameter("phone", mPhone.getText().toString().trim()));
                    HttpManager.getInstance().get(list, ConfigConstants.APP_SERVER_API,
                            10021, new HttpManager.OnHttpResponseListener() {
                                @Override
                                public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData,
                                                                 String resultJson) {
                                    LogCatUtils.i("注册", "Login::" + resultJson);
                                    SimpleHUD.dismiss();
                                    try {
                                        // Only resultData is parsed; resultJson is only logged. A
                                        // missing "code" key throws JSONException, which is just
                                        // printed, leaving the button unchanged with no message
                                        // shown.
                                        JSONObject jsonObject = new JSONObject(resultData);

                                        // The result code is compared as the string "0". Any other
                                        // value counts as a failure, and the server's "desc" text
                                        // is shown instead.
                                        if (jsonObject.getString("code").equals("0")) {
                                            VerifyUtils.startBtnTimer(mRegister_gain_authcode);
                                            JSONObject data = jsonObject.getJSONObject("data");
                                        } else {
                                            ToastUtils.showToast(getActivity(), jsonObject.getString("desc"), 1000);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                @Override
                                public void onHttpRequestError(int requestCode, Exception exception) {
                                    // Any transport failure gets the same generic
                                    // ConfigConstants.NETWORK_STATE message, whatever the
                                    // exception was.
                                    LogCatUtils.i("", "exception=========" + exception.toString());
                                    SimpleHUD.dismiss();
                                    ToastUtils.showToast(getActivity(), ConfigConstants.NETWORK_STATE, 1000);
                                }
                            });
                }
                break;

            case R.id.zhuyi:
                // The dialog is built and shown at once, and its listener runs only when a button
                // is pressed.
                new AlertDialog(getActivity(),"", "1、向您的服务伙伴索取服务码;\n2、如无服务伙伴，请拨打官方客服电话010-55501234（" +
                        "接听电话时间：工作日9:00—17:30）。", true,
                        "拨打电话", 1, new AlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(int requestCode, boolean isPositive) {
                        // Only the positive ("拨打电话") button acts; the other button just closes the
                        // dialog.
                        if(isPositive){
                            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                // requestPermissions exists on Activity only from API 23, so the
                                // call is guarded. Below 23, a denied permission leads to no
                                // action here.
                                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){//如果 API level 是大于等于 23(Android 6.0) 时
                                    //请求权限
                                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE},111);
                                }
                            }else {
                                // ACTION_CALL dials straight away, without the dialer's
                                // confirmation step, which is why CALL_PHONE is checked first.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:010-55501234"));
                                startActivity(intent);
                            }
                        }
                    }
                }).show();
                break;

            case R.id.register:
                // The checks stop at the first failure, and each shows its own prompt. Example:
                // phone and code are filled, and the password "abc12" has length 5, so the 6-16
                // message appears and nothing is posted. Lengths of 6 and 16 pass, and 17 fails.
                if(!VerifyUtils.verifyInputIsNull(mPhone)){
                    ToastUtils.show(getActivity(),"请输入手机号",1000);
                }else if(!VerifyUtils.verifyInputIsNull(mCode)){
                    ToastUtils.show(getActivity(),"请输入验证码",1000);
                }else if(!VerifyUtils.verifyInputIsNull(mPassword)){
                    ToastUtils.show(getActivity(),"请输入密码",1000);
                }else if(mPassword.getText().toString().toString().length()<6||
                        mPassword.getText().toString().toString().length()>16){
                    ToastUtils.show(getActivity(),"请输入6-16位字母或数字",1000);
                }else if(!VerifyUtils.verifyInputIsNull(mFuwuma)){
                    ToastUtils.show(getActivity(),"请输入服务码",1000);
                }else{
                    SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
                    final List<Parameter> lists = new ArrayList<>();
                    lists.add(new Parameter("phone", mPhone.getText().toString().trim()));
                    lists.add(new Parameter("captcha", mCode.getText().toString().trim()));
                    lists.add(new Parameter("password", mPassword.getText().toString().trim()));
                    lists.add(new Parameter("service_code", mFuwuma.getText().toString().trim()));
                    // regid is read from preferences under "registration_id". The "" default is
                    // sent if that key was never written.
                    lists.add(new Parameter("regid",
                            PreferenceUtils.getPrefString(getActivity(), "registration_id", "")));
                    // The POST goes to the API base plus the ZHUCE path and reuses request code
                    // 10021, the same code as the captcha GET.
                    HttpManager.getInstance().post(lists, ConfigConstants.APP_SERVER_API + ConfigConstants.ZHUCE,
                            10021, new HttpManager.OnHttpResponseListener() {
                                @Override
                                public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData,
                                                                 String resultJson) {
                                    // the response carries the session token, so only the result code is logged
                                    LogCatUtils.i("舆情详情", "Login::" + resultCode);
                                    SimpleHUD.dismiss();
                                    try {
                                        // If "data", "id" or "token" is missing, JSONException
                                        // skips the remaining steps. Nothing is stored, no message
                                        // is shown, and the screen stays open.
                                        JSONObject jsonObject = new JSONObject(resultData);
                                        if (jsonObject.getString("code").equals("0")) {
                                            ToastUtils.showToast(getActivity(), "注册成功", 1000);
                                            JSONObject data = jsonObject.getJSONObject("data");
                                            // The id and token are stored before navigating, so
                                            // the next screen can read them from preferences.
                                            PreferenceUtils.setPrefString(RegisterActivity.this, "id", data.getString("id"));
                                            PreferenceUtils.setPrefString(RegisterActivity.this, "token", data.getString("token"));
                                            startActivity(new Intent(getActivity(), InformationOnChildrenActivity.class));
                                            // finish() removes this screen from the back stack, so
                                            // Back from the child-information screen does not
                                            // return to registration.
                                            finish();
                                        } else {
                                            ToastUtils.showToast(getActivity(), jsonObject.getString("desc"), 1000);
                                        }
                                        SimpleHUD.dismiss();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                @Override
                                public void onHttpRequestError(int requestCode, Exception exception) {
                                    LogCatUtils.i("", "exception=========" + exception.toString());
                                    SimpleHUD.dismiss();
                                    ToastUtils.showToast(getActivity(), ConfigConstants.NETWORK_STATE, 1000);
                                }
                            });
                }
                break;
        }
    }

    /**
     * Builds an IMGDialoga with a single button whose label carries the hint text about code
     * formats. Tapping that button only dismisses the dialog.
     */
    private void dialogs(){
        IMGDialoga.Builder builder = new IMGDialoga.Builder(getActivity());
        builder.setPositiveButton("服务码6位数字，优惠码6位数字字母组合",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
    
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void initView() {
        // TitleBarUtils receives the activity and the view ids, and finds the views itself.
        mTv_back = (TextView) findViewById(R.id.tv_back);
        TitleBarUtils.initBtnBack(getActivity(), R.id.tv_back);
        mPhone = (EditText) findViewById(R.id.phone);
        mRegister_gain_authcode = (Button) findViewById(R.id.register_gain_authcode);
        mCode = (EditText) findViewById(R.id.code);
        mPassword = (EditText) findViewById(R.id.password);
        mFuwuma = (EditText) findViewById(R.id.fuwuma);
        mZhuyi = (Button) findViewById(R.id.zhuyi);
        mRegister = (ImageView) findViewById(R.id.register);
        TitleBarUtils.initSpace(getActivity(), R.id.ll_space);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        // Only these three views get the listener, and their ids are the only cases onClick
        // handles. A new clickable view needs both a listener here and a case there.
        mRegister.setOnClickListener(this);
        mRegister_gain_authcode.setOnClickListener(this);
        mZhuyi.setOnClickListener(this);
    }
}
