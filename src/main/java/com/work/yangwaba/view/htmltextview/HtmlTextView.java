/*
 * TextView that parses an HTML string in legacy mode and shows the result, asking the given
 * ImageGetter for each img source.
 */
package com.work.yangwaba.view.htmltextview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示 HTML 内容的 TextView，文中的图片由 ImageGetter 取得
 */
public class HtmlTextView extends TextView {

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHtml(String html, Html.ImageGetter imageGetter) {
        // This fromHtml overload and FROM_HTML_MODE_LEGACY need API 24 or newer.
        setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null));
    }
}
