/*
 * Shows a paged, pull-to-refresh list of circle posts for the logged-in user, each row with
 * author, tags, address, an image grid and a love toggle. httplist sends a GET with the current
 * page, user id and token, and dataListToArrayList merges the parsed page into listall, which
 * backs the row adapter. Page 1 replaces the list and later pages append. The list's refresh and
 * load-more callbacks, the details screen's result and an un-love in a row all feed back into
 * httplist through the shared page counter.
 */
package com.work.yangwaba.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.work.yangwaba.Bean.CircleBean;
import com.work.yangwaba.R;
import com.work.yangwaba.activity.CircleDetailsActivity;
import com.work.yangwaba.activity.LogingActivity;
import com.work.yangwaba.adapter.baseadapter.BaseAdapterHelper;
import com.work.yangwaba.adapter.baseadapter.QuickAdapter;
import com.work.yangwaba.utils.ConfigConstants;
import com.work.yangwaba.utils.DateFormatUtils;
import com.work.yangwaba.utils.ImageLoaderUtils;
import com.work.yangwaba.utils.LogCatUtils;
import com.work.yangwaba.utils.PreferenceUtils;
import com.work.yangwaba.utils.ToastUtils;
import com.work.yangwaba.view.MyGridView;
import com.work.yangwaba.view.dialog.KeyMapDailog;
import com.work.yangwaba.view.hud.SimpleHUD;
import com.work.yangwaba.view.photo.PhotoviewActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.model.Parameter;
import zuo.biao.library.ui.xlistview.XListView;

/**
 * Fragment whose rows are bound by an anonymous QuickAdapter built in initData; listall and page
 * are read and written by the request callbacks, the list listener and onActivityResult.
 */
