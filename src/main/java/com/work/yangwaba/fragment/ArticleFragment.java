/*
 * Shows one category of articles in a pull-to-refresh, paged list, fetched from the app server a
 * page at a time. httplist sends the request for the current page and category, and
 * dataListToArrayList merges the parsed page into listall and the QuickAdapter. initEvent's
 * refresh and load-more callbacks move the shared page counter before each fetch. Each row marks
 * articles the user has opened, using an id list kept in preferences, and posts favorite and like
 * actions that update the row and its bean in place once the server accepts them.
 */
package com.work.yangwaba.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.joooonho.SelectableRoundedImageView;
import com.work.yangwaba.Bean.Article1Bean;
import com.work.yangwaba.R;
import com.work.yangwaba.activity.ArticleDetailsActivity;
import com.work.yangwaba.activity.LogingActivity;
import com.work.yangwaba.adapter.baseadapter.BaseAdapterHelper;
import com.work.yangwaba.adapter.baseadapter.QuickAdapter;
import com.work.yangwaba.utils.ConfigConstants;
import com.work.yangwaba.utils.LogCatUtils;
import com.work.yangwaba.utils.PreferenceUtils;
import com.work.yangwaba.utils.ToastUtils;
import com.work.yangwaba.view.hud.SimpleHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.model.Parameter;
import zuo.biao.library.ui.xlistview.XListView;
import zuo.biao.library.util.glide.GlideUtils;

