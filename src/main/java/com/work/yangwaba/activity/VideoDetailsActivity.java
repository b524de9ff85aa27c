/*
 * Shows one video's detail screen: a player at the top, a header with title, play count,
 * description, like and favourite controls, and a paged comment list below. onCreate sets up the
 * status bar, then runs initView, initData and initEvent in that order. initData sends the first
 * detail request before it builds the adapter, so the response handling in dataListToArrayList
 * expects the adapter to exist by the time a reply is handled. httplist fetches the current page:
 * page 1 also fills the header and sets up the player once, and each successful reply feeds
 * comments into listall and the adapter. Refresh, load-more, comment posting, likes and favourites
 * all share the page counter, listall and the zan/love state strings, and each reply is branched
 * on code "0" for success, "1000" for a login on another device, or otherwise shows the server's
 * desc text.
 */
package com.work.yangwaba.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.squareup.picasso.Picasso;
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
import com.work.yangwaba.view.dialog.KeyMapDailog;
import com.work.yangwaba.view.hud.SimpleHUD;
import com.work.yangwaba.view.jcvideoplayer_lib.JCVideoPlayer;
import com.work.yangwaba.view.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.manager.SystemBarTintManager;
import zuo.biao.library.model.Parameter;
import zuo.biao.library.ui.xlistview.XListView;

/**
 * Implements OnClickListener so a single onClick switch serves the header and bottom-bar controls
 * registered in initEvent.
 */
