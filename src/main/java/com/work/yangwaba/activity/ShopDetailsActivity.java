/*
 * Shows one item's details fetched from the server, where the "type" extra picks the request:
 * "shop" and "day" ask for "detail" by id, and anything else asks for "vipcard". onCreate runs
 * initView, initData and initEvent in that order. The success callback fills bashopBean and the
 * name, id, price, freight, logo, stock and vip fields, and onClick later reads them for ordering
 * and adding to the cart. The cart badge is counted from the local goods database and recounted
 * after adding an item and after returning from ShoppingActivity. Leaving by the back button or
 * the back key clears the "vider_id" preference, sets "shuxin" to false and returns RESULT_OK.
 */
package com.work.yangwaba.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.work.yangwaba.Bean.BashopBean;
import com.work.yangwaba.Bean.GoodsBean;
import com.work.yangwaba.R;
import com.work.yangwaba.utils.CheckUtil;
import com.work.yangwaba.utils.ConfigConstants;
import com.work.yangwaba.utils.LogCatUtils;
import com.work.yangwaba.utils.OperateGoodsDataBaseStatic;
import com.work.yangwaba.utils.PreferenceUtils;
import com.work.yangwaba.utils.ToastUtils;
import com.work.yangwaba.view.GlideImageLoader;
import com.work.yangwaba.view.MyScrollView;
import com.work.yangwaba.view.hud.SimpleHUD;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseNoStatusBarActivity;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.model.Parameter;
import zuo.biao.library.util.Log;

/**
 * The scroll view reports changes to this activity through ScrollViewLine, and one
 * View.OnClickListener serves every button.
 */
