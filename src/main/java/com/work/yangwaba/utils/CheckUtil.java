/*
 * Wraps an HTML fragment in a full page whose viewport and CSS keep images within the screen
 * width.
 */
package com.work.yangwaba.utils;

/**
 * 富文本
 */
public class CheckUtil {

    /** 把接口返回的 HTML 片段包成网页，图片按屏幕宽度显示 */
    public static String getHtmlString(String html) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<style>img{max-width:100%;height:auto;}</style></head><body>" + html + "</body></html>";
    }
}
