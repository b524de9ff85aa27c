/*
 * Lists the experts the user has favourited, page by page, in a pull-to-refresh XListView; tapping
 * a row opens that expert's details. Each load calls httplist with the current page, and the
 * listener sets that page first: refresh resets it to 1 and load-more increments it. A successful
 * reply is handed, with the page number, to XListBindUtil. Any failure stops both list animations
 * and rolls the page back. Returning from the details page with RESULT_OK reloads the list from
 * page 1.
 */
package com.work.yangwaba.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.work.yangwaba.Bean.ZhuanjiaBean;
import com.work.yangwaba.R;
import com.work.yangwaba.activity.ExpertDetailsActivity;
import com.work.yangwaba.activity.LogingActivity;
import com.work.yangwaba.adapter.baseadapter.BaseAdapterHelper;
import com.work.yangwaba.adapter.baseadapter.QuickAdapter;
import com.work.yangwaba.utils.ConfigConstants;
import com.work.yangwaba.utils.ImageLoaderUtils;
import com.work.yangwaba.utils.LogCatUtils;
import com.work.yangwaba.utils.PreferenceUtils;
import com.work.yangwaba.utils.ToastUtils;
import com.work.yangwaba.utils.XListBindUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.model.Parameter;
import zuo.biao.library.ui.xlistview.XListView;

/**
 * 我的收藏：收藏的专家，点开进专家详情
 */
public class ZixunFragment1s extends BaseFragment {
    /**
     * Request code for the expert details page, checked in onActivityResult.
     */
    private final int REQUESTCODE = 11;
    private XListView mXListView;
    private List<ZhuanjiaBean> listall = new ArrayList<>();
    private QuickAdapter<ZhuanjiaBean> adapter;
    /**
     * The page to request next. It starts at 1 and is shared by refresh, load-more and the
     * rollback on failure.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_zixun);
        initView();
        initData();
        initEvent();
        return view;
    }

    @Override
    public void initView() {
        mXListView = (XListView) findViewById(R.id.xlistview);
        findViewById(R.id.fabuzixu).setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        adapter = new QuickAdapter<ZhuanjiaBean>(getActivity(), R.layout.item_zixun1, listall) {
            @Override
            protected void convert(BaseAdapterHelper helper, final ZhuanjiaBean item) {
                helper.setText(R.id.content, item.getRealname() + "  " + item.getTitles() + "\n" + item.getIntro());
                ImageLoaderUtils.displayImage(item.getAvatar(), (ImageView) helper.getView().findViewById(R.id.mine_head), R.mipmap.headnew, 10);
                helper.setOnClickListener(R.id.all_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opened for a result, so a change made on the details page can trigger a
                        // reload here.
                        startActivityForResult(new Intent(getActivity(), ExpertDetailsActivity.class).putExtra("id", item.getId()), REQUESTCODE);
                    }
                });
            }
        };
        mXListView.setAdapter(adapter);
        // The first page loads as soon as the list has its adapter.
        httplist();
    }

    @Override
    public void initEvent() {
        mXListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                httplist();
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request; onLoadFailed undoes it if the request fails.
                page++;
                httplist();
            }
        });
    }

    /**
     * 加载收藏的专家列表
     */
    private void httplist() {
        List<Parameter> list = new ArrayList<>();
        // g, m and a select the server action, and name picks the expert favourites. The user id
        // and token come from preferences and are empty strings when nothing is stored.
        list.add(new Parameter("g", "client"));
        list.add(new Parameter("m", "my"));
        list.add(new Parameter("a", "love"));
        list.add(new Parameter("name", "expert"));
        list.add(new Parameter("page", page));
        list.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(), "id", "")));
        list.add(new Parameter("token", PreferenceUtils.getPrefString(getActivity(), "token", "")));
        HttpManager.getInstance().get(list, ConfigConstants.APP_SERVER_API, 10001, new HttpManager.OnHttpResponseListener() {
            @Override
            public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                LogCatUtils.i("", "expertlove=========" + resultData);
                // The fragment may be detached by the time the reply arrives; in that case nothing
                // is updated.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(resultData);
                    // A code of "0" is success, "1000" means the account was signed in on another
                    // device, and any other code shows the server's desc message.
                    if (jsonObject.getString("code").equals("0")) {
                        String listData = jsonObject.getJSONObject("data").getJSONArray("listData").toString();
                        // The parsed listData page goes to XListBindUtil together with the backing
                        // list, the adapter, the page number and PAGE_SIZE.
                        new XListBindUtil<ZhuanjiaBean, XListView, QuickAdapter>().bindList(mXListView, listall, adapter,
                                page, ConfigConstants.PAGE_SIZE, JSON.parseArray(listData, ZhuanjiaBean.class));
                    } else if (jsonObject.getString("code").equals("1000")) {
                        ToastUtils.showToast(getActivity(), "该用户在其他设备登录，如果非本人操作请尽快修改密码", 1000);
                        // Opens the login page. This fragment stays in place and its list stops
                        // loading.
                        startActivity(LogingActivity.createIntent(getActivity()));
                        onLoadFailed();
                    } else {
                        ToastUtils.showToast(getActivity(), jsonObject.getString("desc"), 1000);
                        onLoadFailed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not the expected JSON is treated like a network failure.
                    ToastUtils.showToast(getActivity(), ConfigConstants.NETWORK_STATE, 1000);
                    onLoadFailed();
                }
            }

            @Override
            public void onHttpRequestError(int requestCode, Exception exception) {
                LogCatUtils.i("", "exception=========" + exception.toString());
                ToastUtils.showToast(getActivity(), ConfigConstants.NETWORK_STATE, 1000);
                onLoadFailed();
            }
        });
    }

    /** 加载失败：结束刷新/加载更多，退回页码 */
    private void onLoadFailed() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        // Page 1 is never rolled back, so a failed refresh still asks for page 1 next time. A
        // failed load-more of page 3 drops the page back to 2, and the next load-more asks for
        // page 3 again.
        if (page > 1) {
            page--;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //专家详情里可能取消了收藏
        if (requestCode == REQUESTCODE && resultCode == Activity.RESULT_OK) {
            page = 1;
            httplist();
        }
    }
}
