/*
 * Shows a paged, pull-to-refresh feed of circle posts. The list header holds a tag filter grid,
 * and a two-option dropdown sets the elite request parameter. httplist sends the current page,
 * elite and name with the stored user id and token. A successful response rebuilds the tag lists,
 * redraws the tag grid collapsed or expanded according to flag, and hands the posts to
 * dataListToArrayList, which appends them and decides whether more can be loaded. Every filter
 * change clears listall and the adapter and resets page to 1 before the next request, and each row
 * binds its own favorite toggle and image grid.
 */
package com.work.yangwaba.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.work.yangwaba.Bean.CircleBean;
import com.work.yangwaba.Bean.TagBean;
import com.work.yangwaba.R;
import com.work.yangwaba.adapter.baseadapter.BaseAdapterHelper;
import com.work.yangwaba.adapter.baseadapter.QuickAdapter;
import com.work.yangwaba.utils.ConfigConstants;
import com.work.yangwaba.utils.DateFormatUtils;
import com.work.yangwaba.utils.ImageLoaderUtils;
import com.work.yangwaba.utils.LogCatUtils;
import com.work.yangwaba.utils.PreferenceUtils;
import com.work.yangwaba.utils.TitleBarUtils;
import com.work.yangwaba.utils.ToastUtils;
import com.work.yangwaba.view.MyGridView;
import com.work.yangwaba.view.dialog.KeyMapDailog;
import com.work.yangwaba.view.hud.SimpleHUD;
import com.work.yangwaba.view.photo.PhotoviewActivity;
import com.work.yangwaba.view.pop.SpinerIconAdapter;
import com.work.yangwaba.view.pop.SpinerPopIconWindow;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.model.Parameter;
import zuo.biao.library.ui.xlistview.XListView;

