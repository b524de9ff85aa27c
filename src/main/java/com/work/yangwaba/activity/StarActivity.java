/*
 * Shows a four-page swipeable start screen and moves on to YindaoActivity from the last page.
 * initView inflates the same page layout four times and gives each page one of four background
 * images. Only on the fourth page does it make the act_we_tv image visible and clickable; that
 * click starts YindaoActivity and finishes this one. The prebuilt page views are kept in
 * mImageViews and reused by the adapter.
 */
package com.work.yangwaba.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.work.yangwaba.R;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseNoStatusBarActivity;

/**
 * 启动界面
 */
public class StarActivity extends BaseNoStatusBarActivity {
    private int[] imageResId;
    private List<View> mImageViews;
    private ViewPager vp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star);
        initView();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void initView() {
        // The order here is the page order. Its length also sets the page count in getCount, so it
        // must stay equal to the number of views added to mImageViews.
        imageResId = new int[]{R.mipmap.loading1, R.mipmap.loading2, R.mipmap.loading3,R.mipmap.loading4};
        vp=(ViewPager)findViewById(R.id.act_welcome_vp);
        mImageViews=new ArrayList<View>();
        LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view1=inflater.inflate(R.layout.activity_we,null);
        // The page kept is the act_we_iv layout found inside the inflated view, not view1 itself;
        // the same pattern repeats for each page.
        RelativeLayout page1 = (RelativeLayout) view1.findViewById(R.id.act_we_iv);
        page1.setBackgroundResource(imageResId[0]);
        mImageViews.add(page1);
        View view2=inflater.inflate(R.layout.activity_we,null);
        RelativeLayout page2 = (RelativeLayout) view2.findViewById(R.id.act_we_iv);
        page2.setBackgroundResource(imageResId[1]);
        mImageViews.add(page2);
        View view3=inflater.inflate(R.layout.activity_we,null);
        RelativeLayout page3 = (RelativeLayout) view3.findViewById(R.id.act_we_iv);
        page3.setBackgroundResource(imageResId[2]);
        mImageViews.add(page3);
        View view4=inflater.inflate(R.layout.activity_we,null);
        RelativeLayout page4 = (RelativeLayout) view4.findViewById(R.id.act_we_iv);
        // Only this last page reveals its act_we_tv button; the other three leave it as the layout
        // defines it.
        ImageView tv_ok = (ImageView) view4.findViewById(R.id.act_we_tv);
        tv_ok.setVisibility(View.VISIBLE);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(),YindaoActivity.class));
                // finish removes this screen from the back stack, so pressing Back in
                // YindaoActivity does not return here.
                finish();
            }
        });
        page4.setBackgroundResource(imageResId[3]);
        mImageViews.add(page4);

        vp.setAdapter(new MyPagerAdapter());
        vp.setOnPageChangeListener(new MyPageChangeListener());
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

    }

    public class MyPagerAdapter extends PagerAdapter {

        //这个方法用来返回图片的数量
        @Override
        public int getCount() {
            // Returns 4. instantiateItem indexes mImageViews with the same positions, so both
            // sizes have to match.
            return imageResId.length;
        }

        //这个方法用来判断当前的图片是不是我们需要的图片
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        //这个方法用来将当前的position移除
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {

            // Only detaches the view; the instance stays in mImageViews and is added again when
            // the page comes back.
            container.removeView((View) object);

        }

        //这个方法是用来将当前view添加到viewpager中
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt view and returns it as the page key, which isViewFromObject
            // compares by identity.
            container.addView(mImageViews.get(position));
            return mImageViews.get(position);
        }
    }
}
