/*
 * Shows an order number and amount taken from the intent, and pays the order through PayService
 * with the method picked in a radio group. A loading HUD covers the payment call and is dismissed
 * when the callback reports the result. On success it finishes the open order-confirm, cart and
 * product pages through their static references, then finishes itself, each with RESULT_OK. On
 * failure the page only shows a toast and stays open.
 */
package com.work.yangwaba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.work.yangwaba.R;
import com.work.yangwaba.utils.ConfigConstants;
import com.work.yangwaba.utils.TitleBarUtils;
import com.work.yangwaba.utils.ToastUtils;
import com.work.yangwaba.view.hud.SimpleHUD;

import pay.PayService;
import zuo.biao.library.base.BaseActivity;

/**
 * 支付订单：显示订单号和应付金额，选择支付宝或微信付款
 * 支付成功后关闭购买流程的页面（确认订单、购物车、商品详情）
 */
public class PayActivity extends BaseActivity {

    /** 支付结果通知地址（由支付方通知服务器） */
    private static final String NOTIFY_URL = ConfigConstants.APP_SERVER_API + "?g=client&m=pay&a=notify";

    private RadioGroup mPayWay;
    private TextView mPayOk;
    private String order_sn;
    private String heji;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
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
        TitleBarUtils.initTitle(getActivity(), R.id.tv_title, "支付订单");
        mPayWay = (RadioGroup) findViewById(R.id.pay_way);
        mPayOk = (TextView) findViewById(R.id.pay_ok);
    }

    @Override
    public void initData() {
        order_sn = getIntent().getStringExtra("order_sn");
        heji = getIntent().getStringExtra("heji");
        ((TextView) findViewById(R.id.pay_order_sn)).setText("订单号：" + order_sn);
        ((TextView) findViewById(R.id.pay_heji)).setText("应付金额：" + heji);
    }

    @Override
    public void initEvent() {
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        mPayOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //支付宝 payment=1，微信 payment=2
                String payment = mPayWay.getCheckedRadioButtonId() == R.id.pay_weixin ? PayService.WEIXIN : PayService.ALIPAY;
                SimpleHUD.showLoadingMessage(getActivity(), "支付中...", true);
                // The amount sent is heji without its first character, so a heji of "¥9.90" is
                // sent as "9.90".
                PayService.pay(payment, order_sn, heji.substring(1), NOTIFY_URL, new PayService.PayCallback() {
                    @Override
                    public void onPayResult(boolean paid) {
                        SimpleHUD.dismiss();
                        if (paid) {
                            ToastUtils.showToast(getActivity(), "支付成功", 1000);
                            // Each reference may be null when that page was never opened; close
                            // skips those.
                            close(IndentActivity.indentActivity);
                            close(ShoppingActivity.shoppingActivity);
                            close(ShopDetailsActivity.shopDetailsActivity);
                            back();
                        } else {
                            ToastUtils.showToast(getActivity(), "支付未完成，订单待付款", 1000);
                        }
                    }
                });
            }
        });
    }

    /** 关闭购买流程中的页面，返回时让上一页刷新 */
    private void close(Activity activity) {
        // Skips pages that are null or already finishing, so calling it twice on the same page
        // does nothing more.
        if (activity != null && !activity.isFinishing()) {
            activity.setResult(RESULT_OK, new Intent());
            activity.finish();
        }
    }

    private void back() {
        // RESULT_OK is set even when leaving without paying, so the previous page refreshes either
        // way.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is handled on key-up and consumed, so it goes through back() and also
            // returns RESULT_OK.
            back();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
