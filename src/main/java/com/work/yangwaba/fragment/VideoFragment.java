/*
 * Fetches a paged list of videos from the app server for the stored user id and token and shows it
 * in a grid, with pull-to-refresh, load-more and a like button on each item that posts to the
 * server. onCreateView runs initView, then initData, which requests page `page`. On success, the
 * parsed page goes to initAdapter, which appends it to `arrays` and binds a new adapter over that
 * list. `page` and `arrays` are shared by every path. Refreshing, unliking an item and returning
 * from the details screen with RESULT_OK reset `page` to 1 and clear `arrays` before reloading. A
 * failed request rolls `page` back.
 */
package com.work.yangwaba.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.work.yangwaba.Bean.VideosBean;
import com.work.yangwaba.R;
import com.work.yangwaba.activity.LogingActivity;
import com.work.yangwaba.activity.VideoDetailsActivity;
import com.work.yangwaba.adapter.baseadapter.BaseAdapterHelper;
import com.work.yangwaba.adapter.baseadapter.QuickAdapter;
import com.work.yangwaba.utils.ConfigConstants;
import com.work.yangwaba.utils.DateFormatUtils;
import com.work.yangwaba.utils.ImageLoaderUtils;
import com.work.yangwaba.utils.LogCatUtils;
import com.work.yangwaba.utils.PreferenceUtils;
import com.work.yangwaba.utils.ToastUtils;
import com.work.yangwaba.view.MyGridView;
import com.work.yangwaba.view.hud.SimpleHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.model.Parameter;
import zuo.biao.library.pull.PullToRefreshLayout;

