/*
 * Html.ImageGetter that returns an empty placeholder drawable at once and fills it in when Glide
 * finishes loading the bitmap. On load, the image is scaled down to the TextView's inner width but
 * never up. The TextView's text is then set again so the layout picks up the new bounds.
 */
package com.work.yangwaba.view.htmltextview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * HTML 中的网络图片：先占一个空位，下载完成后按控件宽度缩放显示，并让文字重新排版
 */
public class HtmlHttpImageGetter implements Html.ImageGetter {

    private final TextView container;

    public HtmlHttpImageGetter(TextView textView) {
        container = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        // The placeholder starts with empty bounds, so it takes no space until the image arrives.
        final UrlDrawable urlDrawable = new UrlDrawable();
        Glide.with(container.getContext().getApplicationContext()).load(source).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        Drawable image = new BitmapDrawable(container.getResources(), resource);
                        int width = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
                        // A width of 0 before layout, or an image narrower than the view, keeps
                        // the bitmap's own width.
                        if (width <= 0 || width > resource.getWidth()) {
                            width = resource.getWidth();
                        }
                        // Height keeps the aspect ratio, so a 1000x500 bitmap in a 400-pixel-wide
                        // view gets 400x200; Math.max avoids dividing by zero for a zero-width
                        // bitmap.
                        int height = resource.getHeight() * width / Math.max(1, resource.getWidth());
                        image.setBounds(0, 0, width, height);
                        urlDrawable.image = image;
                        urlDrawable.setBounds(0, 0, width, height);
                        // 图片尺寸变了，重新排版
                        container.setText(container.getText());
                    }
                });
        return urlDrawable;
    }

    /** 图片下载完成前什么也不画 */
    private static class UrlDrawable extends BitmapDrawable {
        private Drawable image;

        @Override
        public void draw(Canvas canvas) {
            if (image != null) {
                image.draw(canvas);
            }
        }
    }
}
