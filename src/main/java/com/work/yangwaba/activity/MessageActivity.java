/*
 * Shows the signed-in user's messages in a list that supports pull-to-refresh and load-more,
 * fetching them page by page from the app server. onCreate runs initView, initData and initEvent
 * in that order, so the list view and back button exist before data or listeners touch them.
 * initData may first send a "read" request, then starts the page request in httplist and binds a
 * QuickAdapter to the listall field. Successful pages pass through dataListToArrayList into
 * listall and the adapter. The refresh and load-more listeners change the shared page counter, and
 * every failure path rolls that counter back.
 */
package com.work.yangwaba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.work.yangwaba.Bean.MessageBean;
import com.work.yangwaba.R;
import com.work.yangwaba.adapter.baseadapter.BaseAdapterHelper;
import com.work.yangwaba.adapter.baseadapter.QuickAdapter;
import com.work.yangwaba.utils.ConfigConstants;
import com.work.yangwaba.utils.LogCatUtils;
import com.work.yangwaba.utils.PreferenceUtils;
import com.work.yangwaba.utils.TitleBarUtils;
import com.work.yangwaba.utils.ToastUtils;
import com.work.yangwaba.view.hud.SimpleHUD;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.model.Parameter;
import zuo.biao.library.ui.xlistview.XListView;