public class CircleActivity  extends BaseActivity implements View.OnClickListener{
    /**
     * 1-based page number sent with each list request. onLoadMore increments it before the
     * request, and every failure path steps it back (never below 1), so the next pull asks for the
     * same page again.
     */
    private  int page = 1;
    private XListView mXListView;
    private ImageView fabu;
    /**
     * Request code for the publish screen; onActivityResult reloads the feed only for this code
     * with RESULT_OK.
     */
    private final int REQUESTCODE = 11;
    private MyGridView mCircle_grid;
    private LinearLayout mCircle_lay;
    private QuickAdapter<TagBean> tafadapter;
    private QuickAdapter<CircleBean> adapter;
    private QuickAdapter<String> gridadapter;
    private List<String> taglist = new ArrayList<>();
    private ImageView mImage,image;
    private int Position =0;
    /**
     * True while the tag grid shows the full tags list with the tbottom arrow, false while it
     * shows only taga. httplist reads it so that a reload keeps the current expanded or collapsed
     * state.
     */
    private boolean flag = false;
    private TextView tv_fun;
    /**
     * tags holds every tag from the last successful response, and taga holds at most the first
     * four. Both are replaced with new empty lists at the start of each httplist call, so they
     * stay empty until the response is parsed.
     */
    private List<TagBean> tags,taga;
    private KeyMapDailog dialog;
    private List<CircleBean> array;
    /**
     * Posts loaded so far across pages, in server order; cleared by a non-empty first page and by
     * every filter change.
     */
    private List<CircleBean> listall = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle);

        initView();
        initData();
        initEvent();
    }

    /**
     * Selected tag, sent as the tag parameter; the empty string means no tag filter. The tag grid
     * highlights the tag equal to it.
     */
    private String name = "";
    /**
     * Sent as the elite parameter; the dropdown sets it to "1" or "0".
     */
    private String elite = "0";
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void initView() {
        TitleBarUtils.initBtnBack(this, R.id.tv_back);
        mXListView = (XListView) findViewById(R.id.xlistview);
        fabu = (ImageView) findViewById(R.id.fabu);
        image = (ImageView) findViewById(R.id.image);
        tv_fun = (TextView) findViewById(R.id.tv_fun);

        // The tag grid, its expand/collapse row and its arrow image sit in a list header, so they
        // scroll together with the posts.
        View head = LayoutInflater.from(this).inflate(R.layout.head_circle, null);
        mCircle_grid = (MyGridView) head.findViewById(R.id.circle_grid);
        mCircle_lay = (LinearLayout) head.findViewById(R.id.circle_lay);
        mImage = (ImageView) head.findViewById(R.id.image);

        mXListView.addHeaderView(head);
    }

    @Override
    public void initData() {
        // The request starts before the adapter below is built. onActivityResult relies on this
        // method both to refetch and to build a fresh adapter over the cleared listall.
        httplist();

        List<String> list = new ArrayList<>();
        for (int i =0;i<6;i++){
            list.add("s"+i);
        }
        List<String> lists = new ArrayList<>();
        for (int i = 0 ;i<2;i++){
            lists.add("s"+i);
        }
        adapter = new QuickAdapter<CircleBean>(getActivity(), R.layout.item_circle,listall) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final CircleBean item) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                // The elite badge is hidden at the start of every bind and shown again only when
                // elite is "1".
                helper.setVisible(R.id.image,false);
                String format = sdf.format(new Date(Long.parseLong(item.getAdd_time()+"000")));
                ImageView image = (ImageView) helper.getView().findViewById(R.id.mine_head);
                LinearLayout tags_lay = (LinearLayout) helper.getView().findViewById(R.id.tags_lay);
                tags_lay.clearAnimation();
                final ImageView images = (ImageView) helper.getView().findViewById(R.id.sc_image);
                ImageLoaderUtils.displayImage(item.getAvatar(), image, R.mipmap.headnew, 10);
                TextView view1 = (TextView) helper.getView().findViewById(R.id.zan_text);
                TextView addresst = (TextView) helper.getView().findViewById(R.id.address);
                addresst.setVisibility(View.INVISIBLE);
                // An empty address hides the text with INVISIBLE, so the row keeps its space.
                String address = item.getAddress();
                if (address.length()>0){
                    addresst.setText(address);
                    addresst.setVisibility(View.VISIBLE);
                }else {
                    addresst.setVisibility(View.INVISIBLE);
                }
                helper.setText(R.id.name, item.getNickname());
                // All three tag labels are made visible first, so the branches below only hide the
                // ones not needed.
                helper.setVisible(R.id.xuex,true);
                helper.setVisible(R.id.xuex1,true);
                helper.setVisible(R.id.xuex2,true);

                helper.setText(R.id.time, DateFormatUtils.getStandardDate(item.getAdd_time()));
                helper.setText(R.id.title,item.getTitle());
                helper.setText(R.id.content,item.getContent());
                helper.setText(R.id.sc_text,item.getLoves());
                helper.setText(R.id.zan_text,item.getComments());
                images.setImageDrawable(getResources().getDrawable(R.mipmap.videosc1));
                if ("1".equals(item.getElite())){
                    helper.setVisible(R.id.image,true);
                }
                // The loop body does not use i, so the result depends only on t.length. For "a,b"
                // the labels read a and b and the third is hidden. An empty tags string splits
                // into one empty element, which gives one blank label.
                String[] t = item.getTags().split(",");
                for (int i =0;i<t.length;i++){
                    if (t.length>=3){
                        helper.setText(R.id.xuex,t[0]);
                        helper.setText(R.id.xuex1,t[1]);
                        helper.setText(R.id.xuex2,t[2]);
                    }else if (t.length ==2){
                        helper.setText(R.id.xuex,t[0]);
                        helper.setText(R.id.xuex1,t[1]);
                        helper.setVisible(R.id.xuex2,false);
                    }else if (t.length ==1){
                        helper.setText(R.id.xuex,t[0]);
                        helper.setVisible(R.id.xuex1,false);
                        helper.setVisible(R.id.xuex2,false);
                    }
                }
               // A love value of "0" means the post is not favorited (videosc1); any other value
               // means favorited (vidersc2).
               if ("0".equals(item.getLove())){
                   images.setImageDrawable(getResources().getDrawable(R.mipmap.videosc1));
                }else {
                    images.setImageDrawable(getResources().getDrawable(R.mipmap.vidersc2));
                }
                String thumb = item.getThumb();
                // The pipe is escaped because split takes a regex. The column count follows the
                // image count, capped at three: one image gives one column, two give two, and
                // three or more give three.
                String[] thumbs = thumb.split("\\|");
                final List<String> list = new ArrayList<>();
                // Tapping the comment area opens the same detail screen as tapping the row,
                // passing the post id.
                helper.setOnClickListener(R.id.zan_lay, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 评论
                        startActivity(new Intent(getActivity(), CircleDetailsActivity.class).putExtra("id",item.getId()));

                    }
                });
                MyGridView gridView = (MyGridView) helper.getView().findViewById(R.id.gridview);
                if (thumbs.length>0){
                    for (int i =0 ;i<thumbs.length;i++){
                        list.add(thumbs[i]);
                    }
                    if (thumbs.length ==1){
                    gridView.setNumColumns(1);
                    }else if (thumbs.length==2){
                        gridView.setNumColumns(2);
                    }else{
                        gridView.setNumColumns(3);
                    }
                }
                setadapter(list,gridView);

                helper.setOnClickListener(R.id.all_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                      //详情
                        startActivity(new Intent(getActivity(),CircleDetailsActivity.class).putExtra("id",item.getId()));
                    }
                });
                // Favorite toggle: the request carries the post id, the author's user id, and the
                // current user's id and token. The icon and count change only after the server
                // returns code "0".
                helper.setOnClickListener(R.id.sc_lay, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 收藏
                        SimpleHUD.showLoadingMessage(CircleActivity.this, "加载中...", true);
                        List<Parameter> lists = new ArrayList<Parameter>();
                        lists.add(new Parameter("id",item.getId()));
                        lists.add(new Parameter("love_userid",item.getUser_id()));
                        lists.add(new Parameter("user_id", PreferenceUtils.getPrefString(CircleActivity.this,"id","")));
                        lists.add(new Parameter("token",PreferenceUtils.getPrefString(CircleActivity.this,"token","")));

                        HttpManager.getInstance().post(lists,ConfigConstants.APP_SERVER_API+ConfigConstants.QUANZISC, 10021, new HttpManager.OnHttpResponseListener() {
                            @Override
                            public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                                LogCatUtils.i("舆情详情", "Login::" + resultJson);
                                SimpleHUD.dismiss();
                                try {
                                    JSONObject jsonObject = new JSONObject(resultData);
                                    if (jsonObject.getString("code").equals("0")) {
                                        // The branch follows the item's state from before the
                                        // request. The item is updated as well, so a later bind
                                        // shows the new state. Example: love "0" with loves "5"
                                        // becomes icon vidersc2, text "6", love "1" and loves "6";
                                        // a second tap brings them back to "0" and "5".
                                        if ("0".equals(item.getLove())){
                                            images.setImageDrawable(getResources().getDrawable(R.mipmap.vidersc2));
                                            ToastUtils.showToast(CircleActivity.this, "圈子收藏成功", 1000);
                                            helper.setText(R.id.sc_text,""+(Integer.parseInt(item.getLoves())+1));
                                            item.setLove("1");
                                            item.setLoves(""+(Integer.parseInt(item.getLoves())+1));
                                        }else {
                                            images.setImageDrawable(getResources().getDrawable(R.mipmap.videosc1));
                                            ToastUtils.showToast(CircleActivity.this, "圈子取消收藏", 1000);
                                            helper.setText(R.id.sc_text,""+(Integer.parseInt(item.getLoves())-1));
                                            item.setLove("0");
                                            item.setLoves(""+(Integer.parseInt(item.getLoves())-1));
                                        }


                                    } else if (jsonObject.getString("code").equals("1000")) {
                                        ToastUtils.showToast(CircleActivity.this, "该用户在其他设备登录，如果非本人操作请尽快修改密码", 1000);
                                        startActivity(LogingActivity.createIntent(CircleActivity.this));
                                    } else {
                                        ToastUtils.showToast(CircleActivity.this,  jsonObject.getString("desc"), 1000);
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
                            }
                        });
                    }
                });
            }
        }; adapter.addAll(listall);
        mXListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds one post's images to that row's inner grid. Each call makes a new adapter, so
     * gridadapter refers only to the grid bound last.
     */
    private void setadapter(final List<String> list, final GridView gridView) {
        gridadapter = new QuickAdapter<String>(this, R.layout.activity_app_pic_grid_item,list) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final String item) {

                ImageView image = (ImageView) helper.getView().findViewById(R.id.item_grida_image);
                // Sizes come from the raw screen width in pixels. At 1080 wide, two images get
                // 520-pixel squares and three or more get 350; a single image keeps the size from
                // its layout.
                WindowManager wm = getActivity().getWindowManager();
                int width = wm.getDefaultDisplay().getWidth();
                int height = wm.getDefaultDisplay().getHeight();

                ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
                if (list.size()==2){
                    layoutParams.width = width/2-20;
                    layoutParams.height = width/2-20;
                }else if (list.size()>2){
                    layoutParams.width = width/3-10;
                    layoutParams.height = width/3-10;
                }
                LogCatUtils.i("","width========="+layoutParams.width);
                LogCatUtils.i("","width========="+layoutParams.height);
                image.setLayoutParams(layoutParams);
                ImageLoaderUtils.displayImage(item,image, R.mipmap.xuexmr,10);


                // The click listener is set on the grid from every cell bind, each time with the
                // same list. It passes the tapped index and the whole list, so the viewer can page
                // through all of the post's images.
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Intent intent = new Intent(getActivity(), PhotoviewActivity.class);
                        intent.putExtra("index", i);
                        intent.putExtra("datalist", (Serializable) list);
                        startActivity(intent);
                    }
                });
            }
        };
        gridView.setAdapter(gridadapter);
    }


    @Override
    public void initEvent() {
        // The publish screen receives the full tag list. Since httplist replaces tags with an
        // empty list when a request starts, a tap before the response arrives sends an empty list.
        fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),CommunityActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("tags", (Serializable) tags);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUESTCODE);
            }
        });
        mCircle_lay.setOnClickListener(this);
        tv_fun.setOnClickListener(this);
        mXListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                httplist();
            }
            @Override
            public void onLoadMore() {
                page++;
                httplist();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the publish screen reloads the feed. The page and lists
        // are reset first, and initData then starts the request and builds a new adapter.
        if ((requestCode == REQUESTCODE)
                && (resultCode == Activity.RESULT_OK)) {
            page = 1;
            listall.clear();
            adapter.clear();

            initData();
        }else {
            return;
        }
    }

    private void httplist() {
        // The arrow is reset here and set again after parsing, according to flag.
        mImage.setImageDrawable(getResources().getDrawable(R.mipmap.top));
        tags =new ArrayList<>();
        taga= new ArrayList<>();
        SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
        List<Parameter> list = new ArrayList<>();
        list.add(new Parameter("g", "client"));
        list.add(new Parameter("m", "quanzi"));
        list.add(new Parameter("a", "index"));
        list.add(new Parameter("page",page));
        list.add(new Parameter("elite",elite));
        list.add(new Parameter("tag",name));
        list.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(),"id","")));
        list.add(new Parameter("token",PreferenceUtils.getPrefString(getActivity(),"token","")));
        // The g, m and a parameters pick the server action; page, elite and tag carry the current
        // paging and filter state.
        HttpManager.getInstance().get(list, ConfigConstants.APP_SERVER_API, 10001, new HttpManager.OnHttpResponseListener() {
            @Override
            public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                LogCatUtils.i("", "expert2=========" + resultData.toString());
                try {
                    SimpleHUD.dismiss();
                    JSONObject jsonObject = new JSONObject(resultData);
                    if (jsonObject.getString("code").equals("0")) {

                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray tagss = data.getJSONArray("tags");
                        // Example: with six tags, taga gets the first four and tags gets all six;
                        // with three tags, both get all three. Every TagBean starts with flag
                        // false, so the setFlag from a click does not survive a reload, and the
                        // highlight comes from name instead.
                        for (int i =0;i<tagss.length();i++){
                            TagBean tagBean = new TagBean();
                            tagBean.setFlag(false);
                            tagBean.setTag(tagss.getString(i));
                            if (tagss.length()>4){
                                if (i<4){
                                    taga.add(tagBean);
                                }
                            }else {
                                taga.add(tagBean);
                            }
                            tags.add(tagBean);
                        }
                        if (!flag){
                            settagadapter(taga);
                            mImage.setImageDrawable(getResources().getDrawable(R.mipmap.top));
                        }else {
                            settagadapter(tags);
                            mImage.setImageDrawable(getResources().getDrawable(R.mipmap.tbottom));
                        }
                        // The posts sit two levels deep, under data.listData.listData, and
                        // fastjson maps each one to a CircleBean.
                        JSONObject listData = data.getJSONObject("listData");
                        JSONArray listData1 = listData.getJSONArray("listData");
                        array = JSON.parseArray(listData1.toString(), CircleBean.class);
                        dataListToArrayList(array);
                    } else if (jsonObject.getString("code").equals("1000")) {
                        ToastUtils.showToast(getActivity(), "该用户在其他设备登录，如果非本人操作请尽快修改密码", 1000);
                        startActivity(LogingActivity.createIntent(getActivity()));
                        // Each failure path stops the list indicators itself, since only the
                        // success path reaches dataListToArrayList, which calls onLoadEnd at its
                        // end.
                        onLoadEnd();
                        if (page > 1) { page--; }
                    } else {
                        ToastUtils.showToast(getActivity(),  jsonObject.getString("desc"), 1000);
                        onLoadEnd();
                        if (page > 1) { page--; }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(getActivity(), ConfigConstants.NETWORK_STATE, 1000);
                    onLoadEnd();
                    if (page > 1) { page--; }
                }
            }
            @Override
            public void onHttpRequestError(int requestCode, Exception exception) {
                LogCatUtils.i("", "exception=========" + exception.toString());
                SimpleHUD.dismiss();
                ToastUtils.showToast(getActivity(), ConfigConstants.NETWORK_STATE, 1000);
                onLoadEnd();
                if (page > 1) { page--; }
            }
        });


    }

    /**
     * Merges one page of posts into the feed and switches pull-to-load on or off based on the page
     * size.
     */
    private void dataListToArrayList(List<CircleBean> dataList) {

        // A non-empty first page replaces everything shown; an empty first page leaves the old
        // rows in place.
        if (page==1&&dataList.size()>0){
            listall.clear();
            adapter.clear();
        }

         if(dataList.size()>0){
            // A full page (at least PAGE_SIZE items) means more may follow, so pull-to-load stays
            // on; a shorter or empty page turns it off.
            if(dataList.size()>= ConfigConstants.PAGE_SIZE){
                mXListView.setPullLoadEnable(true);
            }
            else{
                mXListView.setPullLoadEnable(false);
            }
             for (CircleBean o:dataList){
                listall.add(o);
             }
        }
        else{
            mXListView.setPullLoadEnable(false);
            if(listall.size()>0){
            }
        }
            // This also runs for empty pages, where it adds nothing. onLoadEnd runs last in both
            // cases.
            adapter.addAll(dataList);
        onLoadEnd();
    }



    /**
     * Stops both the pull-down and pull-up indicators, whichever one is running, and sets the
     * shown refresh time to fixed text meaning "just now".
     */
    private void onLoadEnd() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        mXListView.setRefreshTime("刚刚");
    }

    /**
     * Rebuilds the tag grid over the given list, which is either the collapsed taga or the full
     * tags.
     */
    private void settagadapter(final List<TagBean> taga) {
        tafadapter = new QuickAdapter<TagBean>(this,R.layout.item_tags,taga) {
            @Override
            protected void convert(BaseAdapterHelper helper, final TagBean item) {
                helper.setText(R.id.text,item.getTag());
                TextView text = (TextView) helper.getView().findViewById(R.id.text);
                // The normal background is set on every bind, so only the tag equal to name gets
                // the selected background and the #7AE100 text colour.
                text.setBackgroundDrawable(getResources().getDrawable(R.mipmap.biaoiqn1));
                if (name.equals(item.getTag())){
                    text.setBackgroundDrawable(getResources().getDrawable(R.mipmap.biaoiqn2));
                    text.setTextColor(Color.parseColor("#7AE100"));
                }
                    helper.setOnClickListener(R.id.text, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Selecting a tag keeps elite as it is, clears the rows, and restarts
                            // from page 1 with the new tag filter.
                            name = item.getTag();
                            item.setFlag(true);

                            listall.clear();
                            adapter.clear();
                            page =1;
                            httplist();
                        }
                    });
                }
        };
        mCircle_grid.setAdapter(tafadapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_fun:
               showSpinWindow(tv_fun);
                break;
            case R.id.circle_lay:
                // Switches between the first four tags and all of them; flag and the arrow image
                // track which one is shown.
                if (flag){
                    settagadapter(taga);
                    flag= false;
                    mImage.setImageDrawable(getResources().getDrawable(R.mipmap.top));
                }else {
                    settagadapter(tags);
                    flag =true;
                    mImage.setImageDrawable(getResources().getDrawable(R.mipmap.tbottom));
                }
                break;
            default:
                break;
        }
    }private void showSpinWindow(final View view) {

        // There are two options: the first sets elite to "1" and the second to "0". ResId carries
        // each icon's resource id as a string.
        List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
        Map<String, String> map = new HashMap<String, String>();
        map.put("Name", "精华");
        map.put("Id", "1");
        map.put("ResId", R.mipmap.jinghua + "");
        mapList.add(map);
        map = new HashMap<String, String>();
        map.put("Name", "最新");
        map.put("Id", "0");
        map.put("ResId", R.mipmap.zuixin + "");
        mapList.add(map);
        final List<Map<String, String>> finalMapList = mapList;
        final SpinerIconAdapter spinerAdapter = new SpinerIconAdapter(getActivity(), mapList);
        spinerAdapter.refreshData(finalMapList, 0);
        SpinerPopIconWindow spinerPopWindow = new SpinerPopIconWindow(getActivity());
        spinerPopWindow.setAdatper(spinerAdapter);
        spinerPopWindow.setItemListener(new SpinerIconAdapter.IOnItemSelectListener(){
            public void onItemClick(int pos){
                ((TextView)view).setText(finalMapList.get(pos).get("Name"));
                // Picking an option also clears the tag filter, then reloads from page 1 with the
                // new elite value.
                elite = finalMapList.get(pos).get("Id");
                name ="";
                listall.clear();
                adapter.clear();
                page = 1;
                httplist();
         }
        });

        WindowManager systemService =(WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // The popup has a fixed width of 350 pixels and opens just below the tapped view.
        spinerPopWindow.setWidth(350);
        spinerPopWindow.showAsDropDown(view);
    }

    /**
     * A bottom text-entry popup with an edit field and a send label. The constructor builds it and
     * shows it at once, anchored to parent at the start edge.
     */
    public class PopupWindows extends PopupWindow {

        public PopupWindows(final Context mContext, final TextView parent ,final String id,final CircleBean item) {
            View view = View.inflate(mContext, R.layout.modifay_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            final EditText text = (EditText) view.findViewById(R.id.article_ed);
            TextView mArticle_fb = (TextView) view.findViewById(R.id.article_fb);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
            // The soft keyboard is toggled as the popup opens. getSystemService here is the
            // enclosing activity's, since this is an inner class.
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            setWidth( LinearLayout.LayoutParams.MATCH_PARENT);
            setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            // A non-null background together with focusable and outside-touchable lets a tap
            // outside the popup dismiss it.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.START, 0, 0);
            mArticle_fb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }
    }
}
