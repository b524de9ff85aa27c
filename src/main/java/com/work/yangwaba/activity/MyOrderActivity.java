/*
 * Shows the signed-in user's orders as a paged pull-to-refresh list, each row holding a nested
 * list of that order's goods. httplist requests the page held in the page field; a successful
 * response goes through dataListToArrayList into listall and the outer adapter, and any failure
 * rolls page back through onLoadEnd. Each row's convert parses the order's detail JSON into the
 * shared arrays field, both to fill the nested list and to pass to OrderDetailsActivity when a row
 * is tapped. A RESULT_OK from that screen clears everything and reloads from page 1.
 */
package com.work.yangwaba.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.work.yangwaba.Bean.OrderBean;
import com.work.yangwaba.Bean.OrdersBean;
import com.work.yangwaba.R;
import com.work.yangwaba.adapter.baseadapter.BaseAdapterHelper;
import com.work.yangwaba.adapter.baseadapter.QuickAdapter;
import com.work.yangwaba.utils.ConfigConstants;
import com.work.yangwaba.utils.ImageLoaderUtils;
import com.work.yangwaba.utils.LogCatUtils;
import com.work.yangwaba.utils.PreferenceUtils;
import com.work.yangwaba.utils.TitleBarUtils;
import com.work.yangwaba.utils.ToastUtils;
import com.work.yangwaba.view.MyListView;
import com.work.yangwaba.view.hud.SimpleHUD;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.model.Parameter;
import zuo.biao.library.ui.xlistview.XListView;

/**
 * @describe 我的订单
 */
public class MyOrderActivity extends BaseActivity{

    private XListView mXListView;
    /**
     * Page number sent with the next request: refresh sets it to 1, load-more raises it by one,
     * and a failed request lowers it again unless it is already 1.
     */
    private int page = 1;

