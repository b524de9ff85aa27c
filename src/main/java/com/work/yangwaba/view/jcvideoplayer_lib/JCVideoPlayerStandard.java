/*
 * JCVideoPlayer with no changes of its own, so it behaves exactly like the base player.
 */
package com.work.yangwaba.view.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 标准样式的视频播放器
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
