/*
 * Signs a user in with phone and password, and asks for a set of runtime permissions when the view
 * is built. The login button validates the fields locally, then posts phone, password and a stored
 * registration id to the login endpoint. On success it caches the returned profile and token in
 * shared preferences, where later screens such as the child information screen read them.
 * Navigation then depends on the profile: a missing child name or birthday leads to the child
 * information screen, otherwise to the main screen. The static logingActivity field, set in
 * onCreate, lets other screens finish this one.
 */
package com.work.yangwaba.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.work.yangwaba.MainActivity;
import com.work.yangwaba.R;
import com.work.yangwaba.utils.ConfigConstants;
import com.work.yangwaba.utils.LogCatUtils;
import com.work.yangwaba.utils.PreferenceUtils;
import com.work.yangwaba.utils.ToastUtils;
import com.work.yangwaba.utils.VerifyUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import zuo.biao.library.base.BaseNoStatusBarActivity;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.model.Parameter;

public class LogingActivity extends BaseNoStatusBarActivity implements View.OnClickListener {


    private EditText mPhone_loging;
    private EditText mPassword_loging;
    private TextView mLogin_forget_password;
    private ImageView mLoging;
    private ImageView mRegister;
    /**
     * InformationOnChildrenActivity reads this to finish the login screen. It is assigned in
     * onCreate and not cleared in this class, so it can still point to an activity that has
     * already finished.
     */
    public static LogingActivity logingActivity;

