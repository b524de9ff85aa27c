package com.work.yangwaba.view.photo;

import com.work.yangwaba.activity.ShowBigPicActivity;

/**
 * 查看大图：datalist 中的图片从 index 开始左右滑动，点图片关闭（就是 ShowBigPicActivity）
 */
public class PhotoviewActivity extends ShowBigPicActivity {
}
