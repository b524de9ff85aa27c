/*
 * Lets the user edit one saved shipping address. The form opens prefilled from the launching
 * intent's extras, and the region field is filled only through a province/city/county picker. The
 * confirm button validates every field, then posts the edited address together with the intent's
 * "id" extra. A server code of "0" returns RESULT_OK to the caller and closes the screen; other
 * codes show the server's "desc" text, and a network failure shows a generic message.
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

/**
 * One onClick switch on the view id handles both the region field and the confirm button.
 */
public class BianjAddressActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG = "AddAddressActivity";
    private EditText mName_ed;
    private EditText mPhone_ed;
    private TextView mName;
    private TextView mPhone;
    private TextView mDizhi;
    private EditText mYoubian;
    private EditText mXiangxi;
    private TextView mBtn_ok;
    /**
     * One picker instance is created in initView and reused for every region tap; selectCity
     * replaces its listener each time.
     */
    private CityPickerView mCityPickerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the add-address layout; initView replaces the title text with the edit heading.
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
        ((TextView) findViewById(R.id.tv_title)).setText("编辑收货地址");
        TitleBarUtils.initBtnBack(getActivity(), R.id.tv_back);
        mName = findViewById(R.id.name);
        mName_ed = findViewById(R.id.name_ed);
        mPhone = findViewById(R.id.phone);
        mPhone_ed = findViewById(R.id.phone_ed);
        mDizhi = findViewById(R.id.dizhi);
        mYoubian = findViewById(R.id.youbian);
        mXiangxi = findViewById(R.id.xiangxi);
        mBtn_ok = findViewById(R.id.btn_ok);

        mCityPickerView = new CityPickerView(this);

        // An extra missing from the intent comes back as null, and the TextView shows empty text
        // for it.
        mName_ed.setText(getIntent().getStringExtra("name"));
        mPhone_ed.setText(getIntent().getStringExtra("phone"));
        // The "quyu" extra fills the region text view, which the user can afterwards change only
        // through the picker.
        mDizhi.setText(getIntent().getStringExtra("quyu"));
        mYoubian.setText(getIntent().getStringExtra("youbian"));
        mXiangxi.setText(getIntent().getStringExtra("address"));
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        // Only these two views take clicks; the name, phone, zip and detail fields are plain edit
        // boxes.
        mDizhi.setOnClickListener(this);
        mBtn_ok.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dizhi:
                // The soft keyboard is closed first so that a keyboard left open by an edit box is
                // not showing while the picker is up.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                selectCity(mDizhi);
                break;
            case R.id.btn_ok:
                // Checks run in screen order and stop at the first failing field, so each tap
                // shows at most one prompt; a false result from VerifyUtils.verifyInputIsNull is
                // what triggers each prompt.
                if (!VerifyUtils.verifyInputIsNull(mName_ed)){
                    ToastUtils.show(getActivity(), "请输入收货人姓名",1000);
                    return;
                }
                if (!VerifyUtils.verifyInputIsNull(mPhone_ed)){
                    ToastUtils.show(getActivity(), "请输入收货人手机号",1000);
                    return;
                }
                // The region is a TextView set only by the picker, so its text is checked for
                // emptiness directly rather than through VerifyUtils.
                if (TextUtils.isEmpty(mDizhi.getText().toString())){
                    ToastUtils.show(getActivity(), "请输入收货地址",1000);
                    return;
                }
                if (!VerifyUtils.verifyInputIsNull(mYoubian)){
                    ToastUtils.show(getActivity(), "请输入邮编",1000);
                    return;
                }
                if (!VerifyUtils.verifyInputIsNull(mXiangxi)){
                    ToastUtils.show(getActivity(), "请输入详细地址",1000);
                    return;
                }
                // The loading overlay stays up until one of the two callbacks below dismisses it.
                SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
                final List<Parameter> list = new ArrayList<>();
                list.add(new Parameter("consinge",mName_ed.getText().toString()));
                list.add(new Parameter("mobile",mPhone_ed.getText().toString()));
                list.add(new Parameter("area",mDizhi.getText().toString()));
                // The record id cannot be edited on this screen; it is passed through unchanged
                // from the launching intent's "id" extra.
                list.add(new Parameter("id",getIntent().getStringExtra("id")));
                list.add(new Parameter("zipcode",mYoubian.getText().toString()));
                list.add(new Parameter("address",mXiangxi.getText().toString()));
                // The user id and token come from preferences and are sent with the request; each
                // falls back to an empty string if nothing is stored.
                list.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(),"id","")));
                list.add(new Parameter("token", PreferenceUtils.getPrefString(getActivity(),"token","")));
                // 10021 is the request code handed back to the callbacks, which do not read it.
                HttpManager.getInstance().post(list, ConfigConstants.APP_SERVER_API + ConfigConstants.ADDRESS, 10021, new HttpManager.OnHttpResponseListener() {
                    @Override
                    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                        LogCatUtils.i("用户登录","Login::"+resultJson);
                        // The overlay is dismissed before parsing, so a malformed response that
                        // throws JSONException below leaves no spinner behind, only a printed
                        // stack trace.
                        SimpleHUD.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(resultData);
                            // "code" is read as a string, so a response without it throws
                            // JSONException and the user sees nothing beyond the dismissed
                            // overlay.
                            if (jsonObject.getString("code").equals("0")){
                                ToastUtils.showToast(BianjAddressActivity.this, "编辑成功", 1000);
                                Intent intent = new Intent();
                                // The result intent carries no extras; the caller learns only from
                                // RESULT_OK that the edit succeeded.
                                setResult(RESULT_OK, intent);
                                finish();
                            }else {
                                ToastUtils.showToast(BianjAddressActivity.this, jsonObject.getString("desc"),1000);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onHttpRequestError(int requestCode, Exception exception) {
                        LogCatUtils.i("","exception========="+exception.toString());
                        SimpleHUD.dismiss();
                        // The user sees the fixed ConfigConstants.NETWORK_STATE text, while the
                        // exception text goes only to the log.
                        ToastUtils.showToast(BianjAddressActivity.this, ConfigConstants.NETWORK_STATE, 1000);
                    }
                });
                break;
            default:
                break;
        }
    }


    /**
     * Registers the picker listener and shows the picker. The chosen province, city and county are
     * joined with no separator into the region field, so picking 广东省, 广州市, 天河区 gives "广东省广州市天河区".
     */
    public void selectCity(View view){
        //设置监听
        mCityPickerView.setOnCitySelectListener(new OnSimpleCitySelectListener() {
            @Override
            public void onCitySelect(String province, String city, String county) {
                mDizhi.setText(province+city+county);
            }

            @Override
            public void onCitySelect(String city) {

            }
        });
        //显示
        mCityPickerView.show();
    }
}
