/*
 * Shows a paged, searchable list of consultation entries fetched from the server, with the request
 * marked elite. onCreateView builds the views, then initData starts the first request and binds
 * the adapter, then initEvent wires up search, pull-to-refresh, load-more and the post button.
 * Every request goes through httplist, which reads the shared page and kds fields. Successful
 * replies are merged by dataListToArrayList, which replaces the list on page 1 and appends
 * otherwise, and onLoadEnd stops the list's refresh indicators.
 */
package com.work.yangwaba.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.work.yangwaba.Bean.ZixunBean;
import com.work.yangwaba.R;
import com.work.yangwaba.activity.ConsultActivity;
import com.work.yangwaba.activity.ConsultDetailsActivity;
import com.work.yangwaba.activity.LogingActivity;
import com.work.yangwaba.adapter.baseadapter.BaseAdapterHelper;
import com.work.yangwaba.adapter.baseadapter.QuickAdapter;
import com.work.yangwaba.utils.ConfigConstants;
import com.work.yangwaba.utils.ImageLoaderUtils;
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

public class ZixunjhFragment extends BaseFragment {

    private XListView mXListView;
    private QuickAdapter<ZixunBean> adapter;
    private List<ZixunBean> listall = new ArrayList<>();
    /**
     * 1-based page number sent to the server; it is reset to 1 for refresh and search, raised by
     * load-more and lowered again if that request fails.
     */
    private int page = 1;//分页 加载
    /**
     * Search keyword sent as kds; it stays empty until a search is submitted from the header's
     * text box, and it is kept for later refreshes and page loads.
     */
    private String kds = "";
    private EditText edittext;
    private LinearLayout fabuzixu;
    /**
     * Entries parsed from the most recent successful reply.
     */
    private List<ZixunBean> array;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_zixun);
        argument = getArguments();
        if (argument != null) {
        }
        initView();
        initData();
        initEvent();
        return view;
    }

    @Override
    public void initView() {
        mXListView = (XListView) findViewById(R.id.xlistview);

        // The search box lives in a separately inflated list header, so it is looked up on the
        // header, while the post button is found in the fragment's own layout.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.zixun_head, null);
        edittext = (EditText) header.findViewById(R.id.edittext);
        fabuzixu = (LinearLayout) findViewById(R.id.fabuzixu);
        mXListView.addHeaderView(header);
    }

    @Override
    public void initData() {
        httplist();
        adapter = new QuickAdapter<ZixunBean>(getActivity(), R.layout.item_zixunjh, listall) {
            @Override
            protected void convert(BaseAdapterHelper helper, final ZixunBean item) {
                helper.setText(R.id.content, item.getContent());
                ImageView image = (ImageView) helper.getView().findViewById(R.id.mine_head);
                LinearLayout all_layout = (LinearLayout) helper.getView().findViewById(R.id.all_layout);
                ImageLoaderUtils.displayImage(item.getExpert_avatar(), image, R.mipmap.headnew, 10);


                // The row background cycles through three images by position: position 4 gives 4 %
                // 3 = 1, so it gets zixunbc1, and position 6 gives 0, so it gets zixunbc.
                if (helper.getPosition() % 3 == 0) {
                    all_layout.setBackgroundDrawable(getResources().getDrawable(R.mipmap.zixunbc));
                } else if (1 == helper.getPosition() % 3) {
                    all_layout.setBackgroundDrawable(getResources().getDrawable(R.mipmap.zixunbc1));
                } else if (2 == helper.getPosition() % 3) {
                    all_layout.setBackgroundDrawable(getResources().getDrawable(R.mipmap.zixunbc2));
                }

                helper.setOnClickListener(R.id.all_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the detail screen, passing this entry's id under the key id.
                        startActivity(new Intent(getActivity(), ConsultDetailsActivity.class).putExtra("id", item.getId()));
                    }
                });

            }
        };
        adapter.addAll(listall);
        mXListView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        edittext.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the key-down half of Enter acts, so one press starts one search rather than
                // two.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    kds = edittext.getText().toString().trim();
                    // Resets to page 1 so the search result replaces the current list instead of
                    // being appended to it.
                    page = 1;
                    httplist();
                }
                // Returning false leaves the key event unconsumed, so the text box still handles
                // it as well.
                return false;
            }
        });

        mXListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                httplist();
            }

            @Override
            public void onLoadMore() {
                // Advances before requesting; the error handler steps it back if the fetch fails.
                page++;
                httplist();
            }
        });


        fabuzixu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ConsultActivity.class).putExtra("id", "0"));
            }
        });
    }

    /**
     * Sends one list request for the current page and kds, with a loading dialog shown until a
     * reply or an error arrives.
     */
    private void httplist() {
        SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
        List<Parameter> list = new ArrayList<>();
        list.add(new Parameter("g", "client"));
        list.add(new Parameter("m", "expert"));
        list.add(new Parameter("a", "question"));
        list.add(new Parameter("kds", kds));
        list.add(new Parameter("page", page));
        list.add(new Parameter("elite", "1"));
        // Stored login id and token, each defaulting to an empty string when nothing is saved.
        list.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(), "id", "")));
        list.add(new Parameter("token", PreferenceUtils.getPrefString(getActivity(), "token", "")));
        HttpManager.getInstance().get(list, ConfigConstants.APP_SERVER_API, 10001, new HttpManager.OnHttpResponseListener() {
            @Override
            public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                LogCatUtils.i("", "expert=========" + resultData.toString());
                try {
                    SimpleHUD.dismiss();
                    JSONObject jsonObject = new JSONObject(resultData);
                    // Code 0 carries the entries under data.listData; code 1000 means the account
                    // was logged in on another device and sends the user to the login screen; any
                    // other code shows the server's desc text.
                    if (jsonObject.getString("code").equals("0")) {
                        JSONArray listData = jsonObject.getJSONObject("data").getJSONArray("listData");
                        array = JSON.parseArray(listData.toString(), ZixunBean.class);
                        dataListToArrayList(array);

                    } else if (jsonObject.getString("code").equals("1000")) {
                        ToastUtils.showToast(getActivity(), "该用户在其他设备登录，如果非本人操作请尽快修改密码", 1000);
                        startActivity(LogingActivity.createIntent(getActivity()));
                    } else {
                        ToastUtils.showToast(getActivity(), jsonObject.getString("desc"), 1000);
                    }

                } catch (JSONException e) {
                    // A malformed reply is only logged; the list is left as it was.
                    e.printStackTrace();
                }

            }

            @Override
            public void onHttpRequestError(int requestCode, Exception exception) {

                LogCatUtils.i("", "exception=========" + exception.toString());
                //失败
                SimpleHUD.dismiss();
                // Undoes the load-more increment: if loading page 3 fails, page returns to 2, so
                // the next load-more asks for page 3 again. Page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                // Stops the refresh and load-more spinners so the list can be pulled again.
                onLoadEnd();
            }

        });
    }

    /**
     * Merges one page of entries into listall and the adapter and decides whether load-more stays
     * available.
     */
    private void dataListToArrayList(List<ZixunBean> dataList) {
        // A first page, whether from the initial load, a refresh or a search, discards the old
        // entries first.
        if (page == 1) {
            listall.clear();
            adapter.clear();
        }
        if (dataList.size() > 0) {
            // A full page means more may follow, so load-more stays on; a shorter or empty page is
            // taken as the last one.
            if (dataList.size() >= ConfigConstants.PAGE_SIZE) {
                mXListView.setPullLoadEnable(true);
            } else {
                mXListView.setPullLoadEnable(false);
            }
            for (ZixunBean o : dataList) {
                listall.add(o);
            }
        } else {
            mXListView.setPullLoadEnable(false);
            if (listall.size() > 0) {
            }
        }
        // Appends the new page to the rows the list shows.
        adapter.addAll(dataList);
        onLoadEnd();
    }

    private void onLoadEnd() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        // Label shown as the last refresh time.
        mXListView.setRefreshTime("刚刚");
    }

}
