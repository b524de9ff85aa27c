/*
 * Runs a personality test screen: it loads the questions from the server, shows them one at a time
 * with five graded options, keeps a running score for each qizhi_id and posts the final scores.
 * initData fills array and sets every qizhi_id to 0 in maps, then calls setExam to show the first
 * question. The next button adds the chosen option's weight (A +2 down to E -2) to that question's
 * qizhi_id, stores the letter in listshang and moves on. The previous button calls setExams, which
 * takes the stored weight back off so the question is not counted twice when it is answered again.
 * After the last question the two top-scoring ids and all scores are posted, and on success the
 * result screen opens with them.
 */
package com.work.yangwaba.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.liulishuo.magicprogresswidget.MagicProgressBar;
import com.work.yangwaba.Bean.PersonBean;
import com.work.yangwaba.R;
import com.work.yangwaba.utils.ConfigConstants;
import com.work.yangwaba.utils.LogCatUtils;
import com.work.yangwaba.utils.PreferenceUtils;
import com.work.yangwaba.utils.TitleBarUtils;
import com.work.yangwaba.utils.ToastUtils;
import com.work.yangwaba.utils.VerifyUtils;
import com.work.yangwaba.view.hud.SimpleHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.model.Parameter;

/**
 * @描述：考试答题界面
 **/

