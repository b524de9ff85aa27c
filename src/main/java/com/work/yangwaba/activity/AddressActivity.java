/*
 * Lists the user's saved addresses page by page from the server. Each row can be set as default,
 * edited or deleted, or, when the screen is opened with type "pay", picked and returned to the
 * caller. httplist fetches the current page, dataListToArrayList merges it into listall and the
 * adapter, and onLoadEnd stops the list's indicators. The page field is shared by pull-to-refresh,
 * load-more and every row action: any change that succeeds resets it to 1 and reloads. The add and
 * edit screens, both opened with REQUESTCODE, trigger the same reload when they return RESULT_OK.
 */
package com.work.yangwaba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.work.yangwaba.Bean.AddressBean;
import com.work.yangwaba.R;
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

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.model.Parameter;
import zuo.biao.library.ui.xlistview.XListView;

public class AddressActivity extends BaseActivity {

    private XListView mXListView;
    private TextView tv_back;
    private QuickAdapter<AddressBean> adapter;
    /**
     * Rows of the most recently parsed page; replaced on every successful fetch.
     */
    private List<AddressBean> array;
    /**
     * All rows loaded so far. The adapter is built over this list, and it is cleared whenever
     * paging restarts at 1.
     */
    private List<AddressBean> listall = new ArrayList<AddressBean>();
    /**
     * Page number sent with each fetch, starting at 1. Load-more increments it before the request,
     * and a failed request steps it back, never below 1.
     */
    private int page = 1;
    /**
     * Shared request code for the add and edit screens; a RESULT_OK reply under it reloads from
     * page 1.
     */
    private final int REQUESTCODE = 11;
    private LinearLayout addaddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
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
        // A type of "pay" means the caller wants an address chosen. The same extra later hides
        // delete and makes row taps return the item.
        if("pay".equals(getIntent().getStringExtra("type"))){
            ((TextView) findViewById(R.id.tv_title)).setText("选择地址");
        } else {
            ((TextView) findViewById(R.id.tv_title)).setText("地址管理");
        }
        mXListView = (XListView) findViewById(R.id.xlistview);
        tv_back = (TextView) findViewById(R.id.tv_back);
        addaddress = (LinearLayout) findViewById(R.id.address_add);
    }

    @Override
    public void initData() {///全部列表
        httplist();
        // Renders each AddressBean into item_address and wires four row actions. convert runs for
        // every row shown, so each listener captures that row's own item.
        adapter = new QuickAdapter<AddressBean>(getActivity(), R.layout.item_address, listall) {
            @Override
            protected void convert(BaseAdapterHelper helper, final AddressBean item) {
                helper.setText(R.id.name, item.getConsinge());
                helper.setText(R.id.phone, item.getMobile());
                // Area and detailed address are shown together, separated by a space.
                helper.setText(R.id.address_tv, item.getArea() + " " + item.getAddress());
                // An is_default of "0" shows the unchecked icon; any other value, including null,
                // shows the checked one.
                if ("0".equals(item.getIs_default())) {
                    helper.setImageResource(R.id.address_check, R.mipmap.nonew);
                } else {
                    helper.setImageResource(R.id.address_check, R.mipmap.oknew);
                }
                // The default toggle sends the opposite of the current flag: a value of "1" sends
                // "0", and anything else sends "1".
                helper.setOnClickListener(R.id.industry_check, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<Parameter> param = new ArrayList<Parameter>();
                        param.add(new Parameter("id", item.getId()));
                        if ("1".equals(item.getIs_default())) {
                            param.add(new Parameter("is_default", "0"));
                        } else {
                            param.add(new Parameter("is_default", "1"));
                        }
                        param.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(), "id", "")));
                        param.add(new Parameter("token", PreferenceUtils.getPrefString(getActivity(), "token", "")));
                        HttpManager.getInstance().
                                post(param, ConfigConstants.APP_SERVER_API + ConfigConstants.ADDRESSM,
                                        10021, new HttpManager.OnHttpResponseListener() {
                                            @Override
                                            public void onHttpRequestSuccess(int requestCode,
                                                                             int resultCode,
                                                                             String resultData, String resultJson) {
                                                LogCatUtils.i("用户登录", "Login::" + resultJson);
                                                try {
                                                    JSONObject json = new JSONObject(resultData);
                                                    // On success the whole list is refetched from page 1
                                                    // rather than patched in place, so the server's
                                                    // record of which row is default replaces the local
                                                    // one.
                                                    if (json.getString("code").equals("0")) {
                                                        listall.clear();
                                                        adapter.clear();
                                                        page = 1;
                                                        httplist();
                                                    } else {
                                                        ToastUtils.showToast(AddressActivity.this, json.getString("desc"), 1000);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onHttpRequestError(int requestCode,
                                                                           Exception exception) {
                                                // A failed toggle is only logged; the row keeps its
                                                // old icon.
                                                LogCatUtils.i("", "exception=========" + exception.toString());
                                            }
                                        });
                    }
                });
                helper.setOnClickListener(R.id.bianji_address, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the edit screen prefilled with this row's fields. Its result comes
                        // back to onActivityResult under REQUESTCODE.
                        startActivityForResult(new Intent(getActivity(), BianjAddressActivity.class)
                                .putExtra("name", item.getConsinge())
                                .putExtra("phone", item.getMobile())
                                .putExtra("id", item.getId())
                                .putExtra("address", item.getAddress())
                                .putExtra("quyu", item.getArea())
                                .putExtra("youbian", item.getZipcode()), REQUESTCODE);
                    }
                });
                helper.setOnClickListener(R.id.all_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only in pay mode does a row tap return the address. The bean goes into a
                        // Bundle as a Serializable under "address", with type set to "ok", and the
                        // screen closes.
                        if ("pay".equals(getIntent().getStringExtra("type"))) {
                            Intent intent = new Intent();
                            intent.putExtra("type", "ok");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("address", item);
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
                // Hidden for every row in pay mode, since the type extra does not change while the
                // screen is open.
                if ("pay".equals(getIntent().getStringExtra("type"))) {
                    helper.setVisible(R.id.delete_address, false);
                }
                helper.setOnClickListener(R.id.delete_address, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Delete sends the g, m and a routing parameters on top of the id and
                        // credentials, and posts to the same ADDRESSM endpoint as the default
                        // toggle.
                        List<Parameter> array = new ArrayList<Parameter>();
                        array.add(new Parameter("g", "client"));
                        array.add(new Parameter("m", "address"));
                        array.add(new Parameter("a", "del"));
                        array.add(new Parameter("id", item.getId()));
                        array.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(), "id", "")));
                        array.add(new Parameter("token", PreferenceUtils.getPrefString(getActivity(), "token", "")));
                        HttpManager.getInstance().
                                post(array, ConfigConstants.APP_SERVER_API + ConfigConstants.ADDRESSM,
                                        10021, new HttpManager.OnHttpResponseListener() {
                                            @Override
                                            public void onHttpRequestSuccess(int requestCode,
                                                                             int resultCode,
                                                                             String resultData, String resultJson) {
                                                LogCatUtils.i("用户登录", "Login::" + resultJson);
                                                try {
                                                    JSONObject json = new JSONObject(resultData);
                                                    // A successful delete restarts paging at 1 and
                                                    // refetches, the same as the default toggle.
                                                    if (json.getString("code").equals("0")) {
                                                        listall.clear();
                                                        adapter.clear();
                                                        page = 1;
                                                        httplist();
                                                    } else {
                                                        ToastUtils.showToast(AddressActivity.this, json.getString("desc"), 1000);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onHttpRequestError(int requestCode,
                                                                           Exception exception) {
                                                LogCatUtils.i("", "exception=========" + exception.toString());
                                            }
                                        });
                    }
                });
            }
        };
        adapter.addAll(listall);
        mXListView.setAdapter(adapter);
    }

    /**
     * Fetches the page currently held in page with a GET request; the loading overlay shown here
     * is dismissed in both callbacks.
     */
    private void httplist() {
        SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
        List<Parameter> param = new ArrayList<Parameter>();
        param.add(new Parameter("g", "client"));
        param.add(new Parameter("m", "address"));
        param.add(new Parameter("a", "index"));
        param.add(new Parameter("page", page));
        param.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(), "id", "")));
        param.add(new Parameter("token", PreferenceUtils.getPrefString(getActivity(), "token", "")));
        HttpManager.getInstance().
                get(param, ConfigConstants.APP_SERVER_API, 10001,
                        new HttpManager.OnHttpResponseListener() {
                            @Override
                            public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                                LogCatUtils.i("", "expert2=========" + resultData.toString());
                                try {
                                    SimpleHUD.dismiss();
                                    JSONObject json = new JSONObject(resultData);
                                    // A code of "0" hands the data array to dataListToArrayList. A
                                    // code of "1000" reports a login from another device and opens
                                    // the login screen. Any other code shows desc.
                                    if (json.getString("code").equals("0")) {
                                        JSONArray rows = json.getJSONArray("data");
                                        array = JSON.parseArray(
                                                rows.toString(), AddressBean.class);
                                        dataListToArrayList(array);

                                    } else if (json.getString("code").equals("1000")) {
                                        ToastUtils.showToast(getActivity(), "该用户在其他设备登录，如果非本人操作请尽快修改密码", 1000);
                                        startActivity(LogingActivity.createIntent(
                                                getActivity()));
                                        // Each failure path stops the indicators and undoes the
                                        // load-more increment. For example, if page 3 fails, page
                                        // drops back to 2, so the next load-more asks for 3 again;
                                        // page 1 stays 1.
                                        onLoadEnd();
                                        if (page > 1) {
                                            page--;
                                        }
                                    } else {
                                        ToastUtils.showToast(getActivity(), json.getString("desc"), 1000);
                                        onLoadEnd();
                                        if (page > 1) {
                                            page--;
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A malformed reply is handled like a network failure: a
                                    // toast, stopped indicators and the page step-back.
                                    e.printStackTrace();
                                    ToastUtils.showToast(getActivity(), ConfigConstants.NETWORK_STATE, 1000);
                                    onLoadEnd();
                                    if (page > 1) {
                                        page--;
                                    }
                                }
                            }

                            @Override
                            public void onHttpRequestError(int requestCode, Exception exception) {
                                LogCatUtils.i("", "exception=========" + exception.toString());
                                SimpleHUD.dismiss();
                                ToastUtils.showToast(getActivity(), ConfigConstants.NETWORK_STATE, 1000);
                                onLoadEnd();
                                if (page > 1) {
                                    page--;
                                }
                            }
                        }
                );
    }

    /**
     * Merges one fetched page into the list. On page 1 it first empties listall and the adapter,
     * so a refresh replaces the rows instead of appending to them.
     */
    private void dataListToArrayList(List<AddressBean> array) {
        if (page == 1) {
            listall.clear();
            adapter.clear();
        }
        if (array.size() > 0) {
            // A full page, meaning at least ConfigConstants.PAGE_SIZE rows, may be followed by
            // more, so load-more stays enabled. A short or empty page turns it off.
            if (array.size() >= ConfigConstants.PAGE_SIZE) {
                mXListView.setPullLoadEnable(true);
            } else {
                mXListView.setPullLoadEnable(false);
            }
            for (AddressBean o : array) {
                listall.add(o);
            }
        } else {
            mXListView.setPullLoadEnable(false);
            if (listall.size() > 0) {
            }
        }
        // The page's rows go to the adapter even when there are none, and then the indicators
        // stop.
        adapter.addAll(array);
        onLoadEnd();
    }

    /**
     * Stops both pull indicators and labels the refresh time. It is reached after every fetch,
     * whether it succeeds or fails.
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
                // Pull-to-refresh restarts at page 1; dataListToArrayList clears the old rows when
                // the reply arrives.
                page = 1;
                httplist();
            }

            @Override
            public void onLoadMore() {
                // Load-more asks for the next page; httplist steps page back if the request fails.
                page++;
                httplist();
            }
        });
        addaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add screen returns RESULT_OK after a successful save, which onActivityResult
                // turns into a reload.
                startActivityForResult(new Intent(getActivity(), AddAddressActivity.class), REQUESTCODE);
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * @param keyCode the keyCode of the pressed key
     * @param event   the information about the event that happened
     * @return Whether the keyBoard event has been handled.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is consumed here and simply closes the screen without setting a result, so
        // a pay-mode caller receives no chosen address.
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {// 监控/拦截/屏蔽返回键
                finish();
                ret = true;
                break;
            }
            default:
                ret = super.onKeyUp(keyCode, event);
                break;
        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply under REQUESTCODE, from the add or edit screen, reloads from page
        // 1; cancelled returns leave the list as it is.
        if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
            listall.clear();
            adapter.clear();
            page = 1;
            httplist();
        }
    }
}
