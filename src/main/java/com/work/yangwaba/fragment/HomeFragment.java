/*
 * Builds the home screen from one server call and lets the user sign in for the day. onCreateView
 * inflates the layout and starts an update check. updateUI must run initView first, because
 * initData and initEvent both use the view fields it fills. initData sends two GET requests; the
 * growup index response fills the banner, the guanzhu grid, the video list, the zhuanjia grid, the
 * article card and the tip text. It then compares last_sign_time with today to decide whether to
 * show the sign-in dialog. The guanzhu and zhuanjia lists, add_gold and atricle_id are set by that
 * response and read later by click handlers and dialogs.
 */
package com.work.yangwaba.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.joooonho.SelectableRoundedImageView;
import com.work.yangwaba.Bean.GuanzhuBean;
import com.work.yangwaba.Bean.VideoBean;
import com.work.yangwaba.Bean.ZhuanjiaBean;
import com.work.yangwaba.R;
import com.work.yangwaba.activity.ArticleDetailsActivity;
import com.work.yangwaba.activity.ConsultActivity;
import com.work.yangwaba.activity.ExpertDetailsActivity;
import com.work.yangwaba.activity.GrowthTrackActivity;
import com.work.yangwaba.activity.LogingActivity;
import com.work.yangwaba.activity.ShopDetailsActivity;
import com.work.yangwaba.activity.VideoActivity;
import com.work.yangwaba.activity.VideoDetailsActivity;
import com.work.yangwaba.adapter.baseadapter.BaseAdapterHelper;
import com.work.yangwaba.adapter.baseadapter.QuickAdapter;
import com.work.yangwaba.update.UpdateManager;
import com.work.yangwaba.utils.ConfigConstants;
import com.work.yangwaba.utils.ImageLoaderUtils;
import com.work.yangwaba.utils.LogCatUtils;
import com.work.yangwaba.utils.PreferenceUtils;
import com.work.yangwaba.utils.SpannableStringUtlis;
import com.work.yangwaba.utils.ToastUtils;
import com.work.yangwaba.view.CircleImageView;
import com.work.yangwaba.view.GlideImageLoader;
import com.work.yangwaba.view.MyGridView;
import com.work.yangwaba.view.MyListView;
import com.work.yangwaba.view.dialog.IMGDialog;
import com.work.yangwaba.view.dialog.IMGDialogs;
import com.work.yangwaba.view.hud.SimpleHUD;
import com.youth.banner.Banner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseNoStatusBarFragment;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.model.Parameter;
import zuo.biao.library.util.glide.GlideUtils;

/**
 * Handles clicks for the fixed header views through onClick, while list items get their own
 * listeners in initEvent and in the adapters.
 */
public class HomeFragment extends BaseNoStatusBarFragment implements View.OnClickListener {

