/*
 * Shows a study home screen: after the layout is inflated, updateUI must run initView, initData
 * and initEvent in that order, because the later two use the views initView looks up. initData
 * fetches one JSON payload from the app server. It keeps the course id and title in fields, sends
 * the banner array to setBanner and the daily course array to setadapter. A banner tap either
 * opens an article or video detail screen, or fetches detail HTML for that banner. The five
 * shortcut views are routed through onClick, where the member shortcut reads the stored course id
 * and title along with two saved preference flags.
 */
package com.work.yangwaba.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.joooonho.SelectableRoundedImageView;
import com.work.yangwaba.Bean.BannerBean;
import com.work.yangwaba.Bean.ClassBean;
import com.work.yangwaba.R;
import com.work.yangwaba.activity.ArticleActivity;
import com.work.yangwaba.activity.ArticleDetailsActivity;
import com.work.yangwaba.activity.CircleActivity;
import com.work.yangwaba.activity.ClassApplyActivity;
import com.work.yangwaba.activity.DayActivity;
import com.work.yangwaba.activity.HtmlTextViewActivity;
import com.work.yangwaba.activity.LogingActivity;
import com.work.yangwaba.activity.ShopDetailsActivity;
import com.work.yangwaba.activity.SpecialistActivity;
import com.work.yangwaba.activity.VideoActivity;
import com.work.yangwaba.activity.VideoDetailsActivity;
import com.work.yangwaba.adapter.baseadapter.BaseAdapterHelper;
import com.work.yangwaba.adapter.baseadapter.QuickAdapter;
import com.work.yangwaba.utils.ConfigConstants;
import com.work.yangwaba.utils.LogCatUtils;
import com.work.yangwaba.utils.PreferenceUtils;
import com.work.yangwaba.utils.ToastUtils;
import com.work.yangwaba.view.GlideImageLoader;
import com.work.yangwaba.view.MyGridView;
import com.work.yangwaba.view.hud.SimpleHUD;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseNoStatusBarFragment;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.model.Parameter;
import zuo.biao.library.util.glide.GlideUtils;

/**
 * The fragment is itself the click listener for the shortcut views registered in initEvent, and it
 * also declares a banner click handler of its own.
 */
