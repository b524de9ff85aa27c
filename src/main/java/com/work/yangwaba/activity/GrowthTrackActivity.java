/*
 * Shows the user's growth-track timeline: records fetched page by page from the app server, paired
 * with a collapsible calendar that marks the days that have records. onCreate sends a read-mark
 * request and asks for the first page. Each successful page goes through dataListToArrayList,
 * which appends it to listall and the adapter. monthCount then tallies records per day, and
 * setmonteh passes a 90-day marker map to the calendar. Picking a date scrolls to that day's first
 * record. The paging cursor (id, addtime, page) is reset by refresh and advanced by load-more.
 * Records returned from the post screen are merged, sorted newest first and scrolled to.
 */
package com.work.yangwaba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.work.yangwaba.Bean.GrowthBean;
import com.work.yangwaba.Bean.MonthBean;
import com.work.yangwaba.R;
import com.work.yangwaba.adapter.baseadapter.BaseAdapterHelper;
import com.work.yangwaba.adapter.baseadapter.QuickAdapter;
import com.work.yangwaba.utils.ConfigConstants;
import com.work.yangwaba.utils.ImageLoaderUtils;
import com.work.yangwaba.utils.LogCatUtils;
import com.work.yangwaba.utils.PreferenceUtils;
import com.work.yangwaba.utils.ToastUtils;
import com.work.yangwaba.view.MyGridView;
import com.work.yangwaba.view.calendar.CalendarManager;
import com.work.yangwaba.view.calendar.CollapseCalendarView;
import com.work.yangwaba.view.hud.SimpleHUD;
import com.work.yangwaba.view.photo.PhotoviewActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.model.Parameter;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.ui.xlistview.XListView;

public class GrowthTrackActivity extends BaseActivity {


    /**
     * Request code for the new-record screen, checked again in onActivityResult so that other
     * results are ignored.
     */
    private final int REQUESTCODE = 11;

    /**
     * Screen height read once in initView; it is only written to the log.
     */
    private int height;

    private TextView mTv_back;
    private TextView mTitle;
    private TextView mTitles;
    private ImageView fabu;

    /**
     * Day-keyed marker map rebuilt by setmonteh on every recount and handed to the calendar view.
     */
    private JSONObject json;
    private CollapseCalendarView calendarView;
    /**
     * Calendar height, recorded only when the calendar is in week state after markers are applied;
     * it is only logged.
     */
    private int calendarViewhi;

    private XListView mXListView;
    /**
     * Paging cursor sent as nextid and addtime: "0" and " " request the first page, otherwise they
     * hold the id and add_time of the last loaded record.
     */
    private String id = "0";
    private String addtime = " ";
    private QuickAdapter<GrowthBean> adapter;
    /**
     * Pages loaded so far; 1 makes a non-empty response replace old rows, and failures step it
     * back but never below 1.
     */
    private int page = 1;
    private boolean show = false;
    /**
     * Per-day record counts built by monthCount from listall.
     */
    private List<MonthBean> arrays;
    /**
     * Dates in the 90-day window that have records; listcount holds their counts at the same
     * index.
     */
    private List<String> list;
    private List<String> listcount;
    private RelativeLayout all_layout;
    private int potion = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView creates the list view, calendar and manager that the request
        // callbacks in initData use, and initEvent attaches listeners after both.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth_track);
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
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("成长轨迹");
        mTv_back = (TextView) findViewById(R.id.tv_back);
        mXListView = (XListView) findViewById(R.id.xlistview);
        all_layout = (RelativeLayout) findViewById(R.id.all_layout);
        mTitle = (TextView) findViewById(R.id.title);
        mTitles = (TextView) findViewById(R.id.titles);
        fabu = (ImageView) findViewById(R.id.fabu);
        // Today's date is captured once; month1 is zero-based as Calendar.MONTH returns it and is
        // used by setmonteh to pick the window start.
        ca = Calendar.getInstance();
        yeara = ca.get(Calendar.YEAR);//获取年份
        month1 = ca.get(Calendar.MONTH);//获取月份
        day1 = ca.get(Calendar.DAY_OF_MONTH);//获取日
        // yyyy-MM-dd matches the text LocalDate.toString produces, so calendar dates and record
        // dates can be compared as plain strings.
        sdf = new SimpleDateFormat("yyyy-MM-dd");

        WindowManager wm = getActivity().getWindowManager();
        wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();

