/*
 * Shows one article, chosen by the "id" intent extra, with its comment list below it, and lets the
 * user like comments, favourite the article and post a comment. onCreate runs initView, initData
 * and initEvent in that order, because the request callbacks write into the header views and the
 * list that initView looks up. httplist fetches one page of the detail endpoint. The first page
 * also fills the header, and each parsed page goes to dataListToArrayList, which appends the
 * comments to listall and the adapter. The page, id and love fields are shared between the request
 * callbacks and the click handlers, so refresh, load-more and comment posting all steer the next
 * request through page.
 */
package com.work.yangwaba.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.work.yangwaba.Bean.Article;
import com.work.yangwaba.R;
import com.work.yangwaba.adapter.baseadapter.BaseAdapterHelper;
import com.work.yangwaba.adapter.baseadapter.QuickAdapter;
import com.work.yangwaba.utils.CheckUtil;
import com.work.yangwaba.utils.ConfigConstants;
import com.work.yangwaba.utils.DateFormatUtils;
import com.work.yangwaba.utils.ImageLoaderUtils;
import com.work.yangwaba.utils.LogCatUtils;
import com.work.yangwaba.utils.PreferenceUtils;
import com.work.yangwaba.utils.TitleBarUtils;
import com.work.yangwaba.utils.ToastUtils;
import com.work.yangwaba.view.MyScrollView;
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

/**
 * @描述: 文章详情
 */
