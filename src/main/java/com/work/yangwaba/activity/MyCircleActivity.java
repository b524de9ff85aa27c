/*
 * Shows a paged feed of circle posts from the app server, with pull-to-refresh, load-more, a
 * spinner that switches between elite and latest posts, and a per-post favorite toggle. initData
 * may first mark unread posts as read, then calls httplist, which sends a GET built from page,
 * elite and name plus the stored id and token. A successful reply fills tags and taga and parses
 * rows into CircleBean, which dataListToArrayList appends to listall and the list adapter. page,
 * elite, name and listall are shared state: each reload sets page to 1 before calling httplist,
 * and a failed load steps page back so the next load-more asks for the same page again.
 */
package com.work.yangwaba.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * Implements View.OnClickListener only for tv_fun, which opens the filter spinner; the other views
 * get their own anonymous listeners.
 */
public class MyCircleActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_fun;
    private TextView tv_back;
    private ImageView image;
    private XListView mXListView;
    private ImageView fabu;
    /**
     * Every recommended tag from the latest list response; it is passed to CommunityActivity when
     * the publish button is pressed.
     */
    private List<TagBean> tags;
    /**
     * At most the first four recommended tags: six tags from the server give four entries here,
     * three give all three.
     */
    private List<TagBean> taga;
    /**
     * One-based page number sent as "page". Load-more increments it, refresh, a filter change and
     * a publish result reset it to 1, and a failed load decrements it when it is above 1.
     */
    private int page=1;
    private QuickAdapter<CircleBean> adapter;
    private QuickAdapter<TagBean> tafadapter;
    private QuickAdapter<String> gridadapter;
    private KeyMapDailog dialog;
    /**
     * Identifies the CommunityActivity result in onActivityResult.
     */
    private final int REQUESTCODE=11;
    private List<String> taglist=new ArrayList<String>();
    /**
     * Holds only the rows of the most recently parsed page; listall keeps the rows of all loaded
     * pages.
     */
    private List<CircleBean> array;
    private int Position=0;
    private boolean flag=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must be found before initData attaches the adapter to mXListView and before
        // initEvent sets listeners on them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_circle);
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
        mXListView=(XListView)findViewById(R.id.xlistview);
        fabu=(ImageView)findViewById(R.id.fabu);
        image=(ImageView)findViewById(R.id.image);
        tv_fun=(TextView)findViewById(R.id.tv_fun);
        tv_back=(TextView)findViewById(R.id.tv_back);
    }

    @Override
    public void initData() {
        // Runs only when the launching intent carries "post_noread" equal to "1". The constant is
        // on the left, so a missing extra skips the call.
        if ("1".equals(getIntent().getStringExtra("post_noread"))){
            SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
            final List<Parameter> list = new ArrayList<>();
            list.add(new Parameter("g", "client"));
            list.add(new Parameter("m","my"));
            list.add(new Parameter("a","read"));
            list.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(), "id", "")));
            list.add(new Parameter("token", PreferenceUtils.getPrefString(getActivity(), "token", "")));
            list.add(new Parameter("name", "post_noread"));
            // Uses request code 10001, the same code as httplist. Both requests can be in flight
            // at once, and each has its own listener.
            HttpManager.getInstance().get(list,
                    ConfigConstants.APP_SERVER_API, 10001, new HttpManager.OnHttpResponseListener() {
                        @Override
                        public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                            LogCatUtils.i("", "msg_noread=========" + resultData.toString());
                            try {
                                SimpleHUD.dismiss();
                                JSONObject object = new JSONObject(resultData);
                                // Code "0" means success. Code "1000" means the account was signed
                                // in elsewhere, so a message is shown and the login screen is
                                // opened. Any other code shows the server's "desc".
                                if (object.getString("code").equals("0")) {
                                    object.getJSONObject("data");
                                }
                                else if (object.getString("code").equals("1000")) {
                                    ToastUtils.showToast(getActivity(), "该用户在其他设备登录，如果非本人操作请尽快修改密码", 1000);
                                    startActivity(LogingActivity.createIntent(getActivity()));
                                } else {
                                    ToastUtils.showToast(getActivity(), "" + object.getString("desc"), 1000);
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
        // The list request starts whether or not the read request above was sent.
        httplist();
        List<String> str=new ArrayList<>();
        for (int i = 0; i <6 ; i++) {
            str.add("s"+i);
        }
        List<String>lists=new ArrayList<>();
        for (int i = 0; i <2 ; i++) {
            lists.add("s"+i);
        }
        // The row adapter is built over listall. Rows are recycled, so convert first resets the
        // optional views (elite badge hidden, tag views shown) and then applies the item's own
        // values.
        adapter=new QuickAdapter<CircleBean>(this, R.layout.item_circle,listall) {
            @Override
            protected void convert(BaseAdapterHelper helper, final CircleBean item) {
                final SimpleDateFormat sdf=new SimpleDateFormat("yyyy.MM.dd");
                // Hidden on every bind so a recycled row that showed the elite badge loses it
                // unless getElite() is "1" below.
                helper.setVisible(R.id.image,false);

                String string=sdf.format(new Date(Long.parseLong(item.getAdd_time()+"000")));

                ImageView image=  (ImageView) helper.getView().findViewById(R.id.mine_head);

                final LinearLayout tags_lay= (LinearLayout) helper.getView().findViewById(R.id.tags_lay);
                tags_lay.clearAnimation();
                final ImageView images=  (ImageView) helper.getView().findViewById(R.id.sc_image);
                ImageLoaderUtils.displayImage(item.getAvatar(),image,R.mipmap.headnew,10);
                helper.setText(R.id.name,item.getNickname());
                helper.setVisible(R.id.xuex,true);helper.setVisible(R.id.xuex1,true);helper.setVisible(R.id.xuex2,true);
                // The time text comes from DateFormatUtils using the add_time value.
                helper.setText(R.id.time, DateFormatUtils.getStandardDate(item.getAdd_time()));
                helper.setText(R.id.title,item.getTitle());
                helper.setText(R.id.content,item.getContent());
                helper.setText(R.id.sc_text,item.getLoves());
                helper.setText(R.id.zan_text,item.getComments());

                // Default favorite icon. It is replaced below according to getLove().
                images.setImageDrawable(getResources().getDrawable(R.mipmap.videosc1));
                if ("1".equals(item.getElite())){
                    helper.setVisible(R.id.image,true);
                }
                helper.setOnClickListener(R.id.zan_lay, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(),CircleDetailsActivity.class).putExtra("id",item.getId()));
                    }
                });
                // Tags are split on commas. "a,b" fills two views and hides the third. An empty
                // tag string splits into one empty element, so the first view shows empty text.
                String str[] = item.getTags().split(",");
                for (int j = 0; j <str.length ; j++) {
                    if (str.length>=3){
                        helper.setText(R.id.xuex, str[0]);
                        helper.setText(R.id.xuex1, str[1]);
                        helper.setText(R.id.xuex2, str[2]);
                    }else if (str.length==2){
                        helper.setText(R.id.xuex, str[0]);
                        helper.setText(R.id.xuex1, str[1]);
                        helper.setVisible(R.id.xuex2,false);
                    }else if (str.length==1){
                        helper.setText(R.id.xuex, str[0]);
                        helper.setVisible(R.id.xuex1,false);helper.setVisible(R.id.xuex2,false);
                    }
                }

                if ("0".equals(item.getLove())){
                    images.setImageDrawable(getResources().getDrawable(R.mipmap.videosc1));
                }else {
                    images.setImageDrawable(getResources().getDrawable(R.mipmap.vidersc2));
                }
                // The pipe is escaped because split takes a regular expression. "a|b|c|d" gives
                // four URLs and three columns, "a" gives one column. Any non-null string splits
                // into at least one element.
                String thumbs[] = item.getThumb().split("\\|");
                List<String> list =new ArrayList<>();
                final MyGridView gridView= (MyGridView) helper.getView().findViewById(R.id.gridview);
                if (thumbs.length>0){
                    for (int j = 0; j <thumbs.length ; j++) {
                        list.add(thumbs[j]);
                    }

                    if (thumbs.length==1){
                        gridView.setNumColumns(1);
                    }else if (thumbs.length==2){
                        gridView.setNumColumns(2);
                    }else {
                        gridView.setNumColumns(3);
                    }
                }
                // Gives this row's grid a new adapter on each bind, so a recycled grid shows the
                // current post's images.
                setadapter(list,gridView);
                helper.setOnClickListener(R.id.all_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(),CircleDetailsActivity.class).putExtra("id",item.getId()));
                    }
                });
                // Toggles the favorite by POSTing the post id, love_userid, user_id and token to
                // APP_SERVER_API plus QUANZISC. On code "0" the current love state decides the
                // direction.
                helper.setOnClickListener(R.id.sc_lay, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
                        List<Parameter> list = new ArrayList<>();
                        list.add(new Parameter("id", item.getId()));
                        list.add(new Parameter("love_userid", item.getUser_id()));
                        list.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(), "id", "")));
                        list.add(new Parameter("token", PreferenceUtils.getPrefString(getActivity(), "token", "")));
                        HttpManager.getInstance().post(list,
                                ConfigConstants.APP_SERVER_API + ConfigConstants.QUANZISC, 10021, new HttpManager.OnHttpResponseListener() {
                                    @Override
                                    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                                        LogCatUtils.i("舆情详情", "Login::" + resultJson);
                                        SimpleHUD.dismiss();
                                        try {
                                            JSONObject object = new JSONObject(resultData);
                                            if (object.getString("code").equals("0")) {
                                                // Not yet favorited, so the count goes up: loves "5"
                                                // becomes "6" and love becomes "1". The else branch
                                                // does the opposite. The item itself is updated so
                                                // the row shows the new state when it is bound
                                                // again.
                                                if ("0".equals(item.getLove())) {
                                                    images.setImageDrawable(getResources().getDrawable(R.mipmap.vidersc2));
                                                    ToastUtils.showToast(getActivity(), "圈子收藏成功", 1000);
                                                    helper.setText(R.id.sc_text, (Integer.parseInt(item.getLoves()) + 1)+"");
                                                    item.setLove("1");
                                                    item.setLoves((Integer.parseInt(item.getLoves()) + 1)+"");
                                                } else {
                                                    images.setImageDrawable(getResources().getDrawable(R.mipmap.videosc1));
                                                    ToastUtils.showToast(getActivity(), "圈子取消收藏", 1000);
                                                    helper.setText(R.id.sc_text, (Integer.parseInt(item.getLoves()) - 1)+"");
                                                    item.setLove("0");
                                                    item.setLoves((Integer.parseInt(item.getLoves()) - 1)+"");
                                                }

                                            } else if (object.getString("code").equals("1000")) {
                                                ToastUtils.showToast(getActivity(), "该用户在其他设备登录，如果非本人操作请尽快修改密码", 1000);
                                                startActivity(LogingActivity.createIntent(getActivity()));
                                            } else {
                                                ToastUtils.showToast(getActivity(), "" + object.getString("desc"), 1000);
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
                                }
                        );
                    }
                });

            }
        };
        // listall is empty at the first call and right after onActivityResult clears it. Rows
        // normally arrive later through dataListToArrayList.
        adapter.addAll(listall);
        mXListView.setAdapter(adapter);

    }

    /**
     * Builds one post's thumbnail grid. Cell size comes from the screen width: two images give
     * width/2-20 squares (1080 gives 520), more than two give width/3-10 (1080 gives 350), and a
     * single image keeps its layout size.
     */
    private void setadapter(final List<String> list, final GridView gridView) {
        gridadapter=new QuickAdapter<String>(this, R.layout.activity_app_pic_grid_item, list) {
            @Override
            protected void convert(BaseAdapterHelper helper, final String item) {
                ImageView image=(ImageView)helper.getView().findViewById(R.id.item_grida_image);
                WindowManager wm =getActivity().getWindowManager();
                int  width = wm.getDefaultDisplay().getWidth();      //手机屏幕的宽度
                int height = wm.getDefaultDisplay().getHeight();

                ViewGroup.LayoutParams params=image.getLayoutParams();

                if (list.size()==2){
                    params.width=width/2-20;
                    params.height=width/2-20;
                }else if (list.size()>2){
                    params.width=width/3-10;
                    params.height=width/3-10;
                }
                LogCatUtils.i("","width========="+params.width);
                LogCatUtils.i("","width========="+params.height);
                image.setLayoutParams(params);
                ImageLoaderUtils.displayImage(item,image,R.mipmap.xuexmr,10);
                // Set again on every cell bind, always with the same behavior. It opens
                // PhotoviewActivity at the tapped index with the whole URL list as the "datalist"
                // extra.
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getActivity(), PhotoviewActivity.class);
                        intent.putExtra("index",position);
                        intent.putExtra("datalist",(Serializable)list);
                        startActivity(intent);
                    }
                });
            }
        };
        gridView.setAdapter(gridadapter);
    }

    @Override
    public void initEvent() {

        // Passes the current tags to the publish screen and waits for a REQUESTCODE result.
        // httplist has already set tags in initData, which runs before this.
        fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),CommunityActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("tags",(Serializable) tags);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUESTCODE);
            }
        });
        tv_fun.setOnClickListener(this);
        // Refresh restarts at page 1. Load-more increments page first, and httplist rolls it back
        // if the load fails.
        mXListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page=1;
                httplist();
            }

            @Override
            public void onLoadMore() {
                page=page+1;
                httplist();
            }
        });

        // The title back button and the hardware back key in onKeyUp both return RESULT_OK with an
        // empty intent and then finish.
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true consumes the back key after finishing, so the superclass does not handle
        // it as well.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
                return true;

            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to REQUESTCODE reloads. initData runs again, rebuilds the row
        // adapter, and repeats the read request if the intent extra is still "1".
        switch (requestCode) {
            case REQUESTCODE:
                if (resultCode == RESULT_OK) {
                    page=1;
                    listall.clear();
                    initData();
                }
                break;
        }

    }

    /**
     * Every row loaded since the last reset. It is initialized with the object, so it already
     * exists when onCreate reaches initData.
     */
    private List<CircleBean> listall=new ArrayList<>();
    /**
     * Sent as the "tag" filter. It is set to empty when the spinner changes the filter.
     */
    private String name="";
    /**
     * Sent as "elite". The spinner sets it to "1" for elite posts or "0" for latest posts.
     */
    private String elite="0";

    private void httplist(){
        // Replaced before each request, so both lists stay empty until the reply arrives and then
        // hold only the latest response's tags.
        tags=new ArrayList<>();
        taga=new ArrayList<>();
        SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
        List<Parameter> list = new ArrayList<>();
        list.add(new Parameter("g", "client"));
        list.add(new Parameter("m", "quanzi"));
        list.add(new Parameter("a", "index"));
        list.add(new Parameter("page", page));
        list.add(new Parameter("elite",elite));
        list.add(new Parameter("from", "user"));
        list.add(new Parameter("tag", name));
        list.add(new Parameter("user_id", PreferenceUtils.getPrefString(getActivity(), "id", "")));
        list.add(new Parameter("token", PreferenceUtils.getPrefString(getActivity(), "token", "")));
        HttpManager.getInstance().get(list,
                ConfigConstants.APP_SERVER_API, 10001, new HttpManager.OnHttpResponseListener() {
                    @Override
                    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                        LogCatUtils.i("", "expert2=========" + resultData.toString());
                        try {
                            SimpleHUD.dismiss();
                            JSONObject object = new JSONObject(resultData);
                            if (object.getString("code").equals("0")) {
                                JSONObject ob = object.getJSONObject("data");
                                //推荐标签
                                JSONArray tagss=ob.getJSONArray("tags");
                                for (int i = 0; i <tagss.length() ; i++) {
                                    TagBean bean=new TagBean();
                                    bean.setFlag(false);
                                    bean.setTag(tagss.getString(i));
                                    // Caps taga at four entries. tags receives every entry.
                                    if (tagss.length()>4){
                                        if (i<4){
                                            taga.add(bean);
                                        }
                                    }else {
                                        taga.add(bean);
                                    }
                                    tags.add(bean);
                                }
                                JSONObject object1=ob.getJSONObject("listData");
                                //列表数据
                                JSONArray listData=object1.getJSONArray("listData");
                                // fastjson maps each element of listData to a CircleBean.
                                array = JSON.parseArray(listData.toString(), CircleBean.class);
                                dataListToArrayList(array);

                            } else if (object.getString("code").equals("1000")) {
                                ToastUtils.showToast(getActivity(), "该用户在其他设备登录，如果非本人操作请尽快修改密码", 1000);
                                startActivity(LogingActivity.createIntent(getActivity()));
                                // The failure branches stop the refresh and load-more indicators
                                // and step page back, so a load-more that failed asks for the same
                                // page again.
                                onLoadEnd();
                                if (page > 1) { page--; }
                            } else {
                                ToastUtils.showToast(getActivity(), "" + object.getString("desc"), 1000);
                                onLoadEnd();
                                if (page > 1) { page--; }
                            }
                        } catch (JSONException e) {
                            // Covers a malformed body or a missing key such as "code", "data" or
                            // "listData", and is reported as a network problem.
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
    private void dataListToArrayList(List<CircleBean> dataList) {
        // Old rows are cleared only when page 1 returns data, so an empty first page leaves the
        // previous rows on screen.
        if (page == 1 && dataList.size() >0) {
            listall.clear();
            adapter.clear();
        }
        // An empty page turns off load-more.
        if (dataList.size() <= 0) {
            mXListView.setPullLoadEnable(false);
            if (listall.size()>0) {
            }
        } else {
            // Load-more stays on only when a full page arrived. If PAGE_SIZE is 10, ten rows keep
            // it on and seven rows turn it off.
            if (dataList.size() >= ConfigConstants.PAGE_SIZE) {
                mXListView.setPullLoadEnable(true);
            } else {
                mXListView.setPullLoadEnable(false);
            }
            for (CircleBean item : dataList) {
                listall.add(item);
            }

        }
        // Only the new page's rows are added to the adapter. listall was extended just above.
        adapter.addAll(dataList);
        onLoadEnd();
    }

    /**
     * 查阅更多结束
     */
    private void onLoadEnd() {
        // Stops both the header and the footer indicator, whichever gesture started the load.
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        mXListView.setRefreshTime("刚刚");
    }

    private void settagadapter(List<TagBean> taga) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.tv_fun:
                showSpinWindow(tv_fun);
                break;
            default:
                break;
        }
    }

    /**
     * Offers two filters, each a map of Name, Id and the icon resource id as a string. Picking one
     * sets the label, sets elite to the chosen Id, clears the tag filter and the rows, and reloads
     * from page 1.
     */
    private void showSpinWindow(final View view) {
        List<Map<String,String>> mapList=new ArrayList<>();
        Map<String,String> map=new HashMap<>();
        map.put("Name","精华");
        map.put("Id","1");
        map.put("ResId",R.mipmap.jinghua+"");
        mapList.add(map);
        Map<String,String> map1=new HashMap<>();
        map1.put("Name","最新");
        map1.put("Id","0");
        map1.put("ResId",R.mipmap.zuixin+"");
        mapList.add(map1);
        SpinerIconAdapter spinerAdapter = new SpinerIconAdapter(getActivity(),mapList);
        spinerAdapter.refreshData(mapList, 0);
        SpinerPopIconWindow spinerPopWindow = new SpinerPopIconWindow(this);
        spinerPopWindow.setAdatper(spinerAdapter);
        spinerPopWindow.setItemListener(new SpinerIconAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                ((TextView) view).setText(mapList.get(pos).get("Name"));
                elite= mapList.get(pos).get("Id");
                name="";
                listall.clear();
                adapter.clear();
                page=1;
                httplist();
            }
        });
        WindowManager wm =(WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // The popup is a fixed 350 pixels wide and opens below the tapped view.
        spinerPopWindow.setWidth(350);
        spinerPopWindow.showAsDropDown(view);
    }
}