public class MessageActivity extends BaseActivity {
    /**
     * Pull-to-refresh list whose header and footer indicators onLoadEnd stops after each request.
     */
    private XListView mXListView;
    private QuickAdapter<MessageBean> adapter;
    private TextView tv_back;
    /**
     * Items from the most recently parsed page only, replaced on each successful response.
     */
    private List<MessageBean> array;
    /**
     * Every item loaded so far across pages, handed to the adapter at construction and cleared
     * only by a non-empty page-1 result.
     */
    private List<MessageBean> listall = new ArrayList<MessageBean>();
    /**
     * One-based page number sent as the "page" parameter, shared by refresh, load-more and the
     * rollback on failure.
     */
    private int page = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initView();
        initData();
        initEvent();
    }

    @Override
    public Activity getActivity() {
        return  this;
    }

    @Override
    public void initView() {
        ((TextView)findViewById(R.id.tv_title)).setText("我的消息");
        TitleBarUtils.initBtnBack(this,R.id.tv_back);
         mXListView = (XListView) findViewById(R.id.listview);
        tv_back=(TextView)findViewById(R.id.tv_back);
    }

    @Override
    public void initData() {
        // Comparing from the literal keeps a missing extra (null) false, so the "read" call is
        // sent only when the caller passes exactly "1".
        if("1".equals(getIntent().getStringExtra("msg_noread"))) {
            SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
            List<Parameter> parameters = new ArrayList<>();
            parameters.add(new Parameter("g", "client"));
            parameters.add(new Parameter("m", "my"));
            parameters.add(new Parameter("a", "read"));
            parameters.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(), "id", "")));
            parameters.add(new Parameter("token", PreferenceUtils.getPrefString(getActivity(), "token", "")));
            // The name parameter tells the "read" action which item to act on; only the server's
            // code and desc are used from its reply.
            parameters.add(new Parameter("name", "msg_noread"));
            HttpManager.getInstance().get(parameters, ConfigConstants.APP_SERVER_API, 10001, new HttpManager.OnHttpResponseListener() {
                @Override
                public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                    LogCatUtils.i("", "msg_noread=========" + resultData.toString());
                    JSONObject jsonObject = null;
                    try {
                        SimpleHUD.dismiss();
                        jsonObject = new JSONObject(resultData.toString());
                        // Server replies carry a string code: "0" is success, "1000" means the
                        // session was taken over on another device, and anything else shows the
                        // server's desc text.
                        if (jsonObject.getString("code").equals("0")) {
                            JSONObject j = jsonObject.getJSONObject("data");
                        } else if (jsonObject.getString("code").equals("1000")) {
                            ToastUtils.showToast(getActivity(), "该用户在其他设备登录，如果非本人操作请尽快修改密码", 1000);
                            startActivity(LogingActivity.createIntent(getActivity()));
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
                }
            });
        }

        // The request is asynchronous, so the adapter below is created before its response
        // callback can run.
        httplist();
        adapter = new QuickAdapter<MessageBean>(getActivity(), R.layout.item_message, listall) {
            @Override
            protected void convert(BaseAdapterHelper helper, MessageBean item) {
              SimpleDateFormat sdr = new SimpleDateFormat("yyyy.MM.dd  HH:mm");
              // add_time is treated as whole seconds, and appending "000" to the text turns it
              // into milliseconds, e.g. "1500000000" becomes 1500000000000L for Date; a
              // non-numeric value makes parseLong throw.
              String  time = sdr.format(new Date(Long.parseLong(item.getAdd_time() + "000")));

                helper.setText(R.id.title,item.getTitle());
                helper.setText(R.id.time,time);
                helper.setText(R.id.content,item.getContent());
            }
        };
        adapter.addAll(listall);
        mXListView.setAdapter(adapter);

    }

    /**
     * Requests the message page named by the page field, with the stored user id, token and
     * saleman_id, and shows a loading overlay until the response arrives.
     */
    private void httplist() {
        SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
        List<Parameter> parameters = new ArrayList<>();
        parameters.add(new Parameter("g", "client"));
        parameters.add(new Parameter("m", "my"));
        parameters.add(new Parameter("a", "msg"));
        parameters.add(new Parameter("page", page));
        parameters.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(), "id", "")));
        parameters.add(new Parameter("token", PreferenceUtils.getPrefString(getActivity(), "token", "")));
        parameters.add(new Parameter("salemanid", PreferenceUtils.getPrefString(getActivity(),"saleman_id","")));
        HttpManager.getInstance().get(parameters, ConfigConstants.APP_SERVER_API, 10001, new HttpManager.OnHttpResponseListener() {
            @Override
            public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                LogCatUtils.i("", "article=========" + resultData.toString());
                JSONObject jsonObject = null;
                JSONArray jsonArray;
                try {
                    SimpleHUD.dismiss();
                    jsonObject = new JSONObject(resultData.toString());
                    if (jsonObject.getString("code").equals("0")) {
                        JSONObject j = jsonObject.getJSONObject("data");
                        jsonArray = j.getJSONArray("listData");
                        array = JSON.parseArray(jsonArray.toString(), MessageBean.class);
                        // The parsed page goes to dataListToArrayList, which also stops the list
                        // indicators, so this branch does not call onLoadEnd itself.
                        dataListToArrayList(array);
                    } else if (jsonObject.getString("code").equals("1000")) {
                        onLoadEnd();
                        // Undo the increment done by onLoadMore so the next load-more asks for the
                        // same page again, e.g. a failed page 3 sets page back to 2. Page 1 is
                        // never decremented.
                        if (page > 1) { page--; }
                        ToastUtils.showToast(getActivity(), "该用户在其他设备登录，如果非本人操作请尽快修改密码", 1000);
                        startActivity(LogingActivity.createIntent(getActivity()));
                    } else {
                        onLoadEnd();
                        if (page > 1) { page--; }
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
                // Network errors also stop the indicators and roll back the page, like the
                // server-error branches above.
                ToastUtils.showToast(getActivity(), ConfigConstants.NETWORK_STATE, 1000);
                onLoadEnd();
                if (page > 1) { page--; }
            }
        });

    }
    /**
     * Merges one fetched page into listall and the adapter, and enables or disables load-more
     * depending on the page size.
     */
    private void dataListToArrayList(List<MessageBean> mList) {
            // A refresh replaces the old items only when it brings back something, so an empty
            // page-1 result leaves the previous list on screen.
            if (page == 1) { // 下拉刷新
                if (mList.size() > 0) {
                    listall.clear();
                    adapter.clear();
                }
            }

            if (mList.size() > 0) {
                // A full page (size at least PAGE_SIZE) suggests more may follow, so load-more
                // stays on; a shorter page is treated as the last one.
                if (mList.size() >= ConfigConstants.PAGE_SIZE) {
                    mXListView.setPullLoadEnable(true);
                } else {
                    mXListView.setPullLoadEnable(false);
                }
                Iterator iterator = mList.iterator();
                while (iterator.hasNext()) {
                    MessageBean o = (MessageBean) iterator.next();
                    listall.add(o);
                }
            } else {
                mXListView.setPullLoadEnable(false);
                if (listall.size() > 0) {
                }
            }
        // Runs for empty pages as well, and then onLoadEnd ends whichever indicator started this
        // request.
        adapter.addAll(mList);
        onLoadEnd();
    }
    /**
     * Stops both the refresh and the load-more indicator, because callers do not track which
     * gesture started the request, and stamps the refresh time text.
     */
    private void onLoadEnd() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        mXListView.setRefreshTime("刚刚");

    }

    @Override
    public void initEvent() {
        mXListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts from the first page; dataListToArrayList then clears old
                // items once data arrives.
                page = 1;
                httplist();
            }

            @Override
            public void onLoadMore() {
              // The page is incremented before the request, and every failure path in httplist
              // decrements it again.
              page++;
              httplist();
            }
        });
        ///返回
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // An empty Intent with RESULT_OK is returned to any activity that started this one
                // for a result, the same as the hardware back key below.
                setResult(RESULT_OK,data);
                finish();
            }
        });
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode)
        {
            // Back is handled on key-up and returns true, so the default back handling does not
            // run after finish.
            case KeyEvent.KEYCODE_BACK:
                Intent data = new Intent();
                setResult(RESULT_OK,data);
                finish();
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }
}
