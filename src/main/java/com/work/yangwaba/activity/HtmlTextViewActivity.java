/*
 * Displays an HTML body under a title, both taken from the launching intent's extras
 * "INTENT_TITLE" and "INTENT_CONTENT". All the work happens in initView, while initData and
 * initEvent do nothing.
 */
package com.work.yangwaba.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ScrollView;

import com.work.yangwaba.R;
import com.work.yangwaba.utils.GetTextForViewUtils;
import com.work.yangwaba.utils.TitleBarUtils;
import com.work.yangwaba.view.htmltextview.HtmlHttpImageGetter;
import com.work.yangwaba.view.htmltextview.HtmlTextView;

import zuo.biao.library.base.BaseActivity;

/**
 * 显示带标题的 HTML 内容
 */
public class HtmlTextViewActivity extends BaseActivity {
    HtmlTextView htvDisplay;
    ScrollView svDisplay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_htmltextview);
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
        // 标题栏 & 控件
        TitleBarUtils.initBtnBack(getActivity(), R.id.tv_back);
        String title = GetTextForViewUtils.getIntentText(getIntent().getExtras(), "INTENT_TITLE");
        // The title extra is used as given, with no fallback text when it is absent.
        TitleBarUtils.initTitle(getActivity(), R.id.tv_title, title);
        // 数据接收
        String html = GetTextForViewUtils.getIntentText(getIntent().getExtras(), "INTENT_CONTENT");
        htvDisplay = (HtmlTextView) findViewById(R.id.htv_display);
        // An empty or null body leaves the view as laid out in the layout file; otherwise the HTML
        // is set with an HtmlHttpImageGetter bound to this same view, so image tags in the content
        // are resolved through it.
        if (!TextUtils.isEmpty(html)) {
            htvDisplay.setHtml(html, new HtmlHttpImageGetter(htvDisplay));
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }
}
