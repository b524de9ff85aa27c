/*
 * Shows one expert's profile header above a paged list of that expert's articles, loaded from the
 * server by httplist using the "id" extra of the launching intent. Each successful reply fills the
 * header only when page is 1, then hands the parsed articles to dataListToArrayList, which on page
 * 1 replaces the rows held in listall and the adapter and otherwise appends, before onLoadEnd
 * stops the list's spinners. Pull-to-refresh sets page to 1, load-more increments it, and a failed
 * load steps it back. Row likes, the favourite icon and the consult button post or navigate, and a
 * reply code "1000" sends the user to the login screen.
 */
package com.work.yangwaba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.work.yangwaba.Bean.Article;
import com.work.yangwaba.R;
import com.work.yangwaba.adapter.baseadapter.BaseAdapterHelper;
import com.work.yangwaba.adapter.baseadapter.QuickAdapter;
import com.work.yangwaba.utils.ConfigConstants;
import com.work.yangwaba.utils.DateFormatUtils;
import com.work.yangwaba.utils.ImageLoaderUtils;
import com.work.yangwaba.utils.LogCatUtils;
import com.work.yangwaba.utils.PreferenceUtils;
import com.work.yangwaba.utils.TitleBarUtils;
import com.work.yangwaba.utils.ToastUtils;
import com.work.yangwaba.view.CircleImageView;
import com.work.yangwaba.view.hud.SimpleHUD;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseNoStatusBarActivity;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.model.Parameter;
import zuo.biao.library.ui.xlistview.XListView;

