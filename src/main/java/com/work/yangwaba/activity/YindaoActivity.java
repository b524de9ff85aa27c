/*
 * Shows a video player and a text button, and sends the user on to the next screen when the button
 * is tapped. onCreate makes the status bar transparent, then calls initView, initData and
 * initEvent in that order. The video source is read from the preferences "video_url" and
 * "video_image", with a server video and a local thumbnail used when either is empty. Tapping the
 * button picks a screen from the stored login token and child details, then finishes this
 * activity. Playback is released in onPause, and the player gets the first chance to handle a back
 * press.
 */
package com.work.yangwaba.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.work.yangwaba.MainActivity;
import com.work.yangwaba.R;
import com.work.yangwaba.utils.ConfigConstants;
import com.work.yangwaba.utils.GpsMapUtils;
import com.work.yangwaba.utils.JiangeUtil;
import com.work.yangwaba.utils.PreferenceUtils;
import com.work.yangwaba.view.jcvideoplayer_lib.JCVideoPlayer;
import com.work.yangwaba.view.jcvideoplayer_lib.JCVideoPlayerStandard;

import zuo.biao.library.manager.SystemBarTintManager;

public class YindaoActivity extends AppCompatActivity {

    private TextView cTextView;
    private JiangeUtil jiangeUtil;
    private JCVideoPlayerStandard mVideoplayer;
    private TextView mXianqu;

    /**
     * Callers use this factory instead of building the Intent themselves.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, YindaoActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yindao);
        // On API 19 and 20 the translucent status flag stays set. On 21 and above the block below
        // clears it again and draws content under a transparent status bar instead.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        //创建状态栏的管理实例
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        //激活状态栏设置
        tintManager.setStatusBarTintEnabled(true);
        //设置状态栏颜色
        tintManager.setStatusBarTintResource(R.color.transparent);

        if (Build.VERSION.SDK_INT >= 19) {
            //透明状态栏，@target  API 19，KITKAT
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                //5.0以上系统状态栏透明
                Window window = getWindow();
                //清除透明状态栏
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                //清除透明导航栏
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets the layout extend under the status bar
                // while the insets stay fixed.
                int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                window.getDecorView().setSystemUiVisibility(option);
                // setStatusBarColor only takes effect while this flag is set, so it must be added
                // before the colour is applied.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //设置状态栏颜色
                window.setStatusBarColor(getResources().getColor(R.color.transparent));
            }
        }
        // initView must run first, because initData and initEvent use mVideoplayer and mXianqu,
        // which are null until it finds them.
        initView();
        initData();
        initEvent();
    }



    public void initView() {
        cTextView = (TextView) findViewById(R.id.text1);
        mVideoplayer = (JCVideoPlayerStandard) findViewById(R.id.videoplayer);
        mXianqu = (TextView) findViewById(R.id.xianqu);
        // Any exception from the GPS setup is only logged, so a failed location lookup does not
        // stop the screen from opening.
        try {
            GpsMapUtils.initGpsMap(this);
        }catch (Exception e){
            Log.e("定位城市：","定位失败");
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing every player here stops playback once the activity leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When the player consumes the back press, the activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    public void initData() {

        // Both preferences must be non-empty. For example, with a URL stored but an empty image,
        // the else branch plays the server's video2.mp4 with the local thumbnail.
        if (!TextUtils.isEmpty(PreferenceUtils.getPrefString(this, "video_url", "")) && !TextUtils.isEmpty(PreferenceUtils.getPrefString(this, "video_image", ""))) {
            // The thumbnail is loaded into thumbImageView only when setUp reports success.
            boolean setUp = mVideoplayer.setUp(PreferenceUtils.getPrefString(this, "video_url", ""), 0, "-1");
            if (setUp)
                Picasso.with(this).load(PreferenceUtils.getPrefString(this, "video_image", "")).into(mVideoplayer.thumbImageView);

        } else {
            boolean setUp = mVideoplayer.setUp(ConfigConstants.APP_SERVER_APIS + "data/upload/video2.mp4", 0, "-1");
            if (setUp)
                Picasso.with(this).load(R.mipmap.shiping).into(mVideoplayer.thumbImageView);
        }

    }



    public void initEvent() {
        mXianqu.setOnClickListener(new View.OnClickListener() {//限趣
            @Override
            public void onClick(View v) {
                // An empty token sends the user to login. Otherwise, a non-empty child_name and
                // child_birthday open MainActivity, and a missing value in either opens
                // InformationOnChildrenActivity.
                if (TextUtils.isEmpty(PreferenceUtils.getPrefString(YindaoActivity.this, "token", ""))) {//未登录
                    startActivity(LogingActivity.createIntent(YindaoActivity.this));
                } else {//登录
                    if(!TextUtils.isEmpty(PreferenceUtils.getPrefString(YindaoActivity.this, "child_name", ""))&&!TextUtils.isEmpty(PreferenceUtils.getPrefString(YindaoActivity.this, "child_birthday", ""))) {//绑定有宝贝
                        startActivity(MainActivity.createIntent(YindaoActivity.this));
                    }else {//没有宝贝
                        startActivity(new Intent(YindaoActivity.this, InformationOnChildrenActivity.class));
                    }
                }
                // Every branch finishes this activity, so pressing back from the next screen does
                // not return here.
                YindaoActivity.this.finish();

            }
        });

    }


}
