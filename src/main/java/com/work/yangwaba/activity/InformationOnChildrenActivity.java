/*
 * Collects a child's name and birthday, checks that the birthday is not in the future, and posts
 * both with the stored user id and token to the child endpoint. onCreate runs initView, initData
 * and initEvent in that order, so views are bound before initEvent attaches listeners to them. A
 * click on the calendar row opens a date picker whose callback writes the birthday text, and the
 * start button reads that text back as the submitted birthday. On a success code the returned
 * profile fields overwrite shared preferences, the main screen opens, and this screen is finished,
 * along with the login screen when its static reference is set.
 */
package com.work.yangwaba.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.work.yangwaba.MainActivity;
import com.work.yangwaba.R;
import com.work.yangwaba.utils.ConfigConstants;
import com.work.yangwaba.utils.LogCatUtils;
import com.work.yangwaba.utils.PreferenceUtils;
import com.work.yangwaba.utils.TitleBarUtils;
import com.work.yangwaba.utils.ToastUtils;
import com.work.yangwaba.view.hud.SimpleHUD;
import com.work.yangwaba.view.pickerview.popwindow.DatePickerPopWin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseNoStatusBarActivity;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.model.Parameter;

/**
 * 孩子信息
 */
public class InformationOnChildrenActivity extends BaseNoStatusBarActivity implements View.OnClickListener {