    private Banner mHeadimage;
    private TextView mTishi,mtitle;
    private RelativeLayout mZuji,mGuanzhudian;
    private ImageView mZuji_image,mZuji_images,mRight_image,mJinrizhidao,imagenew,vip,mHomeimage,mMeiri_images,mBenzhou_images;
    private CircleImageView mImage1,mImage2,mImage3;
    private TextView mName_guanzhudian,chengzhang,mMeiri_text1,mMeiri_text2,yiwen;
    private MyListView mMeizhou;
    private MyGridView mGuanzhu_list,mZhuanjia_list;
    /**
     * Replaced on each successful index response, then handed to the adapter for the mMeizhou
     * list.
     */
    private List<VideoBean> videoarray;
    /**
     * Holds the zhuanjia items shown in the grid; initEvent's item click listener looks items up
     * here by position, so it must match the adapter's list.
     */
    private List<ZhuanjiaBean> zhuanjia;
    private QuickAdapter<VideoBean> adapters;
    private QuickAdapter<ZhuanjiaBean> adapterzhuan;
    /**
     * Holds the guanzhu items; like zhuanjia, it is indexed by position in initEvent's click
     * listener, so it is kept in step with the grid's adapter.
     */
    private List<GuanzhuBean> guanzhu;
    private QuickAdapter<GuanzhuBean> adapter;
    private LinearLayout meiri_layout,gengduo;
    private RelativeLayout mMeiri,mBenzhou,all_layout,all_layout1;
    private List<String> bannerlist;
    /**
     * add_gold is filled from the index response before dialogsq can run and is read again by
     * dialogs(); bannerstring holds today's cover, used when there is no trail.
     */
    private String add_gold = "",title="",titles="",bannerstring;
    private SelectableRoundedImageView mMeiri_image;
    private HorizontalScrollView mHsv_sn,mHsv_sn1;
    private ScrollView myScrollView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The base class call comes first so that setContentView can inflate fragment_home; the
        // inherited view field it fills is what this method returns and what initView searches.
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_home);

        argument = getArguments();
        if (argument != null) {

        }
        // The update check runs on every view creation, apart from updateUI, so it does not wait
        // for the home data to load.
        checkUpdate();
        return view;
    }

    /**
     * The order matters: initData's callbacks and initEvent's listeners dereference fields that
     * only initView assigns, so calling them first would fail on null views.
     */
    public void updateUI() {
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        mHeadimage = (Banner) findViewById(R.id.headimage);
        mJinrizhidao = (ImageView) findViewById(R.id.jinrizhidao);
        // Looks up the scroll view through the inflated view directly rather than the inherited
        // helper; both search the same layout.
        myScrollView = (ScrollView) view.findViewById(R.id.scrollView1);
        mTishi = (TextView) findViewById(R.id.tishi);
        mtitle = (TextView) findViewById(R.id.title);
        mHomeimage = (ImageView) findViewById(R.id.homeimage);
        mZuji = (RelativeLayout) findViewById(R.id.zuji);
        mZuji_image = (ImageView) findViewById(R.id.zuji_image);
        mRight_image = (ImageView) findViewById(R.id.right_image);
        mGuanzhudian = (RelativeLayout) findViewById(R.id.guanzhudian);
        all_layout = (RelativeLayout) findViewById(R.id.all_layout);
        all_layout1 = (RelativeLayout) findViewById(R.id.all_layout1);
        mZuji_images = (ImageView) findViewById(R.id.zuji_images);
        mName_guanzhudian = (TextView)findViewById(R.id.name_guanzhudian);
        chengzhang = (TextView)findViewById(R.id.chengzhang);
        yiwen = (TextView)findViewById(R.id.yiwen);
        mHsv_sn = (HorizontalScrollView) findViewById(R.id.hsv_sn);
        mHsv_sn1 = (HorizontalScrollView) findViewById(R.id.hsv_sn1);
        mGuanzhu_list = (MyGridView)findViewById(R.id.guanzhu_list);
        mMeiri = (RelativeLayout) findViewById(R.id.meiri);
        meiri_layout = (LinearLayout) findViewById(R.id.meiri_layout);
        gengduo = (LinearLayout) findViewById(R.id.gengduo);
        mMeiri_images = (ImageView) findViewById(R.id.meiri_images);
        mBenzhou = (RelativeLayout) findViewById(R.id.benzhou);
        mBenzhou_images = (ImageView) findViewById(R.id.benzhou_images);
        vip = (ImageView) findViewById(R.id.vip);
        mMeizhou = (MyListView)findViewById(R.id.meizhou);
        mMeiri_image = (SelectableRoundedImageView) findViewById(R.id.meiri_image);
        imagenew = (ImageView) findViewById(R.id.imagenew);
        mMeiri_text1 = (TextView)findViewById(R.id.meiri_text1);
        mMeiri_text2 = (TextView)findViewById(R.id.meiri_text2);
        mZhuanjia_list = (MyGridView)findViewById(R.id.zhuanjia_list);
        mImage3 = (CircleImageView) findViewById(R.id.image3);
        mImage2 = (CircleImageView) findViewById(R.id.image2);
        mImage1 = (CircleImageView) findViewById(R.id.image1);
        // An unset child_name gives an empty prefix, so the label then shows only the fixed
        // suffix.
        mName_guanzhudian.setText(PreferenceUtils.getPrefString(getActivity(), "child_name", "")+"成长关注点");
        chengzhang.setText(PreferenceUtils.getPrefString(getActivity(), "child_name", "")+"的成长轨迹");
        // The nested list and grids are made non-focusable so that, once filled, they do not take
        // focus and make the outer ScrollView jump down to them.
        mMeizhou.setFocusable(false);
        mZhuanjia_list.setFocusable(false);
        mGuanzhu_list.setFocusable(false);
    }

    /**
     * UpdateManager is built with the hosting activity, so this needs the fragment to be attached
     * when onCreateView runs.
     */
    private void checkUpdate() {
        UpdateManager updateManager = new UpdateManager(getActivity());
        updateManager.checkUpdate();
    }

    /**
     * Both requests are asynchronous and sent back to back, so the update response and the index
     * response can arrive in either order.
     */
    @Override
    public void initData() {
        banben();

        // The yyyy.MM.dd pattern makes every sign-in comparison below work at day granularity in
        // the device's default time zone, whatever time of day it is.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        Date curDate = new Date(System.currentTimeMillis());
        final String qiandao_time = sdf.format(curDate);
        // The g, m and a parameters pick the server route (client, growup, index); identity and
        // stage come from preferences and become empty strings when unset.
        List<Parameter> list = new ArrayList<>();
        list.add(new Parameter("g","client"));
        list.add(new Parameter("m","growup"));
        list.add(new Parameter("a","index"));
        list.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(), "id", "")));
        list.add(new Parameter("token", PreferenceUtils.getPrefString(getActivity(), "token", "")));
        list.add(new Parameter("stage", PreferenceUtils.getPrefString(getActivity(), "stage", "")));

        // The request code 10001 is also used by banben, and neither callback checks it, so each
        // listener tells its own response apart only by which request it belongs to.
        HttpManager.getInstance().get(list, ConfigConstants.APP_SERVER_API, 10001,
                new HttpManager.OnHttpResponseListener() {
                    @Override
                    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                        // The raw response is logged before parsing, so it appears even when the
                        // JSON below fails.
                        LogCatUtils.i("", "myuser=========" + resultData.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(resultData);

                            // code 0 means success, 600 switches to the second layout, and 1000
                            // means the session was taken by another device; any other code shows
                            // the server's desc text.
                            if (jsonObject.getString("code").equals("0")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONObject user = data.getJSONObject("user");

                                JSONObject today = data.getJSONObject("today");
                                // The inner try lets a missing or malformed atricle object be
                                // skipped without aborting the rest of the response, because
                                // getJSONObject throws instead of returning null.
                                try{
                                    JSONObject atricle = data.getJSONObject("atricle");
                                    if(atricle!=null){
                                        yiwen.setText(atricle.getString("cname"));
                                        // Saved for the meiri_layout click in onClick, which opens
                                        // ArticleDetailsActivity with this id.
                                        atricle_id = atricle.getString("id");
                                        mMeiri_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        mMeiri_image.setCornerRadiiDP(8,8,8,8);
                                        GlideUtils.loadImageView(context, R.mipmap.videomor,atricle.getString("cover"), mMeiri_image);
                                        mMeiri_text1.setText(atricle.getString("title"));
                                        mMeiri_text2.setText(atricle.getString("intro"));
                                    }
                                }catch (Exception ex){

                                }
                                // The stored vip flag is what the zhuanjia consult button reads,
                                // together with vippass, to decide whether to open
                                // ConsultActivity.
                                PreferenceUtils.setPrefString(getActivity(), "vip",user.getString("vip"));
                                bannerstring = today.getString("cover");
                                title = today.getString("title");
                                PreferenceUtils.setPrefString(getActivity(), "title", today.getString("title"));
                                JSONArray growup = data.getJSONArray("growup");
                                // fastjson maps each element of the growup array onto a
                                // GuanzhuBean; the result replaces the field that initEvent's item
                                // click listener reads.
                                guanzhu =  JSON.parseArray(growup.toString(),GuanzhuBean.class);
                                WindowManager wma = getActivity().getWindowManager();
                                int widtha = wma.getDefaultDisplay().getWidth();
                                ViewGroup.LayoutParams paramsa = mGuanzhu_list.getLayoutParams();
                                // Each column is half the screen minus 80 px and the grid is one
                                // row as wide as all of them together; on a 1080 px screen with 4
                                // items that is 460 px per column and 1840 px in all, which the
                                // HorizontalScrollView then scrolls. An empty array gives width 0.
                                paramsa.width = ((widtha)/2-80) * guanzhu.size();

                                mGuanzhu_list.setColumnWidth((widtha)/2-80);
                                mGuanzhu_list.setLayoutParams(paramsa);
                                // One column per item keeps every item in one horizontal row
                                // instead of wrapping.
                                mGuanzhu_list.setNumColumns(guanzhu.size());
                                setguanzhuadapter(guanzhu);

                                JSONArray video = data.getJSONArray("video");
                                videoarray =  JSON.parseArray(video.toString(),VideoBean.class);
                                setVideoadapter(videoarray);

                                JSONArray expert = data.getJSONArray("expert");
                                zhuanjia =  JSON.parseArray(expert.toString(),ZhuanjiaBean.class);
                                WindowManager wm = getActivity().getWindowManager();
                                int width = wm.getDefaultDisplay().getWidth();
                                ViewGroup.LayoutParams params = mZhuanjia_list.getLayoutParams();

                                // Same sizing as the guanzhu grid: with a 720 px screen and 3
                                // experts, each column is 280 px and the grid is 840 px wide.
                                params.width = ((width)/2-80) * zhuanjia.size();

                                mZhuanjia_list.setColumnWidth((width)/2-80);
                                mZhuanjia_list.setLayoutParams(params);
                                mZhuanjia_list.setNumColumns(zhuanjia.size());
                                // Reset both horizontal lists to their start once before they are drawn
                                mHsv_sn.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                    @Override
                                    public boolean onPreDraw() {
                                        // Scrolling happens just before the first frame after the
                                        // grids were resized, so the new, wider content starts at
                                        // its left edge.
                                        mHsv_sn.scrollTo(0,0);
                                        // Removing the listener inside the callback makes the
                                        // reset run once; left in place it would snap the row back
                                        // to 0 before every frame and block the user's scrolling.
                                        mHsv_sn.getViewTreeObserver().removeOnPreDrawListener(this);
                                        // Returning false cancels only this draw pass; the next
                                        // pass draws the view already scrolled to 0.
                                        return false;
                                    }
                                });
                                mHsv_sn1.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                    @Override
                                    public boolean onPreDraw() {
                                        mHsv_sn1.scrollTo(0,0);
                                        mHsv_sn1.getViewTreeObserver().removeOnPreDrawListener(this);
                                        return false;
                                    }
                                });
                                setzhuanjiaadapter(zhuanjia);


                                String last_sign_time = user.getString("last_sign_time");
                                 // add_gold must be set here, before dialogsq runs further down in
                                 // this callback, because the dialog builder and the later
                                 // dialogs() both read the field.
                                 add_gold = user.getString("add_gold");

                                String days = user.getString("days");
                                // days and add_gold are also saved in preferences so they outlast
                                // this fragment.
                                PreferenceUtils.setPrefString(getActivity(), "days",user.getString("days"));
                                PreferenceUtils.setPrefString(getActivity(), "add_gold",user.getString("add_gold"));
                                LogCatUtils.e("","last_sign_time"+last_sign_time);
                                // Wrapping the title in brackets fixes the span range: a title
                                // "ABC" gives "[ABC]", so setStartEnd(0, 5) covers exactly the
                                // bracketed part of content.
                                titles = "["+today.getString("title")+"]";
                                String content = titles+today.getString("content");
                                SpannableStringUtlis mSpannableStringUtlis = new SpannableStringUtlis(content);
                                mSpannableStringUtlis.setStartEnd(0,titles.length());
                                mSpannableStringUtlis.setForegroundColorSpan(getActivity().getResources().getColor(R.color.black));
                                mSpannableStringUtlis.setAbsoluteSizeSpan(40);
                                // The tip view and the title view each get their own field,
                                // without the brackets.
                                mTishi.setText(today.getString("content"));
                                mtitle.setText(today.getString("title"));

                                JSONArray trail = data.getJSONArray("trail");
                                String piclist = data.getString("piclist");
                                // With no trail entries the banner shows only today's cover and
                                // imagenew stays hidden; otherwise the banner shows the
                                // pipe-separated thumbs of a trail entry.
                                if (trail.length() < 1) {
                                    setBanner(bannerstring);
                                    imagenew.setVisibility(View.GONE);
                                }else {
                                    for (int i = 0; i < trail.length(); i++) {
                                        JSONObject js = trail.getJSONObject(0);
                                        String thumb = js.getString("thumb");
                                        LogCatUtils.e("","thumb==="+thumb);
                                        setBanners(thumb);
                                    }
                                }
                                // piclist is read as a string; an empty one stores Xzhid as 0, and
                                // a non-empty one goes to setBannera, which reads Xzhid to decide
                                // whether imagenew is shown.
                                if (piclist.length() < 1) {
                                    PreferenceUtils.setPrefString(getActivity(), "Xzhid", "0");
                                }else {
                                    setBannera(piclist);
                                }

                                // An empty last_sign_time is treated as never signed in; in both
                                // not-signed branches QIANDAO goes false, and the stored
                                // qiandao_time keeps the dialog to once per calendar day, even
                                // across several reloads.
                                String gold = user.getString("gold");
                                if (TextUtils.isEmpty(last_sign_time)) {
                                    PreferenceUtils.setPrefBoolean(getActivity(),"QIANDAO",false);
                                    if(!qiandao_time.equals(PreferenceUtils.getPrefString(getActivity(), "qiandao_time", ""))){

                                        dialogsq(days,gold);
                                        // The day is recorded right after the dialog is shown, not
                                        // after a successful sign-in, so closing the dialog
                                        // unsigned still stops it from coming back until the next
                                        // day.
                                        PreferenceUtils.setPrefString(getActivity(), "qiandao_time",qiandao_time);
                                    }
                                } else {
                                    // last_sign_time is in seconds; append "000" to get milliseconds
                                    String star = sdf.format(new Date(Long.parseLong(last_sign_time + "000")));
                                    LogCatUtils.e("","star===="+star);
                                    // Both sides are formatted with the same pattern, so a sign-in
                                    // at any hour of today matches, while one from yesterday does
                                    // not and offers the dialog again.
                                    if (!star.equals(qiandao_time)) {
                                        PreferenceUtils.setPrefBoolean(getActivity(),"QIANDAO",false);
                                        if(!qiandao_time.equals(PreferenceUtils.getPrefString(getActivity(), "qiandao_time", ""))){
                                             dialogsq(days,gold);
                                            PreferenceUtils.setPrefString(getActivity(), "qiandao_time",qiandao_time);
                                        }
                                    } else {
                                        // Already signed in today: the flag is set and no dialog
                                        // is shown.
                                        PreferenceUtils.setPrefBoolean(getActivity(),"QIANDAO",true);
                                    }
                                }
                            } else if (jsonObject.getString("code").equals("600")) {
                                // On code 600 the vip flag is reset and the main layout is swapped
                                // for all_layout1, while the rest of the response is not parsed.
                                PreferenceUtils.setPrefString(getActivity(), "vip", "0");
                                all_layout.setVisibility(View.GONE);
                                all_layout1.setVisibility(View.VISIBLE);
                            } else if (jsonObject.getString("code").equals("1000")){
                                ToastUtils.showToast(getActivity(), "该用户在其他设备登录，如果非本人操作请尽快修改密码", 1000);
                                // The login screen is started on top without finishing this
                                // fragment's activity.
                                startActivity(LogingActivity.createIntent(getActivity()));
                            }else {
                                ToastUtils.showToast(getActivity(), jsonObject.getString("desc"), 1000);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onHttpRequestError(int requestCode, Exception exception) {
                        LogCatUtils.i("", "exception=========" + exception.toString());
                    }
                });
    }

    /**
     * Sends the update route with the stored avatar and child_name; on success the data object is
     * read but its content is not used, and the other codes are handled as in initData.
     */
    private void banben(){
        List<Parameter> lists = new ArrayList<>();
        lists.add(new Parameter("g","client"));
        lists.add(new Parameter("m","public"));
        lists.add(new Parameter("a","update"));
        lists.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(), "id", "")));
        lists.add(new Parameter("token", PreferenceUtils.getPrefString(getActivity(), "token", "")));
        lists.add(new Parameter("avatar", PreferenceUtils.getPrefString(getActivity(), "avatar", "")));
        lists.add(new Parameter("child_name", PreferenceUtils.getPrefString(getActivity(), "child_name", "")));
        HttpManager.getInstance().get(lists, ConfigConstants.APP_SERVER_API, 10001,
                new HttpManager.OnHttpResponseListener() {
                    @Override
                    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                        LogCatUtils.i("", "update=========" + resultData.toString());
                        try{
                            // The HUD is dismissed on every response and error, whether or not one
                            // was being shown.
                            SimpleHUD.dismiss();
                            JSONObject jsonObject = new JSONObject(resultData);
                            if (jsonObject.getString("code").equals("0")) {
                                jsonObject.getJSONObject("data");


                            } else if (jsonObject.getString("code").equals("1000")){
                                ToastUtils.showToast(getActivity(), "该用户在其他设备登录，如果非本人操作请尽快修改密码", 1000);
                                startActivity(LogingActivity.createIntent(getActivity()));
                            }else {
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
     * Used when there is no trail; the banner then holds exactly one page, today's cover URL.
     */
    private void setBanner(String bannerstring) {
        List<String> list = new ArrayList<>();
        list.add(bannerstring);
        mHeadimage.setImages(list).setBannerStyle(1).setImageLoader(new GlideImageLoader()).start();
    }

    /**
     * Splits on a literal pipe, which must be escaped because split takes a regex; "a.jpg|b.jpg"
     * gives two banner pages.
     */
    private void setBanners(String thumb) {
        List<String> list = new ArrayList<>();

        String[] s = thumb.split("\\|");

        for(int  i= 0;i<s.length;i++ ){
            list.add(s[i]);
        }
        mHeadimage.setImages(list).setBannerStyle(1).setImageLoader(new GlideImageLoader()).start();
    }

    /**
     * Shows up to three avatar images from a pipe-separated list; entries past the third are
     * ignored. imagenew is shown only when the stored Xzhid is "1".
     */
    private void setBannera(String thumb) {
        if("1".equals(PreferenceUtils.getPrefString(getActivity(), "Xzhid", "0"))){
            imagenew.setVisibility(View.VISIBLE);
        }else{
            imagenew.setVisibility(View.GONE);
        }
        List<String> list = new ArrayList<>();
        String[] s = thumb.split("\\|");

        for(int  i= 0;i<s.length;i++ ){
            list.add(s[i]);
        }
        // All three avatars are made visible first, so a view hidden by an earlier, shorter list
        // can show again when the list grows.
        mImage1.setVisibility(View.VISIBLE);
        mImage2.setVisibility(View.VISIBLE);
        mImage3.setVisibility(View.VISIBLE);
        if(list.size()>=3){
            ImageLoaderUtils.displayImage(list.get(0),mImage1, R.mipmap.headnew,10);
            ImageLoaderUtils.displayImage(list.get(1),mImage2,R.mipmap.headnew,10);
            ImageLoaderUtils.displayImage(list.get(2),mImage3,R.mipmap.headnew,10);
        }else if(list.size()==2){
            ImageLoaderUtils.displayImage(list.get(0),mImage1,R.mipmap.headnew,10);
            ImageLoaderUtils.displayImage(list.get(1),mImage2,R.mipmap.headnew,10);
            mImage3.setVisibility(View.GONE);
        }else if(list.size()==1){
            ImageLoaderUtils.displayImage(list.get(0),mImage1,R.mipmap.headnew,10);
            mImage2.setVisibility(View.GONE);
            mImage3.setVisibility(View.GONE);
        }
    }

    /**
     * Stays empty until an index response carries an atricle object, so a click before that sends
     * an empty id.
     */
    private String atricle_id = "";


    /**
     * Builds the zhuanjia grid adapter. The consult button opens ConsultActivity straight away for
     * experts whose is_vip is not "1". For vip experts it needs the stored vip "1" and vippass
     * "0", and otherwise opens the vip page of ShopDetailsActivity.
     */
    private void setzhuanjiaadapter(List<ZhuanjiaBean> zhuanjia) {
        adapterzhuan = new QuickAdapter<ZhuanjiaBean>(getActivity(),
                R.layout.item_zhuanjia, zhuanjia) {
            @Override
            protected void convert(BaseAdapterHelper helper, final ZhuanjiaBean item) {
                // The view is looked up inside each item's own row, so every item loads its avatar
                // into its own image.
                ImageView imageView = (ImageView) helper.getView().findViewById(R.id.head);
                GlideUtils.loadImageView(context, R.mipmap.headnew, item.getAvatar(), imageView);
        helper.setText(R.id.name,item.getRealname());
        helper.setText(R.id.type,item.getTitles());
        helper.setText(R.id.content,item.getIntro());
        helper.setOnClickListener(R.id.zixun, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("1".equals(item.getIs_vip())){
                    if("1".equals(PreferenceUtils.getPrefString(getActivity(), "vip", ""))
                            && "0".equals(PreferenceUtils.getPrefString(getActivity(), "vippass", ""))){
                        startActivity(new Intent(getActivity(), ConsultActivity.class).putExtra("id",item.getId()));
                    }else{
                        startActivity(new Intent(getActivity(), ShopDetailsActivity.class).putExtra("type","vip"));
                    }
                }else{
                    startActivity(new Intent(getActivity(), ConsultActivity.class).putExtra("id",item.getId()));
                }
            }
        });
        // Tapping the whole item opens the expert details, separate from the consult button's vip
        // check.
        helper.setOnClickListener(R.id.all_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ExpertDetailsActivity.class).putExtra("id",item.getId()));
            }
        });
            }

        };
        mZhuanjia_list.setAdapter(adapterzhuan);
    }


    /**
     * Binds each VideoBean's rounded cover and title into the mMeizhou list; tapping an item's
     * video_layout opens VideoDetailsActivity with that video's id.
     */
    private void setVideoadapter(List<VideoBean> videoarray) {
        adapters = new QuickAdapter<VideoBean>(getActivity(),
                R.layout.item_meizhou, videoarray) {
            @Override
            protected void convert(BaseAdapterHelper helper, final VideoBean item) {
                // Errors while setting up or loading the cover are caught here, so the title and
                // click listener below are still bound.
                try {

                    SelectableRoundedImageView mHome_image = (SelectableRoundedImageView) helper.getView().findViewById(R.id.iv_cover);

                    mHome_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mHome_image.setCornerRadiiDP(8,8,8,8);
                    GlideUtils.loadImageView(context, R.mipmap.videomor,item.getIndexcover(), mHome_image);
                }catch (Exception ex){

                }
                helper.setText(R.id.title,item.getTitle());

                helper.setOnClickListener(R.id.video_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), VideoDetailsActivity.class).putExtra("id",item.getId()));
                    }
                });
            }

        };
        mMeizhou.setAdapter(adapters);
    }

    /**
     * Binds each GuanzhuBean's cover and title into the horizontal guanzhu grid; clicks are
     * handled by initEvent's item listener rather than here.
     */
    private void setguanzhuadapter(List<GuanzhuBean> guanzhu) {
        adapter = new QuickAdapter<GuanzhuBean>(getActivity(),
                R.layout.item_guanzhu, guanzhu) {
            @Override
            protected void convert(BaseAdapterHelper helper, final GuanzhuBean item) {
                SelectableRoundedImageView mHome_image = (SelectableRoundedImageView) helper.getView().findViewById(R.id.iv_cover);
                mHome_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mHome_image.setCornerRadiiDP(8,8,8,8);
                GlideUtils.loadImageView(context, R.mipmap.videomor,item.getCover(), mHome_image);
                // The title is prefixed with a single space before being shown.
                helper.setText(R.id.title," "+item.getTitle());

            }

        };
        mGuanzhu_list.setAdapter(adapter);
    }

    /**
     * Shows the sign-in dialog with days, gold and add_gold. One button just dismisses it; the
     * sign-in button posts the user's id and token to the QIANDAO endpoint. On success it stores
     * the new gold, sets QIANDAO true and follows with dialogs().
     */
    private void dialogsq(String days,String gold){
        IMGDialog.Builder builder = null;
        if (builder == null) {
            builder = new IMGDialog.Builder(getActivity());
        }
        builder.setPositiveButtons(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(days, gold,add_gold, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogs, final int which) {
                // The loading HUD is dismissed on both the success and error paths of the request
                // below.
                SimpleHUD.showLoadingMessage(getActivity(), "提交中...", true);
                List<Parameter> lists = new ArrayList<>();
                lists.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(), "id", "")));
                lists.add(new Parameter("token", PreferenceUtils.getPrefString(getActivity(), "token", "")));
                // The sign-in posts to the API base joined with the QIANDAO path, using its own
                // request code, 10021.
                HttpManager.getInstance().post(lists, ConfigConstants.APP_SERVER_API+ConfigConstants.QIANDAO, 10021,
                        new HttpManager.OnHttpResponseListener() {
                    @Override
                    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                        LogCatUtils.i("舆情详情", "Login::" + resultJson);
                        SimpleHUD.dismiss();
                        try{
                            JSONObject jsonObject = new JSONObject(resultData);
                            if (jsonObject.getString("code").equals("0")){
                                JSONObject data = jsonObject.getJSONObject("data");
                                // Gold comes from the response's data object, not from any local
                                // sum, so the stored value follows the server.
                                PreferenceUtils.setPrefString(getActivity(), "gold", data.getString("gold"));
                                ToastUtils.showToast(getActivity(), "签到成功", 1000);
                                PreferenceUtils.setPrefBoolean(getActivity(),"QIANDAO",true);
                                dialogs.dismiss();
                                // The first dialog is closed before the follow-up dialog opens, so
                                // only one is on screen at a time.
                                dialogs();
                            }else {
                                // On a non-zero code the sign-in dialog stays open, so the user
                                // can try again.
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
        builder.create().show();

    }
    /**
     * Shows add_gold in a second dialog whose one button only dismisses it; it uses the field
     * value set by the latest index response.
     */
    private void dialogs(){
        IMGDialogs.Builder builder = new IMGDialogs.Builder(getActivity());
        builder.setPositiveButton(add_gold, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogss, int which) {
            dialogss.dismiss();

            }
        });
        builder.create().show();
    }

    /**
     * The item listeners read the guanzhu and zhuanjia fields at click time, so positions line up
     * with the adapters built from the latest response.
     */
    @Override
    public void initEvent() {
        mHomeimage.setOnClickListener(this);
        mZuji.setOnClickListener(this);
        meiri_layout.setOnClickListener(this);
        gengduo.setOnClickListener(this);
        vip.setOnClickListener(this);
        mGuanzhu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GuanzhuBean item = guanzhu.get(position);
                startActivity(new Intent(getActivity(), VideoDetailsActivity.class).putExtra("id", item.getId()));
            }
        });
        mZhuanjia_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ZhuanjiaBean item = zhuanjia.get(position);
                startActivity(new Intent(getActivity(), ExpertDetailsActivity.class).putExtra("id", item.getId()));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vip:
                // shuxin is set before the vip page opens and cleared in onActivityResult only
                // when that page returns RESULT_OK.
                PreferenceUtils.setPrefBoolean(getActivity(), "shuxin", true);
                startActivityForResult(new Intent(getActivity(), ShopDetailsActivity.class).putExtra("type","vip"), REQUESTCODES);
                break;
            case R.id.homeimage:
                // homeimage and zuji both open the growth track for a result, so either path
                // triggers the reload in onActivityResult.
                startActivityForResult(new Intent(getActivity(), GrowthTrackActivity.class), REQUESTCODE);
                break;
            case R.id.zuji:
                startActivityForResult(new Intent(getActivity(), GrowthTrackActivity.class), REQUESTCODE);
                break;
            case R.id.gengduo:
                startActivity(new Intent(getActivity(), VideoActivity.class).putExtra("type", "chengzhang"));
                break;
            case R.id.meiri_layout:
                startActivity(new Intent(getActivity(), ArticleDetailsActivity.class).putExtra("id",atricle_id));
                break;
            default:

                break;
        }
    }

    /**
     * The two request codes tell the growth-track result from the vip-page result in
     * onActivityResult.
     */
    private final int REQUESTCODE = 11;
    private final int REQUESTCODES = 12;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the growth track returns OK, the avatars are made visible again and initData
        // reloads everything, including the banben request.
        if (requestCode == REQUESTCODE && resultCode == Activity.RESULT_OK) {
            mImage1.setVisibility(View.VISIBLE);
            mImage2.setVisibility(View.VISIBLE);
            mImage3.setVisibility(View.VISIBLE);
            initData();
        } else if (requestCode == REQUESTCODES && resultCode == Activity.RESULT_OK) {
            // A cancelled vip page leaves shuxin true, because this reset runs only on RESULT_OK.
            PreferenceUtils.setPrefBoolean(getActivity(), "shuxin", false);
        }
    }


}