    /**
     * Adapter of the nested goods list most recently bound; each setAdapter call replaces it.
     */
    private QuickAdapter<OrdersBean> adapters;
    private QuickAdapter<OrderBean> adapter;
    /**
     * Orders parsed from the latest successful response, which holds only that one page.
     */
    private List<OrderBean> array;
    /**
     * Every order loaded so far across pages; row-position checks in convert and the reloads clear
     * it together with adapter.
     */
    private List<OrderBean> listall = new ArrayList<>();
    /**
     * Goods of whichever order's detail was parsed last; every row and click handler writes this
     * one field, so it only holds one order at a time.
     */
    private List<OrdersBean> arrays;
    /**
     * Marks the OrderDetailsActivity launch so onActivityResult can tell its result apart.
     */
    private final int REQUESTCODE = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);

        // initView must run first, because initData and initEvent both use the list view it looks
        // up.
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
        ((TextView)findViewById(R.id.tv_title)).setText("我的订单");
        TitleBarUtils.initBtnBack(this,R.id.tv_back);
        mXListView = (XListView) findViewById(R.id.xlistview);

    }

    @Override
    public void initData() {
        // The response handler reaches adapter through dataListToArrayList, which relies on the
        // assignment below having been made by the time the response is handled.
        httplist();

        adapter = new QuickAdapter<OrderBean>(getActivity(), R.layout.item_order, listall) {
            @Override
            protected void convert(BaseAdapterHelper helper, final OrderBean item) {

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // add_time is in seconds; appending three zeros turns it into milliseconds, e.g.
                // "1500000000" becomes 1500000000000 for Date.
                String star = sdf.format(new Date(Long.parseLong(item.getAdd_time() + "000")));
                helper.setText(R.id.dingdan_order,"订单号："+item.getOrder_sn());
                MyListView listView = (MyListView) helper.getView().findViewById(R.id.my_listview);

                // detail holds a bare JSON array, so it is wrapped as {"listData": ...} to be read
                // with JSONObject and then reparsed by fastjson into OrdersBean objects.
                String dile = "{ " + "\"listData\"" + ":"
                        + item.getDetail() + "}";
                try {
                    JSONArray array = new JSONObject(dile).getJSONArray("listData");
                    arrays = JSON.parseArray(array.toString(), OrdersBean.class);
                    setAdapter(listView, arrays);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reparses this row's detail on tap, because arrays may by then hold the goods of
                // another row that was bound later.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String star = sdf.format(new Date(Long.parseLong(item.getAdd_time() + "000")));

                        String dile = "{ " + "\"listData\"" + ":"
                                + item.getDetail() + "}";
                        try {
                            JSONArray array = new JSONObject(dile).getJSONArray("listData");
                            arrays = JSON.parseArray(array.toString(), OrdersBean.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Bundle bundle = new Bundle();
                        // OrderDetailsActivity receives the goods list under "array", plus the
                        // order id, its status under the key "stutas" and the formatted order date
                        // under "time".
                        bundle.putSerializable("array",(Serializable) arrays);
                        startActivityForResult(new Intent(getActivity(),OrderDetailsActivity.class)
                                .putExtras(bundle)
                                .putExtra("id",item.getId())
                                .putExtra("stutas",item.getStatus())
                                .putExtra("time",star),REQUESTCODE);

                    }
                });

                // Only the last row gets a white bottom line; with 10 orders loaded that is
                // position 9.
                if (helper.getPosition() + 1 == listall.size()) {
                    helper.setBackgroundColor(R.id.bottom_line, Color.parseColor("#ffffff"));
                }

                // Status "0" and "1" get their own labels and colours; any other value, null
                // included, falls through to the received label.
                if ("0".equals(item.getStatus())){
                    helper.setText(R.id.type,"待付款");
                    helper.setTextColor(R.id.type,Color.parseColor("#FF4A46"));
                }else if ("1".equals(item.getStatus())){
                    helper.setText(R.id.type,"已付款");
                    helper.setTextColor(R.id.type,Color.parseColor("#7AE100"));
                }else {
                    helper.setText(R.id.type,"已收货");
                    helper.setTextColor(R.id.type,Color.parseColor("#7AE100"));
                }


                helper.setText(R.id.time,"下单时间："+star);
                helper.setText(R.id.money,"总价 ￥"+item.getTotal());

                // A tap anywhere on the row opens the same detail screen as a tap on one of its
                // goods, rebuilding the same extras.
                helper.setOnClickListener(R.id.all_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String star = sdf.format(new Date(Long.parseLong(item.getAdd_time() + "000")));

                        String dile = "{ " + "\"listData\"" + ":"
                                + item.getDetail() + "}";
                        try {
                            JSONArray array = new JSONObject(dile).getJSONArray("listData");
                            arrays = JSON.parseArray(array.toString(), OrdersBean.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("array",(Serializable) arrays);
                        startActivityForResult(new Intent(getActivity(),OrderDetailsActivity.class)
                                .putExtras(bundle)
                                .putExtra("id",item.getId())
                                .putExtra("stutas",item.getStatus())
                                .putExtra("time",star),REQUESTCODE);
                    }
                });

            }
        };
        // Adds whatever listall holds at this moment; later pages reach the adapter through
        // dataListToArrayList.
        adapter.addAll(listall);
        mXListView.setAdapter(adapter);
    }

    /**
     * Binds one order's goods to its nested list, showing cover, title, supplier, price and
     * quantity for each item.
     */
    private void setAdapter(MyListView listView, List<OrdersBean> detail) {
        adapters = new QuickAdapter<OrdersBean>(getActivity(), R.layout.item_shops, detail) {
            @Override
            protected void convert(BaseAdapterHelper helper,
                                final OrdersBean item) {
                ImageView image = (ImageView) helper.getView().findViewById(R.id.pic_goods);
                ImageLoaderUtils.displayImage(item.getCover(),image, R.mipmap.headnew, 10);

                helper.setText(R.id.id_goods, item.getTitle());
                helper.setText(R.id.color_goods, item.getSupplier());
                helper.setText(R.id.price, "￥" + item.getPrice());
                helper.setText(R.id.integral_goods, "×" + item.getNum());

            }
        };
        listView.setAdapter(adapters);

    }

    /**
     * Fetches the order page held in page with the stored user id and token, showing a loading
     * dialog until the response or error arrives.
     */
    private void httplist() {
        SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
        List<Parameter> list = new ArrayList<>();
        list.add(new Parameter("g", "client"));
        list.add(new Parameter("m", "my"));
        list.add(new Parameter("a", "orders"));
        list.add(new Parameter("page", page));
        // Missing id or token are sent as empty strings rather than left out.
        list.add(new Parameter("user_id",PreferenceUtils.getPrefString(getActivity(),"id","")));
        list.add(new Parameter("token",PreferenceUtils.getPrefString(getActivity(),"token","")));
        HttpManager.getInstance().get(list, ConfigConstants.APP_SERVER_API,
                10001, new HttpManager.OnHttpResponseListener() {
                    @Override
                    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                        LogCatUtils.i("", "expert2=========" + resultData.toString());
                        try {
                            SimpleHUD.dismiss();
                            JSONObject jsonObject = new JSONObject(resultData);
                            // Code "0" means success; the orders sit under data.listData.
                            if (jsonObject.getString("code").equals("0")) {
                                JSONArray listData = jsonObject.getJSONObject("data").getJSONArray("listData");
                                array = JSON.parseArray(listData.toString(), OrderBean.class);
                                dataListToArrayList(array);
                            }else if (jsonObject.getString("code").equals("1000")) {
                                ToastUtils.showToast(getActivity(), "该用户在其他设备登录，如果非本人操作请尽快修改密码", 1000);
                                startActivity(LogingActivity.createIntent(getActivity()));
                                onLoadEnd();
                                // Undoes the increment made by onLoadMore, so a failed load of
                                // page 3 leaves page at 2 and the next load-more asks for 3 again.
                                if (page > 1) {
                                    page--;
                                }
                            }else {
                                ToastUtils.showToast(getActivity(), jsonObject.getString("desc"), 1000);
                                onLoadEnd();
                                if (page > 1) {
                                    page--;
                                }
                            }
                        } catch (JSONException e) {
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
                });

    }

    /**
     * Merges one page of orders into listall and the adapter and decides whether load-more stays
     * available.
     */
    private void dataListToArrayList(List<OrderBean> dataList) {
        // Old rows are dropped only when page 1 brings at least one order, so an empty refresh
        // leaves the current list shown.
        if (page == 1) {
            if (dataList.size() > 0) {
                listall.clear();
                adapter.clear();
            }
        }
        if (dataList.size() > 0) {
            // Load-more stays on only after a full page: with a page size of 10, a reply of 7
            // orders turns it off.
            if (dataList.size() >= ConfigConstants.PAGE_SIZE) {
                mXListView.setPullLoadEnable(true);
            } else {
                mXListView.setPullLoadEnable(false);
            }
            for (OrderBean item: dataList) {
                listall.add(item);

            }
        } else {
            mXListView.setPullLoadEnable(false);
            if (listall.size() > 0) {
            }
        }
        // Only the new page goes into the adapter, matching the items just appended to listall.
        adapter.addAll(dataList);
        onLoadEnd();
    }

    /**
     * Ends both the refresh and the load-more animations, since either one may have started the
     * request.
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
                // A pull-down restarts from the first page; dataListToArrayList then replaces the
                // old rows.
                page = 1;
                httplist();
            }
            @Override
            public void onLoadMore() {
                // Advances page before the request; httplist's failure paths step it back.
                page += 1;
                httplist();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the detail screen clears all rows and reloads from page 1.
        if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
            listall.clear();
            adapter.clear();
            page = 1;
            httplist();
        }
    }
}
