/*
 * Shows the user's favourites as five fragments in a ViewPager, with a row of five tab headers
 * above it. A tap on a header moves the pager to the matching page, and every page change, whether
 * by tap or swipe, restyles the headers: hideView resets all five, then the selected tab's text
 * turns green and its indicator image is shown. The fragments list is filled in initView and read
 * by the inner adapter, so its order fixes which fragment belongs to which tab index.
 */
package com.work.yangwaba.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.work.yangwaba.R;
import com.work.yangwaba.fragment.ArticleFragments;
import com.work.yangwaba.fragment.QuanziFragment;
import com.work.yangwaba.fragment.ShopFragment;
import com.work.yangwaba.fragment.VideoFragment;
import com.work.yangwaba.fragment.ZixunFragment1s;
import com.work.yangwaba.utils.TitleBarUtils;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseActivity;

/**
 * @describe 我的收藏
 */
public class MyShoucActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout mFragment_c_order_ll;
    private LinearLayout mLl_new;
    private TextView mTv_laiy;
    private ImageView mIv_laiy;
    private LinearLayout mLl_doing;
    private TextView mTv_xiaof;
    private ImageView mIv_xiaof;
    private LinearLayout mLl_danwei;
    private TextView mTv_danwei;
    private ImageView mIv_danwei;
    private ViewPager mVp_order;
    /**
     * Pager pages in tab order: index 0 to 4 match the headers ll_new, ll_doing, ll_danwei, ll_ms
     * and ll_tufa.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private LinearLayout mLl_ms;
    private TextView mTv_ms;
    private ImageView mIv_ms;
    private LinearLayout mLl_tufa;
    private TextView mTv_tufa;
    private ImageView mIv_tufa;

    private ArticleFragments articleFragment;
    private QuanziFragment quanziFragment;
    private VideoFragment videoFragment;
    private ZixunFragment1s zixunFragment;
    private ShopFragment shopFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_shouc);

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

        ((TextView)findViewById(R.id.tv_title)).setText("我的收藏");
        TitleBarUtils.initBtnBack(this,R.id.tv_back);
        mFragment_c_order_ll = (LinearLayout) findViewById(R.id.fragment_c_order_ll);
        mLl_new = (LinearLayout) findViewById(R.id.ll_new);
        mTv_laiy = (TextView) findViewById(R.id.tv_laiy);
        mIv_laiy = (ImageView) findViewById(R.id.iv_laiy);
        mLl_doing = (LinearLayout) findViewById(R.id.ll_doing);
        mTv_xiaof = (TextView) findViewById(R.id.tv_xiaof);
        mIv_xiaof = (ImageView) findViewById(R.id.iv_xiaof);
        mLl_danwei = (LinearLayout) findViewById(R.id.ll_danwei);
        mTv_danwei = (TextView) findViewById(R.id.tv_danwei);
        mIv_danwei = (ImageView) findViewById(R.id.iv_danwei);
        mVp_order = (ViewPager) findViewById(R.id.vp_order);

        mLl_ms = (LinearLayout)findViewById(R.id.ll_ms);
        mTv_ms = (TextView) findViewById(R.id.tv_ms);
        mIv_ms = (ImageView) findViewById(R.id.iv_ms);
        mLl_tufa = (LinearLayout)findViewById(R.id.ll_tufa);
        mTv_tufa = (TextView) findViewById(R.id.tv_tufa);
        mIv_tufa = (ImageView) findViewById(R.id.iv_tufa);

        // Each fragment is created once here and kept in its field as well as in the fragments
        // list.
        articleFragment = new ArticleFragments();
        quanziFragment = new QuanziFragment();
        videoFragment = new VideoFragment();
        zixunFragment = new ZixunFragment1s();
        shopFragment = new ShopFragment();
        fragments.add(articleFragment);
        fragments.add(quanziFragment);
        fragments.add(videoFragment);
        fragments.add(zixunFragment);
        fragments.add(shopFragment);
        // Set up in initView, after the fragments list is filled, because the adapter reads that
        // list for its count and pages.
        mVp_order.setAdapter(new mFragmentAdapter(getSupportFragmentManager()));
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        // Every header routes to onClick, which picks the page by view id.
        mLl_new.setOnClickListener(this);
        mLl_doing.setOnClickListener(this);
        mLl_danwei.setOnClickListener(this);
        mLl_ms.setOnClickListener(this);
        mLl_tufa.setOnClickListener(this);
        /***
         * 当前页改变时更新标签样式
         */
        mVp_order.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Each branch first clears all headers through hideView, then highlights only the
                // header for index i.
                if (i == 0) {
                    hideView();
                    mTv_laiy.setTextColor(Color.parseColor("#7AE100"));
                    mIv_laiy.setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    hideView();
                    mTv_xiaof.setTextColor(Color.parseColor("#7AE100"));
                    mIv_xiaof.setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    hideView();
                    mTv_danwei.setTextColor(Color.parseColor("#7AE100"));
                    mIv_danwei.setVisibility(View.VISIBLE);
                }else if (i == 3) {
                    hideView();
                    mTv_ms.setTextColor(Color.parseColor("#7AE100"));
                    mIv_ms.setVisibility(View.VISIBLE);
                }else if (i == 4) {
                    hideView();
                    mTv_tufa.setTextColor(Color.parseColor("#7AE100"));
                    mIv_tufa.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Header ids map to pager indexes 0 to 4 in the same order as the fragments list.
        switch (v.getId()) {
            case R.id.ll_new:
                mVp_order.setCurrentItem(0);
                break;
            case R.id.ll_doing:
                mVp_order.setCurrentItem(1);
                break;
            case R.id.ll_danwei:
                mVp_order.setCurrentItem(2);
                break;
            case R.id.ll_ms:
                mVp_order.setCurrentItem(3);
                break;
            case R.id.ll_tufa:
                mVp_order.setCurrentItem(4);
                break;
        }
    }

    /**
     * Returns all five headers to the unselected look: black text and hidden but space-keeping
     * indicators, so the header row keeps its layout.
     */
    private void hideView() {
        mTv_laiy.setTextColor(Color.parseColor("#000000"));
        mTv_xiaof.setTextColor(Color.parseColor("#000000"));
        mTv_danwei.setTextColor(Color.parseColor("#000000"));
        mTv_ms.setTextColor(Color.parseColor("#000000"));
        mTv_tufa.setTextColor(Color.parseColor("#000000"));

        mIv_danwei.setVisibility(View.INVISIBLE);
        mIv_laiy.setVisibility(View.INVISIBLE);
        mIv_xiaof.setVisibility(View.INVISIBLE);

        mIv_ms.setVisibility(View.INVISIBLE);
        mIv_tufa.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super lets FragmentActivity forward the result to any fragment that started the
        // request.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Serves the pre-built fragments from the fragments list; the pager's page count equals that
     * list's size.
     */
    class mFragmentAdapter extends FragmentPagerAdapter {

        public mFragmentAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            // Returns the existing instance instead of creating a new one, so each page keeps its
            // state.
            return fragments.get(position);
        }

        @Override
        public int getCount()
        {
            return fragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {

        }
    }
}
