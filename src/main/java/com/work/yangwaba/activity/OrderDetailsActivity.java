/*
 * Shows the details of one order and lets the user either pay for it or confirm its receipt. The
 * list of goods, the status and the time come from the launching intent, and the freight total is
 * computed locally from that list. A server "detail" request then fills in the receiver, the
 * payment method, the deduction, the totals and the order number. The status extra decides both
 * the labels shown and what the bottom button does: it opens payment with a computed amount, or it
 * confirms receipt through the server and returns RESULT_OK. initView must run before initData
 * because it loads the goods list that the adapter uses.
 */
package com.work.yangwaba.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.work.yangwaba.utils.Utils;
import com.work.yangwaba.utils.VerifyUtils;
import com.work.yangwaba.view.MyListView;
import com.work.yangwaba.view.dialog.TextDialog;
import com.work.yangwaba.view.hud.SimpleHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.model.Parameter;

public class OrderDetailsActivity extends BaseActivity {
	private QuickAdapter<OrdersBean> adapters;
	private MyListView listview;
	/**
	 * Goods lines read from the intent extra "array"; the freight sum and the list adapter both
	 * use this same list.
	 */
	private List<OrdersBean> arrays;
	private LinearLayout shifu,zhifu,zhifut,mAddress_la;
	private TextView type_goods;
	private TextView mYufei, mMoney,mDikou,mName,mPhone,mAddress_tv,mType,mOk_btn,mTime,mMoney1;
	/**
	 * Running freight total; it starts at 0, so the "包邮" label appears only when every line adds
	 * nothing.
	 */
	private float yunfei=0;
	/**
	 * Empty until a successful detail response sets it; the pay button passes whatever it holds at
	 * click time.
	 */
	private String order_sn="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order below matters: the views and the goods list are set up first, then the adapter
		// and the request use them, and the listeners are attached last.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);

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

		TextView tv = (TextView) findViewById(R.id.tv_title);
		tv.setText("订单详情");

		// 返回按钮
		TitleBarUtils.initBtnBack(this, R.id.tv_back);

		listview = (MyListView) findViewById(R.id.listview);// 列表
		mAddress_la = (LinearLayout) findViewById(R.id.address_la);// 地址
		shifu = (LinearLayout) findViewById(R.id.shifu);// 实付
		zhifu = (LinearLayout) findViewById(R.id.zhiful);// 直接支付
		zhifut = (LinearLayout) findViewById(R.id.zhifut);// 实际支付

		mName = (TextView) findViewById(R.id.name);// 收货人
		mPhone = (TextView) findViewById(R.id.phone);// 手机
		mAddress_tv = (TextView) findViewById(R.id.address_tv);// 收货地址
		mYufei = (TextView) findViewById(R.id.yufei);// 运费
		mMoney = (TextView) findViewById(R.id.money);// 总价
		type_goods = (TextView) findViewById(R.id.type_goods);// 订单状态
		mMoney1 = (TextView) findViewById(R.id.money1);// 总价实际付款
		mDikou = (TextView) findViewById(R.id.dikou);// 抵扣
		mType = (TextView) findViewById(R.id.type);// 支付方式
		mTime = (TextView) findViewById(R.id.time);// 时间
		mOk_btn = (TextView) findViewById(R.id.ok_btn);// 确认按钮
		// Unchecked cast; the caller must put a Serializable List of OrdersBean under "array".
		arrays = (List<OrdersBean>)getIntent().getExtras().getSerializable("array");
		mTime.setText(getIntent().getStringExtra("time"));
		// 运费合计：每件商品运费乘以数量
		for (int i = 0; i < arrays.size(); i++) {
			OrdersBean ordersBean = arrays.get(i);
			// Freight is parsed from a string and multiplied by the quantity, e.g. freight "5"
			// with num 2 adds 10; the compound assignment narrows the double back to float.
			yunfei += Double.valueOf(Float.valueOf(ordersBean.getFreight())* ordersBean.getNum());
		}
		
