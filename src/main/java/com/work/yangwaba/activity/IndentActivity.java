/*
 * Confirms an order before payment: it builds the item list, the order total, the Ba-coin
 * deduction and the delivery address, then submits the order and opens the payment screen.
 * initData takes items either from the local cart database (when the "tag" extra is "pay") or from
 * the "info" intent extra, sums the freight and collects id/quantity pairs in listjson. http()
 * then adds the freight to the total and loads the default address and deduction allowance from
 * the server. The click handlers toggle the deduction, pick or add an address and post the order.
 * onActivityResult re-runs parts of this flow when a child screen returns.
 */
package com.work.yangwaba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.work.yangwaba.Bean.AddressBean;
import com.work.yangwaba.Bean.BashopBean;
import com.work.yangwaba.Bean.Goods1Bean;
import com.work.yangwaba.Bean.GoodsBean;
import com.work.yangwaba.R;
import com.work.yangwaba.adapter.baseadapter.BaseAdapterHelper;
import com.work.yangwaba.adapter.baseadapter.QuickAdapter;
import com.work.yangwaba.utils.ConfigConstants;
import com.work.yangwaba.utils.ImageLoaderUtils;
import com.work.yangwaba.utils.LogCatUtils;
import com.work.yangwaba.utils.OperateGoodsDataBaseStatic;
import com.work.yangwaba.utils.PreferenceUtils;
import com.work.yangwaba.utils.TitleBarUtils;
import com.work.yangwaba.utils.ToastUtils;
import com.work.yangwaba.utils.Utils;
import com.work.yangwaba.view.MyListView;
import com.work.yangwaba.view.hud.SimpleHUD;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.model.Parameter;
import zuo.biao.library.util.Log;

public class IndentActivity extends BaseActivity {

    private TextView tv_back;
    private RelativeLayout mNew_layout;
    private LinearLayout llBb;
    private LinearLayout address_la;
    private LinearLayout address_tvs;
    private MyListView mListview;
    private TextView mYunfei;
    private TextView mFaguo;
    private TextView mName;
    private TextView mPhone;
    private TextView mAddress_tv;
    /**
     * Adapter for cart items (pay flow); stays null in the other flow, which uses mAdapters
     * instead.
     */
    private QuickAdapter<GoodsBean> mAdapter;
    private QuickAdapter<BashopBean> mAdapters;
    /**
     * Goods subtotal as a bare number string, taken from the "heji" extra with its first character
     * (the currency sign) removed.
     */
    private String heji;
    private TextView mHeji;
    private int userid;
    /**
     * Cart items of the current user whose flag is set; the pay-flow list adapter displays them,
     * and onActivityResult clears them before initData refills them.
     */
    private ArrayList<Goods1Bean> infos2 = new ArrayList<>();
    private List<GoodsBean> lists = new ArrayList<>();
    /**
     * User's cart rows from the database. It is assigned only in the pay flow, so the post-order
     * cart deletion skips it in the other flow.
     */
    private List<GoodsBean> list;
    private List<GoodsBean> listss;
    /**
     * Static reference to the latest created instance, set at the end of onCreate.
     */
    public static IndentActivity indentActivity;
    /**
     * Address id of the chosen address; submitting needs it unless the "vipcar" extra is "1".
     */
    private String id;
    private String babi;
    private TextView mYibei;
    private ImageView mRight;
    private ImageView mButton;
    private TextView mQujeisuan_tv;
    /**
     * Subtotal plus freight, rounded; the base for the one-tenth deduction cap.
     */
    private float all_money;

