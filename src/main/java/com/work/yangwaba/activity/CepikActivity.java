/*
 * Shows the intro screen for the personality test: a fixed sentence with the question count
 * highlighted in color and size, and a button that opens PersonalityTestActivity and closes this
 * screen.
 */
package com.work.yangwaba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.work.yangwaba.R;
import com.work.yangwaba.utils.SpannableStringUtlis;
import com.work.yangwaba.utils.TitleBarUtils;

import zuo.biao.library.base.BaseNoStatusBarActivity;

public class CepikActivity extends BaseNoStatusBarActivity {

    private TextView mText;
    private TextView mBtn_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cepik);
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
        TitleBarUtils.initBtnBack(getActivity(), R.id.tv_back);
        mText = findViewById(R.id.text);
        mBtn_ok = findViewById(R.id.btn_ok);
    }

    @Override
    public void initData() {
        String content = "个性测试共60小题，用时15分钟左右，请您认真填写。";
        SpannableStringUtlis mSpannableStringUtlis = new SpannableStringUtlis(content);
        // Offsets 5 to 7 bracket the "60" in the sentence, so any change to the wording means
        // recalculating them.
        mSpannableStringUtlis.setStartEnd(5,7);
        mSpannableStringUtlis.setForegroundColorSpan(getActivity().getResources().getColor(R.color.head));
        // Both spans apply to the range set by setStartEnd, so that call must come before them.
        mSpannableStringUtlis.setAbsoluteSizeSpan(40);
        mText.setText(mSpannableStringUtlis.SpannableString);
    }

    @Override
    public void initEvent() {
        mBtn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CepikActivity.this, PersonalityTestActivity.class));
                // Finishing here removes the intro from the back stack, so backing out of the test
                // does not land on this screen again.
                finish();
            }
        });
    }
}