public class ArticleDetailsActivity extends BaseNoStatusBarActivity {
    /**
     * Rebuilt on every initData call; dataListToArrayList calls clear and addAll on it when a page
     * response arrives.
     */
    private QuickAdapter<Article> adapter;
    private MyScrollView mScrollView1;
    private XListView mXListView;
    private TextView tv_back;
    private EditText mArticle_ed;
    private TextView mArticle_fb;
    private ImageView tv_fun;
    /**
     * Every comment loaded so far across pages; it is cleared only when a non-empty first page
     * arrives.
     */
    private List<Article> listall = new ArrayList<>();
    /**
     * One-based number of the page being requested. Refresh resets it to 1, load-more increments
     * it, and a failed load-more steps it back.
     */
    private int page = 1;
    private WebView mArticle_content;
    /**
     * The most recent page parsed from a response. It is null until the first page arrives, and is
     * passed as the adapter's initial data in initData.
     */
    private List<Article> array;
    private ImageView mArticle_image;
   private TextView mTitle;
    /**
     * id is the article id from the first-page response and is sent as infoid when liking a
     * comment. love is "0" when the article is not favourited and any other value when it is; it
     * is flipped locally after each successful favourite request.
     */
    private String id, love;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_details);
        // Order matters: initData's callbacks use mTitle, mArticle_content and mXListView, which
        // initView assigns.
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
        // Inflated without a parent so it can be attached below as the list header. The title,
        // cover image and WebView therefore scroll together with the comments.
        View view = LayoutInflater.from(this).inflate(R.layout.artic_head, null);
        mArticle_image = (ImageView) view.findViewById(R.id.article_image);
        tv_fun = (ImageView) this.findViewById(R.id.tv_fun);
        tv_back = (TextView) this.findViewById(R.id.tv_back);
        mArticle_content = (WebView) view.findViewById(R.id.article_content);
        mXListView = (XListView) this.findViewById(R.id.article_listview);
        mArticle_ed = (EditText) this.findViewById(R.id.article_ed);
        mArticle_fb = (TextView) this.findViewById(R.id.article_fb);
        mTitle = (TextView) view.findViewById(R.id.title);
        mXListView.addHeaderView(view);
        /**设置WebView属性，能够执行Javascript脚本*/
        WebSettings webSettings = mArticle_content.getSettings();
        // 设置自适应屏幕，两者合用
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //自适应屏幕
        webSettings.setUseWideViewPort(true);		//将图片调整到适合webview的大小
        webSettings.setSupportZoom(true);		//支持缩放
        webSettings.setJavaScriptEnabled(true);			//设置支持javascript脚本
        webSettings.setLoadWithOverviewMode(true);		//缩放至屏幕的大小
        // 设置消失滚动条
        mArticle_content.setVerticalScrollBarEnabled(false);
        mArticle_content.setHorizontalScrollBarEnabled(false);
        //背景透明
        mArticle_content.setBackgroundColor(0);
        // 设置 这个WebView 永不接受焦点。
        mArticle_content.setFocusable(false);
    }

    @Override
    public void initData() {
        httplist();
        // The adapter starts from array, which is whatever the last response left and null on the
        // very first call, and then receives listall through addAll.
        adapter = new QuickAdapter<Article>(this, R.layout.item_article, array) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final Article item) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                sdf.format(new Date(Long.parseLong(item.getAdd_time() + "000")));
                ImageView image = helper.getView().findViewById(R.id.mine_head);
                final TextView line = helper.getView().findViewById(R.id.line);
                ImageLoaderUtils.displayImage(item.getAvatar(), image, R.mipmap.headnew, 10);
                helper.setText(R.id.name, item.getNickname());
                helper.setText(R.id.time, DateFormatUtils.getStandardDate(item.getAdd_time()));
                helper.setText(R.id.zan_text, item.getZan());
                helper.setText(R.id.content, item.getContent());
                // Reset to visible on every bind, so only the row that is currently last ends up
                // with the divider hidden.
                helper.setVisible(R.id.line, true);
                // iszan "0" means the current user has not liked this comment; any other value
                // shows the liked icon.
                if ("0".equals(item.getIszan())) {
                    helper.setImageDrawable(R.id.zan_image, getResources().getDrawable(R.mipmap.zanno));
                } else {
                    helper.setImageDrawable(R.id.zan_image, getResources().getDrawable(R.mipmap.zanok));
                }
                int postion = helper.getPosition();
                // Hides the divider under the last row only. With 3 comments, position 2 gives 2 +
                // 1 == 3 == getCount().
                if ((postion + 1) == getCount()) {
                    helper.setVisible(R.id.line, false);
                }
                helper.setOnClickListener(R.id.zan_lay, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A like is sent only while the item is unliked. A second tap just shows
                        // the already-liked toast, so this row offers no unlike request.
                        if ("0".equals(item.getIszan())) {
                            SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
                            List<Parameter> lists = new ArrayList<Parameter>();
                            lists.add(new Parameter("id", item.getId()));
                            lists.add(new Parameter("action", "insert"));
                            lists.add(new Parameter("comment_userid", item.getUser_id()));
                            // id is the comment, comment_userid is its author and infoid is the
                            // article id taken from the first-page response. That field stays null
                            // until that response has been handled.
                            lists.add(new Parameter("infoid", id));
                            lists.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(), "id", "")));
                            lists.add(new Parameter("token", PreferenceUtils.getPrefString(getActivity(), "token", "")));
                            HttpManager.getInstance()
                                    .post(lists, ConfigConstants.APP_SERVER_API + ConfigConstants.ZAN, 10021, new HttpManager.OnHttpResponseListener() {
                                        @Override
                                        public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                                            LogCatUtils.i("舆情详情", "Login::" + resultJson);
                                            SimpleHUD.dismiss();
                                            try {
                                                JSONObject jsonObject = new JSONObject(resultData);
                                                // Code "0" is success: the icon and count are
                                                // updated both on this row and in the item, so a
                                                // later rebind shows the same state. Code "1000"
                                                // opens the login screen, and any other code shows
                                                // the server's desc text.
                                                if (jsonObject.getString("code").equals("0")) {
                                                    helper.setImageDrawable(R.id.zan_image, getResources().getDrawable(R.mipmap.zanok));
                                                    item.setIszan("1");
                                                    // zan is expected to be a decimal string, since it
                                                    // is parsed and incremented for both the label and
                                                    // the item; for example "5" becomes "6".
                                                    helper.setText(R.id.zan_text, (Integer.parseInt(item.getZan()) + 1) + "");
                                                    item.setZan((Integer.parseInt(item.getZan()) + 1) + "");
                                                } else if (jsonObject.getString("code").equals("1000")) {
                                                    ToastUtils.showToast(getActivity(), "该用户在其他设备登录，如果非本人操作请尽快修改密码", 1000);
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
                                        public void onHttpRequestError(int requestCode, Exception e) {
                                            LogCatUtils.i("", "exception=========" + e.toString());
                                            SimpleHUD.dismiss();
                                            ToastUtils.showToast(getActivity(), ConfigConstants.NETWORK_STATE, 1000);
                                        }
                                    });

                        } else {
                            ToastUtils.showToast(ArticleDetailsActivity.this, "您已赞过", 1000);
                        }
                    }
                });

            }
        };
        adapter.addAll(listall);
        mXListView.setAdapter(adapter);

    }

    /**
     * Requests the current page of the article detail, using the g/m/a query triple, the stored
     * user id and token, and the article id from the launching intent. Empty strings are sent when
     * no user id or token is stored.
     */
    private void httplist() {
        SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
        List<Parameter> list = new ArrayList<>();
        list.add(new Parameter("g", "client"));
        list.add(new Parameter("m", "article"));
        list.add(new Parameter("a", "detail"));
        list.add(new Parameter("page", page));
        list.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(), "id", "")));
        list.add(new Parameter("token", PreferenceUtils.getPrefString(getActivity(), "token", "")));
        list.add(new Parameter("id", getIntent().getStringExtra("id")));
        HttpManager.getInstance()
                .get(list, ConfigConstants.APP_SERVER_API, 10001, new HttpManager.OnHttpResponseListener() {
                    @Override
                    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                        LogCatUtils.i("", "article=========" + resultData.toString());
                        try {
                            SimpleHUD.dismiss();
                            JSONObject jsonObject = new JSONObject(resultData);
                            if (jsonObject.getString("code").equals("0")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // Only the first page carries the article itself. The title,
                                // content, cover, favourite icon and the id and love fields are
                                // set just then; later pages only add comments.
                                if (page == 1) {
                                    JSONObject info = data.getJSONObject("info");
                                    mTitle.setText(info.getString("title"));
                                    id = info.getString("id");
                                    love = info.getString("love");
                                    // The content is passed through CheckUtil.getHtmlString and
                                    // loaded as a UTF-8 HTML string with a null base URL rather
                                    // than from a web address.
                                    mArticle_content.loadDataWithBaseURL(null, CheckUtil.getHtmlString(info.getString("content")), "text/html", "utf-8", null);
                                    if ("0".equals(info.getString("love"))) {
                                        tv_fun.setImageDrawable(getResources().getDrawable(R.mipmap.zanwhite));
                                    } else {
                                        tv_fun.setImageDrawable(getResources().getDrawable(R.mipmap.zanhead));
                                    }
                                    ImageLoaderUtils.displayImage(info.getString("cover"), mArticle_image, R.mipmap.videomor, 10);
                                }
                                // Comments sit two levels deep, under data.listData.listData, and
                                // fastjson maps each entry to an Article bean.
                                JSONArray listData = data.getJSONObject("listData").getJSONArray("listData");
                                array = JSON.parseArray(listData.toString(), Article.class);
                                dataListToArrayList(array);
                            } else if (jsonObject.getString("code").equals("1000")) {
                                ToastUtils.showToast(getActivity(), "该用户在其他设备登录，如果非本人操作请尽快修改密码", 1000);
                                startActivity(LogingActivity.createIntent(ArticleDetailsActivity.this));
                            } else {
                                ToastUtils.showToast(getActivity(), jsonObject.getString("desc"), 1000);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onHttpRequestError(int requestCode, Exception e) {
                        LogCatUtils.i("", "exception=========" + e.toString());
                        SimpleHUD.dismiss();
                        // On failure the pull indicators are stopped and a load-more step is
                        // undone. If page 3 fails, page returns to 2, so the next load-more asks
                        // for 3 again; page never drops below 1 here.
                        onLoadEnd();
                        if (page > 1) { page--; }
                    }
                });
    }

    /**
     * Merges one parsed page into listall and the adapter. A non-empty first page replaces what
     * was shown, while an empty first page leaves the old comments in place.
     */
    private void dataListToArrayList(List<Article> array) {
        if (page == 1 && array.size() > 0) {
            listall.clear();
            adapter.clear();
        }
        // 加一页的数据进ArrayList
        if (array.size() > 0) {
            // 是否有更多页
            if (array.size() >= ConfigConstants.PAGE_SIZE) {
                mXListView.setPullLoadEnable(true);
            } else {
                mXListView.setPullLoadEnable(false);
            }
            for (Article o : array) {
                listall.add(o);
            }
        } else {
            mXListView.setPullLoadEnable(false);
            // 到达最后一页
            if (listall.size() > 0) {
            }
        }
        // The adapter receives only this page, while listall keeps the running total. For an empty
        // page nothing is added, and only the load is ended.
        adapter.addAll(array);
        onLoadEnd();
    }

    /**
     * Stops both the refresh and the load-more indicators, since either gesture may have started
     * the request, and stamps the refresh time as "just now".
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
                // Refresh restarts from page 1, whose response also redraws the header.
                page = 1;
                httplist();
            }

            @Override
            public void onLoadMore() {
                // Load-more advances page before the request, and the error callback undoes this
                // step.
                page++;
                httplist();
            }
        });
        tv_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Favourites the article named by the intent id. The request always sends action
                // "insert", and on success the icon and love flip locally between the two states.
                SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
                List<Parameter> lists = new ArrayList<Parameter>();
                lists.add(new Parameter("id", getIntent().getStringExtra("id")));
                lists.add(new Parameter("action", "insert"));
                lists.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(), "id", "")));
                lists.add(new Parameter("token", PreferenceUtils.getPrefString(getActivity(), "token", "")));
                HttpManager.getInstance()
                        .post(lists, ConfigConstants.APP_SERVER_API + ConfigConstants.WENZHANGSHOOUCANG, 10021, new HttpManager.OnHttpResponseListener() {
                            @Override
                            public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                                LogCatUtils.i("舆情详情", "Login::" + resultJson);
                                SimpleHUD.dismiss();
                                try {
                                    JSONObject jsonObject = new JSONObject(resultData);
                                    if (jsonObject.getString("code").equals("0")) {
                                        // love decides which state to show next: "0" becomes "1"
                                        // with the highlighted icon, and any other value becomes
                                        // "0" with the plain icon.
                                        if ("0".equals(love)) {
                                            tv_fun.setImageDrawable(getResources().getDrawable(R.mipmap.zanhead));
                                            love = "1";
                                        } else {
                                            tv_fun.setImageDrawable(getResources().getDrawable(R.mipmap.zanwhite));
                                            love = "0";
                                        }

                                    } else if (jsonObject.getString("code").equals("1000")) {
                                        ToastUtils.showToast(getActivity(), "该用户在其他设备登录，如果非本人操作请尽快修改密码", 1000);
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
                            public void onHttpRequestError(int requestCode, Exception e) {
                                LogCatUtils.i("", "exception=========" + e.toString());
                                SimpleHUD.dismiss();
                                ToastUtils.showToast(getActivity(), ConfigConstants.NETWORK_STATE, 1000);
                            }
                        });
            }
        });
        // Posts the trimmed text of the comment box together with the nickname stored under
        // child_name and the stored avatar. No loading overlay is shown, and a transport error is
        // only logged.
        mArticle_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                List<Parameter> list = new ArrayList<>();
                list.add(new Parameter("infoid", getIntent().getStringExtra("id")));
                list.add(new Parameter("content", mArticle_ed.getText().toString().trim()));
                list.add(new Parameter("nickname", PreferenceUtils.getPrefString(ArticleDetailsActivity.this, "child_name", "")));
                list.add(new Parameter("avatar", PreferenceUtils.getPrefString(ArticleDetailsActivity.this, "avatar", "")));
                list.add(new Parameter("user_id", PreferenceUtils.getPrefString(ArticleDetailsActivity.this, "id", "")));
                list.add(new Parameter("token", PreferenceUtils.getPrefString(ArticleDetailsActivity.this, "token", "")));

                HttpManager.getInstance().post(list, ConfigConstants.APP_SERVER_API + ConfigConstants.PINGLUN, 10021, new HttpManager.OnHttpResponseListener() {
                    @Override
                    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                        LogCatUtils.i("PINGLUN", "PINGLUN::" + resultJson);

                        try {
                            JSONObject jsonObject = new JSONObject(resultData);
                            if (jsonObject.getString("code").equals("0")) {
                                // On success the box is cleared and the keyboard hidden. The list
                                // is then reloaded from page 1 through initData, which issues a
                                // new request and sets a freshly built adapter.
                                mArticle_ed.setText("");
                                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(mArticle_ed.getWindowToken(), 0);
                                page = 1;
                                initData();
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
                    public void onHttpRequestError(int requestCode, Exception e) {
                        LogCatUtils.i("", "exception=========" + e.toString());
                    }
                });

            }
        });
        // The back arrow and the hardware back key both finish with RESULT_OK and an empty intent,
        // so a caller that started this screen for a result sees OK whichever of the two is used.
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
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
                handled = true;
                break;
            default:
                handled = super.onKeyUp(keyCode, event);
                break;
        }
        return handled;
    }

}