public class PersonalityTestActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Assigned to the newest instance at the end of onCreate and never cleared in this class.
     */
    public static PersonalityTestActivity personalityTestActivity;
    /**
     * text shows the question title; daan_a to daan_e show the option texts stored under keys 2,
     * 1, 0, -1 and -2; baif shows the progress percentage.
     */
    private TextView text,daan_a,daan_b,daan_c,daan_d,daan_e,baif;
    /**
     * onClick clears all five before checking one, so at most one box is checked at a time.
     */
    private CheckBox check_a,checka_b,checka_c,checka_d,checka_e;
    /**
     * Each row is clickable as well, and a click on it has the same effect as a click on its
     * checkbox.
     */
    private LinearLayout checkl_a,checkl_b,checkl_c,checkl_d,checkl_e;
    private ImageView shangyit,xiayit;
    /**
     * Filled in initData with one entry at 0 for each distinct qizhi_id.
     */
    private Map<String,Integer> map=new ArrayMap<>();
    /**
     * Running score per qizhi_id: the next button adds an option weight, and setExams subtracts it
     * again when the user goes back.
     */
    private Map<String,Integer> maps=new ArrayMap<>();
    /**
     * qizhi_ids with the highest and second-highest score, set by the ranking loop at submit.
     */
    private String id1="",id2="";
    /**
     * One question's share of the progress bar (1 / question count); setExam adds it and setExams
     * removes it.
     */
    private float step=0;
    private MagicProgressBar demo4Mpb;
    /**
     * num indexes the question that next scores; nums indexes listshang and drives the previous
     * button; each branch of the navigation sets them equal again.
     */
    private  int num=0;//题目顺序
    private int nums=0;//用于上一题
    private List<PersonBean> array;
    /**
     * The two best scores in the ranking loop; they carry over between runs, and only fen decides
     * whether they are reinitialised.
     */
    private int fengshu=0;//最大分数
    private int fengshu1=0;//第二大分数
    /**
     * false means the ranking loop has not seen an entry yet; both HTTP callbacks set it back to
     * false.
     */
    private boolean fen=false;
    /**
     * Question index to the answer letter A–E recorded for it; used to re-check the option when a
     * question is shown again.
     */
    private Map<Integer,String> listshang=new ArrayMap<>();




    /**
     * initView has to run before initData, because the fetch callback writes to views found in
     * initView; initEvent then attaches the click listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personality_test);
        initView();
        initData();
        initEvent();
        personalityTestActivity=this;
    }


    /**
     * Supplies the context for toasts, preferences, the HUD and intents.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Binds all views by id and sets the title bar text and back button.
     */
    @Override
    public void initView() {
        ((TextView)findViewById(R.id.tv_title)).setText("个性测评");
        TitleBarUtils.initBtnBack(this,R.id.tv_back);

        text= (TextView) findViewById(R.id.text);
        check_a= (CheckBox) findViewById(R.id.check_a);
        daan_a= (TextView) findViewById(R.id.daan_a);
        checka_b= (CheckBox) findViewById(R.id.checka_b);
        daan_b= (TextView) findViewById(R.id.daan_b);
        baif= (TextView) findViewById(R.id.baif);
        checka_c= (CheckBox) findViewById(R.id.checka_c);
        daan_c= (TextView) findViewById(R.id.daan_c);
        checka_d= (CheckBox) findViewById(R.id.checka_d);
        daan_d= (TextView) findViewById(R.id.daan_d);
        checka_e= (CheckBox) findViewById(R.id.checka_e);
        daan_e= (TextView) findViewById(R.id.daan_e);

        checkl_a=(LinearLayout) findViewById(R.id.checkl_a);
        checkl_b=(LinearLayout) findViewById(R.id.checkl_b);
        checkl_c=(LinearLayout) findViewById(R.id.checkl_c);
        checkl_d=(LinearLayout) findViewById(R.id.checkl_d);
        checkl_e=(LinearLayout) findViewById(R.id.checkl_e);


        shangyit= (ImageView) findViewById(R.id.shangyit);
        xiayit= (ImageView) findViewById(R.id.xiayit);
        demo4Mpb = (MagicProgressBar) findViewById(R.id.demo_4_mpb);
    }
    @Override
    public void initData() {
        SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
        List<Parameter> listp=new ArrayList<>();
        listp.add(new Parameter("g","client"));
        listp.add(new Parameter("m","public"));
        listp.add(new Parameter("a","test"));
        // user_id and token come from preferences and default to empty strings.
        listp.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(),"id","")));
        listp.add(new Parameter("token",PreferenceUtils.getPrefString(getActivity(),"token","")));
        HttpManager.getInstance().get(listp, ConfigConstants.APP_SERVER_API, 10001, new HttpManager.OnHttpResponseListener() {
            @Override
            public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                LogCatUtils.i("", "expert2=========" + resultData.toString());
                try {
                    SimpleHUD.dismiss();
                    List<String> listall=new ArrayList<>();
                    JSONObject jsonObject=new JSONObject(resultData);
                    // "0" is success; "1000" means the session is in use on another device, so a
                    // toast is shown and the login screen opens; any other code shows the server's
                    // desc.
                    if (jsonObject.getString("code").equals("0")){
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        // array keeps the order of jsonArray, so question index num lines up with
                        // element i here.
                        array=JSON.parseArray(jsonArray.toString(),PersonBean.class);
                        // Float division, so 4 questions give 0.25 per question.
                        step=1f/array.size();
                        // listall collects each qizhi_id once; b turns false when the id is
                        // already in it. Element 0 is added in the else branch, which is why the
                        // later add skips i == 0. Ids x, y, x give listall [x, y].
                        for (int i=0;i<jsonArray.length();i++){
                            boolean b=true;//判断里面是否存在
                            JSONObject js=jsonArray.getJSONObject(i);
                            if (listall.size()>0){
                                for (int j=0;j<listall.size();j++){
                                    if (js.getString("qizhi_id").equals(listall.get(j))){
                                        b=false;
                                    }
                                }
                            }else{
                                listall.add(js.getString("qizhi_id"));
                                map.put(js.getString("qizhi_id"), 0);
                            }
                            if (b&&i!=0){
                                listall.add(js.getString("qizhi_id"));
                                map.put(js.getString("qizhi_id"), 0);
                            }
                            // Runs for every element; a repeated id just overwrites its 0, so maps
                            // ends up with one zero per distinct id.
                            maps.put(js.getString("qizhi_id"), 0);
                            LogCatUtils.i("","listsize========="+listall.size());
                        }
                        // Needs at least two elements; with fewer, getJSONObject throws a
                        // JSONException, which the catch below handles, and setExam is then never
                        // reached.
                        String options=jsonArray.getJSONObject(1).getString("options");//考试答案
                            JSONObject jsonObject1 = new JSONObject(options);
                        // Shows diagnostic counts; setExam replaces them with the first question
                        // title.
                        text.setText(jsonArray.length()+"  listsize  "+listall.size()+"mapsize  "+maps.size());
                        setExam();

                    }else if (jsonObject.getString("code").equals("1000")){
                        ToastUtils.showToast(getActivity(),"该用户在其他设备登录，如果非本人操作请尽快修改密码",1000);
                        startActivity(LogingActivity.createIntent(getActivity()));
                    }else {
                        ToastUtils.showToast(getActivity(),jsonObject.getString("desc"),1000);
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
     * Shows question num and moves the bar forward by one step. Percent example: num 2 of 10 gives
     * 0.3; a returned string "0.30" becomes 30.0, and the part before the dot shows "30%".
     */
    private void setExam(){
        String fraction=VerifyUtils.get2Places(Double.valueOf(""+(num+1))/array.size());
        String percent=""+ Double.valueOf(fraction)*100;
        baif.setText(percent.split("\\.")[0]+"%");
        demo4Mpb.setSmoothPercent(demo4Mpb.getPercent()+step);
        // Integer division sets the color bands. With 10 questions the cut points are 3 and 6: num
        // 0–2 get the first color, 4–6 the third, 7–9 the second. num 3 matches no branch and
        // keeps the previous color.
        if (num<array.size()/3*1){
            demo4Mpb.setFillColor(Color.parseColor("#FF7C4B"));
        }else if (num>array.size()/3*2){
            demo4Mpb.setFillColor(Color.parseColor("#74E000"));
        } else if (num>array.size()/3*1){
            demo4Mpb.setFillColor(Color.parseColor("#FFBA32"));
        }
        if (array!=null){
            if (array.size()>=1){
                PersonBean personbean= array.get(num);
                text.setText(personbean.getTitle());//题目
                String options= personbean.getOptions().toString();//考试答案
                LogCatUtils.i("", "options" + options);
                try {
                    JSONObject optionsjson = new JSONObject(options);
                    // Option keys map to the letters: "2" is A, "1" B, "0" C, "-1" D, "-2" E. This
                    // matches the weights that next adds for each letter.
                    daan_a.setText(optionsjson.getString("2"));
                    daan_b.setText(optionsjson.getString("1"));
                    daan_c.setText(optionsjson.getString("0"));
                    daan_d.setText(optionsjson.getString("-1"));
                    daan_e.setText(optionsjson.getString("-2"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // nums equals num here. A question answered earlier has its letter re-checked. A
                // new question has no entry, so nothing is checked, since onClick cleared all
                // boxes before calling setExam.
                if ("A".equals(listshang.get(nums))){
                    check_a.setChecked(true);
                }else if ("B".equals(listshang.get(nums))){
                    checka_b.setChecked(true);
                }else if ("C".equals(listshang.get(nums))){
                    checka_c.setChecked(true);
                }else if ("D".equals(listshang.get(nums))){
                    checka_d.setChecked(true);
                }else if ("E".equals(listshang.get(nums))){
                    checka_e.setChecked(true);
                }
            }else {
                ToastUtils.showToast(getActivity(),"该课程没有考试试题",1000);
                getActivity().finish();
            }

        }else {
            ToastUtils.showToast(getActivity(),"该课程没有考试试题",1000);
            getActivity().finish();
        }

    }
    /**
     * Shows question nums after a step back and takes its recorded weight back off maps. Example:
     * a stored "D" added -1 on next, so here 1 is added; the same letter is stored again, and the
     * boxes are restored from it.
     */
    private void setExams(){
        String fraction=VerifyUtils.get2Places(Double.valueOf(""+(nums+1))/array.size());
        String percent=""+ Double.valueOf(fraction)*100;
        baif.setText(percent.split("\\.")[0]+"%");
        if (nums<array.size()/3*1){
            demo4Mpb.setFillColor(Color.parseColor("#FF7C4B"));
        }else if (nums>array.size()/3*2){
            demo4Mpb.setFillColor(Color.parseColor("#74E000"));
        } else if (nums>array.size()/3*1){
            demo4Mpb.setFillColor(Color.parseColor("#FFBA32"));
        }
        // Only the entry whose key equals this question's qizhi_id is changed; if that id is
        // missing from maps, nothing changes.
        PersonBean  personbean=array.get(nums);
        if ("A".equals(listshang.get(nums))){
            Iterator<Map.Entry<String, Integer>> iter=maps.entrySet().iterator();
            while (iter.hasNext()){
                Map.Entry entry=iter.next();
                String key=(String) entry.getKey();
                if (personbean.getQizhi_id().equals(key)) {
                    int s=maps.get(key);
                    maps.put(key,s-2);
                }
            }
            listshang.put(nums, "A");
        }else if ("B".equals(listshang.get(nums))){
            Iterator<Map.Entry<String, Integer>> iter=maps.entrySet().iterator();
            while (iter.hasNext()){
                Map.Entry entry=iter.next();
                String key=(String) entry.getKey();
                if (personbean.getQizhi_id().equals(key)){
                    int s=maps.get(key);
                    maps.put(key,s-1);
                }
            }
            listshang.put(nums, "B");
        }else if ("C".equals(listshang.get(nums))){
            Iterator<Map.Entry<String, Integer>> iter=maps.entrySet().iterator();
            while (iter.hasNext()){
                Map.Entry entry=iter.next();
                String key=(String) entry.getKey();
                if (personbean.getQizhi_id().equals(key)){
                    int s=maps.get(key);
                    maps.put(key,s+0);
                }
            }
            listshang.put(nums, "C");
        }else if ("D".equals(listshang.get(nums))){
            Iterator<Map.Entry<String, Integer>> iter=maps.entrySet().iterator();
            while (iter.hasNext()){
                Map.Entry entry=iter.next();
                String key=(String) entry.getKey();
                if (personbean.getQizhi_id().equals(key)){
                    int s=maps.get(key);
                    maps.put(key,s+1);
                }
            }
            listshang.put(nums, "D");
        }else if ("E".equals(listshang.get(nums))){
            Iterator<Map.Entry<String, Integer>> iter=maps.entrySet().iterator();
            while (iter.hasNext()){
                Map.Entry entry=iter.next();
                String key=(String) entry.getKey();
                if (personbean.getQizhi_id().equals(key)){
                    int s=maps.get(key);
                    maps.put(key,s+2);
                }
            }
            listshang.put(nums, "E");
        }
        // Mirrors the step setExam added, so going back and forth leaves the bar at the same
        // position.
        demo4Mpb.setSmoothPercent(demo4Mpb.getPercent()-step);
        if (array!=null){
            if (array.size()>=1){
                text.setText(personbean.getTitle());//题目
                String options= personbean.getOptions().toString();//考试答案
                LogCatUtils.i("", "options" + options);
                try {
                    JSONObject optionsjson = new JSONObject(options);
                    daan_a.setText(optionsjson.getString("2"));
                    daan_b.setText(optionsjson.getString("1"));
                    daan_c.setText(optionsjson.getString("0"));
                    daan_d.setText(optionsjson.getString("-1"));
                    daan_e.setText(optionsjson.getString("-2"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("A".equals(listshang.get(nums))){
                    check_a.setChecked(true);
                }else if ("B".equals(listshang.get(nums))){
                    checka_b.setChecked(true);
                }else if ("C".equals(listshang.get(nums))){
                    checka_c.setChecked(true);
                }else if ("D".equals(listshang.get(nums))){
                    checka_d.setChecked(true);
                }else if ("E".equals(listshang.get(nums))){
                    checka_e.setChecked(true);
                }
            }else {
                ToastUtils.showToast(getActivity(),"该课程没有考试试题",1000);
                getActivity().finish();
            }

        }else {
            ToastUtils.showToast(getActivity(),"该课程没有考试试题",1000);
            getActivity().finish();
        }

    }

    /**
     * this handles clicks for the previous and next images, the five checkboxes and the five rows.
     */
    @Override
    public void initEvent() {
        shangyit.setOnClickListener(this);
        xiayit.setOnClickListener(this);
        check_a.setOnClickListener(this);
        checka_b.setOnClickListener(this);
        checka_c.setOnClickListener(this);
        checka_d.setOnClickListener(this);
        checka_e.setOnClickListener(this);
        checkl_a.setOnClickListener(this);
        checkl_b.setOnClickListener(this);
        checkl_c.setOnClickListener(this);
        checkl_d.setOnClickListener(this);
        checkl_e.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.checkl_a:
                setchecked();
                check_a.setChecked(true);
                break;
            case R.id.check_a:
                setchecked();
                check_a.setChecked(true);
                break;
            case R.id.checkl_b:
                setchecked();
                checka_b.setChecked(true);
                break;
            case R.id.checka_b:
                setchecked();
                checka_b.setChecked(true);
                break;
            case R.id.checkl_c:
                setchecked();
                checka_c.setChecked(true);
                break;
            case R.id.checka_c:
                setchecked();
                checka_c.setChecked(true);
                break;
            case R.id.checkl_d:
                setchecked();
                checka_d.setChecked(true);
                break;
            case R.id.checka_d:
                setchecked();
                checka_d.setChecked(true);
                break;
            case R.id.checkl_e:
                setchecked();
                checka_e.setChecked(true);
                break;
            case R.id.checka_e:
                setchecked();
                checka_e.setChecked(true);
                break;
            // Previous: setchecked runs before setExams, which then re-checks the stored answer;
            // num follows nums so that next scores the question now shown.
            case R.id.shangyit:
                if (nums>0){
                    nums--;
                    setchecked();
                    setExams();
                    num=nums;
                }else {
                    // On the first question only the indexes are synced and a toast is shown.
                    num=nums;
                    ToastUtils.show(getActivity(),"已经是第一题了",1000);
                }
                break;
            // Next: scores the checked option for question num, then either advances or, on the
            // last question, ranks and submits.
            case R.id.xiayit:
                if (array==null){
                    break;
                }
                if (check_a.isChecked()||checka_b.isChecked()||checka_c.isChecked()||checka_d.isChecked()||checka_e.isChecked()) {
                    // One option must be checked; otherwise the toast at the else branch asks for
                    // a choice.
                    PersonBean  personbean=array.get(num);
                    // Weights are A +2, B +1, C 0, D -1, E -2, added to this question's qizhi_id
                    // only. The letter is recorded even if the id is missing from maps.
                    if (check_a.isChecked()){
                        Iterator<Map.Entry<String, Integer>> iter=maps.entrySet().iterator();
                        while (iter.hasNext()){
                            Map.Entry entry=iter.next();
                            String key=(String) entry.getKey();
                            if (personbean.getQizhi_id().equals(key)) {
                                int s=maps.get(key);
                                maps.put(key,s+2);
                            }
                        }
                        listshang.put(nums, "A");
                    }else if (checka_b.isChecked()){
                        Iterator<Map.Entry<String, Integer>> iter=maps.entrySet().iterator();
                        while (iter.hasNext()){
                            Map.Entry entry=iter.next();
                            String key=(String) entry.getKey();
                            if (personbean.getQizhi_id().equals(key)){
                                int s=maps.get(key);
                                maps.put(key,s+1);
                            }
                        }
                        listshang.put(nums, "B");
                    }else if (checka_c.isChecked()){
                        Iterator<Map.Entry<String, Integer>> iter=maps.entrySet().iterator();
                        while (iter.hasNext()){
                            Map.Entry entry=iter.next();
                            String key=(String) entry.getKey();
                            if (personbean.getQizhi_id().equals(key)){
                                int s=maps.get(key);
                                maps.put(key,s+0);
                            }
                        }
                        listshang.put(nums, "C");
                    }else if (checka_d.isChecked()){
                        Iterator<Map.Entry<String, Integer>> iter=maps.entrySet().iterator();
                        while (iter.hasNext()){
                            Map.Entry entry=iter.next();
                            String key=(String) entry.getKey();
                            if (personbean.getQizhi_id().equals(key)){
                                int s=maps.get(key);
                                maps.put(key,s-1);
                            }
                        }
                        listshang.put(nums, "D");
                    }else if (checka_e.isChecked()){
                        Iterator<Map.Entry<String, Integer>> iter=maps.entrySet().iterator();
                        while (iter.hasNext()){
                            Map.Entry entry=iter.next();
                            String key=(String) entry.getKey();
                            if (personbean.getQizhi_id().equals(key)){
                                int s=maps.get(key);
                                maps.put(key,s-2);
                            }
                        }
                        listshang.put(nums, "E");
                    }
                    // Not yet the last question: both indexes advance, num is forced to match
                    // nums, and the boxes are cleared before the next question is shown.
                    if (num<array.size()-1){
                        nums++;
                        num++;
                        if (nums!=num){
                            num=nums;
                        }
                        setchecked();
                        setExam();
                    }else {
                        // Last question: picks the two highest scores in maps. A score must be
                        // strictly greater to win, so on a tie the id seen first is kept.
                        Map<Integer,String> mapa=new HashMap<>();
                        List<Integer> list=new ArrayList<>();
                        List<String> lists=new ArrayList<>();
                        Iterator<Map.Entry<String, Integer>> iter=maps.entrySet().iterator();
                        while (iter.hasNext()){
                            Map.Entry entry=iter.next();
                            String key=(String) entry.getKey();
                            // Example {q1:3, q2:5, q3:4}: q1 sets top 3 and second MIN_VALUE. q2
                            // beats 3, so top is 5 with id1 q2 and id2 q1. q3's 4 beats only the
                            // second, so id2 is q3. With a single key, id2 keeps its earlier value
                            // ("" on the first run).
                            if (fen){
                                if (fengshu<maps.get(key)){
                                    fengshu1=fengshu;
                                    fengshu=maps.get(key);
                                    id2=id1;
                                    id1=key;
                                }else if (fengshu1<maps.get(key)){
                                    fengshu1=maps.get(key);
                                    id2=key;
                                }
                            }else {
                                fengshu=maps.get(key);
                                fengshu1=Integer.MIN_VALUE;
                                id1=key;
                                fen=true;
                            }
                            // list and lists are filled in the same map order, so scores and ids
                            // stay paired by index.
                            list.add(maps.get(key));
                            lists.add(key);
                            mapa.put(maps.get(key),key);
                        }
                        //本题的分已记入list，撤回，提交失败后再点下一题时不重复计分
                        maps.put(personbean.getQizhi_id(),maps.get(personbean.getQizhi_id())-(2-"ABCDE".indexOf(listshang.get(nums))));
                        SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
                        String ext_test="";
                        // Joins the scores and then drops the trailing comma: 3, 5, 4 becomes
                        // "3,5,4".
                        for (int i=0;i<list.size();i++){
                            ext_test+=String.valueOf(list.get(i))+",";
                        }
                        List<Parameter> listp=new ArrayList<>();
                        // The two top ids, joined as id1,id2.
                        listp.add(new Parameter("qizhi_ids",id1+","+id2));
                        listp.add(new Parameter("ext_test",ext_test.substring(0,ext_test.length()-1)));
                        listp.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(),"id","")));
                        listp.add(new Parameter("token",PreferenceUtils.getPrefString(getActivity(),"token","")));
                        // POST to the QIZHI endpoint with request code 10021; the HUD shown above
                        // is dismissed in both callbacks.
                        HttpManager.getInstance().post(listp,ConfigConstants.APP_SERVER_API + ConfigConstants.QIZHI, 10021, new HttpManager.OnHttpResponseListener() {
                            @Override
                            public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                                LogCatUtils.i("用户登录", "Login::" + resultJson);
                                SimpleHUD.dismiss();
                                try {
                                    JSONObject jsonObject=new JSONObject(resultData);
                                    // Resetting fen makes the next ranking start over instead of
                                    // comparing against this run's totals.
                                    fen=false;
                                    if (jsonObject.getString("code").equals("0")){
                                        ToastUtils.showToast(getActivity(),"测评成功",1000);
                                        // Stores is_test as "1" in preferences before the result
                                        // screen opens.
                                        PreferenceUtils.setPrefString(getActivity(),"is_test","1");
                                        // The result screen gets the joined id pair, the raw
                                        // response, the parallel score and id lists, and each top
                                        // id on its own.
                                        startActivity(new Intent(getActivity(),CepinjgActivity.class)
                                                .putExtra("id",id1+","+id2)
                                                .putExtra("json",resultJson)
                                                .putIntegerArrayListExtra("list", (ArrayList)list)
                                                .putStringArrayListExtra("lists", (ArrayList)lists)
                                                .putExtra("id1", id1)
                                                .putExtra("id2", id2)
                                        );
                                        getActivity().finish();
                                    }else {
                                        ToastUtils.showToast(getActivity(),jsonObject.getString("desc"),1000);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onHttpRequestError(int requestCode, Exception exception) {
                                LogCatUtils.i("", "exception=========" + exception.toString());
                                SimpleHUD.dismiss();
                                // The user can press next again to resubmit, and the step at 503
                                // means the last answer is counted only once.
                                ToastUtils.showToast(getActivity(), ConfigConstants.NETWORK_STATE, 1000);
                                fen=false;
                            }
                        });


                    }
                } else {
                    ToastUtils.show(getActivity(),"请选择选项",1000);
                }
                break;
        }
    }


    /**
     * Clears all five boxes; callers then check at most one.
     */
    private void setchecked(){
        check_a.setChecked(false);
        checka_b.setChecked(false);
        checka_c.setChecked(false);
        checka_d.setChecked(false);
        checka_e.setChecked(false);
    }
}
