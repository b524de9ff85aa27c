/*
 * Collects a course application: the user picks a region from a city picker, types a name and
 * phone number, and submitting posts these together with the course id and title from the
 * launching intent and the stored user id and token. onCreate finds the views first and only then
 * attaches the click listeners to them. Tapping the address text opens the picker, which writes
 * the chosen region back into that text. The OK button checks the fields before sending; a server
 * code of "0" closes the screen, and any other code shows the server's desc message.
 */
package com.work.yangwaba.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.airsaid.pickerviewlibrary.CityPickerView;
import com.airsaid.pickerviewlibrary.listener.OnSimpleCitySelectListener;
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

public class ClassApplyActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Holds the joined region text from the picker; while it is empty, submitting is refused.
     */
    private TextView mDizhi;
    private CityPickerView mCityPickerView;
    private ImageView mBtn_ok;
    private EditText mName_ed;
    private EditText mPhone_ed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_apply);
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
        TitleBarUtils.initBtnBack(getActivity(), R.id.tv_back);
        mName_ed = findViewById(R.id.name_ed);
        mPhone_ed = findViewById(R.id.phone_ed);
        mDizhi = findViewById(R.id.dizhi);
        mBtn_ok = findViewById(R.id.btn_ok);
        // One picker is created here and reused; each selectCity call replaces its listener.
        mCityPickerView = new CityPickerView(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        mDizhi.setOnClickListener(this);
        mBtn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dizhi:
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden from the tapped view's window before the picker shows, so
                // it does not stay open over it.
                imm.hideSoftInputFromWindow(v.getWindowToken(),0); //强制隐藏键盘
                selectCity(mDizhi);

                break;
            case R.id.btn_ok:
                // Checks run as address, then name, then phone; the first failure shows its toast,
                // and break skips the request. A false result from VerifyUtils is treated as a
                // missing value.
                if (TextUtils.isEmpty(mDizhi.getText().toString())) {
                    ToastUtils.show(getActivity(), "请选择地址", 1000);
                    break;
                }
                if (!VerifyUtils.verifyInputIsNull(mName_ed)) {
                    ToastUtils.show(getActivity(), "请输入收货人姓名", 1000);
                    break;
                }
                if (!VerifyUtils.verifyInputIsNull(mPhone_ed)) {
                    ToastUtils.show(getActivity(), "请输入收货人手机号", 1000);
                    break;
                }
                // The loading HUD shown here is dismissed in both the success and the error
                // callback.
                SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
                List<Parameter> paramsList = new ArrayList<>();
                paramsList.add(new Parameter("realname", mName_ed.getText().toString()));
                paramsList.add(new Parameter("phone", mPhone_ed.getText().toString()));
                // Course id and title come from the intent extras "id" and "title"; if an extra is
                // absent, getStringExtra returns null.
                paramsList.add(new Parameter("kc_id", getIntent().getStringExtra("id")));
                paramsList.add(new Parameter("kc_title",getIntent().getStringExtra("title")));
                paramsList.add(new Parameter("area", mDizhi.getText().toString()));
                // User id and token are read from preferences and default to an empty string.
                paramsList.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(), "id", "")));
                paramsList.add(new Parameter("token", PreferenceUtils.getPrefString(getActivity(), "token", "")));
                HttpManager.getInstance().post(paramsList, ConfigConstants.APP_SERVER_API + ConfigConstants.CLASS, 10021, new HttpManager.OnHttpResponseListener() {
                    @Override
                    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                        LogCatUtils.i("用户登录", "Login::" + resultJson);
                        SimpleHUD.dismiss();
                        JSONObject jsonObject = null;
                        try {
                            // Parses resultData rather than the logged resultJson and compares
                            // code as the string "0". A missing key throws JSONException, which is
                            // only printed; the HUD is already gone, so the screen simply stays
                            // open.
                            jsonObject = new JSONObject(resultData);
                            if (jsonObject.getString("code").equals("0")) {
                                ToastUtils.showToast(getActivity(), "课程申请成功", 1000);
                                finish();
                            } else {
                                ToastUtils.showToast(getActivity(), jsonObject.getString("desc"), 1000);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onHttpRequestError(int requestCode, Exception exception) {
                        LogCatUtils.i("", "exception=========" + exception.toString());
                        SimpleHUD.dismiss();
                        // Any request failure shows the same ConfigConstants.NETWORK_STATE
                        // message.
                        ToastUtils.showToast(getActivity(), ConfigConstants.NETWORK_STATE, 1000);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 地址选择
     */
    public void selectCity(View v) {
        mCityPickerView.setOnCitySelectListener(new OnSimpleCitySelectListener() {
            @Override
            public void onCitySelect(String prov, String city, String area) {
                // The parts are joined with no separator, so province "A", city "B" and area "C"
                // give "ABC". The single-string callback below does nothing.
                mDizhi.setText(prov + city + area);
            }

            @Override
            public void onCitySelect(String result) {

            }
        });
        mCityPickerView.show();
    }
}