    private final int REQUESTCODE = 11;//新增地址
    private final int REQUESTCODES= 12;//选择地址
    private final int AREQUESTCODES=13;//付款返回
    private Map<String, Integer> map;
    /**
     * One map per ordered item with keys "id" and "num"; it is serialized as the "goods" parameter
     * on submit.
     */
    private List<Map<String, Integer>> listjson;
    private String s;
    private List<AddressBean> array;
    /**
     * Deduction actually offered: the smaller of the server allowance and one tenth of all_money.
     */
    private float dikou=0;
    /**
     * Raw server allowance; zero makes the deduction button show a toast instead of toggling.
     */
    private float dikous=0;
    /**
     * Freight total added to the subtotal; it is reset to zero at the start of every initData.
     */
    private float yunfei=0;
    /**
     * True while the deduction is applied to the displayed total; only then is dikou sent on
     * submit.
     */
    private boolean flag=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indent);
        // -1000 is the fallback when no user id is stored; cart rows are matched against this
        // value.
        userid = PreferenceUtils.getPrefInt(getActivity(), "userid", -1000);
        initView();
        initData();
        initEvent();
        // Set after the setup calls, so the static reference is published only once the views and
        // listeners exist.
        indentActivity = this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void initView() {//总布局
        TitleBarUtils.initTitle(getActivity(), R.id.tv_title, "订单确认");
        tv_back = findViewById(R.id.tv_back);
        mNew_layout = findViewById(R.id.new_layout);
        llBb = findViewById(R.id.ll_bb);
        address_la = findViewById(R.id.address_la);
        address_tvs = findViewById(R.id.address_tvs);
        mListview = findViewById(R.id.listview);
        mYunfei = (TextView) findViewById(R.id.yunfei);
        mFaguo = (TextView) findViewById(R.id.faguo);
        mName = (TextView) findViewById(R.id.name);
        mPhone = (TextView) findViewById(R.id.phone);
        mAddress_tv = (TextView) findViewById(R.id.address_tv);
        babi=PreferenceUtils.getPrefString(getActivity(), "gold","");
        mRight = (ImageView) findViewById(R.id.right);
        mYibei = (TextView) findViewById(R.id.yibei);
        mButton = (ImageView) findViewById(R.id.button);
        mHeji = (TextView) findViewById(R.id.heji);
        mQujeisuan_tv = (TextView) findViewById(R.id.qujeisuan_tv);
        mHeji.setText(getIntent().getStringExtra("heji"));
        // A "vipcar" value of "1" hides the layouts with ids new_layout and ll_bb, and it also
        // lifts the address requirement on submit.
        if("1".equals(getIntent().getStringExtra("vipcar"))){
            mNew_layout.setVisibility(View.GONE);
            llBb.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {//总数据
        yunfei=0;
        // Re-read from the intent so that a rerun from onActivityResult starts from the original
        // subtotal rather than the shown one.
        mHeji.setText(getIntent().getStringExtra("heji"));
        // Drops the first character, e.g. "￥120.50" becomes "120.50"; the extra must be non-null
        // and start with a one-character prefix.
        heji = mHeji.getText().toString().substring(1, mHeji.getText().toString().length());
        if ("pay".equals(getIntent().getStringExtra("tag"))) {
            listjson = new ArrayList<>();
            listss = OperateGoodsDataBaseStatic.getSecondGoodsTypeList(getActivity());
            list = new ArrayList<>();
            if (listss != null) {
                Log.e("TAG", "list====" + lists.size());
                // Keeps only rows whose menupos equals the stored user id, so rows of other
                // accounts on the device are ignored.
                for (int i = 0; i < listss.size(); i++) {
                    GoodsBean goodsBean = listss.get(i);
                    if (goodsBean.getMenupos() == userid) {//用户id符合
                        list.add(goodsBean);
                    }
                }
            }
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    GoodsBean goodsBean = list.get(i);
                    // Only checked rows are ordered; in this branch yunfei adds goodsprices times
                    // goodsnum, e.g. "6.5" × "2" adds 13 to the charge.
                    if(goodsBean.getFlag()){
                        yunfei+=Double.valueOf(Float.valueOf(goodsBean.getGoodsprices())*Integer.parseInt(goodsBean.getGoodsnum()));
                        lists.add(goodsBean);
                        map = new ArrayMap<>();
                        map.put("id",goodsBean.getGoodsid());
                        map.put("num",Integer.parseInt(goodsBean.getGoodsnum()));
                        listjson.add(map);
                    }
                }
                // A zero sum shows the free-shipping label; otherwise the formatted amount is
                // shown.
                if(yunfei==0){
                    mYunfei.setText("包邮 ");
                }else{
                    mYunfei.setText("运费 ￥"+Utils.get2Places(yunfei));
                }

                mAdapter = new QuickAdapter<GoodsBean>(getActivity(), R.layout.item_shopping, lists) {
                    @Override
                    protected void convert(BaseAdapterHelper helper, GoodsBean item) {
                        // The name must hold at least one comma: the part before it is the title
                        // and the part after it is the colour text, else the split index fails.
                        helper.setText(R.id.id_goods, item.getName().split(",")[0]);
                        helper.setText(R.id.price, "￥" + item.getGoodsprice());
                        TextView colorvalue = (TextView) helper.getView().findViewById(R.id.color_goods);
                        ImageView goods_pic = (ImageView) helper.getView().findViewById(R.id.pic_goods);
                        CheckBox mCheck = (CheckBox) helper.getView().findViewById(R.id.ck_select);//选择框
                        helper.setText(R.id.color_goods, item.getName().split(",")[1]);//几种颜色
                        final LinearLayout ck_select_la = (LinearLayout) helper.getView().findViewById(R.id.ck_select_la);
                        LinearLayout nummm = (LinearLayout) helper.getView().findViewById(R.id.nummm);
                        LinearLayout shanchu_iv = (LinearLayout) helper.getView().findViewById(R.id.shanchu_iv);
                        // Quantity controls, delete and checkbox are hidden because items cannot
                        // be edited on this screen; only the "×n" count is shown.
                        nummm.setVisibility(View.GONE);
                        shanchu_iv.setVisibility(View.INVISIBLE);
                        ck_select_la.setVisibility(View.GONE);
                        helper.setText(R.id.integral_goods, "×"+item.getGoodsnum());
                        helper.setVisible(R.id.integral_goods, true);
                        ImageLoaderUtils.displayImage(item.getLogo(), goods_pic, R.mipmap.xuexmr, 10);
                    }
                };
                mListview.setAdapter(mAdapter);
            }
        }

        else {
            // Direct-buy flow: items arrive as a serialized list in the "info" extra, and every
            // item uses the same quantity from the "shuliang" extra.
            listjson = new ArrayList<>();
            List<BashopBean> list=new ArrayList<>();
            list = (List<BashopBean>) getIntent().getExtras().get("info");
            for (int i = 0; i < list.size(); i++) {
                BashopBean bashopBean = list.get(i);
                // Freight per item is multiplied by the shared quantity, e.g. freight "5" and
                // shuliang "3" add 15.
                yunfei+=Double.valueOf(bashopBean.getFreight())*Integer.parseInt(getIntent().getStringExtra("shuliang"));
                map = new ArrayMap<>();
                // Item ids arrive as strings here and are parsed to int so that both flows
                // serialize the same shape.
                map.put("id",Integer.parseInt(bashopBean.getId()));
                map.put("num",Integer.parseInt(getIntent().getStringExtra("shuliang")));
                listjson.add(map);
            }
            if(yunfei==0){
                mYunfei.setText("包邮 ");
            }else{
                mYunfei.setText("运费 ￥"+Utils.get2Places(yunfei));
            }
            mAdapters = new QuickAdapter<BashopBean>(getActivity(), R.layout.item_shopping, list) {
                @Override
                protected void convert(BaseAdapterHelper helper, BashopBean item) {
                    helper.setText(R.id.id_goods, item.getTitle());
                    helper.setText(R.id.price, "￥" + item.getPrice());
                    TextView colorvalue = (TextView) helper.getView().findViewById(R.id.color_goods);
                    ImageView goods_pic = (ImageView) helper.getView().findViewById(R.id.pic_goods);
                    CheckBox mCheck = (CheckBox) helper.getView().findViewById(R.id.ck_select);//选择框
                    helper.setText(R.id.color_goods, item.getSupplier());
                    final LinearLayout ck_select_la = (LinearLayout) helper.getView().findViewById(R.id.ck_select_la);
                    LinearLayout nummm = (LinearLayout) helper.getView().findViewById(R.id.nummm);
                    LinearLayout shanchu_iv = (LinearLayout) helper.getView().findViewById(R.id.shanchu_iv);
                    nummm.setVisibility(View.GONE);
                    shanchu_iv.setVisibility(View.INVISIBLE);
                    ck_select_la.setVisibility(View.GONE);
                    helper.setText(R.id.integral_goods, "×"+getIntent().getStringExtra("shuliang"));
                    helper.setVisible(R.id.integral_goods, true);
                    ImageLoaderUtils.displayImage(item.getCover(), goods_pic, R.mipmap.xuexmr, 10);
                }
            };
            mListview.setAdapter(mAdapters);
        }
        // Runs last because it needs heji and the finished yunfei sum to compute the total.
        http();
    }


    private void http(){
        // Shows subtotal plus freight, e.g. heji "100" and yunfei 12 give "￥112" after get2Places
        // formatting; this overwrites any deduction shown earlier.
        mHeji.setText("￥"+Utils.get2Places(Float.valueOf(heji)+Float.valueOf(yunfei)));
        all_money=Float.valueOf(Utils.get2Places(Float.valueOf(heji)+Float.valueOf(yunfei)));
        SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
        List<Parameter> list = new ArrayList<>();
        list.add(new Parameter("g", "client"));
        list.add(new Parameter("m", "address"));
        list.add(new Parameter("a", "addrdefault"));
        list.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(), "id", "")));
        list.add(new Parameter("token", PreferenceUtils.getPrefString(getActivity(), "token", "")));
        // Requests the user's default address and deduction allowance; both callbacks dismiss the
        // loading HUD.
        HttpManager.getInstance().get(list, ConfigConstants.APP_SERVER_API, 10001, new HttpManager.OnHttpResponseListener() {

            @Override
            public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                LogCatUtils.i("", "expert2=========" + resultData.toString());
                try {
                    SimpleHUD.dismiss();
                    JSONObject jsonObject = new JSONObject(resultData);
                    // A code of "0" means success, "1000" means the session was taken by another
                    // device and sends the user to login, and any other code shows the server's
                    // "desc" text.
                    if (jsonObject.getString("code").equals("0")) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        JSONArray jsonArray=object.getJSONArray("address");

                        //抵扣金额不超过总额的十分之一
                        Float aFloat = Float.valueOf(Utils.get2Places(all_money / 10));
                        // Picks the smaller cap: with all_money 150 the limit is 15, so an
                        // allowance of 20 gives dikou 15 and an allowance of 8 gives dikou 8.
                        Float aFloat1 = Float.valueOf(Utils.get2Places(Float.valueOf(object.getString("dikou"))));
                        if (aFloat < aFloat1) {
                            dikou = aFloat;
                        }else{
                            dikou = aFloat1;
                        }
                        dikous=Float.valueOf(Utils.get2Places(Float.valueOf(object.getString("dikou"))));
                        array = com.alibaba.fastjson.JSON.parseArray(jsonArray.toString(), AddressBean.class);
                        mYibei.setText("￥"+dikou);
                        // Exactly one address fills the address panel and sets id; zero or several
                        // show the add-address prompt, and id keeps its earlier value.
                        if(array.size()==1){
                            address_la.setVisibility(View.VISIBLE);
                            address_tvs.setVisibility(View.GONE);
                            AddressBean addressInfo=new AddressBean();
                            addressInfo= array.get(0);
                            mName.setText(addressInfo.getConsinge());
                            mPhone.setText(addressInfo.getMobile());
                            mAddress_tv.setText(addressInfo.getArea()+addressInfo.getAddress());
                            id = addressInfo.getId();
                        }else{
                            address_la.setVisibility(View.GONE);
                            address_tvs.setVisibility(View.VISIBLE);
                        }
                    } else if(jsonObject.getString("code").equals("1000")){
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
            public void onHttpRequestError(int requestCode, Exception e) {
                LogCatUtils.i("", "exception=========" + e.toString());
                SimpleHUD.dismiss();
            }
        });
    }


    @Override
    public void initEvent() {//事件
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero server allowance blocks toggling, even though dikou could be non-zero
                // after a reset.
                if(dikous!=0){
                    // Works on the displayed total, not heji, so each toggle undoes the last:
                    // "￥150.00" with dikou 15 becomes "￥135.00" and, on the next tap, "￥150.00"
                    // again.
                    String substring = mHeji.getText().toString().substring(1, mHeji.getText().toString().length());
                    if(flag){
                        mButton.setImageDrawable(getResources().getDrawable(R.mipmap.buttonno));
                        mHeji.setText("￥"+Utils.get2Places(Float.valueOf(substring)+Float.valueOf(dikou)));
                        flag=false;
                    }else{
                        mButton.setImageDrawable(getResources().getDrawable(R.mipmap.buttonok));
                        mHeji.setText("￥"+Utils.get2Places(Float.valueOf(substring)-Float.valueOf(dikou)));
                        flag=true;
                    }
                }else{
                    ToastUtils.showToast(getActivity(), "您的吧币不满足此次抵扣", 1000);
                }

            }
        });
        address_tvs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding an address returns through REQUESTCODE, which rebuilds the whole screen.
                startActivityForResult(new Intent(getActivity(),AddAddressActivity.class), REQUESTCODE);
            }
        });
        address_la.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing an address returns the chosen AddressBean under "address" through
                // REQUESTCODES.
                startActivityForResult(new Intent(getActivity(), AddressActivity.class).putExtra("type","pay"), REQUESTCODES);
            }
        });
        mQujeisuan_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address check is skipped for VIP carts, so name, phone and address may be
                // sent as shown, even empty.
                if (TextUtils.isEmpty(id)&&!"1".equals(getIntent().getStringExtra("vipcar"))) {
                    ToastUtils.showToast(getActivity(), "请选择地址", 1000);
                } else {
                    // Serialized with fastjson, e.g. [{"id":3,"num":2}], taken from the listjson
                    // built in initData.
                    s = JSON.toJSON(listjson).toString();
                    SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
                    List<Parameter> lista = new ArrayList<>();
                    lista.add(new Parameter("consinge", mName.getText().toString()));
                    lista.add(new Parameter("mobile", mPhone.getText().toString()));
                    lista.add(new Parameter("address", mAddress_tv.getText().toString()));
                    lista.add(new Parameter("vipcard", getIntent().getStringExtra("vipcar")));//是否为vip购物车
                    // The cap is sent only while the toggle is on; otherwise zero is sent so the
                    // server charges the full total.
                    float dikouz=dikou;
                    if(!flag){
                        dikouz=0;//没抵扣，传递0过去，
                    }
                    lista.add(new Parameter("dikou", dikouz+""));//抵扣金额
                    lista.add(new Parameter("goods", s));//商品id：数量
                    lista.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(), "id", "")));
                    lista.add(new Parameter("token", PreferenceUtils.getPrefString(getActivity(), "token", "")));
                    lista.add(new Parameter("sid", PreferenceUtils.getPrefString(getActivity(), "sid", "")));
                    HttpManager.getInstance().post(lista, ConfigConstants.APP_SERVER_API + ConfigConstants.TIJIAO, 10021, new HttpManager.OnHttpResponseListener() {


                        @Override
                        public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                            LogCatUtils.i("用户登录", "Login::" + resultJson);
                            SimpleHUD.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(resultData);
                                if (jsonObject.getString("code").equals("0")) {
                                    JSONObject object = jsonObject.getJSONObject("data");
                                    // The cart is re-read here, keeping only checked rows of this
                                    // user, so the deletion below removes what was ordered.
                                    if ("pay".equals(getIntent().getStringExtra("tag"))) {
                                        listss = OperateGoodsDataBaseStatic.getSecondGoodsTypeList(getActivity());
                                        list = new ArrayList<>();
                                        if (listss != null) {
                                            Log.e("TAG", "list====" + lists.size());
                                            for (int i = 0; i < listss.size(); i++) {
                                                GoodsBean goodsBean = listss.get(i);
                                                if (goodsBean.getMenupos() == userid&&goodsBean.getFlag()) {//用户id符合
                                                    list.add(goodsBean);
                                                }
                                            }
                                        }
                                    }
                                    if (list != null && list.size() > 0) {
                                        for (int i = 0; i < list.size(); i++) {//下单成功后从购物车删除
                                            GoodsBean goodsBean = list.get(i);
                                            OperateGoodsDataBaseStatic.deleteList(getActivity(), goodsBean.getGoodsid());
                                        }
                                    }
                                    // Passes the displayed total, deduction included, to the
                                    // payment screen; returning with RESULT_OK restores the
                                    // undeducted total through http().
                                    startActivityForResult(new Intent(getActivity(), PayActivity.class) .putExtra("order_sn", object.getString("order_sn")).putExtra("heji",mHeji.getText().toString()), AREQUESTCODES);
                                } else {
                                    ToastUtils.showToast(getActivity(), jsonObject.getString("desc"), 1000);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onHttpRequestError(int requestCode, Exception e) {
                            LogCatUtils.i("", "exception=========" + e.toString());
                            SimpleHUD.dismiss();
                            ToastUtils.showToast(getActivity(), ConfigConstants.NETWORK_STATE, 1000);
                        }
                    });

                }
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Both the title-bar back and the hardware back return RESULT_OK with an empty
                // intent, so the caller cannot tell whether an order was placed.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After adding an address the screen is rebuilt: the totals and toggle are reset, and the
        // cart list is cleared first, because initData appends to lists and would otherwise
        // duplicate items.
        if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
            yunfei=0;
            dikou=0;
            heji="0";
            flag=false;
            mButton.setImageDrawable(getResources().getDrawable(R.mipmap.buttonno));
            if(mAdapter!=null){
                mAdapter.clear();
                lists.clear();
            }
            // Re-reads items and the subtotal, then calls http(), which reloads the default
            // address and allowance.
            initData();
        }else if(requestCode == REQUESTCODES && resultCode == RESULT_OK){
            AddressBean addressInfo=new AddressBean();
            // Requires an "address" extra in the result; a missing one would fail when its fields
            // are read.
            addressInfo= (AddressBean) data.getExtras().get("address");
            mName.setText(addressInfo.getConsinge());
            mPhone.setText(addressInfo.getMobile());
            mAddress_tv.setText(addressInfo.getArea()+addressInfo.getAddress());
            id = addressInfo.getId();
        }else if(requestCode == AREQUESTCODES && resultCode == RESULT_OK){
            // After payment returns, the toggle is switched off and http() resets the total to
            // subtotal plus freight, so no deduction stays applied.
            flag=false;
            mButton.setImageDrawable(getResources().getDrawable(R.mipmap.buttonno));
            http();
        }
    }
}
