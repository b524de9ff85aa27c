/*
 * Loads an image URL into an ImageView through GlideUtils, using the view's own context and the
 * given placeholder resource.
 */
package com.work.yangwaba.utils;

import android.widget.ImageView;

import zuo.biao.library.util.glide.GlideUtils;

/**
 * 网络图片加载，加载中和失败时显示占位图
 */
public class ImageLoaderUtils {

    public static void displayImage(String url, ImageView imageView, int placeholder, int round) {
        GlideUtils.loadImageView(imageView.getContext(), placeholder, url, imageView);
    }
}
