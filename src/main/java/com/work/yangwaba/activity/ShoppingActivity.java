/*
 * Shows the current user's shopping cart. Rows come from OperateGoodsDataBaseStatic, are filtered
 * to those whose menupos equals the stored userid, and are shown in an XListView through a
 * QuickAdapter. The field price holds the sum of unit price times quantity over flagged rows.
 * initData rebuilds that sum from the database, and the per-row minus, plus and check handlers
 * write to the database and then adjust the sum step by step. initflag counts flagged rows to set
 * the select-all box and the checkout label. Checkout turns flagged rows into Goods1Bean objects
 * and starts IndentActivity for a result; an OK result reloads the cart.
 */
package com.work.yangwaba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.work.yangwaba.Bean.Goods1Bean;
import com.work.yangwaba.Bean.GoodsBean;
import com.work.yangwaba.R;
import com.work.yangwaba.adapter.baseadapter.BaseAdapterHelper;
import com.work.yangwaba.adapter.baseadapter.QuickAdapter;
import com.work.yangwaba.utils.ImageLoaderUtils;
import com.work.yangwaba.utils.OperateGoodsDataBaseStatic;
import com.work.yangwaba.utils.PreferenceUtils;
import com.work.yangwaba.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.ui.xlistview.XListView;
import zuo.biao.library.util.Log;

/****
 * 此activity为购物车的界面
 * 包括展现对应goodsid的商品
 * 操作数据库改变商品的数量或者删除商品
 *
 */
