/*
 * Shows a paged grid of videos from the server that can be pulled both ways to refresh, and lets
 * the user toggle a like on each video. initView picks the category from the "type" extra, and
 * initData starts the first fetch and builds a QuickAdapter over the shared arrays list. initEvent
 * maps pull-down to reloading page 1 and pull-up to fetching the next page. Each fetch goes
 * through httplist, whose success path merges the parsed listData into arrays and refreshes the
 * adapter. Row clicks open VideoDetailsActivity with the video id; the heart icon posts a like
 * request and flips the item's love flag on success.
 */
package com.work.yangwaba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evnovik.pulltorefresh.PullToRefreshBase;
import com.evnovik.pulltorefresh.PullToRefreshGridView;
import com.joooonho.SelectableRoundedImageView;
import com.work.yangwaba.Bean.VideosBean;
import com.work.yangwaba.R;
import com.work.yangwaba.adapter.baseadapter.BaseAdapterHelper;
import com.work.yangwaba.adapter.baseadapter.QuickAdapter;
import com.work.yangwaba.utils.ConfigConstants;
import com.work.yangwaba.utils.LogCatUtils;
import com.work.yangwaba.utils.PListBindUtil;
import com.work.yangwaba.utils.PreferenceUtils;
import com.work.yangwaba.utils.TitleBarUtils;
import com.work.yangwaba.utils.ToastUtils;
import com.work.yangwaba.view.hud.SimpleHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.model.Parameter;
import zuo.biao.library.util.Json;
import zuo.biao.library.util.glide.GlideUtils;

/**
 * 视频列表
 */
