/*
 * Frame with a VideoView under a cover image and a play symbol, where a tap on the frame toggles
 * play and pause. A static field remembers the player that started last, and starting another
 * player releases it first, so one player plays at a time. setUp only stores the address; the
 * video source is loaded on the first start after the player becomes current.
 */
package com.work.yangwaba.view.jcvideoplayer_lib;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * 视频播放器：封面图，点击播放，同一时间只播放一个
 */
public class JCVideoPlayer extends FrameLayout implements View.OnClickListener {

    /**
     * Shared by all instances, and set to null only by releaseAllVideos.
     */
    private static JCVideoPlayer current;

    public ImageView thumbImageView;
    protected VideoView videoView;
    protected TextView startButton;
    protected String url;
    protected Object[] objects;

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startButton = new TextView(context);
        startButton.setText("▶");
        startButton.setTextSize(40);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The whole frame is the click target; the cover and the button have no listeners of their
        // own.
        setOnClickListener(this);
    }

    /** 设置视频地址，地址为空时返回 false */
    public boolean setUp(String url, int screen, Object... objects) {
        if (url == null || url.length() == 0) {
            return false;
        }
        this.url = url;
        this.objects = objects;
        return true;
    }

    @Override
    public void onClick(View v) {
        // Taps before a successful setUp do nothing.
        if (url == null) {
            return;
        }
        if (videoView.isPlaying()) {
            videoView.pause();
            // Pausing shows the button again but leaves the cover hidden, so the paused frame
            // stays visible.
            startButton.setVisibility(VISIBLE);
        } else {
            if (current != null && current != this) {
                current.release();
            }
            // Only a player that is not current loads the URI, so resuming a paused current player
            // continues from its position instead of reloading.
            if (current != this) {
                videoView.setVideoURI(Uri.parse(url));
            }
            current = this;
            thumbImageView.setVisibility(GONE);
            startButton.setVisibility(GONE);
            videoView.start();
        }
    }

    protected void release() {
        // stopPlayback drops the source, so a later start needs setVideoURI again, which onClick
        // does when this player is not current.
        videoView.stopPlayback();
        thumbImageView.setVisibility(VISIBLE);
        startButton.setVisibility(VISIBLE);
    }

    public static void releaseAllVideos() {
        if (current != null) {
            current.release();
            current = null;
        }
    }

    /** 没有全屏播放，返回键交给界面处理 */
    public static boolean backPress() {
        return false;
    }
}
