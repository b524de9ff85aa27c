/*
 * Shows one consultation: the asker's name, avatar, time and question, plus the expert's name,
 * title, avatar and reply. initView only binds views. initData fetches the record with a GET
 * request, and its success callback fills those views. The callback also decides whether the
 * answered layout or the waiting view becomes visible.
 */
package com.work.yangwaba.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.work.yangwaba.R;
import com.work.yangwaba.utils.ConfigConstants;
import com.work.yangwaba.utils.DateFormatUtils;
import com.work.yangwaba.utils.ImageLoaderUtils;
import com.work.yangwaba.utils.LogCatUtils;
import com.work.yangwaba.utils.PreferenceUtils;
import com.work.yangwaba.utils.TitleBarUtils;
import com.work.yangwaba.utils.ToastUtils;
import com.work.yangwaba.view.CircleImageView;
import com.work.yangwaba.view.htmltextview.HtmlTextView;
import com.work.yangwaba.view.hud.SimpleHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.manager.HttpManager;

public class ConsultDetailsActivity extends BaseActivity {

    /**
     * All these views are empty until the detail request succeeds; only its callback writes to
     * them.
     */
    private TextView mName,mTime,dengdai,mContent,mZj_name,mType;
    private HtmlTextView mZj_content;
    private CircleImageView mMine_head, mCx_head;
    private LinearLayout all_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_details);
        // initData's callback writes to views found by initView, so initView must run first.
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
        ((TextView) findViewById(R.id.tv_title)).setText("咨询详情");
        TitleBarUtils.initBtnBack(this, R.id.tv_back);
        mName = (TextView) findViewById(R.id.name);
        mTime = (TextView) findViewById(R.id.time);
        dengdai = (TextView) findViewById(R.id.dengdai);
        all_layout = (LinearLayout) findViewById(R.id.all_layout);
        mMine_head = (CircleImageView) findViewById(R.id.mine_head);
        mContent = (TextView) findViewById(R.id.content);
        mCx_head = (CircleImageView) findViewById(R.id.cx_head);
        mZj_name = (TextView) findViewById(R.id.zj_name);
        mType = (TextView) findViewById(R.id.type);
        mZj_content = (HtmlTextView) findViewById(R.id.zj_content);

    }

    @Override
    public void initData() {
        // The HUD stays up until one of the two callbacks below dismisses it.
        SimpleHUD.showLoadingMessage(this, "加载中...", true);
        List<zuo.biao.library.model.Parameter> list = new ArrayList<>();
        // The "g", "m" and "a" values pick the endpoint on the shared APP_SERVER_API base, instead
        // of a URL path.
        list.add(new zuo.biao.library.model.Parameter("g", "client"));
        list.add(new zuo.biao.library.model.Parameter("m", "expert"));
        list.add(new zuo.biao.library.model.Parameter("a", "detail"));
        // The consultation id is taken from the launching intent's "id" extra.
        list.add(new zuo.biao.library.model.Parameter("id", getIntent().getStringExtra("id")));
        list.add(new zuo.biao.library.model.Parameter("token", PreferenceUtils.getPrefString(this, "token", "")));
        list.add(new zuo.biao.library.model.Parameter("user_id", PreferenceUtils.getPrefString(this, "id", "")));
        HttpManager.getInstance().get(list, ConfigConstants.APP_SERVER_API, 10021, new HttpManager.OnHttpResponseListener() {
            @Override
            public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                LogCatUtils.i("咨询详情", "expert::" + resultJson);
                SimpleHUD.dismiss();
                try {
                    JSONObject data = new JSONObject(resultData);
                    if (data.getString("code").equals("0")) {
                        // Each getString throws JSONException if its key is missing, which skips
                        // every setter after it. For example, if "titles" is absent, the name,
                        // avatars, time, content and expert name are set, but the visibility and
                        // reply steps never run.
                        JSONObject json = data.getJSONObject("data");
                        mName.setText(json.getString("nickname"));
                        ImageLoaderUtils.displayImage(json.getString("avatar"), mMine_head, R.mipmap.headnew, 10);
                        ImageLoaderUtils.displayImage(json.getString("expert_avatar"), mCx_head, R.mipmap.headnew, 10);
                        // The raw "add_time" value is converted by DateFormatUtils.getStandardDate
                        // before display.
                        mTime.setText(DateFormatUtils.getStandardDate(json.getString("add_time")));
                        mContent.setText(json.getString("content"));
                        mZj_name.setText(json.getString("realname"));
                        mType.setText(json.getString("titles"));

                        String reply=json.getString("reply");
                        // An "expert_id" other than "0" shows all_layout; "0" shows dengdai
                        // instead. Neither view is hidden here, so each starts with the visibility
                        // set in the layout. For example, expert_id "12" makes all_layout visible.
                        if (!"0".equals(json.getString("expert_id"))){
                            all_layout.setVisibility(View.VISIBLE);
                        }else {
                            dengdai.setVisibility(View.VISIBLE);
                        }
                        // getString never returns null here, so this branch covers an empty
                        // "reply".
                        if(TextUtils.isEmpty(reply)){
                            // The placeholder is drawn in light grey (#999999) so it reads apart
                            // from a real reply.
                            mZj_content.setText("该专家暂未回复");
                            mZj_content.setTextColor(Color.parseColor("#999999"));
                        }else {
                            mZj_content.setTextColor(Color.parseColor("#2f342b"));
                            // The image getter is bound to the same view, so images referenced by
                            // the reply's HTML are resolved into it.
                            mZj_content.setHtml(json.getString("reply"), new com.work.yangwaba.view.htmltextview.HtmlHttpImageGetter(mZj_content));
                        }
                    } else if (data.getString("code").equals("1000")) {
                        // Code "1000" opens the login screen and leaves this screen open behind
                        // it.
                        ToastUtils.showToast(getActivity(), "该用户在其他设备登录，如果非本人操作请尽快修改密码", 1000);
                        startActivity(LogingActivity.createIntent(getActivity()));
                    } else {
                        ToastUtils.showToast(ConsultDetailsActivity.this, data.getString("desc"), 1000);
                    }
                } catch (JSONException e) {
                    // If parsing fails, the views keep whatever was already set and no message is
                    // shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpRequestError(int requestCode, Exception exception) {
                LogCatUtils.i("", "exception=========" + exception.toString());
                SimpleHUD.dismiss();
                // Transport failures show the shared NETWORK_STATE message.
                ToastUtils.showToast(ConsultDetailsActivity.this, ConfigConstants.NETWORK_STATE, 1000);
            }
        });
    }

    @Override
    public void initEvent() {

    }


}
