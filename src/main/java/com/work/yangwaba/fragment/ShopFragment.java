/*
 * Shows a paged grid of shop goods loaded from the server and lets the user open an item's details
 * or pick a quantity in a bottom sheet, then add it to the local cart or buy it at once. initData
 * requests the current page, and setadapter appends that page to arrays and binds a fresh adapter
 * over it, so arrays holds every page fetched since the last reset. Pull-to-refresh and an OK
 * result from the cart or details screen reset page to 1 and clear arrays before fetching again,
 * while load-more advances page only when the last fetch filled it. The quantity counter shuliang
 * is shared by the sheet's buttons and set back to 1 when the sheet closes through its own buttons
 * or is opened again.
 */
package com.work.yangwaba.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.work.yangwaba.Bean.BashopBean;
import com.work.yangwaba.Bean.GoodsBean;
import com.work.yangwaba.Bean.LunboBean;
import com.work.yangwaba.R;
import com.work.yangwaba.activity.IndentActivity;
import com.work.yangwaba.activity.LogingActivity;
import com.work.yangwaba.activity.ShopDetailsActivity;
import com.work.yangwaba.activity.ShoppingActivity;
import com.work.yangwaba.adapter.baseadapter.BaseAdapterHelper;
import com.work.yangwaba.adapter.baseadapter.QuickAdapter;
import com.work.yangwaba.utils.ConfigConstants;
import com.work.yangwaba.utils.DateFormatUtils;
import com.work.yangwaba.utils.ImageLoaderUtils;
import com.work.yangwaba.utils.LogCatUtils;
import com.work.yangwaba.utils.OperateGoodsDataBaseStatic;
import com.work.yangwaba.utils.PreferenceUtils;
import com.work.yangwaba.utils.TitleBarUtils;
import com.work.yangwaba.utils.ToastUtils;
import com.work.yangwaba.view.MyGridView;
import com.work.yangwaba.view.hud.SimpleHUD;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.model.Parameter;
import zuo.biao.library.pull.PullToRefreshLayout;