public class VideoDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView mBofang;
    private TextView mTitle;
    private TextView mContent;
    private XListView mXListView;
    private QuickAdapter<Article> adapter;
    /**
     * Rows shown in the comment list. A non-empty page-1 reply or a successful comment post clears
     * it, and each successful page is appended to it. The item binder reads its size to find the
     * last row.
     */
    private List<Article> listall= new ArrayList<>();
    private TextView tv_back;
    /**
     * One-based page index sent with every detail request. Load-more raises it before requesting,
     * and a failed request lowers it again, so a failed load of page 3 leaves it at 2.
     */
    private int page = 1;
    private TextView mArticle_ed;
    private TextView mArticle_fb;
    private ImageView mTv_fun;
    private KeyMapDailog dialog;
    private LinearLayout fabu_lay;
    private ImageView mZan_image;
    private TextView mZan_text;
    private LinearLayout mZan_lay;
    /**
     * Header like state copied from the server's "iszan". "0" means not yet liked, and any other
     * value blocks a new like. It becomes "1" after a successful header like.
     */
    private String zan = "";
    /**
     * Favourite state copied from the server's "love", where "0" means not favourited. It is
     * flipped locally each time the favourite request returns code "0".
     */
    private String love = "";
    private LinearLayout mInfoce;
    /**
     * Like count as loaded on page 1. After a successful header like, the header shows this value
     * plus one.
     */
    private String zannum = "";
    /**
     * Detail id read from "info" on page 1, sent as infoid when a comment is liked. It stays null
     * until a page-1 reply has been handled.
     */
    private String id;
    private ImageView infoce_im;
    private ImageView kaitong;
    private RelativeLayout kaitong_lay;
    /**
     * Static handle to the most recently created instance, assigned in onCreate so other code can
     * reach this screen.
     */
    public static VideoDetailsActivity videoDetailsActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_details);
        videoDetailsActivity=this;
        // Clears the stored "vider_id" on entry. The kaitong button later stores this video's id
        // under the same key before opening the shop screen.
        PreferenceUtils.setPrefString(this, "vider_id", "");

        // On KitKat and later the status bar is first made translucent so the layout can draw
        // beneath it, and the tint manager then paints it with the transparent colour resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        // 使用颜色资源
        tintManager.setStatusBarTintResource(R.color.transparent);
        // On Lollipop and later, the translucent flags are cleared again and replaced by
        // full-screen, stable layout flags plus a transparent status bar colour drawn by the
        // system. The content still extends behind the bar, and ll_space in initView reserves room
        // for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));

            }
        }
        // The order matters: initData and initEvent use views that initView looks up, and
        // initEvent attaches listeners to those same views.
        initView();
        initData();
        initEvent();
    }

    /**
     * Views above the comments (title, play count, like, favourite, test entry, description) live
     * in a header inflated here. The player, back button, comment bar and kaitong overlay are
     * looked up in the activity layout itself.
     */
    public  void initView(){
        TitleBarUtils.initSpace(this, R.id.ll_space);
        tv_back=(TextView)findViewById(R.id.tv_back);
        mXListView=(XListView)findViewById(R.id.xlistview);
        mArticle_ed=(TextView)findViewById(R.id.article_ed);
        mArticle_fb=(TextView)findViewById(R.id.article_fb);
        kaitong_lay= (RelativeLayout) findViewById(R.id.kaitong_lay);
        kaitong=(ImageView)findViewById(R.id.kaitong);
        // Inflated without a parent, because the view is attached to the list as a header at the
        // end of this method rather than to a layout.
        View headView = LayoutInflater.from(this).inflate(R.layout.video_head,null);
        videoplayer = (JCVideoPlayerStandard) findViewById(R.id.videoplayer);
        mTitle=(TextView)headView.findViewById(R.id.title);
        mBofang=(TextView)headView.findViewById(R.id.bofang);
        mZan_lay= (LinearLayout) headView.findViewById(R.id.zan_lay);
        mInfoce= (LinearLayout) headView.findViewById(R.id.infoce);
        fabu_lay= (LinearLayout) findViewById(R.id.fabu_lay);
        mZan_image=(ImageView)headView.findViewById(R.id.zan_image);
        infoce_im=(ImageView)headView.findViewById(R.id.infoce_im);
        mZan_text=(TextView)headView.findViewById(R.id.zan_text);
        mTv_fun=(ImageView)headView.findViewById(R.id.tv_fun);
        mContent=(TextView)headView.findViewById(R.id.content);
        // The header is added here, before initData gives the list its adapter, so the header
        // fields exist before any reply writes into them.
        mXListView.addHeaderView(headView);
    }

    /**
     * Starts the first detail request, then builds the comment adapter over listall and attaches
     * it to the list.
     */
    public void initData(){
        httplist();
        adapter = new QuickAdapter<Article>(this, R.layout.item_article, listall){
            @Override
            protected void convert(final BaseAdapterHelper helper, final Article item) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                // add_time holds seconds. Appending "000" as text turns it into milliseconds for
                // Date, so "1500000000" becomes 1500000000000.
                sdf.format(new Date(Long.parseLong(item.getAdd_time() + "000")));
                ImageView image1 = (ImageView) helper.getView().findViewById(R.id.mine_head);
                TextView line = (TextView) helper.getView().findViewById(R.id.line);
                ImageLoaderUtils.displayImage(item.getAvatar(), image1, R.mipmap.headnew, 10);
                helper.setText(R.id.name, item.getNickname());
                // The displayed time comes from DateFormatUtils working directly on the raw
                // add_time string.
                helper.setText(R.id.time, DateFormatUtils.getStandardDate(item.getAdd_time()));
                helper.setText(R.id.zan_text,item.getZan());
                helper.setText(R.id.content, item.getContent());
                // The divider is made visible first, so the last-row check below is the only step
                // that hides it.
                helper.setVisible(R.id.line,true);
                final String action;
                // An iszan of "0" picks the unliked icon and the insert action. Any other value
                // shows the liked icon and picks the cancel action.
                if("0".equals(item.getIszan())){
                    helper.setImageDrawable(R.id.zan_image, getResources().getDrawable(R.mipmap.zanno));
                    action="insert ";
                }else{
                    helper.setImageDrawable(R.id.zan_image, getResources().getDrawable(R.mipmap.zanok));
                    action="cancel ";
                }
                // Hides the divider under the final row. With 5 rows, position 4 gives 4 + 1 == 5,
                // so only that row loses its line.
                final int postion = helper.getPosition();
                if(postion+1==listall.size()){
                    helper.setVisible(R.id.line,false);
                }
                helper.setOnClickListener(R.id.zan_lay,new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any iszan other than "0" counts as already liked, so a toast is shown
                        // and no request is sent.
                        if(!"0".equals(item.getIszan())){
                            ToastUtils.showToast(VideoDetailsActivity.this,"您已赞过",1000);
                        }else {
                            SimpleHUD.showLoadingMessage(VideoDetailsActivity.this, "加载中...", true);
                            //显示Loading
                            //配置参数，请求结果
                            List<Parameter> paras = new ArrayList<>();
                            // The request names the comment's own id, the chosen action, the
                            // comment author and the video's detail id. It also carries the
                            // current user's stored id and token.
                            paras.add(new Parameter("id", item.getId()));
                            paras.add(new Parameter("action", action));
                            paras.add(new Parameter("comment_userid", item.getUser_id()));
                            paras.add(new Parameter("infoid", id));
                            paras.add(new Parameter("user_id", PreferenceUtils.getPrefString(VideoDetailsActivity.this, "id", "")));
                            paras.add(new Parameter("token", PreferenceUtils.getPrefString(VideoDetailsActivity.this, "token", "")));
                            HttpManager.getInstance().post(paras, ConfigConstants.APP_SERVER_API + ConfigConstants.VZAN, 10021, new HttpManager.OnHttpResponseListener() {
                                @Override
                                public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                                    LogCatUtils.i("舆情详情", "Login::" + resultJson);
                                    SimpleHUD.dismiss();
                                    try {
                                        JSONObject object = new JSONObject(resultData);

                                        // On success the row and its Article are updated in place
                                        // instead of reloading the list. The count is parsed as an
                                        // int and raised, so "7" becomes "8", and iszan is set to
                                        // "1" to block a second like.
                                        if (object.getString("code").equals("0")) {
                                            helper.setImageDrawable(R.id.zan_image, getResources().getDrawable(R.mipmap.zanok));
                                            item.setIszan("1");
                                            helper.setText(R.id.zan_text, Integer.parseInt(item.getZan()) + 1 + "");
                                            item.setZan(Integer.parseInt(item.getZan()) + 1 + "");
                                        } else if (object.getString("code").equals("1000")) {
                                            ToastUtils.showToast(VideoDetailsActivity.this, "该用户在其他设备登录，如果非本人操作请尽快修改密码", 1000);
                                            startActivity(LogingActivity.createIntent(VideoDetailsActivity.this));
                                        } else {
                                            ToastUtils.showToast(VideoDetailsActivity.this, object.getString("desc"), 1000);
                                        }
                                        SimpleHUD.dismiss();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onHttpRequestError(int requestCode, Exception e) {
                                    LogCatUtils.i("", "exception=========" + e.toString());
                                    SimpleHUD.dismiss();
                                    ToastUtils.showToast(VideoDetailsActivity.this, ConfigConstants.NETWORK_STATE, 1000);
                                }
                            });
                        }
                    }
                });
            }
        };
        adapter.addAll(listall);
        mXListView.setAdapter(adapter);
    }

    /**
     * Assigned in initView from the activity layout. It is used only by the page-1 branch of
     * httplist.
     */
    private JCVideoPlayerStandard videoplayer;
    /**
     * Makes sure the player is set up only for the first page-1 reply, so pull-to-refresh or a
     * post-comment reload does not restart the video. It turns true even if setUp returned false.
     */
    private boolean playerSetUp = false;
    /**
     * Sends a GET with routing parameters g, m and a, the current page, the stored credentials and
     * the video id from the launching intent. It hands the parsed comment page to
     * dataListToArrayList.
     */
    private void httplist() {
        SimpleHUD.showLoadingMessage(this, "加载中...", true);//显示Loading
        //配置参数，请求结果
        List<Parameter> paras = new ArrayList<>();
        paras.add(new Parameter("g", "client"));
        paras.add(new Parameter("m", "video"));
        paras.add(new Parameter("a", "detail"));
        // The page value is read when the call is made, so callers set page before calling this
        // method.
        paras.add(new Parameter("page",page));
        paras.add(new Parameter("user_id",PreferenceUtils.getPrefString(this,"id","")));
        paras.add(new Parameter("token",PreferenceUtils.getPrefString(this,"token","")));
        paras.add(new Parameter("id",getIntent().getStringExtra("id")));
        HttpManager.getInstance().get(paras,ConfigConstants.APP_SERVER_API, 10001, new HttpManager.OnHttpResponseListener() {
            @Override
            public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                LogCatUtils.i("", "article=========" + resultData.toString());
                try {
                    SimpleHUD.dismiss();
                    JSONObject object = new JSONObject(resultData);
                    if(object.getString("code").equals("0")){
                        JSONObject data = object.getJSONObject("data");

                        // Only page-1 replies update the header and player. Later pages change
                        // just the comment list.
                        if(page==1){
                            JSONObject info = data.getJSONObject("info");
                            mBofang.setText("  播放："+info.getString("times")+"次");
                            mTitle.setText(info.getString("title"));
                            id = info.getString("id");
                            // The test reminder appears when remind_test is "1". If the user's
                            // is_test preference is also "1", the icon switches to chakancep, and
                            // onClick reads that same preference to pick which screen to open.
                            if("1".equals(info.getString("remind_test"))){
                                mInfoce.setVisibility(View.VISIBLE);
                                if("1".equals(PreferenceUtils.getPrefString(VideoDetailsActivity.this,"is_test",""))){
                                    infoce_im.setImageDrawable(VideoDetailsActivity.this.getResources().getDrawable(R.mipmap.chakancep));
                                }
                            }
                            // The description arrives as HTML and is rendered as styled text
                            // through Html.fromHtml.
                            mContent.setText(Html.fromHtml(info.getString("content")));
                            // For a VIP video, the kaitong overlay is shown when the stored "vip"
                            // preference is "0" or "vippass" is "1". Otherwise it keeps the
                            // visibility set by the layout.
                            if("1".equals(info.getString("is_vip"))){
                                if("0".equals(PreferenceUtils.getPrefString(VideoDetailsActivity.this,"vip","")) || "1".equals(PreferenceUtils.getPrefString(VideoDetailsActivity.this,"vippass",""))){
                                    kaitong_lay.setVisibility(View.VISIBLE);
                                }
                            }
                            // The like flag, favourite flag and like count are kept so the header
                            // click handlers can work without a new request.
                            zan = info.getString("iszan");
                            love = info.getString("love");
                            zannum = info.getString("zan");
                            if("0".equals(info.getString("iszan"))){
                                mZan_image.setImageDrawable(VideoDetailsActivity.this.getResources().getDrawable(R.mipmap.zanno));
                            }else{
                                mZan_image.setImageDrawable(VideoDetailsActivity.this.getResources().getDrawable(R.mipmap.zanok));
                            }
                            mZan_text.setText(info.getString("zan"));
                            // The cover image is loaded into the player's thumbnail with Picasso
                            // only when setUp accepted the URL.
                            if (playerSetUp == false) {
                                boolean set = videoplayer.setUp(info.getString("video_url"), 0, info.getString("id"));
                                if (set) {
                                    Picasso.with(VideoDetailsActivity.this)
                                            .load(info.getString("cover"))
                                            .into(videoplayer.thumbImageView);
                                }
                                playerSetUp = true;
                            }
                            // A love value of "0" shows videosc1 and anything else shows vidersc2.
                            // These are the same two icons the favourite toggle in onClick
                            // switches between.
                            if("0".equals(info.getString("love"))){
                                mTv_fun.setImageDrawable(VideoDetailsActivity.this.getResources().getDrawable(R.mipmap.videosc1));
                            }else{
                                mTv_fun.setImageDrawable(VideoDetailsActivity.this.getResources().getDrawable(R.mipmap.vidersc2));
                            }
                        }
                        // Comments are nested at data.listData.listData. The org.json array is
                        // turned back into a string and parsed into Article objects with fastjson.
                        JSONObject listData = data.getJSONObject("listData");
                        JSONArray listDatas = listData.getJSONArray("listData");
                        array = JSON.parseArray(listDatas.toString(), Article.class);
                        dataListToArrayList(array);
                    }else if(object.getString("code").equals("1000")){
                        ToastUtils.showToast(VideoDetailsActivity.this,"该用户在其他设备登录，如果非本人操作请尽快修改密码",1000);
                        startActivity(LogingActivity.createIntent(VideoDetailsActivity.this));
                    } else {
                        ToastUtils.showToast(VideoDetailsActivity.this,object.getString("desc"),1000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure the list's refresh and load-more indicators are stopped. A load-more page
            // is stepped back so the next pull asks for the same page again, while page 1 stays at
            // 1.
            @Override
            public void onHttpRequestError(int requestCode, Exception e) {
                LogCatUtils.i("", "exception=========" + e.toString());
                SimpleHUD.dismiss();
                onLoadEnd();
                if (page > 1) { page--; }
            }
        });
    }
    /**
     * Holds the most recently parsed page of comments.
     */
    private List<Article> array;
    /**
     * Merges one page into listall and the adapter, and decides from the page size whether
     * load-more stays enabled.
     */
    private void dataListToArrayList(List<Article> dataList) {

        // Only a non-empty page 1 wipes the old rows. An empty page-1 reply leaves the earlier
        // rows in place.
        if (page==1 && dataList.size() > 0) {
            listall.clear();
            adapter.clear();
        }
        if (dataList.size() > 0) {
            // A full page might be followed by more, so load-more stays enabled, while a short
            // page turns it off. If PAGE_SIZE were 10, a page of 10 rows keeps it on and a page of
            // 7 turns it off.
            if (dataList.size() >= ConfigConstants.PAGE_SIZE) {
                mXListView.setPullLoadEnable(true);

            } else {
                mXListView.setPullLoadEnable(false);
            }
            // Rows go into listall, which the binder reads for its last-row check. They are added
            // to the adapter separately below.
            for (Article o : dataList) {
                listall.add(o);
            }

        } else {
            mXListView.setPullLoadEnable(false);
            if (listall.size() > 0) {
            }

        }
        // For an empty page this adds nothing, and the call below just ends the loading
        // indicators.
        adapter.addAll(dataList);
        onLoadEnd();
    }

    /**
     * Stops both the refresh and the load-more indicators, so it works no matter which gesture
     * started the load.
     */
    private void onLoadEnd() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        mXListView.setRefreshTime("刚刚");
    }


    /**
     * Wires the header and bottom-bar controls to onClick, and sets the list and back-button
     * listeners.
     */
    public  void initEvent(){
        mArticle_fb.setOnClickListener(this);
        mTv_fun.setOnClickListener(this);
        mZan_lay.setOnClickListener(this);
        mInfoce.setOnClickListener(this);
        fabu_lay.setOnClickListener(this);
        kaitong.setOnClickListener(this);
        // Refresh resets page to 1 before reloading. Load-more raises page before requesting, and
        // the error path in httplist undoes that step.
        mXListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                httplist();
            }

            @Override
            public void onLoadMore() {
                page = page + 1;
                httplist();
            }
        });
        // The on-screen back button finishes with RESULT_OK and an empty intent, just as the
        // hardware back key does in onKeyUp.
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                setResult(RESULT_OK, i);
                VideoDetailsActivity.this.finish();
            }
        });
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event){
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (JCVideoPlayer.backPress()) {
                    return true;
                }
                Intent i = new Intent();
                setResult(RESULT_OK, i);
                VideoDetailsActivity.this.finish();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // When the stored is_test value is "1", the results screen opens with type "vip".
            // Otherwise the test screen itself opens.
            case R.id.infoce:
                if("1".equals(PreferenceUtils.getPrefString(VideoDetailsActivity.this,"is_test",""))){
                    startActivity(new Intent(VideoDetailsActivity.this, CepinjgActivity.class).putExtra("type","vip"));
                }else{
                    startActivity(new Intent(VideoDetailsActivity.this, CepikActivity.class));
                }
                break;
            case R.id.zan_lay:
                // The header like uses the zan field rather than a comment row. It sends a fixed
                // insert action with the intent's video id to the VZAN1 endpoint.
                if(!"0".equals(zan)){
                    ToastUtils.showToast(VideoDetailsActivity.this,"您已赞过",1000);
                }else {
                    SimpleHUD.showLoadingMessage(VideoDetailsActivity.this, "加载中...", true);
                    //显示Loading
                    //配置参数，请求结果
                    List<Parameter> paras = new ArrayList<>();
                    paras.add(new Parameter("id", getIntent().getStringExtra("id")));
                    paras.add(new Parameter("action", "insert"));
                    paras.add(new Parameter("user_id", PreferenceUtils.getPrefString(VideoDetailsActivity.this, "id", "")));
                    paras.add(new Parameter("token", PreferenceUtils.getPrefString(VideoDetailsActivity.this, "token", "")));
                    HttpManager.getInstance().post(paras, ConfigConstants.APP_SERVER_API + ConfigConstants.VZAN1, 10021, new HttpManager.OnHttpResponseListener() {
                        @Override
                        public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                            LogCatUtils.i("舆情详情", "Login::" + resultJson);
                            SimpleHUD.dismiss();
                            try {
                                JSONObject object = new JSONObject(resultData);

                                if (object.getString("code").equals("0")) {
                                    ToastUtils.showToast(VideoDetailsActivity.this,"点赞成功",1000);
                                    mZan_image.setImageDrawable(VideoDetailsActivity.this.getResources().getDrawable(R.mipmap.zanok));
                                    // The shown count is zannum plus one. zan becomes "1", so a
                                    // second tap shows the already-liked toast instead of sending
                                    // a request.
                                    mZan_text.setText(Integer.parseInt(zannum)+1+"");
                                    zan = "1";
                                } else if (object.getString("code").equals("1000")) {
                                    ToastUtils.showToast(VideoDetailsActivity.this, "该用户在其他设备登录，如果非本人操作请尽快修改密码", 1000);
                                    startActivity(LogingActivity.createIntent(VideoDetailsActivity.this));
                                } else {
                                    ToastUtils.showToast(VideoDetailsActivity.this, object.getString("desc"), 1000);
                                }
                                SimpleHUD.dismiss();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onHttpRequestError(int requestCode, Exception e) {
                            LogCatUtils.i("", "exception=========" + e.toString());
                            SimpleHUD.dismiss();
                            ToastUtils.showToast(VideoDetailsActivity.this, ConfigConstants.NETWORK_STATE, 1000);
                        }
                    });
                }
                break;
            // Each tap sends action "insert" for the favourite. On code "0" the icon and love flip
            // locally, so two successful taps go from "0" to "1" and back to "0".
            case R.id.tv_fun:
                SimpleHUD.showLoadingMessage(this, "加载中...", true);//显示Loading
                //配置参数，请求结果
                List<Parameter> paras1 = new ArrayList<>();
                paras1.add(new Parameter("id",getIntent().getStringExtra("id")));
                paras1.add(new Parameter("action","insert"));
                paras1.add(new Parameter("user_id",PreferenceUtils.getPrefString(this,"id","")));
                paras1.add(new Parameter("token",PreferenceUtils.getPrefString(this,"token","")));
                HttpManager.getInstance().post(paras1,ConfigConstants.APP_SERVER_API+ ConfigConstants.VIDEOSHOOUCANG, 10021, new HttpManager.OnHttpResponseListener() {
                    @Override
                    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                        LogCatUtils.i("舆情详情", "Login::" + resultJson);
                        SimpleHUD.dismiss();
                        try {
                            JSONObject object = new JSONObject(resultData);

                            if(object.getString("code").equals("0")){
                                if("0".equals(love)){
                                    mTv_fun.setImageDrawable(VideoDetailsActivity.this.getResources().getDrawable(R.mipmap.vidersc2));
                                    love = "1";
                                }else{
                                    mTv_fun.setImageDrawable(VideoDetailsActivity.this.getResources().getDrawable(R.mipmap.videosc1));
                                    love = "0";
                                }
                            }else if(object.getString("code").equals("1000")){
                                ToastUtils.showToast(VideoDetailsActivity.this,"该用户在其他设备登录，如果非本人操作请尽快修改密码",1000);
                                startActivity(LogingActivity.createIntent(VideoDetailsActivity.this));
                            } else {
                                ToastUtils.showToast(VideoDetailsActivity.this,object.getString("desc"),1000);
                            }
                            SimpleHUD.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onHttpRequestError(int requestCode, Exception e) {
                        LogCatUtils.i("", "exception=========" + e.toString());
                        SimpleHUD.dismiss();
                        ToastUtils.showToast(VideoDetailsActivity.this, ConfigConstants.NETWORK_STATE, 1000);
                    }
                });
                break;
            case R.id.fabu_lay:
                // Opens an input dialog. Its callback posts the upload through a Handler with zero
                // delay, so the request runs in a later message on the calling thread's looper,
                // after sendBack has returned.
                dialog = new KeyMapDailog("说两句：", new KeyMapDailog.SendBackListener() {
                    @Override
                    public void sendBack(final String inputText) {
                        // inputText就是点击确定按钮传过来的文本数据
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SimpleHUD.showLoadingMessage(VideoDetailsActivity.this, "提交中...", true);//显示Loading
                                List<Parameter> paras = new ArrayList<>();
                                // The comment body carries the text, the intent's video id as
                                // infoid, and a nickname taken from the stored child_name. It also
                                // carries the stored avatar and credentials.
                                paras.add(new Parameter("content",inputText));
                                paras.add(new Parameter("infoid", VideoDetailsActivity.this.getIntent().getStringExtra("id") ));
                                paras.add(new Parameter("nickname", PreferenceUtils.getPrefString(VideoDetailsActivity.this, "child_name", "")));
                                paras.add(new Parameter("avatar", PreferenceUtils.getPrefString(VideoDetailsActivity.this, "avatar", "")));
                                paras.add(new Parameter("user_id",PreferenceUtils.getPrefString(VideoDetailsActivity.this,"id","")));
                                paras.add(new Parameter("token",PreferenceUtils.getPrefString(VideoDetailsActivity.this,"token","")));
                                HttpManager.getInstance().post(paras, ConfigConstants.APP_SERVER_API+ConfigConstants.VPINGLUN,10021, new HttpManager.OnHttpResponseListener() {
                                    @Override
                                    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                                        LogCatUtils.i("PINGLUN", "PINGLUN::" + resultJson);
                                        try {
                                            JSONObject object = new JSONObject(resultData);

                                            // On success the list is emptied and page 1 is
                                            // reloaded so the new comment appears. The dialog is
                                            // dismissed only on success, so after any other code
                                            // the typed text stays in place.
                                            if (object.getString("code").equals("0")) {
                                                //添加成功后显示

                                                SimpleHUD.dismiss();
                                                listall.clear();
                                                adapter.clear();
                                                page = 1;
                                                httplist();
                                                dialog.dismiss();
                                            }else if(object.getString("code").equals("1000")){
                                                ToastUtils.showToast(VideoDetailsActivity.this,"该用户在其他设备登录，如果非本人操作请尽快修改密码",1000);
                                                startActivity(LogingActivity.createIntent(VideoDetailsActivity.this));
                                            } else {
                                                ToastUtils.showToast(VideoDetailsActivity.this,object.getString("desc"),1000);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onHttpRequestError(int requestCode, Exception e) {
                                        LogCatUtils.i("", "exception=========" + e.toString());
                                        SimpleHUD.dismiss();
                                        ToastUtils.showToast(VideoDetailsActivity.this, ConfigConstants.NETWORK_STATE, 1000);
                                    }
                                });
                            }
                            // 延时操作
                        }, 0);
                    }
                });
                dialog.show(getSupportFragmentManager(), "dialog");
                break;
            // Sets the shuxin preference to true and saves this video's id under vider_id, which
            // onCreate clears, before opening the shop screen with type "vip".
            case R.id.kaitong:
                PreferenceUtils.setPrefBoolean(this,"shuxin",true);
                PreferenceUtils.setPrefString(this,"vider_id",getIntent().getStringExtra("id"));
                startActivity(new Intent(VideoDetailsActivity.this, ShopDetailsActivity.class).putExtra("type","vip"));
                break;


        }
    }
    /**
     * Builds a full-width dialog from tishi_buju in a transparent style with a slide animation. It
     * sits at the bottom of the screen and closes when the user taps outside it.
     */
    private void showSheetDialog() {
        View view = getLayoutInflater().inflate(R.layout.tishi_buju, null);
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // y is given the full display height so the dialog sits at the bottom edge, with x kept at
        // 0.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Button btn_to_camera = (Button) view.findViewById(R.id.btn_to_camera);
    }

}
