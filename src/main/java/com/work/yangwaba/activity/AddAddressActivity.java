/*
 * Screen for creating a new delivery address: the user types name, phone and detailed address,
 * picks the region from a city picker, then submits. onCreate runs initView, initData and
 * initEvent in that order, so the views and the picker exist before listeners are attached. On a
 * success reply it returns RESULT_OK and closes, which lets the caller reload its address list. On
 * any other server code it stays open and shows the server's message.
 */
package com.work.yangwaba.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "AddAddressActivity";
    private TextView mName;
    private EditText mName_ed;
    private TextView mPhone;
    private EditText mPhone_ed;
    private TextView mDizhi;
    private EditText mYoubian;
    private EditText mXiangxi;
    private TextView mBtn_ok;

    /**
     * Created once in initView and reused for every region selection; selectCity installs a new
     * listener on it each time it is opened.
     */
    private CityPickerView mCityPickerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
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
        ((TextView) findViewById(R.id.tv_title)).setText("添加收货地址");
        TitleBarUtils.initBtnBack(getActivity(), R.id.tv_back);
        mName = (TextView) findViewById(R.id.name);
        mName_ed = (EditText) findViewById(R.id.name_ed);
        mPhone = (TextView) findViewById(R.id.phone);
        mPhone_ed = (EditText) findViewById(R.id.phone_ed);
        mDizhi = (TextView) findViewById(R.id.dizhi);
        mYoubian = (EditText) findViewById(R.id.youbian);
        mXiangxi = (EditText) findViewById(R.id.xiangxi);
        mBtn_ok = (TextView) findViewById(R.id.btn_ok);
        // Built here so it already exists when initEvent wires the region field's click to
        // selectCity.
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

            case R.id.dizhi:///选择地区
                // Closes any soft keyboard still open from the text fields before the region
                // picker is shown.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                selectCity(mDizhi);
                break;
            case R.id.btn_ok:
                // Checks run in form order and stop at the first failure, so only one prompt
                // appears at a time. A false result from VerifyUtils.verifyInputIsNull on the
                // name, phone or detail field shows that field's prompt. The region is checked for
                // empty text because it is a TextView filled only by the picker.
                if (!VerifyUtils.verifyInputIsNull(mName_ed)) {
                    ToastUtils.show(getActivity(), "请输入收货人姓名", 1000);
                } else if (!VerifyUtils.verifyInputIsNull(mPhone_ed)) {
                    ToastUtils.show(getActivity(), "请输入收货人手机号", 1000);
                } else if (TextUtils.isEmpty(mDizhi.getText().toString())) {
                    ToastUtils.show(getActivity(), "请输入收货地址", 1000);
                } else if (!VerifyUtils.verifyInputIsNull(mXiangxi)) {
                    ToastUtils.show(getActivity(), "请输入详细地址", 1000);
                } else {
                    // The loading overlay stays up until one of the two callbacks dismisses it.
                    SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
                    List<Parameter> array = new ArrayList<Parameter>();
                    array.add(new Parameter("consinge", mName_ed.getText().toString()));
                    array.add(new Parameter("mobile", mPhone_ed.getText().toString()));
                    array.add(new Parameter("area", mDizhi.getText().toString()));
                    array.add(new Parameter("address", mXiangxi.getText().toString()));
                    // User id and token come from saved preferences and go with every address
                    // request so the server can tie the new address to the logged-in user.
                    array.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(), "id", "")));
                    array.add(new Parameter("token", PreferenceUtils.getPrefString(getActivity(), "token", "")));
                    HttpManager.getInstance().post(array, ConfigConstants.APP_SERVER_API + ConfigConstants.ADDRESS, 10021,
                            new HttpManager.OnHttpResponseListener() {
                                @Override
                                public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                                    LogCatUtils.i("用户登录", "Login::" + resultJson);
                                    SimpleHUD.dismiss();
                                    try {
                                        JSONObject jsonObject = new JSONObject(resultData);
                                        // A code of "0" means the address was created; any other
                                        // code keeps the form open and shows the reply's desc
                                        // text.
                                        if (jsonObject.getString("code").equals("0")) {
                                            ToastUtils.showToast(AddAddressActivity.this, "新建成功", 1000);
                                            Intent intent = new Intent();
                                            // RESULT_OK is what AddressActivity waits for when it
                                            // opens this screen with its request code; on
                                            // receiving it, that screen reloads its first page.
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        } else {
                                            ToastUtils.showToast(AddAddressActivity.this, jsonObject.getString("desc"), 1000);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }


                                @Override
                                public void onHttpRequestError(int requestCode, Exception exception) {
                                    LogCatUtils.i("", "exception=========" + exception.toString());
                                    SimpleHUD.dismiss();
                                }
                            });

                }
                break;
        }
    }

    /**
     * Shows the region picker and writes the chosen province, city and area into the region field,
     * joined with no separator. For example, A, B and C become ABC.
     */
    public void selectCity(final View view) {
        // 设置监听回调
        mCityPickerView.setOnCitySelectListener(new OnSimpleCitySelectListener() {
            @Override
            public void onCitySelect(String prov, String city, String area) {
                // 城市选择完成后的回调，省份，城市，地区
                mDizhi.setText(prov + city + area);
            }

            @Override
            public void onCitySelect(String province) {

            }
        });
        // 显示
        mCityPickerView.show();
    }

}
