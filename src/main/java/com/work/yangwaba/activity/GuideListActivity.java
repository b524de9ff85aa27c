/*
 * Shows a paged list of guide entries for the stage id passed in the launching intent, fetched
 * from the server into a pull-to-refresh list. onCreate wires the title bar and list, sends the
 * first request and attaches the adapter over the shared mList. Pull-down resets page to 1 and
 * pull-up increments it, and both call httpList. On success its callback hands the parsed page to
 * XListBindUtil; on failure it stops the list's indicators and rolls the page back. The page field
 * is the only state carried between requests.
 */
package com.work.yangwaba.activity;

import android.app.Activity;
import android.os.Bundle;

import com.work.yangwaba.Bean.GuideBean;
import com.work.yangwaba.R;
import com.work.yangwaba.adapter.AdapterUtil;
import com.work.yangwaba.adapter.baseadapter.QuickAdapter;
import com.work.yangwaba.utils.ConfigConstants;
import com.work.yangwaba.utils.GetTextForViewUtils;
import com.work.yangwaba.utils.TitleBarUtils;
import com.work.yangwaba.utils.ToastUtils;
import com.work.yangwaba.utils.XListBindUtil;
import com.work.yangwaba.utils.http.GetJsonUtils;
import com.work.yangwaba.utils.http.HttpJsonUtil;
import com.work.yangwaba.view.hud.SimpleHUD;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.ui.xlistview.XListView;
import zuo.biao.library.util.Json;
import zuo.biao.library.util.Log;

public class GuideListActivity extends BaseActivity {

    XListView xlvDisplay;
    // 页数
    private int page = 1;
    /**
     * Backing data for mQuickAdapter; the adapter and bindList share this one list instance.
     */
    List<GuideBean> mList = new ArrayList<>();
    QuickAdapter<GuideBean> mQuickAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidelist);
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
        // 标题栏

        TitleBarUtils.initBtnBack(getActivity(), R.id.tv_back);
        TitleBarUtils.initTitle(getActivity(), R.id.tv_title, "小指导历史展示");
        // 列表
        xlvDisplay = (XListView) findViewById(R.id.xlv_display);
    }

    @Override
    public void initData() {
        // Only this first load passes true, so only it shows the loading HUD; refresh and
        // load-more pass false.
        httpList(true);
        AdapterUtil<GuideBean> adapterUtil = new AdapterUtil<>();
        mQuickAdapter = adapterUtil.getGuideAdapter(getActivity(), mList);
        xlvDisplay.setAdapter(mQuickAdapter);

    }

    @Override
    public void initEvent() {
        xlvDisplay.setPullRefreshEnable(true);
        xlvDisplay.setPullLoadEnable(true);
        xlvDisplay.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Load-more is switched back on before restarting from page 1, so paging can
                // continue after a refresh.
                xlvDisplay.setPullLoadEnable(true);
                page = 1;
                httpList(false);
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request; if it fails the callbacks step it back,
                // e.g. page 3 fails -> 2, so the next pull-up asks for page 3 again.
                page++;
                httpList(false);
            }
        });
    }

    /**
     * 指导列表
     */
    private void httpList(boolean isShow) {
        if (isShow) {
            SimpleHUD.showLoadingMessage(context, "加载中...", true);
        }
        // The stage is read from the "INTENT_ID" extra on each call, so every page request uses
        // the same stage.
        String stage = GetTextForViewUtils.getIntentText(getIntent().getExtras(), "INTENT_ID");
        HttpJsonUtil.getGuideList(getActivity(), page + "", stage, 10001, new HttpManager.OnHttpResponseListener() {
            @Override
            public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                Log.e("指导", resultJson);
                SimpleHUD.dismiss();
                int resultCodes = GetJsonUtils.getResponseCode(resultJson);
                // A response code of 0 means success; any other code shows the server's error text
                // and leaves the list as it was.
                if (resultCodes == 0) {
                    String json = GetJsonUtils.getResponseDataListData(resultJson);
                    XListBindUtil<GuideBean, XListView, QuickAdapter> xListBindUtil = new XListBindUtil<>();
                    // The current page number and the configured page size are passed along with
                    // the parsed items so the helper can place this page in mList.
                    xListBindUtil.bindList(xlvDisplay, mList, mQuickAdapter, page, ConfigConstants.PAGE_SIZE, Json.parseArray(json, GuideBean.class));
                } else {
                    showShortToast(GetJsonUtils.getResponseError(resultJson));
                    xlvDisplay.stopRefresh();
                    xlvDisplay.stopLoadMore();
                    // This undoes the increment from onLoadMore; page 1 is never lowered, so a
                    // failed refresh stays on page 1.
                    if (page > 1) { page--; }
                }
            }

            @Override
            public void onHttpRequestError(int requestCode, Exception exception) {
                SimpleHUD.dismiss();
                ToastUtils.showToast(getActivity(), ConfigConstants.NETWORK_STATE, 1000);
                xlvDisplay.stopRefresh();
                xlvDisplay.stopLoadMore();
                if (page > 1) { page--; }
            }
        });
    }
}