public class QuanziFragment extends BaseFragment {
	private QuickAdapter<CircleBean> adapter;
	private QuickAdapter<String> gridadapter;
	/**
	 * Last page parsed from the server, as handed to dataListToArrayList.
	 */
	private List<CircleBean> array;
	private KeyMapDailog dialog;
	private XListView mXListView;
	private boolean flag=false;
	/**
	 * Backing list handed to the row adapter; cleared whenever page 1 is reloaded.
	 */
	private List<CircleBean> listall=new ArrayList<>();
	/**
	 * 1-based page sent with each request; raised before a load-more and lowered again if that
	 * load fails.
	 */
	private int page=1;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setContentView(R.layout.fragment_quanzi);
		argument = getArguments();
		if (argument != null) {
		}
		// initView must run first because initData and initEvent both use mXListView.
		initView();
		initData();
		initEvent();
		return view;
	}

	@Override
	public void initView() {
		mXListView = (XListView) findViewById(R.id.xlistview);
	}

	@Override
	public void initData() {
		// The request goes out before the adapter is assigned below; dataListToArrayList calls
		// adapter.clear and addAll, so the reply must arrive after that assignment.
		httplist();
		adapter = new QuickAdapter<CircleBean>(getActivity(), R.layout.item_circle, listall) {
			protected void convert(final BaseAdapterHelper helper, final CircleBean item) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
				// Rows are recycled, so the elite badge and the three tag views are reset here
				// before this item's values decide them.
				helper.setVisible(R.id.image,false);
				helper.setVisible(R.id.xuex,true);
				helper.setVisible(R.id.xuex1,true);
				helper.setVisible(R.id.xuex2,true);
				// add_time holds seconds; appending three zeros turns it into a millisecond
				// string, e.g. "1500000000" becomes "1500000000000".
				String timetext = sdf.format(new Date(Long.parseLong(item.getAdd_time() + "000")));
				ImageView image = (ImageView) helper.getView().findViewById(R.id.mine_head);
				ImageView images = (ImageView) helper.getView().findViewById(R.id.sc_image);
				ImageLoaderUtils.displayImage(item.getAvatar(), image, R.mipmap.headnew, 10);
				helper.setText(R.id.name, item.getNickname());
				helper.setText(R.id.time, DateFormatUtils.getStandardDate(item.getAdd_time()));
				helper.setText(R.id.title, item.getTitle());
				helper.setText(R.id.content, item.getContent());
				helper.setText(R.id.sc_text, item.getLoves());
				helper.setText(R.id.zan_text, item.getComments());
				images.setImageDrawable(getResources().getDrawable(R.mipmap.videosc1));
				if ("1".equals(item.getElite())) {
					helper.setVisible(R.id.image,true);
				}
				TextView addresst = (TextView) helper.getView().findViewById(R.id.address);
				addresst.setVisibility(View.INVISIBLE);
				String address = item.getAddress();
				// An empty address keeps the view INVISIBLE so it still takes its space; a null
				// address would throw here.
				if (address.length()>0) {
					addresst.setText(address);
					addresst.setVisibility(View.VISIBLE);
				}else{
					addresst.setVisibility(View.INVISIBLE);
				}
				if ("0".equals(item.getLove())) { //如果未喜欢
					images.setImageDrawable(getResources().getDrawable(R.mipmap.videosc1));
				} else {//如果喜欢
					images.setImageDrawable(getResources().getDrawable(R.mipmap.vidersc2));
				}
				// The branch depends only on the tag count, so every loop pass writes the same
				// values. With "a,b" the first two views show a and b and the third is hidden; an
				// empty string splits to one empty tag.
				String[] t=item.getTags().split(",");
				for (int i = 0;i<t.length;i++){
					if (t.length>=3){
						helper.setText(R.id.xuex,t[0]);
						helper.setText(R.id.xuex1,t[1]);
						helper.setText(R.id.xuex2,t[2]);
					}else if (t.length == 2){
						helper.setText(R.id.xuex,t[0]);
						helper.setText(R.id.xuex1,t[1]);
						helper.setVisible(R.id.xuex2,false);
					}else if (t.length == 1){
						helper.setText(R.id.xuex,t[0]);
						helper.setVisible(R.id.xuex1,false);
						helper.setVisible(R.id.xuex2,false);
					}
				}
				String thumb= item.getThumb();
				// The pipe is escaped because split takes a regex. An empty thumb still yields one
				// element, so the grid gets one empty entry and one column; three or more URLs use
				// three columns.
				String[] thumbs=thumb.split("\\|");
				List<String> list = new ArrayList<>();
				MyGridView gridView = (MyGridView) helper.getView().findViewById(R.id.gridview);
				if(thumbs.length>0){
					for (int i = 0;i<thumbs.length;i++){
						list.add(thumbs[i]);
					}
					if (thumbs.length == 1){
						gridView.setNumColumns(1);
					}else if (thumbs.length == 2){
						gridView.setNumColumns(2);
					}else{
						gridView.setNumColumns(3);
					}
				}
				// Each bind builds a fresh grid adapter for this row's images.
				setadapter(list,gridView);
				helper.setOnClickListener(R.id.all_layout, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opened for a result so that onActivityResult can reload the list; the
						// comments area below opens the same screen without a result and so never
						// triggers a reload.
						startActivityForResult(new Intent(getActivity(), CircleDetailsActivity.class)
								.putExtra("id",item.getId()),REQUESTCODE);
					}
				});
				helper.setOnClickListener(R.id.zan_lay, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(), CircleDetailsActivity.class)
								.putExtra("id",item.getId()));
					}
				});
				helper.setOnClickListener(R.id.sc_lay, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The loading HUD is dismissed in both the success and error callbacks.
						SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
						List<Parameter> lists = new ArrayList<Parameter>();
						lists.add(new Parameter("id", item.getId()));
						lists.add(new Parameter("love_userid", item.getUser_id()));
						lists.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(), "id", "")));
						lists.add(new Parameter("token", PreferenceUtils.getPrefString(getActivity(), "token", "")));
						HttpManager.getInstance().post(lists, ConfigConstants.APP_SERVER_API + ConfigConstants.QUANZISC, 10021, new HttpManager.OnHttpResponseListener() {
							@Override
							public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
								LogCatUtils.i("舆情详情", "Login::" + resultJson);
								SimpleHUD.dismiss();
								try {
									JSONObject jsonObject = new JSONObject(resultData);
									// On code "0" the toggle direction comes from the item's
									// current love flag, and the count text and item fields are
									// updated in step. For example, loves "5" becomes "6" on love
									// and "4" on un-love. A non-numeric loves value throws
									// NumberFormatException, which the JSONException catch does
									// not handle.
									if (jsonObject.getString("code").equals("0")) {
										if ("0".equals(item.getLove())) { //如果未喜欢
											images.setImageDrawable(getResources().getDrawable(R.mipmap.vidersc2));
											ToastUtils.showToast(getActivity(), "圈子收藏成功", 1000);
											helper.setText(R.id.sc_text, "" + (Integer.parseInt(item.getLoves()) + 1));
											item.setLove("1");
											item.setLoves("" + (Integer.parseInt(item.getLoves()) + 1));
										} else {
											images.setImageDrawable(getResources().getDrawable(R.mipmap.videosc1));
											ToastUtils.showToast(getActivity(), "圈子取消收藏", 1000);
											helper.setText(R.id.sc_text, "" + (Integer.parseInt(item.getLoves()) - 1));
											item.setLove("0");
											item.setLoves("" + (Integer.parseInt(item.getLoves()) - 1));
											// After an un-love the list is emptied and page 1
											// fetched again, so the rows match what the server now
											// returns.
											page=1;
											listall.clear();
											adapter.clear();
											httplist();
										}
									}else if(jsonObject.getString("code").equals("1000")){
										ToastUtils.showToast(getActivity(),"该用户在其他设备登录，如果非本人操作请尽快修改密码",1000);
										startActivity(LogingActivity.createIntent(getActivity()));
									} else {
										ToastUtils.showToast(getActivity(), jsonObject.getString("desc"), 1000);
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
								ToastUtils.showToast(getActivity(), ConfigConstants.NETWORK_STATE, 1000);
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
	 * Binds one row's image URLs to its grid; the list passed in is reused by the sizing rule and
	 * the photo viewer.
	 */
	private void setadapter(final List<String> list,final GridView gridView) {
		gridadapter = new QuickAdapter<String>(getActivity(), R.layout.activity_app_pic_grid_item, list) {
			protected void convert(final BaseAdapterHelper helper, final String item) {
				ImageView image = (ImageView) helper.getView().findViewById(R.id.item_grida_image);
				WindowManager wm = getActivity().getWindowManager();
				int width = wm.getDefaultDisplay().getWidth();
				int height = wm.getDefaultDisplay().getHeight();
				ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
				// Tiles are square and sized from the screen width: at 1080 px, two images give
				// 520 px tiles and three or more give 350 px. A single image keeps its layout
				// size.
				if (list.size() == 2) {
					layoutParams.width = width / 2 - 20;
					layoutParams.height = width / 2 - 20;
				} else if (list.size() > 2) {
					layoutParams.width = width / 3 - 10;
					layoutParams.height = width / 3 - 10;
				}
				LogCatUtils.i("", "width=========" + layoutParams.width);
				LogCatUtils.i("", "width=========" + layoutParams.height);
				image.setLayoutParams(layoutParams);
				ImageLoaderUtils.displayImage(item, image, R.mipmap.xuexmr, 10);
				// The click listener is set again for each cell; every copy opens the viewer on
				// the same list at the tapped position.
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(getActivity(), PhotoviewActivity.class);
						intent.putExtra("index",position);
						// The list is the ArrayList built in the row adapter, which is why the
						// cast to Serializable succeeds.
						intent.putExtra("datalist", (Serializable) list);
						startActivity(intent);
					}
				});
			}
		};
		gridView.setAdapter(gridadapter);
	}
	/**
	 * Requests the current page; the reply is routed to dataListToArrayList on code "0", to the
	 * login screen on "1000", and to a toast plus page rollback otherwise.
	 */
	private void httplist() {
		flag = false;
		SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
		List<Parameter> list = new ArrayList<Parameter>();
		list.add(new Parameter("g", "client"));
		list.add(new Parameter("m", "my"));
		list.add(new Parameter("a", "love"));
		list.add(new Parameter("name", "quanzi"));
		list.add(new Parameter("page", page));
		list.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(), "id", "")));
		list.add(new Parameter("token",PreferenceUtils.getPrefString(getActivity(), "token", "")));
		HttpManager.getInstance().get(list, ConfigConstants.APP_SERVER_API, 10001, new HttpManager.OnHttpResponseListener() {
			@Override
			public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
				LogCatUtils.i("", "expert2=========" + resultData.toString());
				try {
					SimpleHUD.dismiss();
					JSONObject jsonObject = new JSONObject(resultData);
					if (jsonObject.getString("code").equals("0")) {
						// The page's rows are read from data.listData and mapped to CircleBean
						// with fastjson.
						JSONArray array1 = jsonObject.getJSONObject("data").getJSONArray("listData");
						array = JSON.parseArray(array1.toString(), CircleBean.class);
						dataListToArrayList(array);
					}else if(jsonObject.getString("code").equals("1000")){
						ToastUtils.showToast(getActivity(),"该用户在其他设备登录，如果非本人操作请尽快修改密码",1000);
						startActivity(LogingActivity.createIntent(getActivity()));
					} else {
						ToastUtils.showToast(getActivity(), jsonObject.getString("desc"), 1000);
						onLoadEnd();
						// Rolling back means a failed load-more is retried on the same page: if
						// page 3 fails, page drops to 2 and the next load-more asks for 3 again.
						if (page > 1) {
							page--;
						}
					}
				} catch(JSONException e){
					e.printStackTrace();
				}
			}
			@Override
			public void onHttpRequestError(int requestCode, Exception exception) {
				LogCatUtils.i("", "exception=========" + exception.toString());
				SimpleHUD.dismiss();
				onLoadEnd();
				if (page > 1) {
					page--;
				}
			}
		});
	}
	/**
	 * Merges one parsed page into listall and the adapter and decides whether load-more stays on.
	 */
	private void dataListToArrayList(List<CircleBean> array) {
		if (page == 1) {
			listall.clear();
			adapter.clear();
		}
		if(array.size()>0){
			// A full page (at least PAGE_SIZE rows) may have more behind it; a short or empty page
			// turns load-more off.
			if(array.size()>= ConfigConstants.PAGE_SIZE){
				mXListView.setPullLoadEnable(true);
			}else{
				mXListView.setPullLoadEnable(false);
			}
			for (CircleBean object:array) {
				listall.add(object);
			}
		}else {
			mXListView.setPullLoadEnable(false);
			if (listall.size() > 0) {
			}
		}
		adapter.addAll(array);
		// Ends the refresh or load-more spinner once the page is in place.
		onLoadEnd();
	}
	/**
	 * Stops both the refresh and the load-more states, since either gesture may have started the
	 * request.
	 */
	private void onLoadEnd(){
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		mXListView.setRefreshTime("刚刚");
	}
	@Override
	public void initEvent() {
		mXListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				page=1;
				httplist();
			}
			@Override
			public void onLoadMore() {
				// The page is raised before the request; httplist's failure paths lower it again.
				page++;
				httplist();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the details screen reloads; initData rebuilds the adapter
		// and fetches page 1 again.
		if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
			page=1;
			listall.clear();
			adapter.clear();
			initData();
		}
	}
	/**
	 * Request code shared by the details launch and the check in onActivityResult.
	 */
	private final int REQUESTCODE = 11;
}