        calendarView = (CollapseCalendarView) findViewById(R.id.calendar);

        // The manager starts on today in month state. The selectable range runs from year 100
        // (today's month and day) to 100 years after today.
        mManager = new CalendarManager(LocalDate.now(), CalendarManager.State.MONTH,
                LocalDate.now().withYear(100), LocalDate.now().plusYears(100));
        calendarView.init(mManager);

        calendarView.showChinaDay(false);

        // One toggle before the first layout moves the calendar out of month state; populateLayout
        // then redraws it in the new state.
        mManager.toggleView();

        calendarView.populateLayout();

        mManager.setMonthChangeListener(new CalendarManager.OnMonthChangeListener() {
            @Override
            public void monthChange(String format, LocalDate localDate) {
            }
        });


        calendarView.setDateSelectListener(new CollapseCalendarView.OnDateSelect() {
            @Override
            public void onDateSelected(LocalDate date) {
                // Only a selected date equal to today's formatted date shows the post button; any
                // other day hides it but keeps its space.
                if (date.toString().equals(sdf.format(ca.getTime()).toString())) {
                    fabu.setVisibility(View.VISIBLE);
                } else {
                    fabu.setVisibility(View.INVISIBLE);
                }
                mTitles.setText(date.toString());
                LogCatUtils.e("Growth", "calendarViewaaa====" + calendarViewhi);

                // array stays null until the first successful list response, so before that a
                // selection only updates the title and the button.
                if (array == null) {

                } else {
                    // Linear search in display order for the first record whose adddate equals the
                    // selected day.
                    if (listall.size() > 0) {
                        for (int i = 0; i < listall.size(); i++) {
                            if (date.toString().equals(listall.get(i).getAdddate())) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    // The header count is added because list positions include
                                    // headers: with one header, record index 3 scrolls to position
                                    // 4 at the top edge. The scroll runs only on API 21 and above.
                                    mXListView.setSelectionFromTop(i + mXListView.getHeaderViewsCount(), 0);
                                }
                                // listSize and poo feed only the log lines below.
                                int listSize = list != null ? list.size() : 0;
                                int poo = listSize - i;

                                LogCatUtils.e("Growth", "calendarView====" + calendarView.getHeight());
                                LogCatUtils.e("Growth", "all_layout====" + all_layout.getHeight());
                                LogCatUtils.e("Growth", "list====" + listSize);
                                LogCatUtils.e("Growth", "i====" + i);
                                LogCatUtils.e("Growth", "poo====" + poo);
                                LogCatUtils.e("Growth", "height====" + height);
                                LogCatUtils.e("Growth", "height====" + height);

                                // Stopping at the first match means the day's first record in list
                                // order is the one scrolled to.
                                break;
                            }
                        }
                    }
                }
            }
        });

    }


    @Override
    public void initData() {
        // Both the read-mark request and the first-page request start here, with the cursor still
        // at its first-page values.
        http();
        httplist(id, addtime);

        // Each row is bound from one GrowthBean: times, address, content, a delete action and an
        // image grid.
        adapter = new QuickAdapter<GrowthBean>(GrowthTrackActivity.this, R.layout.item_growth, listall) {
            @Override
            protected void convert(BaseAdapterHelper helper, GrowthBean item) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // add_time is in seconds, so "000" is appended to get milliseconds for Date. For
                // example, "5" becomes 5000 ms.
                String star = sdf.format(new Date((Long.parseLong(item.getAdd_time() + "000"))));

                SimpleDateFormat sdfa = new SimpleDateFormat("yyyy.MM.dd");
                String stara = sdfa.format(new Date((Long.parseLong(item.getAdd_time() + "000"))));

                if (helper.getPosition() == 0) {

                }
                TextView addresst = (TextView) helper.getView().findViewById(R.id.title);
                // Rows are recycled, so the address view is hidden first and shown again only when
                // this record has a non-empty address, with a leading space added.
                addresst.setVisibility(View.INVISIBLE);
                String address = item.getAddress();
                if (address.length() > 0) {
                    addresst.setText(" " + address);
                    addresst.setVisibility(View.VISIBLE);
                } else {
                    addresst.setVisibility(View.INVISIBLE);
                }

                // stara has the form yyyy.MM.dd, so substring(5) drops the year and its dot and
                // leaves MM.dd.
                helper.setText(R.id.time, stara.substring(5, stara.length()));
                helper.setText(R.id.times, star);
                helper.setText(R.id.content, item.getContent());

                // thumb holds image URLs separated by '|'. The pipe is escaped because split takes
                // a regex. An empty thumb still splits into one empty entry.
                String[] thumbs = item.getThumb().split("\\|");
                List<String> list = new ArrayList<>();
                MyGridView gridView = (MyGridView) helper.getView().findViewById(R.id.gridview);

                // The listener captures this row's item, so the confirmation dialog deletes the
                // record that was tapped.
                helper.setOnClickListener(R.id.delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog(getActivity(), "删除轨迹？", "确定删除该轨迹吗？", true, 1, new AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int requestCode, boolean isPositive) {

                                // Only the positive button sends the delete request. Cancelling
                                // does nothing.
                                if (isPositive) {
                                    SimpleHUD.showLoadingMessage(GrowthTrackActivity.this, "加载中...", true);
                                    final List<Parameter> list = new ArrayList<>();
                                    list.add(new Parameter("g", "client"));
                                    list.add(new Parameter("m", "trail"));
                                    list.add(new Parameter("a", "del"));
                                    // The server identifies the record by its id and checks the
                                    // stored token and user id.
                                    list.add(new Parameter("id", item.getId()));
                                    list.add(new Parameter("token", PreferenceUtils.getPrefString(GrowthTrackActivity.this, "token", "")));
                                    list.add(new Parameter("user_id", PreferenceUtils.getPrefString(GrowthTrackActivity.this, "id", "")));
                                    HttpManager.getInstance().get(list, ConfigConstants.APP_SERVER_API, 10021, new HttpManager.OnHttpResponseListener() {
                                        @Override
                                        public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                                            LogCatUtils.i("成长列表", "trail::" + resultJson);
                                            SimpleHUD.dismiss();
                                            try {
                                                JSONObject jsonObject = new JSONObject(resultData);
                                                // On code "0" the cursor and page are reset and both
                                                // listall and the adapter are emptied. Reloading the
                                                // first page then shows the list without the deleted
                                                // record.
                                                if (jsonObject.getString("code").equals("0")) {
                                                    id = "0";
                                                    addtime = " ";
                                                    page = 1;
                                                    listall.clear();
                                                    adapter.clear();
                                                    httplist(id, addtime);
                                                } else if (jsonObject.getString("code").equals("1000")) {
                                                    ToastUtils.showToast(getActivity(), "该用户在其他设备登录，如果非本人操作请尽快修改密码", 1000);
                                                    startActivity(LogingActivity.createIntent(getActivity()));
                                                } else {
                                                    // Any other code shows the server's desc text.
                                                    ToastUtils.showToast(GrowthTrackActivity.this, jsonObject.getString("desc"), 1000);
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onHttpRequestError(int requestCode, Exception exception) {
                                            LogCatUtils.i("", "exception=========" + exception.toString());
                                            SimpleHUD.dismiss();
                                            ToastUtils.showToast(GrowthTrackActivity.this, ConfigConstants.NETWORK_STATE, 1000);
                                        }
                                    });
                                }
                            }
                        }).show();
                    }
                });

                // The column count follows the image count, capped at 3. For example, 1 image
                // gives 1 column, 2 give 2, and 5 give 3.
                if (thumbs.length > 0) {
                    for (int i = 0; i < thumbs.length; i++) {
                        list.add(thumbs[i]);
                    }
                    if (thumbs.length == 1) {
                        gridView.setNumColumns(1);
                    } else if (thumbs.length == 2) {
                        gridView.setNumColumns(2);
                    } else {
                        gridView.setNumColumns(3);
                    }
                }
                // Each row binding creates a new grid adapter for that row's images.
                setadapter(list, gridView);

            }

        };
        adapter.addAll(listall);
        mXListView.setAdapter(adapter);


    }


    /**
     * Sends the my/read request with name "noread" and from "trail". On success only session
     * expiry (code "1000") and error codes cause any action; code "0" needs nothing further.
     */
    private void http() {

        SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
        List<Parameter> list = new ArrayList<>();
        list.add(new Parameter("g", "client"));
        list.add(new Parameter("m", "my"));
        list.add(new Parameter("a", "read"));
        list.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(), "id", "")));
        list.add(new Parameter("token", PreferenceUtils.getPrefString(getActivity(), "token", "")));
        list.add(new Parameter("name", "noread"));
        list.add(new Parameter("from", "trail"));

        HttpManager.getInstance().get(list, ConfigConstants.APP_SERVER_API, 10001, new HttpManager.OnHttpResponseListener() {
            @Override
            public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                LogCatUtils.i("", "msg_noread=========" + resultData.toString());
                try {
                    // The loading HUD is dismissed before parsing, so a malformed body cannot
                    // leave the spinner showing.
                    SimpleHUD.dismiss();
                    JSONObject jsonObject = new JSONObject(resultData);
                    if (jsonObject.getString("code").equals("0")) {

                    } else if (jsonObject.getString("code").equals("1000")) {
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
            public void onHttpRequestError(int requestCode, Exception exception) {
                LogCatUtils.i("", "exception=========" + exception.toString());
                SimpleHUD.dismiss();

            }
        });
    }

    /**
     * Binds a record's image URLs into its grid. Cell size depends on the count: with width W, one
     * image is W/3+20 wide and twice that tall, two images are W/3+20 square, three or more are
     * W/5+40 square. For W=1080 that is 380×760, 380×380 or 256×256.
     */
    private void setadapter(final List<String> list, final GridView gridView) {
        gridadapter = new QuickAdapter<String>(GrowthTrackActivity.this, R.layout.activity_app_pic_grid_item, list) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                ImageView imageView = (ImageView) helper.getView().findViewById(R.id.item_grida_image);
                WindowManager wm = getActivity().getWindowManager();
                int width = wm.getDefaultDisplay().getWidth();
                wm.getDefaultDisplay().getHeight();

                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                if (list.size() == 1) {
                    params.width = width / 3 + 20;
                    params.height = (width / 3 + 20) * 2;
                } else if (list.size() == 2) {
                    params.width = width / 3 + 20;
                    params.height = width / 3 + 20;
                } else if (list.size() > 2) {
                    params.width = width / 5 + 40;
                    params.height = width / 5 + 40;
                }
                imageView.setLayoutParams(params);
                ImageLoaderUtils.displayImage(item, imageView, R.mipmap.xuexmr, 10);
                // The item-click listener is set again on each cell binding; all of them open the
                // same list, so the last one set is the one used.
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        Intent intent = new Intent(getActivity(),
                                PhotoviewActivity.class);
                        intent.putExtra("index", position);
                        // The whole URL list and the tapped index go to the photo viewer, so the
                        // viewer can page through all of the record's images.
                        intent.putExtra("datalist", (Serializable) list);
                        startActivity(intent);

                    }
                });
            }
        };
        gridView.setAdapter(gridadapter);
    }

    /**
     * Fetches one page of records after the given cursor. Code "0" passes the parsed page to
     * dataListToArrayList. Every failure path stops the list indicators and steps page back, so
     * the page counter matches what was actually loaded.
     */
    private void httplist(String id, String addtime) {
        SimpleHUD.showLoadingMessage(this, "加载中...", true);
        List<Parameter> list = new ArrayList<>();
        list.add(new Parameter("g", "client"));
        list.add(new Parameter("m", "trail"));
        list.add(new Parameter("a", "index"));
        list.add(new Parameter("nextid", id));
        list.add(new Parameter("addtime", addtime));
        list.add(new Parameter("token", PreferenceUtils.getPrefString(this, "token", "")));
        list.add(new Parameter("user_id", PreferenceUtils.getPrefString(this, "id", "")));

        HttpManager.getInstance().get(list, ConfigConstants.APP_SERVER_API, 10021, new HttpManager.OnHttpResponseListener() {
            @Override
            public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                LogCatUtils.i("成长列表", "trail::" + resultJson);
                SimpleHUD.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(resultData);
                    if (jsonObject.getString("code").equals("0")) {
                        // The preference "Xzhid" is set to "3" on every successful list response.
                        PreferenceUtils.setPrefString(GrowthTrackActivity.this, "Xzhid", "3");
                        JSONArray data = jsonObject.getJSONArray("data");
                        // fastjson maps the data array to beans. Keeping it in array also marks
                        // that data has arrived, which the date selection checks.
                        array = JSON.parseArray(data.toString(), GrowthBean.class);
                        dataListToArrayList(array);
                    } else if (jsonObject.getString("code").equals("1000")) {
                        ToastUtils.showToast(GrowthTrackActivity.this.getActivity(), "该用户在其他设备登录，如果非本人操作请尽快修改密码", 1000);
                        startActivity(LogingActivity.createIntent(getActivity()));
                        onLoadEnd();
                        if (page > 1) { page--; }
                    } else {
                        ToastUtils.showToast(GrowthTrackActivity.this, jsonObject.getString("desc"), 1000);
                        onLoadEnd();
                        if (page > 1) { page--; }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(GrowthTrackActivity.this, ConfigConstants.NETWORK_STATE, 1000);
                    onLoadEnd();
                    if (page > 1) { page--; }
                }
            }

            @Override
            public void onHttpRequestError(int requestCode, Exception exception) {
                LogCatUtils.i("", "exception=========" + exception.toString());
                SimpleHUD.dismiss();
                ToastUtils.showToast(GrowthTrackActivity.this, ConfigConstants.NETWORK_STATE, 1000);
                onLoadEnd();
                if (page > 1) { page--; }
            }
        });
    }

    private void setadapterlist(List<GrowthBean> array) {


    }

    /**
     * Builds calendar markers for 90 consecutive days starting on day 1 of the previous month. For
     * example, with month1 4 the window starts on day 1 of month index 3. Every day gets a type
     * "班" entry, and days with a non-zero count also get an empty "list" array and are recorded in
     * list and listcount.
     */
    private void setmonteh(List<MonthBean> arrays) {
        list = new ArrayList<String>();
        listcount = new ArrayList<String>();
        Calendar cal = Calendar.getInstance();
        // Calendar is lenient by default, so month -1 in January rolls back to December of the
        // previous year.
        cal.set(Calendar.MONTH, month1 - 1);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        json = new JSONObject();
        int i = 0;
        while ((i) < 90) {
            try {
                JSONObject dayData = new JSONObject();
                dayData.put("type", "班");
                String s = sdf.format(cal.getTime());
                // Every day's count is checked against every calendar day, so the cost is 90 times
                // the number of distinct record days.
                for (int j = 0; j < arrays.size(); j++) {
                    MonthBean bean = arrays.get(j);
                    if (s.equals(bean.getDate())) {
                        if (!"0".equals(bean.getCount())) {
                            dayData.put("list", new JSONArray());
                            list.add(s);
                            listcount.add(bean.getCount());
                        }
                    }

                }
                json.put(sdf.format(cal.getTime()), dayData);
                cal.add(Calendar.DAY_OF_MONTH, 1);
                i++;
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

        calendarView.setArrayData(json);
        // Re-initialising with the same manager redraws the calendar with the new markers without
        // changing its date or state.
        calendarView.init(mManager);


        if (mManager.getState() == CalendarManager.State.WEEK) {
            calendarViewhi = calendarView.getHeight();
        }

    }

    /** 已加载的记录每天几条，交给日历标出有记录的日子 */
    private void monthCount() {
        // Groups listall by adddate into MonthBeans with a string counter. A new day starts at "0"
        // and is raised to "1" below. For example, three records on one day and one on another
        // give two beans, "3" and "1".
        arrays = new ArrayList<>();
        for (GrowthBean b : listall) {
            MonthBean day = null;
            for (MonthBean m : arrays) {
                if (m.getDate().equals(b.getAdddate())) {
                    day = m;
                }
            }
            if (day == null) {
                day = new MonthBean();
                day.setDate(b.getAdddate());
                day.setCount("0");
                arrays.add(day);
            }
            // The count is stored as text, so it is parsed, incremented and written back for each
            // record.
            day.setCount("" + (Integer.parseInt(day.getCount()) + 1));
        }
        setmonteh(arrays);
    }

    private int day1;
    private int yeara;
    private int month1;
    private SimpleDateFormat sdf;
    /**
     * All loaded records in display order. They feed the list adapter, the calendar counts, the
     * date search and the load-more cursor.
     */
    private List<GrowthBean> listall = new ArrayList<GrowthBean>();
    /**
     * Most recent page parsed from the server.
     */
    private List<GrowthBean> array;
    private CalendarManager mManager;
    private Calendar ca;
    private QuickAdapter<String> gridadapter;


    @Override
    public void initEvent() {
        // Tapping the date title switches the calendar between its two states and lays it out
        // again.
        mTitles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mManager.toggleView();
                calendarView.populateLayout();
            }
        });


        mXListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh resets the cursor to first-page values. With page 1, a non-empty
                // response replaces the old rows instead of adding to them.
                page = 1;
                id = "0";
                addtime = " ";
                httplist(id, addtime);
            }

            @Override
            public void onLoadMore() {
                page++;
                // The last loaded record's id and add_time become the cursor for the next page.
                id = listall.get(listall.size() - 1).getId();
                addtime = listall.get(listall.size() - 1).getAdd_time();
                httplist(id, addtime);
            }
        });

        mTv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the back text returns RESULT_OK with an empty intent, the same
                // as the hardware back key below.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new-record screen reports what it created through onActivityResult.
                startActivityForResult(new Intent(getActivity(), NewRecordActivity.class), REQUESTCODE);
            }
        });


    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is handled on key up; every other key goes to the default handling.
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

    private void dataListToArrayList(List<GrowthBean> dataList) {
        // Old rows are cleared only on page 1 and only when the new page has records, so an empty
        // refresh keeps what is already shown.
        if (page == 1) {
            if (dataList.size() > 0) {

                listall.clear();
                adapter.clear();
            }
        }

        if (dataList.size() > 0) {

            // A full page (PAGE_SIZE or more) may have more after it, so load-more stays enabled.
            // A shorter page means everything has been loaded.
            if (dataList.size() >= ConfigConstants.PAGE_SIZE) {                    //可能还有数据，允许再次请求查询
                mXListView.setPullLoadEnable(true);
            } else {                //数据全部加载，不再进行请求
                mXListView.setPullLoadEnable(false);
            }
            for (GrowthBean o : dataList) {
                listall.add(o);
            }


        } else {
            mXListView.setPullLoadEnable(false);

            if (listall.size() > 0) {
            }
        }
        // The adapter receives the page separately from listall, matching how onActivityResult
        // refills it.
        adapter.addAll(dataList);
        // Counts and calendar markers are rebuilt after every page so new days get marked.
        monthCount();

        onLoadEnd();
    }

    //加载结束
    private void onLoadEnd() {
        // Both indicators are stopped whichever one started the load, and the refresh label is set
        // to "刚刚".
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        mXListView.setRefreshTime("刚刚");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply with data from the new-record screen is handled. The new records
        // come from the "array" extra.
        if (requestCode == REQUESTCODE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    LogCatUtils.e("listallsize", "listallsize1-====" + listall.size());
                    Bundle extras = data.getExtras();

                    List<GrowthBean> listb = (List<GrowthBean>) extras.getSerializable("array");

                    for (int i = 0; i < listb.size(); i++) {
                        GrowthBean b = listb.get(i);
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                        formatter.format(new Date(Long.parseLong(b.getAdd_time() + "000")));
                        listall.add(b);
                    }
                    // Sorts newest first: the comparator returns 1 when lhs is earlier. For
                    // example, add_times 100 and 200 order as 200, then 100. Both sides are parsed
                    // the same way, so the missing "000" does not change the order.
                    Collections.sort(listall, new Comparator<GrowthBean>() {
                        @Override
                        public int compare(GrowthBean  lhs, GrowthBean  rhs) {
                            Date date1 = new Date(Long.parseLong(lhs.getAdd_time()));
                            Date date2 = new Date(Long.parseLong(rhs.getAdd_time()));
                            return date1.before(date2)?1:-1;
                        }
                    });

                    // The adapter is refilled from the merged, sorted listall and the calendar
                    // counts are rebuilt to include the new days.
                    adapter.clear();
                    adapter.addAll(listall);
                    LogCatUtils.e("listallsize", "listallsize-====" + listall.size());
                    adapter.notifyDataSetChanged();
                    monthCount();


                    for (int i = 0; i < listall.size(); i++) {
                        // The target is the last record in the returned list; the loop finds it in
                        // the sorted listall by id.
                        GrowthBean b = listb.get(listb.size() - 1);
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                        formatter.format(new Date(Long.parseLong(b.getAdd_time() + "000")));
                        GrowthBean all = listall.get(i);
                        formatter.format(new Date(Long.parseLong(all.getAdd_time() + "000")));
                        if (b.getId().equals(all.getId())) {
                            // A match at index 0 selects position 0; any other index selects i +
                            // 1.
                            if (i != 0) {
                                mXListView.setSelection(i + 1);
                            } else {
                                mXListView.setSelection(i);
                            }
                        }
                    }

                }

            }
        }

    }
}
