/*
 * Shows a swipeable, full-screen gallery of images loaded by URL. onCreate reads a list of image
 * paths from the "datalist" extra and a starting position from "index" (0 if absent), then hands
 * the list to an inner PagerAdapter. That adapter inflates one page per path, sizes its image to
 * the screen, labels it with its position and loads it with Picasso. Tapping an image finishes the
 * activity.
 */
package com.work.yangwaba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.work.yangwaba.R;

import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 显示大图
 */
public class ShowBigPicActivity extends Activity implements PhotoViewAttacher.OnViewTapListener {
    private PhotoViewAttacher mAttacher;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_pic);

        Intent intent = getIntent();
        // The cast is unchecked: the caller must put a non-null List<String> under "datalist",
        // because getCount reads its size straight away.
        List<String> list = (List<String>) getIntent().getSerializableExtra("datalist");
        //获取当前的位置
        int currentItem = intent.getIntExtra("index", 0);


        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new MyPagerAdapter(list));
        //设置默认的位置
        viewPager.setCurrentItem(currentItem);


    }


    @Override
    public void onViewTap(View view, float x, float y) {
        // Closes the viewer when a PhotoViewAttacher tap callback arrives.
        finish();
    }

    private class MyPagerAdapter extends PagerAdapter {
        private List<String> list;

        public MyPagerAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            WindowManager wm = ShowBigPicActivity.this.getWindowManager();
            //获取屏幕的宽度和高度
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();

            // Each call inflates a fresh page; nothing is recycled, and destroyItem discards it.
            View view = View.inflate(ShowBigPicActivity.this, R.layout.item_big_image, null);
            ImageView iv_big_pic = (ImageView) view.findViewById(R.id.iv_big_pic);
            TextView tv_show = (TextView) view.findViewById(R.id.tv_show);

            //定义iv_big_pic的宽度和高度作为父太下的宽和高
            ViewGroup.LayoutParams layoutParams = iv_big_pic.getLayoutParams();

            layoutParams.width = width;
            layoutParams.height = height;

            // The page counter is one-based: position 0 of a five-item list shows "1/5".
            tv_show.setText((position + 1) + "/" + list.size());
            //当前加载的图片的路径
            String imgUrl = list.get(position);


            //加载图片    centerInside图片自适应屏幕大小
            Picasso
                    .with(ShowBigPicActivity.this)
                    .load(imgUrl).centerInside().resize(800, 1500)
                    .into(iv_big_pic, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });

            // Picasso's resize(800, 1500) with centerInside scales the bitmap to fit inside
            // 800x1500 while keeping its aspect ratio, so a 1600x1200 source becomes 800x600. The
            // view itself then gets the full display size set above.
            iv_big_pic.setLayoutParams(layoutParams);

            iv_big_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the picture also closes the viewer.
                    finish();
                }
            });
            // The page must be added to the container and returned as itself, because
            // isViewFromObject matches pages by identity.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned, then asks the VM for a garbage
            // collection.
            container.removeView((View) object);
            System.gc();

        }
    }
}