public class VideoActivity extends BaseActivity {
    private PullToRefreshGridView myGridView;
    /**
     * Holds only the items of the latest successful response; arrays, below, is the list the
     * adapter shows.
     */
    private List<VideosBean> array;
    private QuickAdapter<VideosBean> mAdapter;
    /**
     * One-based page number sent with each request. The refresh listeners change it, and the error
     * path steps it back.
     */
    private int page = 1;
    private String time_content = "";
    private int pageSize = ConfigConstants.PAGE_SIZE;
    private Handler mHandler = new Handler();
    private String cname = "2";//1成长2听课
    private List<VideosBean> arrays = new ArrayList<>();
    private final int REQUESTCODES = 12;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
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
        TitleBarUtils.initBtnBack(this, R.id.tv_back);
        myGridView = (PullToRefreshGridView) findViewById(R.id.video_gird);
        // Any type other than "chengzhang", including a missing extra, falls back to cname "2".
        if ("chengzhang".equals(getIntent().getStringExtra("type"))) {
            cname = "1";
            ((TextView) findViewById(R.id.tv_title)).setText("成长视频");
        } else {
            cname = "2";
            ((TextView) findViewById(R.id.tv_title)).setText("听讲座");
        }
        // BOTH enables pull-down and pull-up, which initEvent maps to reload and next page.
        myGridView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void initData() {
        httplist();
        // convert runs for each row shown. Every view change it makes, to sizes, labels and icons,
        // is set on both branches, so recycled rows don't keep an earlier item's state.
        mAdapter = new QuickAdapter<VideosBean>(getActivity(), R.layout.item_videos, arrays) {
            @Override
            protected void convert(BaseAdapterHelper helper, final VideosBean item) {
                helper.setText(R.id.titles, item.getTitle());
                helper.setText(R.id.bofang, "  播放：" + item.getTimes() + "次");
                final ImageView tv_fun = (ImageView) helper.getView().findViewById(R.id.tv_fun);
                SelectableRoundedImageView image = (SelectableRoundedImageView) helper.getView().findViewById(R.id.iv_cover);
                //获取屏幕的宽度和高度
                WindowManager wm = getActivity().getWindowManager();
                int width = wm.getDefaultDisplay().getWidth();
                int height = wm.getDefaultDisplay().getHeight();
                ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
                // The cover size follows the screen width, not the grid cell: on a 1080-pixel-wide
                // display it is 520 by 340 pixels.
                layoutParams.width = width / 2 - 20;
                layoutParams.height = width / 3 - 20;
                image.setLayoutParams(layoutParams);
                helper.setVisible(R.id.vip, true);
                // An is_vip of "0" shows a visible "免费" label; any other value sets the text to
                // "vip" but hides the label.
                if ("0".equals(item.getIs_vip())) {
                    helper.setVisible(R.id.vip, true);
                    helper.setText(R.id.vip, "免费");
                } else {
                    helper.setText(R.id.vip, "vip");
                    helper.setVisible(R.id.vip, false);
                }
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setCornerRadiiDP(8, 8, 8, 8);
                GlideUtils.loadImageView(context, R.mipmap.xuexmr,item.getCover(),image);
                // A love of "0" means not liked and shows zanwhite; anything else shows zanhead.
                if ("0".equals(item.getLove())) {
                    tv_fun.setImageDrawable(VideoActivity.this.getResources().getDrawable(R.mipmap.zanwhite));
                } else {
                    tv_fun.setImageDrawable(VideoActivity.this.getResources().getDrawable(R.mipmap.zanhead));
                }
                helper.setOnClickListener(R.id.all_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivityForResult(new Intent(getActivity(), VideoDetailsActivity.class).putExtra("id", item.getId()),REQUESTCODES);
                    }
                });

                helper.setOnClickListener(R.id.tv_fun, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The HUD is shown before the request and dismissed in both callbacks.
                        SimpleHUD.showLoadingMessage(VideoActivity.this, "加载中...", true);
                        List<Parameter> lists = new ArrayList<Parameter>();
                        lists.add(new Parameter("id", item.getId()));
                        // The same "insert" request is sent whether or not the item is already
                        // liked; on code "0" the client inverts its current love flag.
                        lists.add(new Parameter("action", "insert"));
                        lists.add(new Parameter("user_id", PreferenceUtils.getPrefString(VideoActivity.this, "id", "")));
                        lists.add(new Parameter("token", PreferenceUtils.getPrefString(VideoActivity.this, "token", "")));
                        HttpManager.getInstance().post(lists, ConfigConstants.APP_SERVER_API + ConfigConstants.VIDEOSHOOUCANG, 10021, new HttpManager.OnHttpResponseListener() {
                            @Override
                            public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                                LogCatUtils.i("舆情详情", "Login::" + resultJson);
                                SimpleHUD.dismiss();
                                try {
                                    JSONObject jsonObject = new JSONObject(resultData);
                                    if (jsonObject.getString("code").equals("0")) {
                                        // Changing item keeps the flag in step with the icon, so a
                                        // later convert for this row draws the new state.
                                        if ("0".equals(item.getLove())) {
                                            tv_fun.setImageDrawable(VideoActivity.this.getResources().getDrawable(R.mipmap.zanhead));
                                            item.setLove("1");
                                        } else {
                                            tv_fun.setImageDrawable(VideoActivity.this.getResources().getDrawable(R.mipmap.zanwhite));
                                            item.setLove("0");
                                        }
                                    } else if (jsonObject.getString("code").equals("1000")) {
                                        // Code "1000" shows a notice and opens LogingActivity,
                                        // leaving this activity on the stack.
                                        ToastUtils.showToast(VideoActivity.this, "该用户在其他设备登录，如果非本人操作请尽快修改密码", 1000);
                                        startActivity(LogingActivity.createIntent(VideoActivity.this));
                                    } else {
                                        ToastUtils.showToast(VideoActivity.this, jsonObject.getString("desc"), 1000);
                                    }
                                    SimpleHUD.dismiss();
                                } catch (JSONException e) {
                                    // A reply that is not JSON or lacks "code" is only printed;
                                    // the icon and flag stay as they were.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onHttpRequestError(int requestCode, Exception exception) {
                                // On a network failure the flag and icon stay unchanged, and a
                                // generic network notice is shown.
                                LogCatUtils.i("", "exception=========" + exception.toString());
                                SimpleHUD.dismiss();
                                ToastUtils.showToast(VideoActivity.this, ConfigConstants.NETWORK_STATE, 1000);
                            }
                        });
                    }
                });
            }
        };
        mAdapter.addAll(arrays);
        myGridView.setAdapter(mAdapter);
    }

    /**
     * 请求数据
     */
    private void httplist() {
        // Sends the current page and cname along with the stored user id, token and stage, each
        // read with "" as the fallback value.
        SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
        List<Parameter> list = new ArrayList<>();
        list.add(new Parameter("g", "client"));
        list.add(new Parameter("m", "video"));
        list.add(new Parameter("a", "index"));
        list.add(new Parameter("cid", cname));
        list.add(new Parameter("page", page));
        list.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(), "id", "")));
        list.add(new Parameter("token", PreferenceUtils.getPrefString(getActivity(), "token", "")));
        list.add(new Parameter("stage", PreferenceUtils.getPrefString(getActivity(), "stage", "")));
        HttpManager.getInstance().get(list, ConfigConstants.APP_SERVER_API, 10001, new HttpManager.OnHttpResponseListener() {
            @Override
            public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                LogCatUtils.i("", "article=========" + resultData.toString());
                try {
                    // The HUD is dismissed before parsing, so it closes even when the body is not
                    // valid JSON.
                    SimpleHUD.dismiss();
                    JSONObject jsonObject = new JSONObject(resultData);
                    if (jsonObject.getString("code").equals("0")) {
                        // listData is parsed twice. Json.parseArray's result goes to
                        // PListBindUtil.bindList together with arrays, mAdapter and the page.
                        // fastjson's result is kept in array for initAdapter, which appends it to
                        // arrays.
                        JSONArray listDatas = jsonObject.getJSONObject("data").getJSONArray("listData");
                        array = JSON.parseArray(listDatas.toString(), VideosBean.class);
                        PListBindUtil<VideosBean,PullToRefreshGridView,QuickAdapter> pListBindUtil=new PListBindUtil<>();
                        pListBindUtil.bindList(myGridView,arrays,mAdapter,page,ConfigConstants.PAGE_SIZE,Json.parseArray(listDatas.toString(), VideosBean.class));
                        initAdapter();
                    } else if (jsonObject.getString("code").equals("1000")) {
                        // Code "1000" sends the user to LogingActivity; other non-zero codes show
                        // the server's desc text.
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
                // Ends the pull animation and undoes the increment made in onPullUpToRefresh, so a
                // failure on page 3 leaves page at 2. The next pull-up then requests page 3 again.
                myGridView.onRefreshComplete();
                if (page > 1) { page--; }
            }
        });
    }

    private void initAdapter() {
        // Appends the last response's items to the shown list and redraws; it relies on array
        // having just been set by a successful response.
        arrays.addAll(array);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void initEvent() {
        myGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Resetting page to 1 makes the request fetch the first page again.
                page = 1;
                httplist();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-up increments page before the request; onHttpRequestError rolls this back
                // when the fetch fails.
                page++;
                httplist();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
