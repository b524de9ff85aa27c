/*
 * Records a growth entry with text, photos and the saved city, reusing the post layout with its
 * title and tag views hidden. onCreate runs initView, initData and initEvent in that order. On
 * publish, the content and address go to the server together with the picker's images. The
 * server's returned list of GrowthBean records is handed back to the caller under the "array"
 * extra.
 */
package com.work.yangwaba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.work.yangwaba.Bean.GrowthBean;
import com.work.yangwaba.R;
import com.work.yangwaba.utils.ConfigConstants;
import com.work.yangwaba.utils.PreferenceUtils;
import com.work.yangwaba.utils.TitleBarUtils;
import com.work.yangwaba.utils.ToastUtils;
import com.work.yangwaba.utils.http.PostUtils;
import com.work.yangwaba.view.photo.PhotoPicker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.model.Parameter;

/**
 * 记录成长：今天的文字、相册里的图片和所在地点，发布成功后把新的轨迹（array）返回给成长轨迹
 */
public class NewRecordActivity extends BaseActivity implements View.OnClickListener {

    private EditText mContent_ed;
    private TextView mAddress;
    private PhotoPicker picker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares activity_community with the post page; the views this page does not need are
        // hidden in initView.
        setContentView(R.layout.activity_community);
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
        TitleBarUtils.initBtnBack(this, R.id.tv_back);
        TitleBarUtils.initTitle(this, R.id.tv_title, "记录成长");
        ((TextView) findViewById(R.id.tv_fun)).setText("发布");
        findViewById(R.id.title_ed).setVisibility(View.GONE);
        findViewById(R.id.tag_text).setVisibility(View.GONE);
        // These views are hidden with GONE so they take no space, which leaves only content,
        // address and photos.
        findViewById(R.id.tag_grid).setVisibility(View.GONE);
        mContent_ed = (EditText) findViewById(R.id.content_ed);
        mAddress = (TextView) findViewById(R.id.address);
        picker = new PhotoPicker(this, (GridView) findViewById(R.id.pic_grid));
    }

    @Override
    public void initData() {
        mAddress.setText(PreferenceUtils.getPrefString(this, "city", ""));
    }

    @Override
    public void initEvent() {
        findViewById(R.id.tv_fun).setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is passed on to the picker, which owns the photo grid.
        picker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        String content = mContent_ed.getText().toString().trim();
        // Content is the only required field; blank or whitespace-only text stops the send.
        if (content.length() == 0) {
            ToastUtils.showToast(this, "请输入内容", 1000);
            return;
        }
        List<Parameter> list = new ArrayList<>();
        list.add(new Parameter("content", content));
        list.add(new Parameter("address", mAddress.getText().toString()));
        picker.addFiles(list);
        PostUtils.post(this, list, ConfigConstants.GUIJIFB, new PostUtils.OnSuccess() {
            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                // The reply's data array is parsed with fastjson into GrowthBean objects.
                // getJSONArray throws JSONException when data is missing or not an array, and this
                // callback lets that exception propagate to the caller of onSuccess.
                List<GrowthBean> array = JSON.parseArray(jsonObject.getJSONArray("data").toString(), GrowthBean.class);
                Intent intent = new Intent();
                // The list goes back as a Serializable extra named array, for the caller to read
                // along with RESULT_OK.
                intent.putExtra("array", (Serializable) array);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
