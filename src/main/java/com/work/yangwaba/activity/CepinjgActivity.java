/*
 * Shows a child's temperament test result. One GET request fetches the stored scores and
 * descriptions. The comma-separated "ext_test" scores become pie slices labelled with the four
 * temperament names, and the first two "listData" entries fill the two detail sections and the
 * summary sentence. The fields list, lists and allfen are shared between the response handler and
 * setData, which must run only after the scores are parsed and filtered. A retake link reopens
 * PersonalityTestActivity and closes this screen.
 */
package com.work.yangwaba.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.work.yangwaba.R;
import com.work.yangwaba.utils.ConfigConstants;
import com.work.yangwaba.utils.LogCatUtils;
import com.work.yangwaba.utils.PreferenceUtils;
import com.work.yangwaba.utils.TitleBarUtils;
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

public class CepinjgActivity extends BaseActivity {
    private PieChart mChart;
    private TextView mTitle;
    private TextView mContent;
    private TextView mTitle1;
    private TextView mContent1;
    private TextView mTitle2;
    private TextView mContent2;
    private TextView chongx;
    /**
     * Parsed scores, index-aligned with the labels in lists; any entry of zero or below is removed
     * from both lists together.
     */
    private List<Integer> list = new ArrayList<>();
    protected String[] mParties = new String[]{
            "胆汁质", "多血质", "粘液质", "抑郁质"
    };
    /**
     * Slice labels, built in initView in the order the scores arrive from the server.
     */
    private List<String> lists = new ArrayList<>();
    /**
     * Sum of the positive scores, used as the denominator for each slice's share.
     */
    private int allfen = 0;
    private StringBuffer content = new StringBuffer();
    private String contents = "";
    private String title1 = "";
    private String title2 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cepinjg);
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
        ((TextView) findViewById(R.id.tv_title)).setText("测评结果");
        TitleBarUtils.initBtnBack(this, R.id.tv_back);
        mChart = findViewById(R.id.chart1);
        mChart.setRotationEnabled(false);
        mTitle = findViewById(R.id.title);
        mContent = findViewById(R.id.content);
        mTitle1 = findViewById(R.id.title1);
        mContent1 = findViewById(R.id.content1);
        chongx = findViewById(R.id.chongx);
        mTitle2 = findViewById(R.id.title2);
        mContent2 = findViewById(R.id.content2);
        // The stored child name prefixes the heading; with no stored name the heading starts with
        // the suffix alone.
        mTitle.setText(PreferenceUtils.getPrefString(getActivity(), "child_name", "") + "的气质测评结果分析");

        // Adds the four labels in a fixed order, index 0 to 3, matching the position of each score
        // in "ext_test".
        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                lists.add("胆汁质");
            } else if (i == 1) {
                lists.add("多血质");
            } else if (i == 2) {
                lists.add("粘液质");
            } else if (i == 3) {
                lists.add("抑郁质");
            }
        }

        // With percent values on, each slice is shown as a share of the chart total; setData
        // already passes values scaled to sum to 100.
        mChart.setUsePercentValues(true);
        mChart.setCenterText("子女个性");
        mChart.getDescription().setEnabled(false);

        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(7f);
        l.setYOffset(7f);
    }

    @Override
    public void initData() {
        SimpleHUD.showLoadingMessage(getActivity(),"加载中...",true);
        // This local list shadows the label field of the same name, which is why the handler below
        // reaches the labels as CepinjgActivity.this.lists.
        final List<Parameter> lists = new ArrayList<>();
        // The g, m and a values, the user id and the token are the request's only parameters; the
        // URL is the bare base API address.
        lists.add(new Parameter("g", "client"));
        lists.add(new Parameter("m", "my"));
        lists.add(new Parameter("a", "mytest"));
        lists.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(), "id", "")));
        lists.add(new Parameter("token", PreferenceUtils.getPrefString(getActivity(), "token", "")));
        HttpManager.getInstance().get(lists, ConfigConstants.APP_SERVER_API, 10001, new HttpManager.OnHttpResponseListener() {
            @Override
            public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                LogCatUtils.i("", "study=========" + resultData.toString());
                try {
                    SimpleHUD.dismiss();
                    JSONObject jsonObject = new JSONObject(resultData);
                    if (jsonObject.getString("code").equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray listData = data.getJSONArray("listData");
                        String ext_test = data.getString("ext_test");
                        // An empty "ext_test" skips parsing and leaves list empty, so setData
                        // draws no slices.
                        if (ext_test.length() > 0) {
                            // The pieces are parsed in order, so the nth score lines up with the
                            // nth label.
                            String[] s = ext_test.split(",");
                            for (int i = 0; i < s.length; i++) {
                                list.add(Integer.parseInt(s[i]));
                            }
                            // drop empty scores together with their labels
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i) <= 0) {
                                    list.remove(i);
                                    CepinjgActivity.this.lists.remove(i);
                                    i--;
                                } else {
                                    allfen += list.get(i);
                                }
                            }
                        }
                        // Runs after filtering, so the slice count equals the number of positive
                        // scores.
                        setData(list.size(), 100);
                        // Only the first two entries are read; with fewer than two, title2 or both
                        // titles stay empty in the summary sentence.
                        for (int i = 0; i < listData.length(); i++) {
                            JSONObject object = listData.getJSONObject(i);
                            if (i == 0) {
                                title1 = object.getString("title");
                                mTitle1.setText(object.getString("title"));
                                mContent1.setText(object.getString("content"));
                            } else if (i == 1) {
                                title2 = object.getString("title");
                                mTitle2.setText(object.getString("title"));
                                mContent2.setText(object.getString("content"));
                            }
                        }
                        // With titles A and B the summary reads "从您的测试来看，是A偏B，这类型人的个性特点如下:".
                        contents = "从您的测试来看，是"+title1+"偏"+title2+"，这类型人的个性特点如下:";
                        mContent.setText(contents);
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
                // An error only logs the exception and dismisses the overlay; no message is shown
                // and the chart stays empty.
                LogCatUtils.i("", "exception=========" + exception.toString());
                SimpleHUD.dismiss();
            }
        });
    }

    @Override
    public void initEvent() {
        chongx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), PersonalityTestActivity.class));
                // Finishing keeps the old result off the back stack while the test is retaken.
                finish();
            }
        });
    }

    /**
     * Each slice value is the score's share of allfen times 100, so the scores [3,5,2] with allfen
     * 10 give slices of 30, 50 and 20. Each label comes from lists at the same index, with the
     * modulo wrapping the index if lists is shorter.
     */
    private void setData(int count, float range) {
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        for (int i = 0; i < count; i++) {
            float fen = (float)(list.get(i)) / (float)allfen;
            entries.add(new PieEntry(fen * 100, lists.get(i % lists.size()), null));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setDrawIcons(false);

        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        // MPAndroidChart assigns these colors to slices in order and cycles through the list when
        // there are more slices than colors.
        ArrayList<Integer> colors = new ArrayList<Integer>();

        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        mChart.setData(data);

        // undo all highlights
        mChart.highlightValues(null);

        // Redraws the chart with the data just set.
        mChart.invalidate();
    }
}