public class ShopDetailsActivity extends BaseNoStatusBarActivity implements MyScrollView.ScrollViewLine, View.OnClickListener {
    private MyScrollView mScrollView1;
    private Banner mBanner3;
    private TextView mName;
    private TextView mMoney;
    private TextView mMoney1;
    private WebView mContent;
    private TextView mJiarugouwuc;
    private TextView mLijigoumai;
    private TextView nums;
    private RelativeLayout gouwuche;
    /**
     * Set in onCreate to the newest instance so other code can reach it; nothing in this class
     * clears it.
     */
    public static ShopDetailsActivity shopDetailsActivity;
    /**
     * One-based banner counter that cycles from 1 to the number of photos in onPageSelected;
     * initially it gives the "1/N" label.
     */
    private int numa = 1;
    /**
     * Set to "title,supplier" from the response and saved with the item when it is added to the
     * cart.
     */
    private String name;
    private String id;
    private String price;
    private String freight;
    private String logo;
    private RelativeLayout mRl_topbar;
    private TextView mTv_back;
    private TextView mTv_title;
    private ImageView mTv_fun;
    /**
     * Every goods row in the local database, as read in initData.
     */
    private List<GoodsBean> lists;
    /**
     * In initData, only the rows whose menupos equals userid; adding to the cart or returning from
     * the cart replaces it with the unfiltered rows.
     */
    private List<GoodsBean> list;
    private TextView num;
    /**
     * Int preference "userid", or -1000 when it is absent; it matches rows by menupos and keys the
     * badge count, while requests send the separate string preference "id".
     */
    private int userid;
    /**
     * Photo URLs are appended on each successful response, so the list is cleared before initData
     * runs again.
     */
    private List<String> bannerlist = new ArrayList<>();
    /**
     * Request code for ShoppingActivity, checked again in onActivityResult.
     */
    private final int REQUESTCODE = 11;
    /**
     * The response's "vipcard" value; "1" or "0" picks the purchase path in onClick.
     */
    public String vip;
    /**
     * Stays 0 until a response arrives, so adding to the cart before then only shows the no-stock
     * toast.
     */
    private int stock;
    /**
     * Filled from the response and passed to IndentActivity as a single-element list.
     */
    private BashopBean bashopBean = new BashopBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_details);
        // The layout must be set before initView looks up views, and initView must run before
        // initData, which uses those views and userid.
        shopDetailsActivity = this;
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
        mScrollView1 = (MyScrollView) findViewById(R.id.scrollView1);
        mScrollView1.setScrollViewLine(this);
        mBanner3 = (Banner) findViewById(R.id.banner3);
        mName = (TextView) findViewById(R.id.name);
        mMoney = (TextView) findViewById(R.id.money);
        nums = (TextView) findViewById(R.id.numa);
        mMoney1 = (TextView) findViewById(R.id.money1);
        mMoney1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mContent = (WebView) findViewById(R.id.content);
        mJiarugouwuc = (TextView) findViewById(R.id.jiarugouwuc);
        mLijigoumai = (TextView) findViewById(R.id.lijigoumai);
        gouwuche = (RelativeLayout) findViewById(R.id.gouwuche);
        mRl_topbar = (RelativeLayout) findViewById(R.id.rl_topbar);
        mTv_back = (TextView) findViewById(R.id.tv_back);
        mTv_title = (TextView) findViewById(R.id.tv_title);
        mTv_fun = (ImageView) findViewById(R.id.tv_fun);
        num = (TextView) findViewById(R.id.num);
        userid = PreferenceUtils.getPrefInt(getActivity(), "userid", -1000);
        // Only for a VIP card page, where type is neither "shop" nor "day": the button label comes
        // from stored preferences before the server replies. vip "1" with vippass "0" gets the
        // grey label, and any other pair gets the other label.
        if (!"shop".equals(getIntent().getStringExtra("type"))) {
            if (!"day".equals(getIntent().getStringExtra("type"))) {
                if ("1".equals(PreferenceUtils.getPrefString(getActivity(), "vip", "")) && "0".equals(PreferenceUtils.getPrefString(getActivity(), "vippass", ""))) {
                    mLijigoumai.setText("会员服务已开通");
                    mLijigoumai.setBackgroundColor(Color.parseColor("#999999"));
                } else {
                    mLijigoumai.setText("立即开通");
                }
                PreferenceUtils.setPrefBoolean(getActivity(),"shuxin",true);
            }

        }

        // Keeps the WebView from taking focus, so loading its content does not pull the
        // surrounding scroll view down to it.
        mContent.setFocusable(false);
    }

    @Override
    public void initData() {

        lists = OperateGoodsDataBaseStatic.getSecondGoodsTypeList(getActivity());
        list = new ArrayList<>();
        if (lists != null) {
            Log.e("TAG", "list====" + list.size());
            // For example, rows with menupos 5, 7 and 5 and a userid of 5 leave two rows in list.
            for (int i = 0; i < lists.size(); i++) {
                GoodsBean bean = lists.get(i);
                if (bean.getMenupos() == userid) {

                    list.add(bean);
                }
            }
        }

        if (list != null) {//获取全部商品列表
            // shul starts at the database count for this user and adds each filtered row's
            // goodsnum, which must be an integer string. The badge shows only the database count,
            // and shul decides whether to hide it. With a count of 3 and rows "2" and "1", shul is
            // 6 and the badge reads "3".
            int shul = OperateGoodsDataBaseStatic.getSecondGoodsNumberAll(getActivity(), userid);
            //计算总商品数量
            for (int i = 0; i < list.size(); i++) {
                GoodsBean goodsben = list.get(i);
                shul = shul + Integer.parseInt(goodsben.getGoodsnum());
            }
            num.setText(OperateGoodsDataBaseStatic.getSecondGoodsNumberAll(getActivity(), userid) + "");
            if (shul == 0) {
                num.setVisibility(View.INVISIBLE);
            }
        } else {
            num.setVisibility(View.INVISIBLE);
        }
        // Each response callback dismisses this HUD.
        SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
        // This local parameter list shadows the list field, so the field is untouched from here
        // down.
        List<Parameter> list = new ArrayList<>();
        list.add(new Parameter("g", "client"));
        list.add(new Parameter("m", "bar"));

        if ("shop".equals(getIntent().getStringExtra("type"))) {
            list.add(new Parameter("a", "detail"));
            list.add(new Parameter("id", getIntent().getStringExtra("id")));
        } else if ("day".equals(getIntent().getStringExtra("type"))) {
            list.add(new Parameter("a", "detail"));
            list.add(new Parameter("from", "kecheng"));
            list.add(new Parameter("id", getIntent().getStringExtra("id")));
        } else {
            list.add(new Parameter("a", "vipcard"));
            PreferenceUtils.setPrefBoolean(getActivity(),"shuxin",true);
        }
        // Empty strings are sent when no login id or token is stored.
        list.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(), "id", "")));
        list.add(new Parameter("token", PreferenceUtils.getPrefString(getActivity(), "token", "")));
        HttpManager.getInstance().get(list, ConfigConstants.APP_SERVER_API, 10001, new HttpManager.OnHttpResponseListener() {
            @Override
            public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                LogCatUtils.i("", "bar=========" + resultData.toString());

                try {
                    // Dismissed before parsing so the HUD closes even when a JSONException is
                    // thrown below.
                    SimpleHUD.dismiss();
                    JSONObject jsonObject = new JSONObject(resultData);
                    // Code "0" is success, "1000" means the session was taken by another device,
                    // and anything else shows the server's "desc". A missing key throws
                    // JSONException, and the catch only prints it.
                    if (jsonObject.getString("code").equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Comma-separated URLs: "a.jpg,b.jpg" gives two entries, and an empty
                        // string gives one empty entry.
                        String[] photos_urls = data.getString("photos_url").split(",");//图片
                       bashopBean.setCover(data.getString("cover"));
                        bashopBean.setTitle(data.getString("title"));
                        bashopBean.setPrice(data.getString("price"));
                        bashopBean.setId(data.getString("id"));
                        bashopBean.setSupplier(data.getString("supplier"));
                        bashopBean.setFreight(data.getString("freight"));
                        name = data.getString("title") + "," + data.getString("supplier");
                        id = data.getString("id");
                        // "stock" must be an integer string for parseInt.
                        stock = Integer.parseInt(data.getString("stock"));
                        // "love" of "0" picks the zanwhite icon; any other value picks zanhead.
                        if ("0".equals(data.getString("love"))) {
                            mTv_fun.setImageDrawable(getResources().getDrawable(R.mipmap.zanwhite));
                        } else {
                            mTv_fun.setImageDrawable(getResources().getDrawable(R.mipmap.zanhead));
                        }
                        price = data.getString("price");
                        freight = data.getString("freight");
                        mName.setText(data.getString("title"));
                        mMoney.setText("￥ " + price);
                        // Market price shows with the strike-through flag set in initView.
                        mMoney1.setText("￥ " + data.getString("market_price"));
                        vip = data.getString("vipcard");
                        String userVip = PreferenceUtils.getPrefString(getActivity(), "vip", "");
                        String userVipPass = PreferenceUtils.getPrefString(getActivity(), "vippass", "");
                        // Three layouts: a VIP card the user already holds (vip "1", vippass "0")
                        // hides the cart and greys the button; a VIP card the user lacks (vip "0"
                        // or vippass "1") shows only the button; everything else shows all three.
                        // With vipcard "1" and both preferences absent, neither test matches, so
                        // the third layout applies.
                        if ("1".equals(data.getString("vipcard")) && "1".equals(userVip) && "0".equals(userVipPass)) {
                            gouwuche.setVisibility(View.GONE);
                            mJiarugouwuc.setVisibility(View.GONE);
                            mLijigoumai.setVisibility(View.VISIBLE);
                            mLijigoumai.setText("会员服务已开通");
                            mLijigoumai.setBackgroundColor(Color.parseColor("#999999"));
                        } else if ("1".equals(data.getString("vipcard")) && ("0".equals(userVip) || "1".equals(userVipPass))) {
                            gouwuche.setVisibility(View.GONE);
                            mJiarugouwuc.setVisibility(View.GONE);
                            mLijigoumai.setVisibility(View.VISIBLE);
                            mLijigoumai.setText("立即开通");
                        } else {
                            gouwuche.setVisibility(View.VISIBLE);
                            mJiarugouwuc.setVisibility(View.VISIBLE);
                            mLijigoumai.setVisibility(View.VISIBLE);
                        }

                        logo = data.getString("cover");
                        // No base URL is given, and the HTML is built from the "content" field by
                        // CheckUtil.
                        mContent.loadDataWithBaseURL(null, CheckUtil.getHtmlString(data.getString("content")), "text/html", "utf-8", null);
                        //加载图片
                        for (int i = 0; i < photos_urls.length; i++) {
                            bannerlist.add(photos_urls[i]);
                        }
                        // Uses numa's current value, which a reload from the like button does not
                        // reset.
                        nums.setText(numa + "/" + bannerlist.size());
                        setBanner();
                    } else if (jsonObject.getString("code").equals("1000")) {
                        ToastUtils.showToast(getActivity(), "该用户在其他设备登录，如果非本人操作请尽快修改密码", 1000);
                        // The login screen opens on top; this activity is not finished.
                        startActivity(LogingActivity.createIntent(getActivity()));
                    } else {
                        ToastUtils.showToast(getActivity(), jsonObject.getString("desc"), 1000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onHttpRequestError(int requestCode, Exception exception) {
                // On failure the views keep whatever they showed before.
                LogCatUtils.i("", "exception=========" + exception.toString());
                SimpleHUD.dismiss();
            }
        });

    }

    private void setBanner() {
        // No indicator is drawn, so the nums label is the only page counter, and Glide loads each
        // URL.
        mBanner3
                .setImages(bannerlist)
                .setBannerStyle(BannerConfig.NOT_INDICATOR)
                .setImageLoader(new GlideImageLoader())
                .start();
        mBanner3.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // numa wraps from N back to 1. The label uses position when it is at most N and
                // "1/N" otherwise; with 3 photos, position 2 shows "2/3" and position 4 shows
                // "1/3".
                if (numa == bannerlist.size()) {
                    numa = 1;
                } else {
                    numa = numa + 1;
                }
                if (position <= bannerlist.size()) {
                    nums.setText(position + "/" + bannerlist.size());
                } else {
                    nums.setText("1/" + bannerlist.size());
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initEvent() {
        // All five targets go to onClick, which switches on the view id.
        mJiarugouwuc.setOnClickListener(this);
        gouwuche.setOnClickListener(this);
        mLijigoumai.setOnClickListener(this);
        mTv_back.setOnClickListener(this);
        mTv_fun.setOnClickListener(this);

    }

    /**
     * Required by ScrollViewLine; scrolling triggers nothing here.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lijigoumai:
                //点击立即购买
                if (!"shop".equals(getIntent().getStringExtra("type")) && !"day".equals(getIntent().getStringExtra("type"))) {
                    String userVip = PreferenceUtils.getPrefString(getActivity(), "vip", "");
                    String userVipPass = PreferenceUtils.getPrefString(getActivity(), "vippass", "");
                    if ("1".equals(vip) && ("0".equals(userVip) || "1".equals(userVipPass))) {
                        List<BashopBean> list = new ArrayList<BashopBean>();
                        list.add(bashopBean);
                        Intent intent = new Intent(getActivity(), IndentActivity.class);
                        Bundle bundle = new Bundle();
                        // ArrayList implements Serializable, so the cast succeeds.
                        bundle.putSerializable("info", (Serializable) list);
                        intent.putExtras(bundle);
                        // Total is the unit price as a double: "12" gives "￥12.0" and "12.5" gives
                        // "￥12.5".
                        intent.putExtra("heji", "￥" + Double.valueOf(bashopBean.getPrice()) * 1.0);
                        intent.putExtra("tag", "pays");
                        intent.putExtra("vipcar", vip);
                        // This screen always orders a quantity of one.
                        intent.putExtra("shuliang", "1");
                        startActivity(intent);
                    } else if (bashopBean.getPrice() != null && ("0".equals(PreferenceUtils.getPrefString(getActivity(), "vip", "")) || "1".equals(PreferenceUtils.getPrefString(getActivity(), "vippass", "")))) {
                        List<BashopBean> list = new ArrayList<BashopBean>();
                        list.add(bashopBean);
                        Intent intent = new Intent(getActivity(), IndentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", (Serializable) list);
                        intent.putExtras(bundle);
                        intent.putExtra("heji", "￥" + Double.valueOf(bashopBean.getPrice()) * 1.0);
                        intent.putExtra("tag", "pays");
                        intent.putExtra("vipcar", vip);
                        intent.putExtra("shuliang", "1");
                        startActivity(intent);
                    }
                } else {
                    // Shop or course item: vipcard "1" for a non-member orders directly, vipcard
                    // "0" orders only while stock is above 0, and any other value, including null
                    // before a response, shows the data-error toast.
                    String userVip = PreferenceUtils.getPrefString(getActivity(), "vip", "");
                    String userVipPass = PreferenceUtils.getPrefString(getActivity(), "vippass", "");
                    if ("1".equals(vip) && ("0".equals(userVip) || "1".equals(userVipPass))) {
                        List<BashopBean> list = new ArrayList<BashopBean>();
                        list.add(bashopBean);
                        Intent intent = new Intent(getActivity(), IndentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", (Serializable) list);
                        intent.putExtras(bundle);
                        intent.putExtra("heji", "￥" + Double.valueOf(bashopBean.getPrice()) * 1.0);
                        intent.putExtra("tag", "pays");
                        intent.putExtra("vipcar", vip);
                        intent.putExtra("shuliang", "1");
                        startActivity(intent);
                    } else if ("0".equals(vip)) {
                        if (stock > 0) {
                            List<BashopBean> list = new ArrayList<BashopBean>();
                            list.add(bashopBean);
                            Intent intent = new Intent(getActivity(), IndentActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("info", (Serializable) list);
                            intent.putExtras(bundle);
                            intent.putExtra("heji", "￥" + Double.valueOf(bashopBean.getPrice()) * 1.0);
                            intent.putExtra("tag", "pays");
                            intent.putExtra("shuliang", "1");
                            intent.putExtra("vipcar", vip);

                            startActivity(intent);
                        } else {
                            ToastUtils.show(getActivity(), "该商品已无库存", 1000);
                        }

                    } else {
                        showShortToast("数据错误，请联系客服");
                    }

                }


                break;
            case R.id.jiarugouwuc:
                // Saves one unit with the user, stock, numeric id, name, freight, price and cover,
                // then reloads the rows and shows the badge with the new database count.
                if (stock > 0) {
                    OperateGoodsDataBaseStatic.saveGoodsNumber(getActivity(),userid, stock, Integer.parseInt(id), "1", name, freight, price, logo, false);
                    list = OperateGoodsDataBaseStatic.getSecondGoodsTypeList(getActivity());

                    num.setVisibility(View.VISIBLE);
                    num.setText(OperateGoodsDataBaseStatic.getSecondGoodsNumberAll(getActivity(), userid) + "");
                } else {
                    ToastUtils.show(getActivity(), "该商品已无库存", 1000);
                }



                break;
            case R.id.gouwuche:
                //购物车activity
                Intent intent = new Intent(getActivity(), ShoppingActivity.class);
                startActivityForResult(intent, REQUESTCODE);
                break;
            case R.id.tv_back:
                // Same cleanup as onKeyUp: RESULT_OK with an empty intent, "vider_id" cleared and
                // "shuxin" set to false. Keep the two in step.
                Intent intents = new Intent();

                setResult(Activity.RESULT_OK, intents);
                PreferenceUtils.setPrefString(getActivity(),"vider_id","");
                PreferenceUtils.setPrefBoolean(getActivity(),"shuxin",false);
                finish();
            break;
            case R.id.tv_fun:
                // Posts the item id to the BOOKTJ endpoint. On success, initData refetches the
                // item, which also refreshes the like icon and the photos.
                SimpleHUD.showLoadingMessage(this, "加载中...", true);
                List<Parameter> lists = new ArrayList<>();
                lists.add(new Parameter("id", id));
                lists.add(new Parameter("user_id", PreferenceUtils.getPrefString(this, "id", "")));
                lists.add(new Parameter("token", PreferenceUtils.getPrefString(this, "token", "")));
                HttpManager.getInstance().post(lists, ConfigConstants.APP_SERVER_API + ConfigConstants.BOOKTJ, 10021, new HttpManager.OnHttpResponseListener() {
                    @Override
                    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                        LogCatUtils.i("舆情详情", "Login::" + resultJson);
                        SimpleHUD.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(resultData);
                            if (jsonObject.getString("code").equals("0")) {
                                // Cleared first because initData appends the photo URLs again;
                                // without this every photo would appear twice.
                                bannerlist.clear();
                                initData();
                            } else if (jsonObject.getString("code").equals("1000")) {
                                ToastUtils.showToast(ShopDetailsActivity.this, "该用户在其他设备登录，如果非本人操作请尽快修改密码", 1000);
                                startActivity(LogingActivity.createIntent(ShopDetailsActivity.this));
                            } else {
                                ToastUtils.showToast(ShopDetailsActivity.this, jsonObject.getString("desc"), 1000);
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
                        // On network failure only a toast appears; the icon keeps its state.
                        ToastUtils.showToast(ShopDetailsActivity.this, ConfigConstants.NETWORK_STATE, 1000);
                    }
                });

                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only the cart's own request code with RESULT_OK recounts; unlike initData, the badge can
        // become visible again here.
        if (requestCode == REQUESTCODE && resultCode == Activity.RESULT_OK) {
            list = OperateGoodsDataBaseStatic.getSecondGoodsTypeList(getActivity());
            int shul = OperateGoodsDataBaseStatic.getSecondGoodsNumberAll(getActivity(), userid);
            num.setText(OperateGoodsDataBaseStatic.getSecondGoodsNumberAll(getActivity(), userid) + "");
            if (shul == 0) {
                num.setVisibility(View.INVISIBLE);
            } else {
                num.setVisibility(View.VISIBLE);
            }


        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is handled on key release with the same cleanup as tv_back, and returning true
            // consumes it; other keys go to the superclass.
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                PreferenceUtils.setPrefBoolean(getActivity(),"shuxin",false);
                PreferenceUtils.setPrefString(getActivity(),"vider_id","");
                finish();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