		// Status "0" means unpaid and hides the three paid-amount rows, and "1" means paid; any
		// other value, including a missing extra, is treated as received and hides the button.
		if ("0".equals(getIntent().getStringExtra("stutas"))) {
			type_goods.setText("待付款");
			type_goods.setTextColor(Color.parseColor("#FF4A46"));
			mOk_btn.setText("去支付");
			shifu.setVisibility(View.GONE);
			zhifu.setVisibility(View.GONE);
			zhifut.setVisibility(View.GONE);
		}else if ("1".equals(getIntent().getStringExtra("stutas"))) {
			type_goods.setText("已付款");
			type_goods.setTextColor(Color.parseColor("#7AE100"));
			mOk_btn.setText("确认收货");
		}else {
			type_goods.setText("已收货");
			type_goods.setTextColor(Color.parseColor("#7AE100"));
			mOk_btn.setVisibility(View.GONE);
		}
		
		// Exact float comparison, so free shipping is shown only when the summed freight is
		// exactly zero.
		if (yunfei==0) {
			mYufei.setText("包邮");
		}else {
			mYufei.setText("￥"+Utils.get2Places(yunfei));
		}
		
	}

	@Override
	public void initData() {
		// The loading HUD is dismissed in both the success and the error callback.
		SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
		List<Parameter> parameters = new ArrayList<Parameter>();
		parameters.add(new Parameter("g", "client"));
		parameters.add(new Parameter("m", "my"));
		parameters.add(new Parameter("a", "detail"));
		parameters.add(new Parameter("user_id",
				PreferenceUtils.getPrefString(getActivity(), "id", "")));
		parameters.add(new Parameter("token",
				PreferenceUtils.getPrefString(getActivity(), "token", "")));
		parameters.add(new Parameter("id",getIntent().getStringExtra("id")));

		HttpManager.getInstance(). get(parameters,
				ConfigConstants.APP_SERVER_API, 10001,
				new HttpManager.OnHttpResponseListener() {
					@Override
					public void onHttpRequestSuccess(int requestCode,
							int resultCode, String resultData, String resultJson) {
						LogCatUtils.i("", "article=========" + resultData.toString());
						try {
							SimpleHUD.dismiss();
							JSONObject jsonObject = new JSONObject(resultData);

							// Response codes: "0" fills the form, "1000" means the session was
							// taken over on another device and opens login, and anything else
							// toasts the server's "desc".
							if (jsonObject.getString("code").equals("0")) {
								JSONObject jsonObject_data=jsonObject.getJSONObject("data");
								mName.setText(jsonObject_data.getString("consinge"));
								mPhone.setText(jsonObject_data.getString("mobile"));
								mAddress_tv.setText(jsonObject_data.getString("address"));
								order_sn=jsonObject_data.getString("order_sn");
								mDikou.setText("￥"+jsonObject_data.getString("dikou"));
								// Only payment values "1" and "2" set a label; any other value
								// leaves the type text unchanged.
								if ("1".equals(jsonObject_data.getString("payment"))) {
									mType.setText("支付宝");
								}else if ("2".equals(jsonObject_data.getString("payment"))) {
									mType.setText("微信");
								}
								// The same total fills both price labels, and mMoney's text keeps
								// the leading "￥" that the pay button strips off later.
								mMoney.setText("￥" + Utils.get2Places(Float.valueOf(jsonObject_data.getString("total"))));
								mMoney1.setText("￥" + Utils.get2Places(Float.valueOf(jsonObject_data.getString("total"))));
								
							}else if (jsonObject.getString("code").equals("1000")) {
								ToastUtils.showToast(getActivity(), "该用户在其他设备登录，如果非本人操作请尽快修改密码", 1000);
								startActivity(LogingActivity.createIntent(getActivity()));
							} else {
								ToastUtils.showToast(getActivity(),
										jsonObject.getString("desc"), 1000);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onHttpRequestError(int requestCode,
							Exception exception) {
						LogCatUtils.i("", "exception=========" + exception.toString());
						SimpleHUD.dismiss();
					}
				});

		// The adapter is built right away from the intent's list, so the goods show even if the
		// detail request fails.
		adapters = new QuickAdapter<OrdersBean>(getActivity(),R.layout.item_shops, arrays) {
			@Override
			protected void convert(BaseAdapterHelper helper,final OrdersBean item) {
				ImageView image = (ImageView) helper.getView().findViewById(
						R.id.pic_goods);
				helper.setBackgroundColor(R.id.all_layout,Color.parseColor("#ffffff"));
				ImageLoaderUtils.displayImage(item.getCover(),image, R.mipmap.headnew,10);
				helper.setText(R.id.id_goods, item.getTitle());
				helper.setText(R.id.color_goods, item.getSupplier());
				helper.setText(R.id.price, "￥" + item.getPrice());
				helper.setText(R.id.integral_goods, "×" + item.getNum());
				helper.setOnClickListener(R.id.all_layout, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Opens the product page with the line's info_id as a string and
								// type "shop".
								startActivity(new Intent(getActivity(),
										ShopDetailsActivity.class).putExtra("id", item.getInfo_id()+"").putExtra("type", "shop"));
							}
						});
			}
		};
		listview.setAdapter(adapters);
	}

	@Override
	public void initEvent() {
		
		mOk_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The status is read again from the intent at click time, so the button's action
				// matches the labels chosen in initView.
				if ("0".equals(getIntent().getStringExtra("stutas"))) {
					// 应付金额 = 总价 - 抵扣
					startActivity(new Intent(getActivity(),PayActivity.class).putExtra("order_sn", order_sn)
							.putExtra("heji", "￥"+VerifyUtils.get2Places(Float.valueOf(mMoney.getText().toString().substring(1, mMoney.getText().toString().length()))-Float.valueOf(mDikou.getText().toString().substring(1, mDikou.getText().toString().length()))))
							);
				}else {
					TextDialog.Builder builder = null;
					if (builder == null) {
						builder = new TextDialog.Builder(getActivity());
					}
					builder.setTitle("确认收货");
					builder.setMessage("您确认收货?");
					// The negative button, labelled "已收货", sends the confirmation; the positive
					// button, "暂未收货", only closes the dialog.
					builder.setNegativeButton("已收货",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int which) {
									List<Parameter> parameters = new ArrayList<Parameter>();
									parameters.add(new Parameter("g", "client"));
									parameters.add(new Parameter("m", "my"));
									parameters.add(new Parameter("a", "confirm"));
									parameters.add(new Parameter("id",getIntent().getStringExtra("id")));
									parameters.add(new Parameter("user_id",
											PreferenceUtils.getPrefString(getActivity(), "id", "")));
									parameters.add(new Parameter("token",
											PreferenceUtils.getPrefString(getActivity(), "token", "")));

									// Confirm-receipt request for the same order id, sent with the
									// same user id and token as the detail request.
									HttpManager.getInstance()
											. get(parameters,
													ConfigConstants.APP_SERVER_API,
													10001,
													new HttpManager.OnHttpResponseListener() {
														@Override
														public void onHttpRequestSuccess(
																int requestCode,
																int resultCode,
																String resultData,
																String resultJson) {
															LogCatUtils.i("", "expert2=========" + resultData.toString());
															try {
																SimpleHUD.dismiss();
																JSONObject jsonObject = new JSONObject(
																		resultData);
																// On success the activity reports RESULT_OK to the
																// one that launched it and closes.
																if (jsonObject.getString("code").equals("0")) {
																	Intent intent = new Intent();
																	setResult(Activity.RESULT_OK, intent);
																	finish();
																	
																} else if (jsonObject.getString("code").equals("1000")) {
																	ToastUtils.showToast(getActivity(), "该用户在其他设备登录，如果非本人操作请尽快修改密码", 1000);
																	startActivity(LogingActivity.createIntent(getActivity()));
																} else {
																	ToastUtils.showToast(getActivity(),jsonObject.getString("desc"),1000);
																}
															} catch (JSONException e) {
																e.printStackTrace();
															}
														}

														@Override
														public void onHttpRequestError(
																int requestCode,
																Exception exception) {
															LogCatUtils.i("", "exception=========" + exception.toString());
															SimpleHUD.dismiss();
														}
													});
									// The dialog closes as soon as the request is sent, without
									// waiting for the response.
									dialog.dismiss();
								}
							});
					builder.setPositiveButton("暂未收货",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}			
			}
		});
			
	}

}