    /**
     * Intent factory used by other screens, for example when the server reports the account is in
     * use elsewhere.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, LogingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loging);
        // Assigned before initView so the reference exists as soon as the screen is created.
        logingActivity = this;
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
        // Requested from initView, so the prompt appears on each creation while any listed
        // permission is still missing.
        initPermission();
        mPhone_loging = (EditText) findViewById(R.id.phone_loging);
        mPassword_loging = (EditText) findViewById(R.id.password_loging);
        mLogin_forget_password = (TextView) findViewById(R.id.login_forget_password);
        mLoging = (ImageView) findViewById(R.id.loging);
        mRegister = (ImageView) findViewById(R.id.register);
        // Prefills the phone saved by the last successful login; it is empty on first run.
        mPhone_loging.setText(PreferenceUtils.getPrefString(getActivity(),"phone",""));
    }

    private void initPermission() {
        String[] perms = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_LOGS,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.SET_DEBUG_APP,
                Manifest.permission.SYSTEM_ALERT_WINDOW,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.GET_ACCOUNTS};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "因为功能需要，需要使用相关权限，请允许",
                    100, perms);
        }
    }

    @Override
    public void initData() {


    }

    @Override
    public void initEvent() {
        mLoging.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mLogin_forget_password.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.register:
                startActivity(new Intent(getActivity(), RegisterActivity.class));
                break;
          case R.id.login_forget_password:
              startActivity(new Intent(getActivity(), ForgetPasswordActivity.class));
                break;
            case R.id.loging:
                // The outer test combines every check, and the inner tests repeat them in order so
                // only the first failing check shows its message. A false result from
                // verifyInputIsNull shows the prompt for that field.
                if (!VerifyUtils.verifyInputIsNull(mPhone_loging) || !VerifyUtils.verifyInputIsNull(mPassword_loging)
                        || mPassword_loging.getText().toString().length() < 6 || mPassword_loging.getText().toString().length() > 16) {
                    if (!VerifyUtils.verifyInputIsNull(mPhone_loging)) {

                        ToastUtils.show(getActivity(), "请输入用户名", 1000);
                        return;
                    }
                    if (!VerifyUtils.verifyInputIsNull(mPassword_loging)) {
                        ToastUtils.show(getActivity(), "请输入密码", 1000);
                        return;

                    }
                    // Length is counted in chars and must be 6 to 16 inclusive: 5 is rejected, 6
                    // and 16 are accepted, and 17 is rejected.
                    if (mPassword_loging.getText().toString().toString().length() < 6 || mPassword_loging.getText().toString().toString().length() > 16) {
                        ToastUtils.show(getActivity(), "请输入6至16位字母或数字", 1000);

                        return;
                    }

                } else {
                    List<Parameter> list = new ArrayList<>();
                    // Phone and password are sent untrimmed, unlike the fields on the child
                    // screen.
                    list.add(new Parameter("phone", mPhone_loging.getText().toString()));
                    // registration_id is read from preferences; an empty string is sent when it
                    // has not been stored.
                    list.add(new Parameter("regid", PreferenceUtils.getPrefString(getActivity(), "registration_id", "")));
                    list.add(new Parameter("password", mPassword_loging.getText().toString()));
                    HttpManager.getInstance().post(list, ConfigConstants.APP_SERVER_API + ConfigConstants.LOGIN, 10021, new HttpManager.OnHttpResponseListener() {
                        @Override
                        public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                            // the response carries the session token, so only the result code is logged
                            LogCatUtils.i("用户登录", "Login::" + resultCode);

                            try {
                                JSONObject jsonObject = new JSONObject(resultData);
                                // Only code "0" counts as success. Any other code shows the
                                // server's desc text and keeps this screen open.
                                if (jsonObject.getString("code").equals("0")) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    // The phone is taken from the field rather than the response,
                                    // and initView prefills it next time. userid is the same id
                                    // parsed to int, so id must be a decimal integer string;
                                    // Integer.parseInt throws NumberFormatException, which the
                                    // JSONException handler below does not catch.
                                    PreferenceUtils.setPrefString(LogingActivity.this, "id", data.getString("id"));
                                    PreferenceUtils.setPrefString(LogingActivity.this, "phone", mPhone_loging.getText().toString());
                                    PreferenceUtils.setPrefInt(LogingActivity.this, "userid", Integer.parseInt(data.getString("id")));
                                    PreferenceUtils.setPrefString(LogingActivity.this, "token", data.getString("token"));
                                    PreferenceUtils.setPrefString(LogingActivity.this, "avatar", data.getString("avatar"));
                                    PreferenceUtils.setPrefString(LogingActivity.this, "child_name", data.getString("child_name"));
                                    PreferenceUtils.setPrefString(LogingActivity.this, "child_birthday", data.getString("child_birthday"));
                                    PreferenceUtils.setPrefString(LogingActivity.this, "stage", data.getString("stage"));
                                    PreferenceUtils.setPrefString(LogingActivity.this, "vip", data.getString("vip"));
                                    PreferenceUtils.setPrefString(LogingActivity.this, "sid", data.getString("sid"));
                                    PreferenceUtils.setPrefString(LogingActivity.this, "gold", data.getString("gold"));
                                    PreferenceUtils.setPrefString(LogingActivity.this, "level", data.getString("level"));
                                    PreferenceUtils.setPrefString(LogingActivity.this, "is_test", data.getString("is_test"));
                                    PreferenceUtils.setPrefString(LogingActivity.this, "vippass",data.getString("vippass"));
                                    PreferenceUtils.setPrefString(LogingActivity.this, "saleman_id", data.getString("saleman_id"));
                                    ToastUtils.showToast(LogingActivity.this, "登录成功", 1000);

                                    // An empty child name or birthday sends the user to the child
                                    // information screen, which opens the main screen itself once
                                    // it saves successfully. Otherwise any existing main screen is
                                    // finished first, so only the newly started one remains.
                                    if (TextUtils.isEmpty(data.getString("child_name")) || TextUtils.isEmpty(data.getString("child_birthday"))) {
                                        startActivity(new Intent(getActivity(), InformationOnChildrenActivity.class));
                                    } else {
                                        if (MainActivity.mainActivity != null) {
                                            MainActivity.mainActivity.finish();
                                        }
                                        startActivity(MainActivity.createIntent(LogingActivity.this));
                                    }
                                    // This screen is finished in both branches, while the static
                                    // logingActivity reference stays set.
                                    finish();
                                } else {
                                    ToastUtils.showToast(LogingActivity.this, jsonObject.getString("desc"), 1000);

                                }

                            } catch (JSONException e) {
                                // A malformed body or missing key is only printed, and preference
                                // writes already made stay in place.
                                e.printStackTrace();
                            }


                        }

                        @Override
                        public void onHttpRequestError(int requestCode, Exception exception) {
                            // Network failures are only logged; no toast is shown on this path.
                            LogCatUtils.i("", "exception=========" + exception.toString());
                        }
                    });

                }
                break;
            default:
                break;

        }
    }
}
