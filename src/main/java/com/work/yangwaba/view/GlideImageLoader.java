/*
 * Banner image loader that hands every path to Glide: Integer paths load as drawable resources,
 * and anything else is turned into text and loaded with a placeholder and an error image.
 */
package com.work.yangwaba.view;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.work.yangwaba.R;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图片加载：网址或图片资源 id 都交给 Glide
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (path instanceof Integer) {
            Glide.with(context.getApplicationContext()).load((Integer) path).into(imageView);
        } else {
            // A null path becomes the text "null" through String.valueOf.
            Glide.with(context.getApplicationContext()).load(String.valueOf(path)).placeholder(R.mipmap.xuexmr)
                    .error(R.mipmap.xuexmr).into(imageView);
        }
    }
}