public class ArticleFragment extends BaseFragment {
    private XListView mXListView;
    private QuickAdapter<Article1Bean> adapter;
    /**
     * Holds only the most recently parsed page; listall keeps every page loaded so far.
     */
    private List<Article1Bean> array;
    private int productId;
    /**
     * Category name sent as the cname query parameter; initData replaces it with the "cname"
     * argument.
     */
    private String cname="品格教育";
    /**
     * Backing list passed to the adapter; cleared only when a non-empty first page arrives.
     */
    private List<Article1Bean> listall = new ArrayList<Article1Bean>();
    /**
     * One-based page number sent with each request; load-more raises it and failed loads lower it
     * again.
     */
    private int page = 1;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_article);
        argument = getArguments();
        if (argument != null) {
        }
        // initView must run first because the adapter setup and the list listener both use
        // mXListView.
        initView();
        initData();
        initEvent();
        return view;
    }
    public void initView() {
        mXListView = (XListView) findViewById(R.id.xlistview);
    }
    public void initData() {
        // Reads the category from the fragment arguments before the first request so the right
        // list is fetched.
        cname=getArguments().getString("cname");
        // The request is asynchronous, so the adapter built below exists before its response is
        // handled.
        httplist();
        adapter = new QuickAdapter<Article1Bean>(getActivity(), R.layout.item_articles, listall) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final Article1Bean item) {
                helper.setText(R.id.title, item.getTitle());
                helper.setTextColor(R.id.title, Color.parseColor("#000000"));
                helper.setText(R.id.intro, item.getIntro());
                helper.setText(R.id.type, item.getCname());
                helper.setText(R.id.shoucnum, item.getLoves());
                helper.setText(R.id.zannum, item.getZan());
                LinearLayout tv_fun = (LinearLayout) helper.getView().findViewById(R.id.tv_fun);
                SelectableRoundedImageView iv_cover = (SelectableRoundedImageView) helper.getView().findViewById(R.id.iv_cover);
                iv_cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv_cover.setCornerRadiiDP(8f, 8f, 8f, 8f);
                GlideUtils.loadImageView(context, R.mipmap.xuexmr, item.getCover(), iv_cover);
                // Preference holding a JSON array of article ids the user has opened, most
                // recently opened last.
                String articlelist=PreferenceUtils.getPrefString(getActivity(), "articlelist", "");
                List<String> lists=new ArrayList<String>();
                try {
                    // If the stored text does not parse as a JSON array the exception is caught
                    // and the title keeps the black set above.
                    JSONArray jsonArray = new JSONArray(articlelist);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if(item.getId().equals(jsonArray.getString(i))){
                            helper.setTextColor(R.id.title, Color.parseColor("#999999"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A love value of "0" means not favorited, shown grey; any other value shows the
                // favorite icon and green counts.
                if ("0".equals(item.getLove())) {
                    helper.setImageDrawable(R.id.tv_funs, getResources().getDrawable(R.mipmap.videosc1));
                    helper.setTextColor(R.id.shouc, Color.parseColor("#999999"));
                    helper.setTextColor(R.id.shoucnum, Color.parseColor("#999999"));
                } else {
                    helper.setImageDrawable(R.id.tv_funs, getResources().getDrawable(R.mipmap.vidersc2));
                    helper.setTextColor(R.id.shouc, Color.parseColor("#7AE100"));
                    helper.setTextColor(R.id.shoucnum, Color.parseColor("#7AE100"));
                }
                // A userzan value of "0" means not liked yet; any other value shows the liked icon
                // and green counts.
                if ("0".equals(item.getUserzan())) {
                    helper.setImageDrawable(R.id.tv_zan, getResources().getDrawable(R.mipmap.zanno));
                    helper.setTextColor(R.id.zan, Color.parseColor("#999999"));
                    helper.setTextColor(R.id.zannum, Color.parseColor("#999999"));
                } else {
                    helper.setImageDrawable(R.id.tv_zan, getResources().getDrawable(R.mipmap.zanok));
                    helper.setTextColor(R.id.zan, Color.parseColor("#7AE100"));
                    helper.setTextColor(R.id.zannum, Color.parseColor("#7AE100"));
                }
                // Opening an article records its id before starting the details screen, so the
                // title turns grey on the next bind.
                helper.setOnClickListener(R.id.all_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String articlelist=PreferenceUtils.getPrefString(getActivity(), "articlelist", "");
                        List<String> lists=new ArrayList<String>();
                        // Copies every stored id except this article's, so re-opening an article
                        // moves its id to the end instead of adding a duplicate.
                        try {
                            JSONArray jsonArray = new JSONArray(articlelist);
                            for (int i = 0; i < jsonArray.length(); i++) {
                               if(!item.getId().equals(jsonArray.getString(i))){
                                   lists.add( jsonArray.getString(i));
                               }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LogCatUtils.e("Articlelist", "articlelist====" + articlelist);
                        // Example: stored ["3","7"] and opening 3 gives ["7","3"]; opening 5 gives
                        // ["3","7","5"].
                        lists.add(item.getId());
                        Gson gson = new Gson();
                        String strJson = gson.toJson(lists);
                        PreferenceUtils.setPrefString(getActivity(), "articlelist", strJson);


                        // Launched with REQUESTCODE; onActivityResult only hands the result to the
                        // superclass.
                        startActivityForResult(new Intent(getActivity(), ArticleDetailsActivity.class).putExtra("id", item.getId()), REQUESTCODE);
                    }
                });
                // Favorite button: posts an "insert" action with the user id and token, and the
                // row changes only after the server returns code "0".
                helper.setOnClickListener(R.id.tv_fun, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The blocking loading HUD is dismissed in both the success and error
                        // callbacks.
                        SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
                        List<Parameter> list = new ArrayList<>();
                        list.add(new Parameter("id", item.getId()));
                        list.add(new Parameter("action", "insert"));
                        list.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(), "id", "")));
                        list.add(new Parameter("token", PreferenceUtils.getPrefString(getActivity(), "token", "")));
                        HttpManager.getInstance().post(list, ConfigConstants.APP_SERVER_API + ConfigConstants.WENZHANGSHOOUCANG, 10021, new HttpManager.OnHttpResponseListener() {
                            @Override
                            public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                                LogCatUtils.i("舆情详情", "Login::" + resultJson);
                                SimpleHUD.dismiss();
                                try {
                                    JSONObject jsonObject = new JSONObject(resultData);
                                    if (jsonObject.getString("code").equals("0")) {
                                        // Toggles locally from the bean's current state rather
                                        // than from anything in the response.
                                        if ("0".equals(item.getLove())) {
                                            helper.setImageDrawable(R.id.tv_funs, getResources().getDrawable(R.mipmap.vidersc2));
                                            helper.setTextColor(R.id.shouc, Color.parseColor("#7AE100"));
                                            helper.setTextColor(R.id.shoucnum, Color.parseColor("#7AE100"));
                                            // Counts are decimal strings, so they are parsed,
                                            // changed by one and written back to both the view and
                                            // the bean; e.g. loves "12" becomes "13" on favoriting
                                            // and "11" on removing it.
                                            helper.setText(R.id.shoucnum, "" + (Integer.parseInt(item.getLoves()) + 1));
                                            // Updating the bean keeps the row correct when the
                                            // list view rebinds it later.
                                            item.setLoves("" + (Integer.parseInt(item.getLoves()) + 1));
                                            item.setLove("1");
                                        } else {
                                            helper.setImageDrawable(R.id.tv_funs, getResources().getDrawable(R.mipmap.videosc1));
                                            helper.setTextColor(R.id.shoucnum, Color.parseColor("#999999"));
                                            helper.setTextColor(R.id.shouc, Color.parseColor("#999999"));
                                            helper.setText(R.id.shoucnum, "" + (Integer.parseInt(item.getLoves()) - 1));
                                            item.setLoves("" + (Integer.parseInt(item.getLoves()) - 1));
                                            item.setLove("0");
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
                            public void onHttpRequestError(int requestCode, Exception exception) {
                                LogCatUtils.i("", "exception=========" + exception.toString());
                                SimpleHUD.dismiss();
                                ToastUtils.showToast(getActivity(), ConfigConstants.NETWORK_STATE, 1000);
                            }
                        });
                    }
                });
                // Like button: only one like is allowed, so an already-liked article gets a toast
                // and no request.
                helper.setOnClickListener(R.id.tv_zans, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!"0".equals(item.getUserzan())) {
                            ToastUtils.showToast(getActivity(), "您已赞过", 1000);
                            return;
                        }
                        SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
                        List<Parameter> list = new ArrayList<>();
                        list.add(new Parameter("id", item.getId()));
                        list.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(), "id", "")));
                        list.add(new Parameter("token", PreferenceUtils.getPrefString(getActivity(), "token", "")));
                        HttpManager.getInstance().post(list, ConfigConstants.APP_SERVER_API + ConfigConstants.WENZHANGDZAN, 10021, new HttpManager.OnHttpResponseListener() {
                            @Override
                            public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                                LogCatUtils.i("舆情详情", "Login::" + resultJson);
                                SimpleHUD.dismiss();
                                try {
                                    JSONObject jsonObject = new JSONObject(resultData);
                                    if (jsonObject.getString("code").equals("0")) {
                                        // Unlike favoriting, only the like path changes the count;
                                        // the else branch resets the icon and flag without
                                        // touching zan.
                                        if ("0".equals(item.getUserzan())) {
                                            helper.setImageDrawable(R.id.tv_zan, getResources().getDrawable(R.mipmap.zanok));
                                            helper.setTextColor(R.id.zan, Color.parseColor("#7AE100"));
                                            helper.setTextColor(R.id.zannum, Color.parseColor("#7AE100"));
                                            helper.setText(R.id.zannum, "" + (Integer.parseInt(item.getZan()) + 1));

                                            item.setZan("" + (Integer.parseInt(item.getZan()) + 1));
                                            item.setUserzan("1");
                                        } else {
                                            helper.setImageDrawable(R.id.tv_zan, getResources().getDrawable(R.mipmap.zanno));
                                            helper.setTextColor(R.id.zan, Color.parseColor("#999999"));
                                            helper.setTextColor(R.id.zannum, Color.parseColor("#999999"));
                                            item.setUserzan("0");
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
                            public void onHttpRequestError(int requestCode, Exception exception) {
                                LogCatUtils.i("", "exception=========" + exception.toString());
                                SimpleHUD.dismiss();
                                ToastUtils.showToast(getActivity(), ConfigConstants.NETWORK_STATE, 1000);
                            }
                        });
                    }
                });
            }
        };
        // Adds the accumulated articles to the adapter after construction.
        adapter.addAll(listall);
        mXListView.setAdapter(adapter);
    }

    /**
     * Fetches the current page for the current category, passing the stored user id, token and
     * stage from preferences.
     */
    private void httplist() {
        List<Parameter> list = new ArrayList<>();
        list.add(new Parameter("g", "client"));
        list.add(new Parameter("m", "article"));
        list.add(new Parameter("a", "index"));
        list.add(new Parameter("cname", cname));
        list.add(new Parameter("page", page));
        list.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(), "id", "")));
        list.add(new Parameter("token", PreferenceUtils.getPrefString(getActivity(), "token", "")));
        list.add(new Parameter("stage", PreferenceUtils.getPrefString(getActivity(), "stage", "")));
        HttpManager.getInstance().get(list, ConfigConstants.APP_SERVER_API, 10001, new HttpManager.OnHttpResponseListener() {
            @Override
            public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                LogCatUtils.i("", "article=========" + resultData.toString());
                try {
                    SimpleHUD.dismiss();
                    JSONObject jsonObject = new JSONObject(resultData);
                    if (jsonObject.getString("code").equals("0")) {
                        // Articles are read from data.dataList.listData in the response body.
                        JSONArray listDatas = jsonObject.getJSONObject("data").getJSONObject("dataList").getJSONArray("listData");
                        // fastjson maps each array element to an Article1Bean.
                        array = JSON.parseArray(listDatas.toString(), Article1Bean.class);
                        dataListToArrayList(array);
                    } else if (jsonObject.getString("code").equals("1000")) {
                        ToastUtils.showToast(getActivity(), "该用户在其他设备登录，如果非本人操作请尽快修改密码", 1000);
                        startActivity(LogingActivity.createIntent(getActivity()));
                        // Every failure path stops the refresh and load-more indicators so the
                        // list does not stay in a loading state.
                        onLoadEnd();
                        // Undoes the increment made by onLoadMore so the same page is requested
                        // again next time; page never drops below 1.
                        if (page > 1) { page--; }
                    } else {
                        ToastUtils.showToast(getActivity(), jsonObject.getString("desc"), 1000);
                        onLoadEnd();
                        if (page > 1) { page--; }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(getActivity(), ConfigConstants.NETWORK_STATE, 1000);
                    onLoadEnd();
                    if (page > 1) { page--; }
                }
            }

            @Override
            public void onHttpRequestError(int requestCode, Exception exception) {
                LogCatUtils.i("", "exception=========" + exception.toString());
                SimpleHUD.dismiss();
                onLoadEnd();
                // Network errors stop loading and roll back the page like server errors, without a
                // toast.
                if (page > 1) { page--; }
            }
        });
    }

    /**
     * Merges one fetched page: a non-empty first page replaces what was shown, and later pages are
     * appended.
     */
    private void dataListToArrayList(List<Article1Bean> dataList) {
        // An empty first page keeps the existing rows rather than blanking the list.
        if (page == 1 && dataList.size() > 0) {
            listall.clear();
            adapter.clear();
        }
        if (dataList.size()> 0) {
            // A full page (at least PAGE_SIZE items) suggests more may exist, so load-more stays
            // enabled; a shorter page turns it off.
            if (dataList.size() >= ConfigConstants.PAGE_SIZE) {
                mXListView.setPullLoadEnable(true);
            } else {
                mXListView.setPullLoadEnable(false);
            }
            for (final Article1Bean o : dataList) {
                listall.add(o);
            }
        } else {
            mXListView.setPullLoadEnable(false);
            if (listall.size() > 0) {
            }
        }

        // The adapter gets the same page appended, so listall and the adapter receive matching
        // additions.
        adapter.addAll(dataList);
        onLoadEnd();
    }
    /**
     * Ends both pull gestures, since either a refresh or a load-more may have started the request.
     */
    private void onLoadEnd() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        mXListView.setRefreshTime("刚刚");
    }

    /**
     * Wires the pull gestures to paging: refresh restarts at page 1, load-more requests the next
     * page.
     */
    public void initEvent() {
        mXListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes dataListToArrayList clear the old rows when the new first
                // page arrives.
                page = 1;
                httplist();
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request; httplist's failure paths decrement it back.
                page++;
                httplist();
            }
        });
    }
    /**
     * Request code used when opening ArticleDetailsActivity.
     */
    private final int REQUESTCODE=11;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
