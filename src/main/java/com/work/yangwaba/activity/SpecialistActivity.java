/*
 * Hosts three fragment pages in a ViewPager, with three tab headers above them. Clicking a header
 * jumps the pager to its page. Every page change, by click or swipe, goes through onPageSelected,
 * which first dims all headers with hideView and then highlights the one for the new page.
 * initView must run before initEvent, because the listeners are attached to views and to a pager
 * that initView looks up and fills.
 */
package com.work.yangwaba.activity;

import android.app.Activity;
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
import com.work.yangwaba.fragment.ZixunFragment1;
import com.work.yangwaba.fragment.ZixunFragment2;
import com.work.yangwaba.fragment.ZixunjhFragment;
import com.work.yangwaba.utils.TitleBarUtils;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseActivity;

/**
 * 专家分析
 */
public class SpecialistActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mLl_new, mLl_doing;
    private TextView mTv_laiy, mTv_xiaof;
    private LinearLayout jinghua;
    private TextView jinghua_tv;
    private ImageView jinghua_im;
    private ImageView mIv_laiy, mIv_xiaof;
    private ViewPager mVp_order;
    /**
     * Page order is fixed by insertion order in initView: index 0 is ZixunjhFragment, 1 is
     * ZixunFragment1 and 2 is ZixunFragment2. The adapter reads this list directly.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ZixunjhFragment jinhuafragment;
    private ZixunFragment1 zixunFragment1;
    private ZixunFragment2 zixunFragment2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specialist);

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
        TitleBarUtils.initBtnBack(getActivity(), R.id.tv_back);
        mLl_new = (LinearLayout) findViewById(R.id.ll_new);
        mTv_laiy = (TextView) findViewById(R.id.tv_laiy);
        mIv_laiy = (ImageView) findViewById(R.id.iv_laiy);
        mLl_doing = (LinearLayout) findViewById(R.id.ll_doing);
        mTv_xiaof = (TextView) findViewById(R.id.tv_xiaof);
        mIv_xiaof = (ImageView) findViewById(R.id.iv_xiaof);

        //精华
        jinghua = (LinearLayout) findViewById(R.id.jinghua);
        jinghua_tv = (TextView) findViewById(R.id.jinghua_tv);
        jinghua_im = (ImageView) findViewById(R.id.jinghua_im);
        mVp_order = (ViewPager) findViewById(R.id.vp_order);

        jinhuafragment=new ZixunjhFragment();
        fragments.add(jinhuafragment);

        zixunFragment1 = new ZixunFragment1();
        fragments.add(zixunFragment1);

        zixunFragment2 = new ZixunFragment2();
        fragments.add(zixunFragment2);

        mVp_order.setAdapter(new mFragmentAdapter(getSupportFragmentManager()));
        // Opens on page 1. The page listener is only added later, in initEvent, so this first
        // selection does not run onPageSelected, and no header colours are set by this code.
        mVp_order.setCurrentItem(1);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        mLl_new.setOnClickListener(this);
        mLl_doing.setOnClickListener(this);
        jinghua.setOnClickListener(this);
        mVp_order.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // This index-to-header mapping must match onClick: page 0 goes with the jinghua
                // views, page 1 with the laiy views under ll_new, and page 2 with the xiaof views
                // under ll_doing. An index outside 0 to 2 changes nothing.
                if(position==0){
                    hideView();
                    jinghua_tv.setTextColor(Color.parseColor("#ffffff"));
                    jinghua_im.setVisibility(View.VISIBLE);
                }else  if(position==1){
                    hideView();
                    mTv_laiy.setTextColor(Color.parseColor("#ffffff"));
                    mIv_laiy.setVisibility(View.VISIBLE);
                }else if(position==2){
                    hideView();
                    mTv_xiaof.setTextColor(Color.parseColor("#ffffff"));
                    mIv_xiaof.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Resets all three headers to the unselected look, grey #999999 text with hidden indicators,
     * before the caller highlights one header in white. INVISIBLE rather than GONE keeps each
     * header's size when its indicator hides.
     */
    private void hideView() {
        mTv_laiy.setTextColor(Color.parseColor("#999999"));
        mTv_xiaof.setTextColor(Color.parseColor("#999999"));
        jinghua_tv.setTextColor(Color.parseColor("#999999"));
        mIv_laiy.setVisibility(View.INVISIBLE);
        mIv_xiaof.setVisibility(View.INVISIBLE);
        jinghua_im.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Only ll_new, ll_doing and jinghua are registered, and other ids fall through.
        // Highlighting is left to onPageSelected, which fires when setCurrentItem actually moves
        // to a different page.
        switch (view.getId()){
            case R.id.ll_new:
                mVp_order.setCurrentItem(1);
                break;
            case R.id.ll_doing:
                mVp_order.setCurrentItem(2);
                break;
            case R.id.jinghua:
                mVp_order.setCurrentItem(0);
                break;
        }
    }

    /**
     * Serves the shared fragments list, so getCount returns 3 once initView has filled it.
     */
    class mFragmentAdapter extends FragmentPagerAdapter {

        public mFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Returns the existing instances rather than new ones, so each position keeps the
            // fragment created in initView.
            return fragments.get(position);
        }

        @Override
        public int getCount() {

            return fragments.size();
        }

        /**
         * This empty override skips FragmentPagerAdapter's own destroyItem, which would detach the
         * fragment. Pages scrolled away therefore keep their fragment attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
}