    private TextView mTv_back;
    private TextView mTextView;
    private EditText mName;
    /**
     * Holds the picked date as year-month-day without zero padding, and is the only source of the
     * submitted birthday.
     */
    private TextView mBirthday;
    private LinearLayout mRili;
    private ImageView mKaishitiyan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_on_children);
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

        TitleBarUtils.initSpace(getActivity(), R.id.ll_space);
        mTv_back = (TextView) findViewById(R.id.tv_back);
        mTextView = (TextView) findViewById(R.id.textView);
        mName = (EditText) findViewById(R.id.name);
        mBirthday = (TextView) findViewById(R.id.birthday);
        mRili = (LinearLayout) findViewById(R.id.rili);
        mKaishitiyan = (ImageView) findViewById(R.id.kaishitiyan);
        // The back text finishes this screen directly instead of going through onClick.
        mTv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

        // Both views route to onClick, which dispatches by view id; the back button is wired
        // separately in initView.
        mRili.setOnClickListener(this);
        mKaishitiyan.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rili:

                // Today's fields are captured when the picker opens and are read later by the
                // callback, so the check compares against the day the picker was opened.
                Calendar ca = Calendar.getInstance();
                final int curYear = ca.get(Calendar.YEAR);//年份数
                // Calendar.MONTH is zero-based, which is why the callback compares curMonth+1 with
                // the picker's month.
                final int curMonth = ca.get(Calendar.MONTH);//月份数
                final int curDay = ca.get(Calendar.DAY_OF_MONTH);//日期
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard raised by the name field before the picker popup is
                // shown.
                imm.hideSoftInputFromWindow(mName.getWindowToken(), 0);
                // Today's date in yyyy-MM-dd, passed to dateChose so the picker opens on today.
                SimpleDateFormat shijian = new SimpleDateFormat("yyyy-MM-dd");
                String date = shijian.format(new Date());

                //初始化时间选择器
                DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), new DatePickerPopWin.OnDatePickedListener() {
                    @Override
                    public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                        // Rejects any date after today. A later year fails this test, the same
                        // year with a later month fails the first inner test, and the same month
                        // with a later day fails the second. For example, with curMonth 4 (month
                        // 5) and curDay 10, picking month 5 day 11 of the current year shows the
                        // toast, while month 5 day 10 is accepted.
                        if (curYear >= year) {
                            if (curYear == year) {
                                if(curMonth+1<month){
                                    ToastUtils.showToast(getActivity(), "请选择有效日期", 1000);
                                }else {
                                    if(curMonth+1==month && curDay<day){
                                        ToastUtils.showToast(getActivity(), "请选择有效日期", 1000);
                                    }else {
                                        // Not zero-padded, so month 3 day 7 becomes year-3-7,
                                        // unlike the yyyy-MM-dd format used for the picker's
                                        // initial date.
                                        String data = year+"-"+month+"-"+day;
                                        mBirthday.setText(data);
                                    }
                                }
                            }else {
                              String data = year+"-"+month+"-"+day;
                                mBirthday.setText(data);
                            }
                        } else {
                            ToastUtils.showToast(getActivity(), "请选择有效日期", 1000);
                        }

                    }
                }).textConfirm("CONFIRM") //text of confirm button
                        .textCancel("CANCEL") //text of cancel button
                        .btnTextSize(16) // button text size
                        .viewTextSize(25) // pick view text size
                        .colorCancel(Color.parseColor("#999999")) //color of cancel button
                        .colorConfirm(Color.parseColor("#009900"))//color of confirm button
                        .minYear(1990) //min year in loop
                        .maxYear(2550) // max year in loop
                        .dateChose(date) // date chose when init popwindow
                        .build();
                pickerPopWin.showPopWin(this);

                break;
            case R.id.kaishitiyan:
                // Both name and birthday must be non-blank after trimming, and the trimmed values
                // are what get sent.
                if(TextUtils.isEmpty(mName.getText().toString().trim())){
                    ToastUtils.showToast(getActivity(), "请将信息填写完整", 1000);
                }else {
                    if(TextUtils.isEmpty(mBirthday.getText().toString().trim())){
                        ToastUtils.showToast(getActivity(), "请将信息填写完整", 1000);
                    }else {
                        // Shown before the request so it covers the whole round trip; both
                        // callbacks dismiss it.
                        SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);

                        List<Parameter> lists = new ArrayList<>();
                        lists.add(new Parameter("child_name", mName.getText().toString().trim()));
                        lists.add(new Parameter("child_birthday", mBirthday.getText().toString().trim()));
                        // user_id and token come from preferences written at login; an empty
                        // string is sent for either key that is absent.
                        lists.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(),"id","")));
                        lists.add(new Parameter("token",PreferenceUtils.getPrefString(getActivity(),"token","")));
                        // Uses the same request code as the login request; neither callback reads
                        // it.
                        HttpManager.getInstance().post(lists, ConfigConstants.APP_SERVER_API + ConfigConstants.CHILD, 10021, new HttpManager.OnHttpResponseListener() {
                            @Override
                            public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                                LogCatUtils.i("舆情详情", "Login::" + resultJson);
                                SimpleHUD.dismiss();
                                try {
                                    // The body is parsed from resultData. Code "0" is success,
                                    // "1000" means the account is signed in on another device, and
                                    // any other code shows the server's desc text.
                                    JSONObject jsonObject = new JSONObject(resultData);
                                    if (jsonObject.getString("code").equals("0")) {
                                        ToastUtils.showToast(getActivity(), "孩子信息更新成功", 1000);
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        // The returned profile replaces the cached fields. The
                                        // token is not among them, so the one stored at login
                                        // stays in use. A missing key throws JSONException, which
                                        // stops these writes partway and skips the navigation
                                        // below.
                                        PreferenceUtils.setPrefString(getActivity(), "id", data.getString("id"));
                                        PreferenceUtils.setPrefString(getActivity(), "avatar", data.getString("avatar"));
                                        PreferenceUtils.setPrefString(getActivity(), "child_name", data.getString("child_name"));
                                        PreferenceUtils.setPrefString(getActivity(), "child_birthday", data.getString("child_birthday"));
                                        PreferenceUtils.setPrefString(getActivity(), "stage", data.getString("stage"));
                                        PreferenceUtils.setPrefString(getActivity(), "vip", data.getString("vip"));
                                        PreferenceUtils.setPrefString(getActivity(), "sid", data.getString("sid"));
                                        PreferenceUtils.setPrefString(getActivity(), "gold", data.getString("gold"));
                                        PreferenceUtils.setPrefString(getActivity(), "level", data.getString("level"));
                                        PreferenceUtils.setPrefString(getActivity(), "saleman_id", data.getString("saleman_id"));
                                        // logingActivity is the static reference set in the login
                                        // screen's onCreate. When it is present, that screen is
                                        // finished too, so back does not return to it. Either way
                                        // the main screen is opened and this one is finished.
                                        if (LogingActivity.logingActivity != null) {
                                            LogingActivity.logingActivity.finish();
                                            startActivity(MainActivity.createIntent(InformationOnChildrenActivity.this));
                                        } else {
                                            startActivity(MainActivity.createIntent(InformationOnChildrenActivity.this));
                                        }
                                        finish();
                                    }else if(jsonObject.getString("code").equals("1000")){
                                        ToastUtils.showToast(getActivity(), "该用户在其他设备登录，如果非本人操作请尽快修改密码", 1000);
                                        // Opens the login screen but leaves this one in the back
                                        // stack.
                                        startActivity(LogingActivity.createIntent(getActivity()));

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
                                // Network failures dismiss the HUD and show the shared network
                                // message.
                                LogCatUtils.i("", "exception=========" + exception.toString());
                                SimpleHUD.dismiss();
                                ToastUtils.showToast(getActivity(), ConfigConstants.NETWORK_STATE, 1000);
                            }
                        });

                    }


                }


                break;
        }
    }

}