public class SudyFragment extends BaseNoStatusBarFragment  implements OnBannerClickListener,View.OnClickListener{
private Banner banner;
    /**
     * Filled from the response's "banner" array; the banner tap handler indexes it with the tapped
     * position.
     */
    private List<BannerBean>bannerlist;
    private LinearLayout mGuangquanz;
    private LinearLayout mDuwenzhang;
    private LinearLayout mTingjiangz;
    /**
     * Filled from the response's "kechengday" array; it is the backing list for the grid adapter.
     */
    private List<ClassBean>classlist;
    private ImageView mZuji_images;
    private TextView mName_guanzhudian;
    private LinearLayout mWenzhuanjia;
    private RelativeLayout mGuanzhudian;
    private TextView mHuiyuan;
    private MyGridView mStudy_grid;
    /**
     * Banner ids in display order; each setBanner call appends to it without clearing it first.
     */
    private List<String> listid=new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_sudy);
        argument = getArguments();
        if (argument != null) {
        }
        return view;
    }

    /**
     * initView must come first: initData's callback and initEvent both dereference the views it
     * assigns.
     */
    public void updateUI() {
        initView();
        initData();
        initEvent();
    }
    @Override
    public void initView() {
        banner=(Banner)findViewById(R.id.banner3);
        mGuangquanz=(LinearLayout)findViewById(R.id.guangquanz);
        mDuwenzhang=(LinearLayout)findViewById(R.id.duwenzhang);
        mTingjiangz=(LinearLayout)findViewById(R.id.tingjiangz);
        mWenzhuanjia=(LinearLayout)findViewById(R.id.wenzhuanjia);
        mGuanzhudian=(RelativeLayout)findViewById(R.id.guanzhudian);
        mZuji_images=(ImageView)findViewById(R.id.zuji_images);
        mName_guanzhudian=(TextView)findViewById(R.id.name_guanzhudian);
        mHuiyuan=(TextView)findViewById(R.id.huiyuan);
        mStudy_grid=(MyGridView)findViewById(R.id.study_grid);
        // Keeps the grid from taking focus, so the grid does not grab focus when the screen loads.
        mStudy_grid.setFocusable(false);
    }

    @Override
    public void initData() {
        // g, m and a select the server route; user id, token and stage come from saved preferences
        // and fall back to an empty string when not stored.
        final List<Parameter> list = new ArrayList<>();
        list.add(new Parameter("g", "client"));
        list.add(new Parameter("m", "study"));
        list.add(new Parameter("a", "index"));
        list.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(), "id", "")));
        list.add(new Parameter("token", PreferenceUtils.getPrefString(getActivity(), "token", "")));
        list.add(new Parameter("stage", PreferenceUtils.getPrefString(getActivity(), "stage", "")));
        // Request code 10001 is passed along, but the callback never reads requestCode.
        HttpManager.getInstance().get(list, ConfigConstants.APP_SERVER_API, 10001, new HttpManager.OnHttpResponseListener() {
            @Override
            public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                LogCatUtils.i("", "article=========" + resultData.toString());
                try {
                    JSONObject jsonObject = new JSONObject(resultData);
                    // Code "0" is success and "1000" sends the user to the login screen after a
                    // toast; any other code shows the server's "desc" text. A missing key makes
                    // getString throw JSONException, which lands in the catch below and leaves the
                    // screen unchanged.
                    if (jsonObject.getString("code").equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject kecheng = data.getJSONObject("kecheng");
                        // Kept for the member shortcut in onClick; both stay null until a
                        // successful response arrives.
                        id = kecheng.getString("id");
                        title = kecheng.getString("title");
                        JSONArray banner=data.getJSONArray("banner");
                        JSONArray kechengday=data.getJSONArray("kechengday");
                        bannerlist = JSON.parseArray(banner.toString(), BannerBean.class);
                        classlist=JSON.parseArray(kechengday.toString(),ClassBean.class);
                        // The banner and grid are filled only on the success path, after both
                        // arrays have parsed.
                        setBanner();
                        setadapter();
                    }else if(jsonObject.getString("code").equals("1000")){
                        ToastUtils.showToast(getActivity(),"该用户在其他设备登录，如果非本人操作请尽快修改密码",1000);
                        startActivity(LogingActivity.createIntent(getActivity()));
                    } else {
                        ToastUtils.showToast(getActivity(), jsonObject.getString("desc"), 1000);
                    }
                } catch (JSONException e) {
                    // Parse failures are only printed, so the user sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpRequestError(int requestCode, Exception exception) {
                // Network errors are only logged; the screen keeps whatever it showed before.
                LogCatUtils.i("", "exception=========" + exception.toString());
            }
        });
    }

    private void setadapter() {
        // A new adapter is built on every successful load and replaces the grid's previous one.
        adapter=new QuickAdapter<ClassBean>(getActivity(),R.layout.item_class,classlist) {
            @Override
            protected void convert(BaseAdapterHelper helper, final ClassBean item) {
                SelectableRoundedImageView iv_cover = ((SelectableRoundedImageView)
                        (helper.getView().findViewById(R.id.iv_cover)));
                // Each cover is sized from the screen width alone, giving two columns of wide
                // thumbnails.
                WindowManager wm = getActivity().getWindowManager();
                int width = wm.getDefaultDisplay().getWidth();
                int height = wm.getDefaultDisplay().getHeight();
                android.view.ViewGroup.LayoutParams ll = iv_cover.getLayoutParams();
                // With a 1080 px wide screen, the width is 1080/2-40 = 500 and the height is
                // 1080/3-40 = 320.
                ll.width = width / 2 - 40;
                ll.height = width / 3 - 40;
                iv_cover.setLayoutParams(ll);
                iv_cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv_cover.setCornerRadiiDP(8, 8, 8, 8);
                GlideUtils.loadImageView(context, R.mipmap.xuexmr, item.getCover(),
                        iv_cover);
                // The sign and the intro are shown on two lines in a single text view.
                helper.setText(R.id.title,item.getSign()+" \n "+item.getIntro());
                helper.setOnClickListener(R.id.all_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The title comes from the item's position at click time: position 0 gives
                        // "Day1", position 4 gives "Day5".
                        startActivity(new Intent(getActivity(), DayActivity.class).putExtra("id",item.getId()).putExtra("title","Day"+(helper.getPosition()+1)));
                    }
                });
            }
        };
        mStudy_grid.setAdapter(adapter);
    }
    /**
     * Created in setadapter and replaced on each successful load.
     */
    private QuickAdapter<ClassBean> adapter;
    /**
     * Course id and title from the response's "kecheng" object, read later by onClick.
     */
    private String id;
    private String title;
    @Override
    public void initEvent() {
        mDuwenzhang.setOnClickListener(this);
        mTingjiangz.setOnClickListener(this);
        mWenzhuanjia.setOnClickListener(this);
        mGuangquanz.setOnClickListener(this);
        mHuiyuan.setOnClickListener(this);
    }

    @Override
    public void OnBannerClick(int position) {
        // Shows the tapped position; setBanner installs a separate anonymous listener on the
        // banner itself.
        Toast.makeText(getActivity(),"点击了"+position, Toast.LENGTH_SHORT).show();
    }
    private void setBanner() {
        banner.setImageLoader(new GlideImageLoader());
        // With at least one banner, the server images are shown with a circle indicator. With
        // none, a single local image is shown without an indicator.
        if(bannerlist.size()>0){
            List<String> listTitle = new ArrayList<>();
            List<String> listImage = new ArrayList<>();
            for (int i = 0; i < bannerlist.size(); i++) {
                BannerBean item = bannerlist.get(i);
                listImage.add(item.getCover());
                listid.add(item.getId());
                listTitle.add(item.getTitle());
            }
            // Banner slides advance every 3000 ms.
            banner.setDelayTime(3000);
            banner.setImages(listImage).setBannerStyle(BannerConfig.CIRCLE_INDICATOR).setImageLoader(new GlideImageLoader()).start();
            banner.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void OnBannerClick(int position) {
                    // The position is treated as 1-based: tapping the first slide passes 1, which
                    // maps to index 0.
                    BannerBean item = bannerlist.get(position-1);
                    // to_type "1" opens an article and "2" opens a video, both by to_infoid; "0"
                    // fetches the banner's own detail. Any other value does nothing.
                    if ("1".equals(item.getTo_type())) {
                        startActivity(new Intent(getActivity(), ArticleDetailsActivity.class).putExtra("id", item.getTo_infoid()));
                    } else if ("2".equals(item.getTo_type())) {
                        startActivity(new Intent(getActivity(),VideoDetailsActivity.class).putExtra("id",item.getTo_infoid()));
                    }else if("0".equals(item.getTo_type())){
                        final List<Parameter> list = new ArrayList<>();
                        list.add(new Parameter("g", "client"));
                        list.add(new Parameter("m", "study"));
                        list.add(new Parameter("a", "bdetail"));
                        // This request sends the banner's own id, not to_infoid, to the bdetail
                        // route.
                        list.add(new Parameter("id", item.getId()));
                        list.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(), "id", "")));
                        list.add(new Parameter("token", PreferenceUtils.getPrefString(getActivity(), "token", "")));
                        list.add(new Parameter("stage", PreferenceUtils.getPrefString(getActivity(), "stage", "")));
                        HttpManager.getInstance().get(list, ConfigConstants.APP_SERVER_API, 10001, new HttpManager.OnHttpResponseListener() {
                            @Override
                            public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                                LogCatUtils.i("", "article=========" + resultData.toString());
                                try {
                                    // The progress HUD is dismissed before parsing, so it is
                                    // closed even if the JSON turns out malformed.
                                    SimpleHUD.dismiss();
                                    JSONObject jsonObject = new JSONObject(resultData);
                                    if (jsonObject.getString("code").equals("0")) {
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        String details = data.getString("content");
                                        // The returned content is handed to the HTML viewer, with
                                        // a fixed title, under the INTENT_CONTENT key.
                                        toActivity(new Intent(getActivity(), HtmlTextViewActivity.class)
                                                .putExtra("INTENT_TITLE", "详情")
                                                .putExtra("INTENT_CONTENT", details));
                                    }else if(jsonObject.getString("code").equals("1000")){
                                        ToastUtils.showToast(getActivity(),"该用户在其他设备登录，如果非本人操作请尽快修改密码",1000);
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
                            }
                        });
                    }
                }

            });

        }else{
            List<String> listTitle = new ArrayList<>();
            List<Integer> listImage = new ArrayList<>();
            // The fallback banner uses a resource id instead of a URL string; GlideImageLoader
            // receives that Integer.
            listImage.add(R.mipmap.videomor);
            banner.setImages(listImage).setBannerStyle(BannerConfig.NOT_INDICATOR).setImageLoader(new GlideImageLoader()).start();
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id; the ids covered are exactly the five registered in initEvent.
        switch (v.getId()){
            case R.id.guangquanz:
                //广圈子
                startActivity(new Intent(getActivity(), CircleActivity.class));
                break;
            case R.id.duwenzhang:
                startActivity(new Intent(getActivity(), ArticleActivity.class));
                break;
            case R.id.tingjiangz:
                //听课
                startActivity(new Intent(getActivity(), VideoActivity.class).putExtra("type","jiangzuo"));
                break;
            case R.id.wenzhuanjia:
                startActivity(new Intent(getActivity(),SpecialistActivity.class));
                break;
            case R.id.huiyuan:
                //会员购
                if("1".equals(PreferenceUtils.getPrefString(getActivity(),"vip",""))&&"0".equals(PreferenceUtils.getPrefString(getActivity(),"vippass",""))){
                    startActivity(new Intent(getActivity(),ClassApplyActivity.class).putExtra("id",id).putExtra("title",title));
                }else{
                    startActivity(new Intent(getActivity(), ShopDetailsActivity.class).putExtra("type","vip"));
                }
                break;
        }
    }


}