public class VideoFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener{
    private PullToRefreshLayout refresh_view;
    /**
     * Holds only the most recently parsed page; `arrays` collects every page shown so far and
     * backs the adapter.
     */
    private List<VideosBean> array;
    private SharedPreferences sp;
    private QuickAdapter<VideosBean> mAdapter;
    private MyGridView myGridView;
    /**
     * Page number sent to the server, starting at 1. Load-more increases it, refreshes reset it to
     * 1, and a failed request lowers it again while it is above 1.
     */
    private int page = 1;
    private String time_content = "";
    /**
     * Compared with the item count in onLoadMore to decide whether another page may exist.
     */
    private int pageSize = ConfigConstants.PAGE_SIZE;
    private Handler mHandler = new Handler();
    private String cname="讲座视频";
    private List<VideosBean> arrays=new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_video);
        argument = getArguments();
        if (argument != null) { }

        // initView must run first, because initData's callbacks use the grid and refresh layout
        // that it looks up.
        initView();
        initData();
        initEvent();
        return view;
    }

    @Override
    public void initView() {
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refresh_view.setOnRefreshListener(this);
        refresh_view.loadmoreView = findViewById(R.id.loadmore_view);
        myGridView = (MyGridView) findViewById(R.id.video_gird);
        // Only the "lastTime" string, written in onRefresh, is stored in these preferences.
        sp = getActivity().getSharedPreferences("lastRefreshTime", Activity.MODE_PRIVATE);
    }

    @Override
    public void initData() {
        // Both response callbacks dismiss this loading HUD.
        SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
        List<Parameter> list=new ArrayList<>();
        list.add(new Parameter("g","client"));
        list.add(new Parameter("m","my"));
        list.add(new Parameter("a","love"));
        list.add(new Parameter("name","video"));
        list.add(new Parameter("page",page));
        list.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(),"id","")));
        list.add(new Parameter("token",PreferenceUtils.getPrefString(getActivity(),"token","")));
        HttpManager.getInstance().get(list, ConfigConstants.APP_SERVER_API,10001, new HttpManager.OnHttpResponseListener() {
            @Override
            public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                LogCatUtils.i("", "article=========" + resultData.toString());
                try {
                    SimpleHUD.dismiss();
                    JSONObject jsonObject = new JSONObject(resultData);
                    // Code "0" carries data. Code "1000" means the account signed in elsewhere and
                    // opens the login screen. Any other code shows the server's desc text.
                    if (jsonObject.getString("code").equals("0")) {
                        JSONArray listDatas = jsonObject.getJSONObject("data").getJSONArray("listData");
                        array = JSON.parseArray(listDatas.toString(), VideosBean.class);
                        initAdapter();

                    }else if (jsonObject.getString("code").equals("1000")) {
                        ToastUtils.showToast(getActivity(), "该用户在其他设备登录，如果非本人操作请尽快修改密码", 1000);
                        startActivity(LogingActivity.createIntent(getActivity()));
                    }else{
                        ToastUtils.showToast(getActivity(),jsonObject.getString("desc"),1000);
                        // Undoes the load-more increment so the same page is asked for again. For
                        // example, page 3 is rejected, so page returns to 2 and the next load-more
                        // requests 3 again.
                        if (page > 1) {
                            page--;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpRequestError(int requestCode, Exception exception) {
                LogCatUtils.i("", "exception=========" + exception.toString());
                SimpleHUD.dismiss();
                if (page > 1) {
                    page--;
                }
            }
        });

    }
    /**
     * Called after each successful page. It appends the new page to `arrays` and then builds a
     * fresh adapter over the whole list, so the grid is rebound each time rather than updated in
     * place.
     */
    private void initAdapter(){
        arrays.addAll(array);
        mAdapter=new QuickAdapter<VideosBean>(getActivity(),R.layout.item_videos,arrays) {
            @Override
            protected void convert(BaseAdapterHelper helper, final VideosBean item) {
                helper.setText(R.id.titles,item.getTitle());
                helper.setText(R.id.bofang,"  播放："+item.getTimes()+"次");
                final ImageView tv_fun= (ImageView) helper.getView().findViewById(R.id.tv_fun);
                ImageView image= (ImageView) helper.getView().findViewById(R.id.image);
                WindowManager wm = getActivity().getWindowManager();
                int width = wm.getDefaultDisplay().getWidth();
                int height = wm.getDefaultDisplay().getHeight();
                //计算实际宽高
                ViewGroup.LayoutParams lp = image.getLayoutParams();
                // Sizes the cover from the screen width. On a 1080-pixel-wide display this gives
                // 1080/2-20 = 520 wide and 1080/3-20 = 340 high.
                lp.width = width/2-20;
                lp.height = width/3-20;
                image.setLayoutParams(lp);
                helper.setVisible(R.id.vip,true);
                // When is_vip is "0", the badge shows "免费". For any other value the badge is
                // hidden.
                if ("0".equals(item.getIs_vip())){
                    helper.setVisible(R.id.vip,true);
                    helper.setText(R.id.vip,"免费");
                }else{
                    helper.setText(R.id.vip,"vip");
                    helper.setVisible(R.id.vip,false);
                }
                ImageLoaderUtils.displayImage(item.getCover(), image, R.mipmap.videomor, 10);
                // A love value of "0" shows the zanwhite icon; any other value shows zanhead.
                if ("0".equals(item.getLove())){
                    tv_fun.setImageDrawable(getResources().getDrawable(R.mipmap.zanwhite));
                }else{
                    tv_fun.setImageDrawable(getResources().getDrawable(R.mipmap.zanhead));
                }
                helper.setOnClickListener(R.id.all_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts the details screen with REQUESTCODE, so a RESULT_OK return makes
                        // onActivityResult reload the list from page 1.
                        startActivityForResult(new Intent(getActivity(), VideoDetailsActivity.class).putExtra("id",item.getId()),REQUESTCODE);
                    }
                });
                helper.setOnClickListener(R.id.tv_fun, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
                        List<Parameter> lists=new ArrayList<>();
                        // Posts the item id with action "insert" to the VIDEOSHOOUCANG endpoint.
                        // The same request is sent whether the item is currently liked or not.
                        lists.add(new Parameter("id",item.getId()));
                        lists.add(new Parameter("action","insert"));
                        lists.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(),"id","")));
                        lists.add(new Parameter("token",PreferenceUtils.getPrefString(getActivity(),"token","")));
                        HttpManager.getInstance().post(lists, ConfigConstants.APP_SERVER_API+ConfigConstants.VIDEOSHOOUCANG,10021, new HttpManager.OnHttpResponseListener() {
                            @Override
                            public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                                LogCatUtils.i("舆情详情", "Login::" + resultJson);
                                SimpleHUD.dismiss();
                                try {
                                    JSONObject jsonObject = new JSONObject(resultData);
                                    if (jsonObject.getString("code").equals("0")) {
                                        // On success, the local love flag is toggled. Liking only
                                        // swaps the icon and sets "1". Unliking swaps the icon,
                                        // sets "0", then clears `arrays` and the adapter and
                                        // reloads from page 1.
                                        if ( "0".equals(item.getLove())){
                                            tv_fun.setImageDrawable(getResources().getDrawable(R.mipmap.zanhead));
                                            item.setLove("1");
                                        }else{
                                            tv_fun.setImageDrawable(getResources().getDrawable(R.mipmap.zanwhite));
                                            item.setLove("0");
                                            page = 1;
                                            arrays.clear();
                                            mAdapter.clear();
                                            initData();
                                        }
                                    }else if (jsonObject.getString("code").equals("1000")) {
                                        ToastUtils.showToast(getActivity(), "该用户在其他设备登录，如果非本人操作请尽快修改密码", 1000);
                                        startActivity(LogingActivity.createIntent(getActivity()));
                                    }else {
                                        ToastUtils.showToast(getActivity(),jsonObject.getString("desc"),1000);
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
                                // A network failure leaves the icon and love flag unchanged.
                                ToastUtils.showToast(getActivity(), ConfigConstants.NETWORK_STATE, 1000);
                            }
                        });
                    }
                });
            }
        };
        myGridView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // The load-more footer is shown once a page has been bound.
        refresh_view.loadmoreView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initEvent() {

    }
    /**
     * Shows the previous refresh time, reloads page 1 at once, and reloads page 1 again after 2000
     * ms before ending the refresh with status 0. It then stores the current time as the new
     * lastTime.
     */
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        page = 1;
        arrays.clear();
        initData();
        // The stored time is read before the new one is written, so the header shows when the
        // previous refresh happened.
        time_content = getResources().getString(R.string.xlistview_header_last_refresh_time) + sp.getString("lastTime", "");
        pullToRefreshLayout.setRefreshTime(time_content);
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                page = 1;
                arrays.clear();
                initData();
                pullToRefreshLayout.refreshFinish(0);
            }
        }.sendEmptyMessageDelayed(0, 2000);
        String lastRefreshTime = DateFormatUtils.getCurrentTime();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("lastTime", lastRefreshTime);
        // commit writes synchronously, so the next refresh reads this value.
        editor.commit();
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // A short list means the last page has already arrived. For example, with a page size of
        // 10 on page 2 holding 17 items, 17 < 20, so loading finishes with status 2 and no request
        // is sent.
        if (arrays.size() < page * pageSize) {
            pullToRefreshLayout.loadmoreFinish(2);
        } else {
            // After a one-second delay, moves to the next page and requests it. The footer is
            // finished with status 0 right away, without waiting for the response.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    page++;
                    initData();
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }, 1000);
        }
    }
    private final int REQUESTCODE = 11;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the details screen triggers a reload. mAdapter stays null until the
        // first successful load, hence the null check.
        if ( requestCode==REQUESTCODE&& resultCode==Activity.RESULT_OK) {
            page = 1;
            arrays.clear();
            if (mAdapter != null) {
                mAdapter.clear();
            }
            initData();

        }
    }
}