public class ShoppingActivity extends BaseActivity {
    private XListView shopping_xl;
    private TextView bank;
    private LinearLayout ck_select_la;
    private CheckBox ck_select;
    /**
     * Count of rows that are flagged and match userid, recomputed from zero on each initflag call.
     */
    private int num = 0;
    private TextView heji;
    private TextView qujeisuan_tv;
    /**
     * Running total for flagged rows: reset and re-summed in initData, then moved up or down by
     * the row handlers, so it matches the database only while each handler's change lines up with
     * what it wrote.
     */
    private double price = 0;
    /**
     * Rows of lists whose menupos equals userid; event handlers replace this field with fresh
     * lists, but the adapter keeps the instance it was built with until initData builds a new
     * adapter.
     */
    private List<GoodsBean> list;
    /**
     * Filled by getJson on checkout and passed to IndentActivity as the serializable "info" extra.
     */
    private ArrayList<Goods1Bean> infos2;
    /**
     * Unfiltered query result covering every menupos value; may be null, in which case initData
     * sets no adapter.
     */
    private List<GoodsBean> lists;
    /**
     * Reset to 0 in initData and set from the adapter position while rows are bound.
     */
    private int postion = 0;
    /**
     * Read in initView with default -1000 when no "userid" preference is stored, so only rows
     * whose menupos is -1000 match in that case.
     */
    private int userid;
    /**
     * Incremented in initData once per flagged row of this user.
     */
    private int shuliang = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData reads userid and the views found
        // there; initEvent then attaches listeners to those same views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping);
        initView();
        initData();
        initEvent();
        // The static reference is set only after setup, so outside code reading it sees a fully
        // built screen.
        shoppingActivity = this;
    }

    /**
     * Static handle to the live cart screen, set in onCreate and cleared in onDestroy.
     */
    public static ShoppingActivity shoppingActivity;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when it still points to this instance, so destroying an older instance does
        // not wipe the handle of a newer one.
        if (shoppingActivity == this) {
            shoppingActivity = null;
        }
    }

    @Override
    public Activity getActivity() {
        return ShoppingActivity.this;
    }

    @Override
    public void initView() {
        shopping_xl = (XListView) findViewById(R.id.shopping_xl);
        bank = (TextView) findViewById(R.id.tv_back);
        ck_select  = (CheckBox) findViewById(R.id.ck_select);
        heji = (TextView) findViewById(R.id.heji);
        ck_select_la = (LinearLayout) findViewById(R.id.ck_select_la);
        qujeisuan_tv = (TextView) findViewById(R.id.qujeisuan_tv);
        // Load-more is turned off; only pull-to-refresh drives reloading, through onRefresh.
        shopping_xl.setPullLoadEnable(false);
        userid = PreferenceUtils.getPrefInt(getActivity(), "userid", -1000);
    }

    /***
     *设置小计的金额
     **/
    private void settext(double price) {
        // Formats the amount through Utils.get2Places with a "￥" prefix; each call overwrites the
        // previous text, so many calls during one refresh leave only the last value.
        heji.setText("￥" + Utils.get2Places(price));
    }

    /***
     *判断是不是全选的
     **/
    private void initflag(List<GoodsBean> list) {
        // num restarts at 0, so repeated calls never pile onto an earlier count.
        num = 0;
        for (int i = 0; i < list.size(); i++) {
            GoodsBean info = list.get(i);
            if (info.getFlag() && info.getMenupos() == userid) {
                num = num + 1;
            }
        }
        // Example: 3 rows with 2 flagged gives num 2, so the box is unchecked and the label reads
        // "去结算(2)". With an empty list, 0 equals 0 and the box would be checked.
        if (num == list.size()) {
            ck_select.setChecked(true);
        } else {
            ck_select.setChecked(false);
        }

        qujeisuan_tv.setText("去结算" + "(" + num + ")");
    }

    @Override
    public void initData() {
        // Both are reset before the sum, so each reload (refresh, delete, select-all, order
        // result) starts from zero instead of adding onto the old total.
        price = 0;
        postion = 0;
        lists = OperateGoodsDataBaseStatic.getSecondGoodsTypeList(ShoppingActivity.this);//查询数据
        list = new ArrayList<>();
        if (lists != null) {
            Log.e("TAG","list===="+lists.size());
            for (int i = 0; i < lists.size(); i++) {
                GoodsBean info = lists.get(i);
                // Only the current user's rows are shown, but the loop walks every stored row.
                if (info.getMenupos() == userid)
                    list.add(info);
                if (info.getFlag()&& info.getMenupos() == userid) {
                    // Example: goodsprice "12.5" with goodsnum "3" adds 37.5. A non-numeric string
                    // throws NumberFormatException here.
                    price = price + Double.valueOf(info.getGoodsprice()) * Integer.parseInt(info.getGoodsnum());
                    shuliang++;
                }
                settext(price);
            }
            // With no rows for this user, no row is bound and initflag never runs, so the
            // select-all box is cleared directly.
            if (list.size() == 0) {
                settext(price);
                ck_select.setChecked(false);
            }
            settext(price);

            // A new adapter is built on every initData call, wrapping the list instance just
            // filled.
            mAdapter = new QuickAdapter<GoodsBean>(ShoppingActivity.this, R.layout.item_shopping, list) {
                @Override
                protected void convert(final BaseAdapterHelper helper, final GoodsBean item) {
                    // The name is split on commas: part 0 is shown as the title and part 1 in
                    // color_goods, so a name without a comma throws at the second split.
                    helper.setText(R.id.id_goods, item.getName().split(",")[0]);
                    helper.setText(R.id.price, "￥" + item.getGoodsprice());
                    final TextView t = (TextView) helper.getView().findViewById(R.id.color_goods);
                    final ImageView pic = (ImageView) helper.getView().findViewById(R.id.pic_goods);
                    final CheckBox check = (CheckBox) helper.getView().findViewById(R.id.ck_select);
                    helper.setText(R.id.color_goods, item.getName().split(",")[1]);
                    final LinearLayout ck_select_la = (LinearLayout) helper.getView().findViewById(R.id.ck_select_la);
                    helper.setText(R.id.integral_goods, "×" + item.getGoodsnum());
                    helper.setText(R.id.number, item.getGoodsnum());
                    if (postion < list.size()) {
                        postion = helper.getPosition();
                        settext(price);
                    }
                    settext(price);
                    // Runs for every bound row, so the select-all box and checkout count follow
                    // the current flags each time the list redraws.
                    initflag(list);

                    // Loads the logo into the row image, with R.mipmap.xuexmr as the image
                    // resource passed to the loader.
                    ImageLoaderUtils.displayImage(item.getLogo(), pic, R.mipmap.xuexmr, 10);

                    helper.setOnClickListener(R.id.minus, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The quantity is read from the database, not from item. The decrease
                            // runs only when it is above 1, so this button never takes a quantity
                            // below 1.
                            int num = OperateGoodsDataBaseStatic.getSecondGoodsNumber(ShoppingActivity.this, userid, item.getGoodsid());//查询数据
                            if (num > 1) {

                                helper.setText(R.id.number, "" + OperateGoodsDataBaseStatic.updateNum(ShoppingActivity.this, userid, item.getGoodsid(), "" + (num - 1)));
                                helper.setText(R.id.integral_goods, "×" + (num - 1));
                                helper.setText(R.id.number, "" + (num - 1));
                                // The bean is kept in step so later check toggles multiply by the
                                // new quantity.
                                item.setGoodsnum("" + (num - 1));
                                // The total drops by one unit price only for a flagged row.
                                // Example: quantity 3 at 10.0, flagged, becomes quantity 2 and the
                                // total falls by 10.0.
                                if (OperateGoodsDataBaseStatic.getSecondGoodsflag(ShoppingActivity.this, userid, item.getGoodsid())) {
                                    price = price - Double.valueOf(item.getGoodsprice());
                                    settext(price);
                                }
                            }
                        }
                    });

                    helper.setOnClickListener(R.id.plus, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Adds one to the stored quantity with no upper bound, then updates
                            // both number labels and the bean.
                            int num = OperateGoodsDataBaseStatic.getSecondGoodsNumber(ShoppingActivity.this, userid, item.getGoodsid());//查询数据
                            helper.setText(R.id.number, "" + OperateGoodsDataBaseStatic.updateNum(ShoppingActivity.this, userid, item.getGoodsid(), "" + (num + 1)));
                            helper.setText(R.id.integral_goods, "×" + (num + 1));
                            item.setGoodsnum("" + (num + 1));
                            // As with minus, only a flagged row changes the total, by exactly one
                            // unit price.
                            if (OperateGoodsDataBaseStatic.getSecondGoodsflag(ShoppingActivity.this, userid, item.getGoodsid())) {
                                helper.setText(R.id.number, "" + (num + 1));
                                price = price + Double.valueOf(item.getGoodsprice());
                                settext(price);
                            }
                        }
                    });

                    // The check state comes from the database flag, because convert runs again on
                    // recycled row views.
                    check.setChecked(OperateGoodsDataBaseStatic.getSecondGoodsflag(ShoppingActivity.this, userid, item.getGoodsid()));
                    // Tapping the row area toggles the stored flag. The total moves by the full
                    // line amount (unit price times quantity) only when re-reading the flag
                    // confirms the write.
                    ck_select_la.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (OperateGoodsDataBaseStatic.getSecondGoodsflag(ShoppingActivity.this, userid, item.getGoodsid())) {

                                check.setChecked(OperateGoodsDataBaseStatic.updateflag(ShoppingActivity.this, userid, item.getGoodsid(), false));

                                if (!OperateGoodsDataBaseStatic.getSecondGoodsflag(ShoppingActivity.this, userid, item.getGoodsid()))
                                    price = price - Double.valueOf(item.getGoodsprice()) * Integer.parseInt(item.getGoodsnum());
                                shuliang = shuliang -11;
                            } else {
                                check.setChecked(OperateGoodsDataBaseStatic.updateflag(ShoppingActivity.this, userid, item.getGoodsid(), true));
                                if (OperateGoodsDataBaseStatic.getSecondGoodsflag(ShoppingActivity.this, userid, item.getGoodsid()))
                                    price =  price + Double.valueOf(item.getGoodsprice()) * Integer.parseInt(item.getGoodsnum());
                            }
                            settext(price);


                            // A fresh user list is rebuilt from the database just so initflag can
                            // recount flags for the select-all box and checkout label.
                            lists = OperateGoodsDataBaseStatic.getSecondGoodsTypeList(ShoppingActivity.this);//查询数据
                            list = new ArrayList<>();
                            if (lists != null) {
                                Log.e("TAG", "list====" + list.size());
                                for (int i = 0; i < lists.size(); i++) {
                                    GoodsBean info = lists.get(i);
                                    if (info.getMenupos() == userid)
                                        list.add(info);
                                }
                            }
                            initflag(list);



                        }

                    });
                    // Same toggle as the row-area tap: write the flag, confirm it by re-reading,
                    // change the total by the full line amount, then recount.
                    check.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            if (OperateGoodsDataBaseStatic.getSecondGoodsflag(ShoppingActivity.this, userid, item.getGoodsid())) {
                                check.setChecked(OperateGoodsDataBaseStatic.updateflag(ShoppingActivity.this, userid, item.getGoodsid(), false));
                                if (!OperateGoodsDataBaseStatic.getSecondGoodsflag(ShoppingActivity.this, userid, item.getGoodsid()))
                                    price = price - Double.valueOf(item.getGoodsprice()) * Integer.parseInt(item.getGoodsnum());
                            } else {
                                check.setChecked(OperateGoodsDataBaseStatic.updateflag(ShoppingActivity.this, userid, item.getGoodsid(), true));
                                if (OperateGoodsDataBaseStatic.getSecondGoodsflag(ShoppingActivity.this, userid, item.getGoodsid()))
                                    price = price + Double.valueOf(item.getGoodsprice()) * Integer.parseInt(item.getGoodsnum());

                            }
                            settext(price);
                            lists = OperateGoodsDataBaseStatic.getSecondGoodsTypeList(ShoppingActivity.this);//查询数据
                            list = new ArrayList<>();
                            if (lists != null) {
                                Log.e("TAG", "list====" + list.size());
                                for (int i = 0; i < lists.size(); i++) {
                                    GoodsBean info = lists.get(i);
                                    if (info.getMenupos() == userid)
                                        list.add(info);
                                }
                            }
                            initflag(list);
                        }
                    });
                    // Deleting asks for confirmation first. deleteList is keyed by goodsid alone,
                    // and only a true result together with an existing adapter triggers initData,
                    // which rebuilds the list and the total.
                    helper.setOnClickListener(R.id.shanchu_iv, new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            new AlertDialog(getActivity(), "删除商品？", "确定删除该商品吗？", true, 1, new AlertDialog.OnDialogButtonClickListener() {
                                @Override
                                public void onDialogButtonClick(int requestCode, boolean isPositive) {
                                    if (isPositive) {
                                        if (OperateGoodsDataBaseStatic.deleteList(ShoppingActivity.this, item.getGoodsid()) && mAdapter != null)
                                            initData();//刷新

                                    }
                                }
                            }).show();

                        }
                    });
                }
            };
            // Attaching the new adapter replaces any previous one. stopRefresh ends the
            // pull-to-refresh indicator started before onRefresh called initData.
            shopping_xl.setAdapter(mAdapter);
            shopping_xl.stopRefresh();
            shopping_xl.stopLoadMore();

        }
    }

    private QuickAdapter<GoodsBean> mAdapter;

    @Override
    public void initEvent() {
        // The back arrow finishes with RESULT_OK and an empty intent, the same as the hardware
        // back key in onKeyUp.
        bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                ShoppingActivity.this.finish();
            }
        });
        shopping_xl.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh re-reads the database and rebuilds the adapter and total.
                initData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // A CheckBox toggles itself before its click listener runs, so isChecked here is the new
        // state: unchecked clears every row flag and checked sets them all.
        ck_select.setOnClickListener(new View.OnClickListener() {//点击全选的按钮刷新数据库按钮以及调用刷新
            @Override
            public void onClick(View v1) {
                lists = OperateGoodsDataBaseStatic.getSecondGoodsTypeList(ShoppingActivity.this);//查询数据
                list = new ArrayList<>();
                if (lists != null) {
                    Log.e("TAG", "list====" + list.size());
                    for (int i = 0; i < lists.size(); i++) {
                        GoodsBean info = lists.get(i);
                        if (info.getMenupos() == userid)
                            list.add(info);
                    }
                }


                if (list != null) {
                    if (list.size() > 0) {

                        if (!ck_select.isChecked()) {
                            for (int i = 0; i < list.size(); i++) {
                                GoodsBean info = list.get(i);
                                OperateGoodsDataBaseStatic.updatefalse(ShoppingActivity.this, userid, info.getGoodsid(), false);

                                // The total is zeroed, and initData below recomputes it from the
                                // database anyway.
                                price = 0;
                            }
                        } else {
                            for (int i = 0; i < list.size(); i++) {
                                GoodsBean info = list.get(i);
                                OperateGoodsDataBaseStatic.updatefalse(ShoppingActivity.this, userid, info.getGoodsid(), true);
                            }
                        }
                        // Reloading after the flag writes makes the rows, checkboxes and total
                        // match the database.
                        initData();
                    } else {
                        Toast.makeText(ShoppingActivity.this, "请先添加书籍到购物车", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ShoppingActivity.this, "请先添加书籍到购物车", Toast.LENGTH_SHORT).show();

                }
            }
        });
        // The layout does not toggle ck_select, so isChecked here is the old state. That is why
        // these branches are the reverse of the checkbox listener: unchecked sets all flags and
        // checks the box, checked clears them.
        ck_select_la.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                lists = OperateGoodsDataBaseStatic.getSecondGoodsTypeList(ShoppingActivity.this);//查询数据
                list = new ArrayList<>();
                if (lists != null) {
                    Log.e("TAG", "list====" + list.size());
                    for (int i = 0; i < lists.size(); i++) {
                        GoodsBean info = lists.get(i);
                        if (info.getMenupos() == userid)
                            list.add(info);
                    }
                }

                if (list != null) {
                    if (list.size() > 0) {
                        if (!ck_select.isChecked()) {
                            for (int i = 0; i < list.size(); i++) {
                                GoodsBean info = list.get(i);
                                OperateGoodsDataBaseStatic.updatefalse(ShoppingActivity.this, userid, info.getGoodsid(), true);
                                price = 0;
                            }
                            ck_select.setChecked(true);
                        } else {
                            for (int i = 0; i < list.size(); i++) {
                                GoodsBean info = list.get(i);
                                OperateGoodsDataBaseStatic.updatefalse(ShoppingActivity.this, userid, info.getGoodsid(), false);

                            }
                            ck_select.setChecked(false);
                        }
                        // After the bulk write, initData re-sums the total from the new flags.
                        initData();
                    } else {
                        Toast.makeText(ShoppingActivity.this, "请先添加书籍到购物车", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(ShoppingActivity.this, "请先添加书籍到购物车", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Checkout first re-reads the cart, then requires at least one row for this user and at
        // least one flagged row.
        qujeisuan_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lists = OperateGoodsDataBaseStatic.getSecondGoodsTypeList(ShoppingActivity.this);//查询数据
                list = new ArrayList<>();
                if (lists != null) {
                    Log.e("TAG", "list====" + list.size());
                    for (int i = 0; i < lists.size(); i++) {
                        GoodsBean info = lists.get(i);
                        if (info.getMenupos() == userid)
                            list.add(info);
                    }
                }
                if (list != null) {
                    if (list.size() > 0) {
                        infos2 = new ArrayList<Goods1Bean>();
                        Gson gson = new Gson();
                        // Only the side effect matters here: getJson fills infos2 with the flagged
                        // rows; its returned JSON string is not used.
                        getJson(gson, infos2);
                        if (infos2.size() > 0) {
                            Intent intent = new Intent(ShoppingActivity.this, IndentActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("info", infos2);
                            intent.putExtras(bundle);
                            // The total is sent as the displayed text, including the "￥" prefix
                            // and two-place formatting.
                            intent.putExtra("heji", heji.getText().toString().trim());
                            intent.putExtra("tag", "pay");
                            intent.putExtra("vipcar", "0");
                            // REQUESTCODE is matched in onActivityResult to reload the cart when
                            // the order screen returns OK.
                            startActivityForResult(intent, REQUESTCODE);
                        } else {
                            Toast.makeText(ShoppingActivity.this, "请选择购买书籍", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ShoppingActivity.this, "请先添加书籍到购物车", Toast.LENGTH_SHORT).show();
                    }


                } else {
                    Toast.makeText(ShoppingActivity.this, "请先添加书籍到购物车", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /***
     * 获取json数据
     ***/
    private String getJson(Gson gson, List<Goods1Bean> infos) {


        // Re-reads the database itself, so the output reflects the stored flags at checkout time
        // rather than whatever list was last built.
        lists = OperateGoodsDataBaseStatic.getSecondGoodsTypeList(ShoppingActivity.this);//查询数据
        list = new ArrayList<>();
        if (lists != null) {
            Log.e("TAG", "list====" + list.size());
            for (int i = 0; i < lists.size(); i++) {
                GoodsBean info = lists.get(i);
                if (info.getMenupos() == userid)
                    list.add(info);
            }
        }

        for (int i = 0; i < list.size(); i++) {
            Goods1Bean info = new Goods1Bean();
            GoodsBean info1 = list.get(i);
            // Each row's flag is read from the database, not from the bean. Example: row id 5
            // flagged with quantity "2" and an unflagged row produce one Goods1Bean with num "2",
            // id "5", type "0".
            if (OperateGoodsDataBaseStatic.getSecondGoodsflag(ShoppingActivity.this, userid, info1.getGoodsid())) {
                info.setNum(info1.getGoodsnum());
                info.setId(info1.getGoodsid() + "");
                info.setType("0");
                infos.add(info);
            }
        }
        // Gson serializes the filled list; the same list object passed in now holds the selected
        // rows for the caller.
        String jsons = gson.toJson(infos);
        return jsons;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back key-up ends the screen with RESULT_OK and returns true so the event is consumed.
        // Other keys go to the base class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                ShoppingActivity.this.finish();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    /**
     * Request code for the IndentActivity launch, checked in onActivityResult.
     */
    private final int REQUESTCODE = 11;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the checkout request resets the label count to 0 and re-reads the
        // cart through initData.
        if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
            qujeisuan_tv.setText("去结算" + "(" + 0 + ")");
            initData();
        }
    }
}