public class ExpertDetailsActivity extends BaseNoStatusBarActivity {
    //title
    private TextView tv_back;
    //listview
    private XListView mXListView;
    private CircleImageView mZhuan_head;
    private TextView mDengji;
    private TextView mName;
    private TextView mType;
    private TextView mBabi;
    private LinearLayout mZhuan_sc;
    private LinearLayout mZhuan_zx;
    private TextView content;
    private QuickAdapter<Article> adapter;
    /**
     * Holds only the most recently parsed page, as fastjson returned it.
     */
    private List<Article> array;
    /**
     * Accumulates rows across pages; the adapter is built over it, and the last-row divider check
     * in convert compares against its size.
     */
    private List<Article> listall = new ArrayList<>();
    /**
     * Shared by the consult and shop launches so onActivityResult can tell their results apart and
     * reload.
     */
    private static int REQUEST_CODE = 1;
    private ImageView mZjsc_image;
    /**
     * Local favourite state, set from the header's love field on page 1 and flipped after each
     * code "0" favourite reply; it picks which toast and icon the favourite click shows.
     */
    private boolean loved = false;
    /**
     * 1-based page index sent with every list request.
     */
    private int page = 1;
    private String love = "";
    /**
     * Raw is_vip string from the header; "1" makes the consult button require the user's stored
     * vip flag.
     */
    private String is_vip = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData and initEvent, because the reply handler and the click
        // listeners write into the header views it finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_details);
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
        TitleBarUtils.initSpace(this, R.id.ll_space);
        tv_back = (TextView) findViewById(R.id.tv_back);
        mXListView = (XListView) findViewById(R.id.xlistview);
        // The header is inflated on its own and added to the list, so it scrolls with the
        // articles; it is added here, before initData sets the adapter.
        View header = LayoutInflater.from(this).inflate(R.layout.exper_head, null);
        mZhuan_head = (CircleImageView) header.findViewById(R.id.zhuan_head);
        mZhuan_sc = (LinearLayout) header.findViewById(R.id.zhuan_sc);
        mBabi = (TextView) header.findViewById(R.id.babi);
        content = (TextView) header.findViewById(R.id.content);
        mZhuan_zx = (LinearLayout) header.findViewById(R.id.zhuan_zx);
        mDengji = (TextView) header.findViewById(R.id.dengji);
        mName = (TextView) header.findViewById(R.id.name);
        mType = (TextView) header.findViewById(R.id.type);
        mZjsc_image = (ImageView) header.findViewById(R.id.zjsc_image);
        mXListView.addHeaderView(header);

    }

    @Override
    public void initData() {

        // Starts the asynchronous fetch for the current page; the rows and the header are filled
        // later, in the response callback.
        httplist();
        adapter = new QuickAdapter<Article>(ExpertDetailsActivity.this, R.layout.item_article, listall){
            @Override
            protected void convert(BaseAdapterHelper helper, final Article item) {
                // The like area is hidden, so the like click listener set below is bound to a view
                // the user cannot see.
                helper.setVisible(R.id.zan_lay,false);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                sdf.format(new Date(Long.parseLong(item.getAdd_time() + "000")));
                ImageView image = (ImageView) helper.getView().findViewById(R.id.mine_head);
                ImageLoaderUtils.displayImage(item.getAvatar(), image, R.mipmap.headnew, 10);
                helper.setText(R.id.name, item.getNickname());
                // The visible date comes from DateFormatUtils applied to the raw add_time string.
                helper.setText(R.id.time, DateFormatUtils.getStandardDate(item.getAdd_time()));
                helper.setText(R.id.zan_text, item.getZan());
                helper.setText(R.id.content, item.getContent());
                helper.setVisible(R.id.line,true);

                // The icon and action follow iszan: "0" shows the empty icon and prepares "insert
                // ", anything else shows the filled icon and prepares "cancel ".
                final String action;
                if("0".equals(item.getIszan())){
                    helper.setImageDrawable(R.id.zan_image,getResources().getDrawable(R.mipmap.zanno));
                    action = "insert ";
                }else{
                    helper.setImageDrawable(R.id.zan_image,getResources().getDrawable(R.mipmap.zanok));
                    action = "cancel ";
                }
                // Hides the divider on the last row only; with 5 rows, position 4 gives 4+1 == 5.
                int postion = helper.getPosition();
                if(postion+1==listall.size()){
                    helper.setVisible(R.id.line,false);
                }
                // A tap anywhere on the row opens that article's consult details, keyed by the
                // article id.
                helper.setOnClickListener(R.id.all_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getActivity(), ConsultDetailsActivity.class).putExtra("id",item.getId()));
                    }
                });

                helper.setOnClickListener(R.id.zan_lay, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A request is sent only while iszan is "0"; otherwise the user just gets
                        // an "already liked" toast.
                        if("0".equals(item.getIszan())){
                            SimpleHUD.showLoadingMessage(ExpertDetailsActivity.this,"加载中...",true);
                            List<Parameter> lists= new ArrayList<>();
                            lists.add(new Parameter("id", item.getId()));
                            lists.add(new Parameter("action", action));
                            lists.add(new Parameter("user_id", PreferenceUtils.getPrefString(ExpertDetailsActivity.this, "id", "")));
                            lists.add(new Parameter("token", PreferenceUtils.getPrefString(ExpertDetailsActivity.this, "token", "")));
                            // Posts the like to the VZAN endpoint with the row id, the action and
                            // the stored credentials.
                            HttpManager.getInstance().post(lists, ConfigConstants.APP_SERVER_API+ConfigConstants.VZAN, 10021, new HttpManager.OnHttpResponseListener() {
                                @Override
                                public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                                    LogCatUtils.i("舆情详情", "Login::" + resultJson);
                                    SimpleHUD.dismiss();
                                    try {
                                        JSONObject jsonObject = new JSONObject(resultData);
                                        if (jsonObject.getString("code").equals("0")) {
                                            ToastUtils.showToast(ExpertDetailsActivity.this,"点赞成功",1000);
                                            // After a successful like the list reloads from page
                                            // 1, so the row's count and icon come from fresh
                                            // server data.
                                            page = 1;
                                            httplist();
                                        }else if(jsonObject.getString("code").equals("1000")){
                                            ToastUtils.showToast(ExpertDetailsActivity.this,"该用户在其他设备登录，如果非本人操作请尽快修改密码",1000);
                                            startActivity(LogingActivity.createIntent(ExpertDetailsActivity.this));
                                        } else {
                                            ToastUtils.showToast(ExpertDetailsActivity.this,jsonObject.getString("desc"),1000);
                                        }
                                        SimpleHUD.dismiss();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onHttpRequestError(int requestCode, Exception exception) {
                                    LogCatUtils.i("", "exception=========" + exception.toString());
                                }
                            });

                        }else{
                            ToastUtils.showToast(ExpertDetailsActivity.this,"您已赞过",1000);
                        }
                    }
                });

            }
        };

    adapter.addAll(listall);
    mXListView.setAdapter(adapter);
    }
    /**
     * Builds the GET parameters: the g/m/a routing triple, the stored user id and token, the
     * expert id from the intent and the current page.
     */
    private void httplist(){
        SimpleHUD.showLoadingMessage(ExpertDetailsActivity.this, "加载中...", true);
        List<Parameter> list = new ArrayList<>();
        list.add(new Parameter("g", "client"));
        list.add(new Parameter("m", "expert"));
        list.add(new Parameter("a", "home"));
        list.add(new Parameter("user_id",PreferenceUtils.getPrefString(ExpertDetailsActivity.this, "id", "")));
        list.add(new Parameter("token", PreferenceUtils.getPrefString(ExpertDetailsActivity.this, "token", "")));
        // The expert id comes only from the launching intent's "id" extra, and is read again on
        // each call.
        list.add(new Parameter("id", getIntent().getStringExtra("id")));
        list.add(new Parameter("page", page));
        HttpManager.getInstance().get(list, ConfigConstants.APP_SERVER_API, 10001, new HttpManager.OnHttpResponseListener() {
            @Override
            public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                LogCatUtils.i("", "article=========" + resultData.toString());
                try {
                    SimpleHUD.dismiss();
                    JSONObject jsonObject = new JSONObject(resultData);
                    if (jsonObject.getString("code").equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // The expert info block is read only on the first page; later pages update
                        // only the list.
                        if (page == 1) {
                            JSONObject info = data.getJSONObject("info");
                            mName.setText(info.getString("realname"));
                            content.setText(info.getString("intro"));
                            mType.setText(" "+info.getString("titles"));
                            love = info.getString("love");
                            ImageLoaderUtils.displayImage(info.getString("avatar"), mZhuan_head, R.mipmap.headnew,10);
                            // A love value of "0" means not favourited; any other value shows the
                            // filled icon and sets loved.
                            if("0".equals(info.getString("love"))){
                                loved = false;
                                mZjsc_image.setImageDrawable(getResources().getDrawable(R.mipmap.zhuanjsc));
                            }else{
                                loved = true;
                                mZjsc_image.setImageDrawable(getResources().getDrawable(R.mipmap.zhuanjsc1));
                            }
                            is_vip = info.getString("is_vip");
                        }
                        // Articles sit two levels down, in data.listData.listData.
                        JSONObject listData = data.getJSONObject("listData");
                        JSONArray listDatas = listData.getJSONArray("listData");
                        // Round-trips the org.json array through its string form so fastjson can
                        // map each element to an Article.
                        array = JSON.parseArray(listDatas.toString(), Article.class);
                        dataListToArrayList(array);
                    }else if(jsonObject.getString("code").equals("1000")){
                        ToastUtils.showToast(ExpertDetailsActivity.this,"该用户在其他设备登录，如果非本人操作请尽快修改密码",1000);
                        startActivity(LogingActivity.createIntent(ExpertDetailsActivity.this));
                    } else {
                        ToastUtils.showToast(ExpertDetailsActivity.this,jsonObject.getString("desc"),1000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpRequestError(int requestCode, Exception exception) {
                LogCatUtils.i("", "exception=========" + exception.toString());
                SimpleHUD.dismiss();
                // Rolling page back lets the next load-more ask for the same page again; if
                // loading page 3 fails, page goes back to 2, and the next scroll requests 3.
                if (page > 1) {
                    page--;
                }
                // Stops the refresh and load-more spinners even though no data arrived.
                onLoadEnd();
            }
        });

    }
    /**
     * Merges one parsed page into the list state and decides whether further pages can be pulled.
     */
    private void dataListToArrayList(List<Article> dataList) {
        if (page == 1) {
            // The old rows are cleared only when page 1 brings data, so an empty refresh leaves
            // the existing list on screen.
            if(dataList.size()>0){
                listall.clear();
                adapter.clear();
            }
        }
        if(dataList.size()>0){
            // Load-more stays on only when a full page came back; with PAGE_SIZE 10, a reply of 7
            // rows turns it off.
            if(dataList.size()>=ConfigConstants.PAGE_SIZE){
                mXListView.setPullLoadEnable(true);
            }else {
                mXListView.setPullLoadEnable(false);
            }
            for (Article o : dataList) {
                listall.add(o);
            }
        }else {
            mXListView.setPullLoadEnable(false);
            if (listall.size() > 0) {
            }
        }
        // The adapter receives just this page's rows, while listall was extended in the loop
        // above.
        adapter.addAll(dataList);
        onLoadEnd();
    }
    /**
     * Ends both spinners and sets the "last refreshed" label, whichever way the request finished.
     */
    private void onLoadEnd() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        mXListView.setRefreshTime("刚刚");
    }

    @Override
    public void initEvent() {
        // The favourite icon posts "insert" for this expert on every tap; which toast and icon
        // follow depends on the local loved flag, not on the request.
        mZjsc_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleHUD.showLoadingMessage(ExpertDetailsActivity.this, "加载中...", true);
                List<Parameter> lists = new ArrayList<>();
                lists.add(new Parameter("id", getIntent().getStringExtra("id")));
                lists.add(new Parameter("action", "insert"));
                lists.add(new Parameter("user_id", PreferenceUtils.getPrefString(ExpertDetailsActivity.this, "id", "")));
                lists.add(new Parameter("token", PreferenceUtils.getPrefString(ExpertDetailsActivity.this, "token", "")));
                HttpManager.getInstance().post(lists, ConfigConstants.APP_SERVER_API+ConfigConstants.ZHUANJSHOOUCANG, 10021, new HttpManager.OnHttpResponseListener() {
                    @Override
                    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                        LogCatUtils.i("舆情详情", "Login::" + resultJson);
                        SimpleHUD.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(resultData);
                            if (jsonObject.getString("code").equals("0")) {
                                // Flips the local state: not favourited becomes favourited with
                                // the filled icon, and the reverse.
                                if(loved==false){
                                    ToastUtils.showToast(ExpertDetailsActivity.this,"专家收藏成功",1000);
                                    mZjsc_image.setImageDrawable(getResources().getDrawable(R.mipmap.zhuanjsc1));
                                    loved = true;
                                }else{
                                    ToastUtils.showToast(ExpertDetailsActivity.this,"专家取消收藏",1000);
                                    mZjsc_image.setImageDrawable(getResources().getDrawable(R.mipmap.zhuanjsc));
                                    loved = false;
                                }

                            }else if(jsonObject.getString("code").equals("1000")){
                                ToastUtils.showToast(ExpertDetailsActivity.this,"该用户在其他设备登录，如果非本人操作请尽快修改密码",1000);
                                startActivity(LogingActivity.createIntent(ExpertDetailsActivity.this));
                            } else {
                                ToastUtils.showToast(ExpertDetailsActivity.this,jsonObject.getString("desc"),1000);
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
                        // Network failures dismiss the loader and show the shared network-state
                        // message.
                        ToastUtils.showToast(ExpertDetailsActivity.this,ConfigConstants.NETWORK_STATE,1000);
                    }
                });
            }
        });
        // Refresh restarts at page 1; load-more asks for the next page, and httplist's error path
        // undoes the increment on failure.
        mXListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                httplist();
            }

            @Override
            public void onLoadMore() {
                page++;
                httplist();
            }
        });
        mZhuan_zx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A VIP-only expert (is_vip "1") sends users whose stored vip flag is not "1" to
                // the VIP shop page; everyone else goes straight to consulting.
                if("1".equals(is_vip)){
                    if("1".equals(PreferenceUtils.getPrefString(ExpertDetailsActivity.this.getActivity(),"vip",""))){
                        startActivityForResult(new Intent(getActivity(), ConsultActivity.class).putExtra("id",getIntent().getStringExtra("id")),REQUEST_CODE);
                    }else{
                        startActivityForResult(new Intent(getActivity(),ShopDetailsActivity.class).putExtra("type","vip"),REQUEST_CODE);
                    }
                }else {
                    startActivityForResult(new Intent(getActivity(), ConsultActivity.class).putExtra("id",getIntent().getStringExtra("id")),REQUEST_CODE);
                }

            }
        });
        // Returns RESULT_OK to the caller before closing, as the hardware back key does in
        // onKeyUp.
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
                return true;
            default:
                break;
        }

        return super.onKeyUp(keyCode, event);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            page = 1;
            initData();
        }
    }

}
