/*
 * Loads one study item by the "id" extra and shows it. The "sign" value goes into the title bar,
 * "intro" into a header line, and the HTML "content" into a WebView. initView sets up the
 * WebView's settings before initData loads any content into it. initEvent hides the image button
 * and gives it a click handler that opens ShopDetailsActivity for the same id.
 */
package com.work.yangwaba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.work.yangwaba.R;
import com.work.yangwaba.utils.CheckUtil;
import com.work.yangwaba.utils.ConfigConstants;
import com.work.yangwaba.utils.LogCatUtils;
import com.work.yangwaba.utils.PreferenceUtils;
import com.work.yangwaba.utils.TitleBarUtils;
import com.work.yangwaba.utils.ToastUtils;
import com.work.yangwaba.view.hud.SimpleHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.manager.HttpManager;

public class DayActivity extends BaseActivity {

    /**
     * Filled through loadDataWithBaseURL in the success callback, not from a URL.
     */
    private WebView mContent;
    private ImageView lijigoumai;
    private TextView title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day);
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
        // The title text is left unset here; the response's "sign" value fills it later.
        TitleBarUtils.initBtnBack(this, R.id.tv_back);
        mContent = (WebView) findViewById(R.id.content);
        lijigoumai = (ImageView) findViewById(R.id.lijigoumai);
        title = (TextView) findViewById(R.id.title);

        WebSettings webSettings = mContent.getSettings();
        // Single-column layout together with a wide viewport and overview mode makes the page fit
        // the screen width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置此属性，可任意比例缩放。大视图模式
        webSettings.setUseWideViewPort(true);
        //进行缩放
        webSettings.setSupportZoom(true);
        //启动js
        webSettings.setJavaScriptEnabled(true);
        //加载宽屏
        webSettings.setLoadWithOverviewMode(true);
        //屏蔽滚动条
        mContent.setVerticalScrollBarEnabled(false);
        mContent.setHorizontalScrollBarEnabled(false);
        //透明背景，不获取焦点
        mContent.setBackgroundColor(0);
        mContent.setFocusable(false);
    }

    @Override
    public void initData() {
        // Closed in either callback, whichever runs.
        SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
        List<zuo.biao.library.model.Parameter> list = new ArrayList<>();
        // The "g", "m" and "a" values select the study-detail endpoint on the shared base URL.
        list.add(new zuo.biao.library.model.Parameter("g", "client"));
        list.add(new zuo.biao.library.model.Parameter("m", "study"));
        list.add(new zuo.biao.library.model.Parameter("a", "detail"));
        list.add(new zuo.biao.library.model.Parameter("id", getIntent().getStringExtra("id")));
        list.add(new zuo.biao.library.model.Parameter("user_id", PreferenceUtils.getPrefString(getActivity(), "id", "")));
        list.add(new zuo.biao.library.model.Parameter("token", PreferenceUtils.getPrefString(getActivity(), "token", "")));
        // Request code 10001 is passed along, but the callbacks do not read it.
        HttpManager.getInstance().get(list, ConfigConstants.APP_SERVER_API, 10001, new HttpManager.OnHttpResponseListener() {
            @Override
            public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                LogCatUtils.i("", "study=========" + resultData.toString());
                try {
                    // The HUD is dismissed before parsing, so a JSON error cannot leave it
                    // showing.
                    SimpleHUD.dismiss();
                    JSONObject jsonObject = new JSONObject(resultData);
                    if (jsonObject.getString("code").equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        ((TextView) findViewById(R.id.tv_title)).setText(data.getString("sign"));
                        title.setText(data.getString("intro"));
                        // CheckUtil.getHtmlString wraps the content before loading. A null base
                        // URL means relative paths in the HTML have no server to resolve against,
                        // while absolute URLs still load.
                        mContent.loadDataWithBaseURL(null, CheckUtil.getHtmlString(data.getString("content")), "text/html", "utf-8",null);
                    } else if (jsonObject.getString("code").equals("1000")) {
                        ToastUtils.showToast(getActivity(), "该用户在其他设备登录，如果非本人操作请尽快修改密码", 1000);
                        // Code "1000" sends the user to the login screen without closing this one.
                        startActivity(LogingActivity.createIntent(getActivity()));
                    } else {
                        // Any other code shows the server's "desc" message.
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
            }
        });
    }

    @Override
    public void initEvent() {

        // The button starts hidden, so its handler runs only if something makes the button
        // visible.
        lijigoumai.setVisibility(View.GONE);
        lijigoumai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes "day" as the type and forwards this screen's own "id" extra to the shop
                // details screen.
                startActivity(new Intent(getActivity(), ShopDetailsActivity.class)
                        .putExtra("type", "day")
                        .putExtra("id", getIntent().getStringExtra("id"))
                );
            }
        });
    }
}