public class ShopFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener{
    /**
     * Quantity chosen in the purchase sheet; the minus and plus buttons keep it between 1 and
     * shengyus.
     */
    private int shuliang=1;
    /**
     * Stock of the goods shown in the sheet, parsed from the bean when the sheet opens; the plus
     * button stops at it.
     */
    private int shengyus=80;
    private SharedPreferences sp;
    /**
     * Goods in the local cart database; its size is shown in the num badge after an add.
     */
    private List<GoodsBean> list;
    private TextView num;
    /**
     * Read from preferences with -1000 when absent, and passed to the cart database on add.
     */
    private int userid;
    /**
     * Used for both the cart screen and the details screen, so an OK result from either reloads
     * the grid.
     */
    private final int REQUESTCODE = 11;
    private PullToRefreshLayout refresh_view;
    /**
     * One-based page sent to the server; lowered again when a later page fails, so the next
     * load-more asks for the same page.
     */
    private int page=1;
    private String time_content = "";
    private int pageSize = ConfigConstants.PAGE_SIZE;
    private LinearLayout all_layout;
    private Handler mHandler = new Handler();
    private QuickAdapter<BashopBean> adapter;
    private MyGridView shop_grid;
    private List<BashopBean> array;
    /**
     * array holds only the last page received; arrays accumulates all pages and is the adapter's
     * backing list.
     */
    private List<BashopBean> arrays = new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_bashop);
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
        userid = PreferenceUtils.getPrefInt(getActivity(), "userid", -1000);
        TitleBarUtils.initSpace(getActivity(), R.id.ll_space);
        shop_grid = (MyGridView) findViewById(R.id.shop_grid);
        num = (TextView) findViewById(R.id.num);
        refresh_view=(PullToRefreshLayout) findViewById(R.id.refresh_view);
        all_layout=(LinearLayout) findViewById(R.id.all_layout);
        all_layout.setVisibility(View.GONE);
        refresh_view.setOnRefreshListener(this);
        // Hands the footer view to the refresh layout; setadapter makes it visible once a page is
        // bound.
        refresh_view.loadmoreView = findViewById(R.id.loadmore_view);
        // Holds only the time of the last pull-to-refresh, under the key lastTime.
        sp = getActivity().getSharedPreferences("lastRefreshTime", Activity.MODE_PRIVATE);
        findViewById(R.id.tv_fun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result comes back to onActivityResult under REQUESTCODE.
                startActivityForResult(new Intent(getActivity(), ShoppingActivity.class),REQUESTCODE);
            }
        });
    }

    @Override
    public void initData() {
        //获取本地购物车商品列表
        list = OperateGoodsDataBaseStatic.getSecondGoodsTypeList(getActivity());
        List<LunboBean> lists = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            LunboBean banners = new LunboBean();
            banners.setSlide_name("Day" + (i + 1));
            lists.add(banners);
        }
        SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
        // This local parameter list shadows the field list, so the field keeps the cart goods read
        // above.
        List<Parameter> list = new ArrayList<>();
        list.add(new Parameter("g", "client"));
        list.add(new Parameter("m", "my"));
        list.add(new Parameter("a", "love"));
        list.add(new Parameter("name","book"));
        // page is read when the request is built, so callers set or change it before calling
        // initData.
        list.add(new Parameter("page", page));
        // The user id sent here comes from the string preference id, a different key from the int
        // userid field.
        list.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(), "id", "")));
        list.add(new Parameter("token", PreferenceUtils.getPrefString(getActivity(), "token", "")));
        // 10001 is the request code echoed to the listener; the callbacks below update page, array
        // and the grid.
        HttpManager.getInstance().get(list, ConfigConstants.APP_SERVER_API, 10001, new HttpManager.OnHttpResponseListener() {
            @Override
            public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                LogCatUtils.i("", "article=========" + resultData.toString());
                try {
                    // Dismissed before parsing so the loading HUD also closes when the JSON is
                    // malformed.
                    SimpleHUD.dismiss();
                    JSONObject jsonObject = new JSONObject(resultData);
                    // Code 0 carries the page in data.listData, which fastjson maps to BashopBean
                    // objects for setadapter to append.
                    if (jsonObject.getString("code").equals("0")) {
                        JSONObject map = jsonObject.getJSONObject("data");
                        JSONArray shopp = map.getJSONArray("listData");
                        array = JSON.parseArray(shopp.toString(), BashopBean.class);
                        setadapter();
                    } else if (jsonObject.getString("code").equals("1000")) {
                        ToastUtils.showToast(getActivity(), "该用户在其他设备登录，如果非本人操作请尽快修改密码", 1000);
                        startActivity(LogingActivity.createIntent(getActivity()));
                    } else {
                        ToastUtils.showToast(getActivity(), jsonObject.getString("desc"), 1000);
                        // Undoes the increment made by onLoadMore: a failed request for page 3
                        // leaves page at 2, and page 1 is never lowered.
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
                // Transport errors roll page back the same way as an error code.
                if (page > 1) {
                    page--;
                }
            }
        });
    }
    /**
     * Builds the quantity sheet for one goods item; its buttons share shuliang and shengyus with
     * the rest of the fragment.
     */
    private void showSheetDialog(BashopBean bashopBean) {

        View  view = getActivity().getLayoutInflater().inflate(R.layout.popwin, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // A y offset of the full display height with match-parent width pushes the sheet down to
        // the bottom edge.
        wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        // Touching outside closes the sheet without resetting shuliang; the stock click resets it
        // before the next open.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        ImageView btnClose = (ImageView) view.findViewById(R.id.shanchu_iv);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button that closes the sheet resets the count to 1.
                shuliang=1;
                dialog.dismiss();
            }
        });
        TextView minus = (TextView) view.findViewById(R.id.minus);
        TextView number = (TextView) view.findViewById(R.id.number);
        TextView shengyu = (TextView) view.findViewById(R.id.shengyu);
        TextView plus = (TextView) view.findViewById(R.id.plus);
        TextView jiarugouwuc = (TextView) view.findViewById(R.id.jiarugouwuc);
        TextView lijigoumai = (TextView) view.findViewById(R.id.lijigoumai);
        ImageView pic_goods = (ImageView) view.findViewById(R.id.pic_goods);
        ImageLoaderUtils.displayImage(bashopBean.getCover(), pic_goods, R.mipmap.xuexmr, 10);
        TextView id_goods = (TextView) view.findViewById(R.id.id_goods);
        TextView price = (TextView) view.findViewById(R.id.price);
        id_goods.setText(bashopBean.getTitle());
        price.setText("￥" + bashopBean.getPrice());
        number.setText("" + shuliang);
        shengyu.setText("剩余数量：" + bashopBean.getStock());
        // Reads back the count just shown, so shuliang and the label start equal.
        shuliang = Integer.parseInt(number.getText().toString());
        // The caller has already checked this stock parses as greater than 0, so shengyus is at
        // least 1 here.
        shengyus = Integer.parseInt(bashopBean.getStock());
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lower bound is 1: at 1 only a toast is shown.
                if (shuliang == 1) {
                    ToastUtils.show(getActivity(), "购买数量不能小于1", 1000);
                } else {
                    shuliang = shuliang - 1;
                    number.setText("" + shuliang);
                }
            }
        });
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Upper bound is the stock: with stock 3 the count goes 1, 2, 3, and a fourth
                // press only shows the toast.
                if (shuliang == shengyus) {
                    ToastUtils.show(getActivity(), "购买数量不能大于剩余数量", 1000);
                } else {
                    shuliang = shuliang + 1;
                    number.setText("" + shuliang);
                }
            }
        });
        jiarugouwuc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the goods with the count from the label, title and supplier joined by a
                // comma, freight, price and cover, then re-reads the cart so the badge shows its
                // new number of entries.
                OperateGoodsDataBaseStatic.saveGoodsNumber(getActivity(), userid, shengyus, Integer.parseInt(bashopBean.getId()), number.getText().toString(), bashopBean.getTitle() + "," + bashopBean.getSupplier(), bashopBean.getFreight(), bashopBean.getPrice(), bashopBean.getCover(), false);
                list = OperateGoodsDataBaseStatic.getSecondGoodsTypeList(getActivity());
                num.setVisibility(View.VISIBLE);
                num.setText("" + list.size());
                shuliang=1;
                dialog.dismiss();
            }
        });
        lijigoumai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // IndentActivity gets a one-element goods list under info, the total under heji,
                // tag pays and the count under shuliang.
                List<BashopBean> list = new ArrayList<>();
                list.add(bashopBean);
                Intent intent = new Intent(getActivity(), IndentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", (Serializable) list);
                intent.putExtras(bundle);
                // Total is price times count as a string, e.g. price "12.5" and count 3 give
                // "37.5".
                intent.putExtra("heji", "" + Double.valueOf(bashopBean.getPrice()) * shuliang);
                intent.putExtra("tag", "pays");
                intent.putExtra("shuliang", "" + shuliang);
                startActivity(intent);
                shuliang=1;
                dialog.dismiss();
            }
        });

    }
    /**
     * Appends the last page to arrays, then builds and sets a new adapter over arrays, so the grid
     * shows every page loaded since the last reset.
     */
    private void setadapter() {
        arrays.addAll(array);
        adapter =  new QuickAdapter<BashopBean>(getActivity(), R.layout.item_shop, arrays) {
            @Override
            protected void convert(BaseAdapterHelper helper, BashopBean item) {
                ImageView picurl = (ImageView) helper.getView().findViewById(R.id.shop_image);
                WindowManager wm = getActivity().getWindowManager();
                TextView mMoney1 = (TextView) helper.getView().findViewById(R.id.money1);
                wm.getDefaultDisplay().getWidth();
                wm.getDefaultDisplay().getHeight();
                helper.setText(R.id.money1, "￥" + item.getMarket_price());
                // The market price is drawn struck through, beside the selling price.
                mMoney1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                ImageLoaderUtils.displayImage(item.getCover(), picurl, R.mipmap.baidanmr, 10);

                helper.setText(R.id.name, item.getTitle());
                helper.setText(R.id.zuozhe, item.getSupplier());
                helper.setText(R.id.money, "￥" + item.getPrice());
                // Reset to visible on each bind so a row view last bound to a vipcard item does
                // not stay hidden.
                helper.setVisible(R.id.shop_images, true);
                // Items whose vipcard is "1" get no buy button.
                if ("1".equals(item.getVipcard())) {
                    helper.setVisible(R.id.shop_images, false);
                }
                helper.setOnClickListener(R.id.all_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Details open with the item id and type shop; an OK result reloads the
                        // grid.
                        startActivityForResult(new Intent(getActivity(), ShopDetailsActivity.class).putExtra("id", item.getId()).putExtra("type", "shop"), REQUESTCODE);
                    }
                });
                helper.setOnClickListener(R.id.shop_images, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shuliang=1;
                        // Stock 0 or less only shows a toast; the sheet opens only for goods in
                        // stock.
                        if (Integer.parseInt(item.getStock()) > 0) {
                            // The item is looked up in arrays by the row position, the same list
                            // the adapter binds.
                            showSheetDialog(arrays.get(helper.getPosition()));
                        } else {
                            ToastUtils.show(getActivity(), "该商品已无库存", 1000);
                        }
                    }
                });
            }
        };
        shop_grid.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The load-more footer is shown only after the first page has been bound.
        refresh_view.loadmoreView.setVisibility(View.VISIBLE);
    }
    @Override
    public void initEvent() {

    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {//下拉刷新
        page = 1;
        arrays.clear();
        initData();
        // The label shows the time saved by the previous refresh, and only the label text when
        // none is saved yet.
        time_content = getResources().getString(R.string.xlistview_header_last_refresh_time) + sp.getString("lastTime", "");
        pullToRefreshLayout.setRefreshTime(time_content);
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                page = 1;
                arrays.clear();
                initData();
                pullToRefreshLayout.refreshFinish(0);// 千万别忘了告诉控件刷新完毕了哦！
            }
        }.sendEmptyMessageDelayed(0, 2000);
        // The current time is saved for the next refresh's label; commit writes it synchronously.
        String lastRefreshTime = DateFormatUtils.getCurrentTime();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("lastTime", lastRefreshTime);
        editor.commit();
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {//上拉加载更多
        // A full last fetch is the only sign of more pages: if pageSize were 10, page 2 with 17
        // items ends load-more with status 2, while 20 items schedule page 3 after 1000 ms.
        if (arrays.size() < page * pageSize) {
            pullToRefreshLayout.loadmoreFinish(2);
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    page++;
                    initData();
                    // The footer is finished right after the request is sent, before its response
                    // arrives.
                    pullToRefreshLayout.loadmoreFinish(0);

                }
            }, 1000);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case (REQUESTCODE):
                // Only an OK result reloads: page returns to 1, arrays is cleared, and the adapter
                // is cleared too once one has been built.
                if (resultCode == Activity.RESULT_OK) {
                    page = 1;
                    arrays.clear();
                    if (adapter != null) {
                        adapter.clear();
                    }
                    initData();
                }
                break;
        }
    }
}
