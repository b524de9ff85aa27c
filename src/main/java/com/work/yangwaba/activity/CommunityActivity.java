/*
 * Lets the user write a post with an optional title, required content, a set of tags and photos,
 * and sends it to the server. onCreate runs initView, initData and initEvent in that order,
 * because data binding fills views that initView looks up. The tag list arrives in the intent. The
 * grid toggles a flag on each TagBean, and the publish click reads those same flags to build the
 * tag string. Picked photos reach the PhotoPicker through onActivityResult, and on success the
 * activity returns RESULT_OK to its caller.
 */
package com.work.yangwaba.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.work.yangwaba.Bean.TagBean;
import com.work.yangwaba.R;
import com.work.yangwaba.adapter.baseadapter.BaseAdapterHelper;
import com.work.yangwaba.adapter.baseadapter.QuickAdapter;
import com.work.yangwaba.utils.ConfigConstants;
import com.work.yangwaba.utils.PreferenceUtils;
import com.work.yangwaba.utils.TitleBarUtils;
import com.work.yangwaba.utils.ToastUtils;
import com.work.yangwaba.utils.http.PostUtils;
import com.work.yangwaba.view.MyGridView;
import com.work.yangwaba.view.photo.PhotoPicker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.model.Parameter;

/**
 * 发布帖子：标题、内容、标签和相册里的图片，发布成功后返回 RESULT_OK
 */
public class CommunityActivity extends BaseActivity implements View.OnClickListener {

    private EditText mTitle_ed;
    private EditText mContent_ed;
    private MyGridView mTag_grid;
    private TextView mAddress;
    private PhotoPicker picker;
    /**
     * Tag beans from the intent. The grid adapter copies this list but shares the same bean
     * objects, so flags set in the grid are the ones read here at publish time.
     */
    private List<TagBean> tags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        TitleBarUtils.initTitle(this, R.id.tv_title, "发布帖子");
        ((TextView) findViewById(R.id.tv_fun)).setText("发布");
        mTitle_ed = (EditText) findViewById(R.id.title_ed);
        mContent_ed = (EditText) findViewById(R.id.content_ed);
        mTag_grid = (MyGridView) findViewById(R.id.tag_grid);
        mAddress = (TextView) findViewById(R.id.address);
        picker = new PhotoPicker(this, (GridView) findViewById(R.id.pic_grid));
    }

    @Override
    public void initData() {
        tags = (List<TagBean>) getIntent().getSerializableExtra("tags");
        // The address defaults to the city saved in preferences, or an empty string when none is
        // stored.
        mAddress.setText(PreferenceUtils.getPrefString(this, "city", ""));
        mTag_grid.setAdapter(new QuickAdapter<TagBean>(this, R.layout.item_tags, tags) {
            @Override
            protected void convert(BaseAdapterHelper helper, final TagBean item) {
                helper.setText(R.id.text, item.getTag());
                TextView text = (TextView) helper.getView().findViewById(R.id.text);
                // A selected tag shows the biaoiqn2 background with green text; an unselected one
                // shows biaoiqn1 with dark grey text.
                text.setBackgroundDrawable(getResources().getDrawable(item.getFlag() ? R.mipmap.biaoiqn2 : R.mipmap.biaoiqn1));
                text.setTextColor(item.getFlag() ? Color.parseColor("#7AE100") : Color.parseColor("#333333"));
                helper.setOnClickListener(R.id.text, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 选中或取消标签
                        item.setFlag(!item.getFlag());
                        // Redraws the grid so the toggled tag picks up its new background and
                        // colour.
                        notifyDataSetChanged();
                    }
                });
            }
        });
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
        // Only content is required; an empty title is still sent.
        if (content.length() == 0) {
            ToastUtils.showToast(this, "请输入内容", 1000);
            return;
        }
        StringBuilder tag = new StringBuilder();
        for (TagBean t : tags) {
            if (t.getFlag()) {
                // Joins the flagged tags with commas and no leading comma. With tags A, B and C
                // and only A and C selected, the value is "A,C"; with none selected it is empty.
                tag.append(tag.length() > 0 ? "," : "").append(t.getTag());
            }
        }
        List<Parameter> list = new ArrayList<>();
        list.add(new Parameter("title", mTitle_ed.getText().toString().trim()));
        list.add(new Parameter("content", content));
        list.add(new Parameter("tags", tag.toString()));
        list.add(new Parameter("address", mAddress.getText().toString()));
        // The picker adds its images to the same parameter list, so text fields and files go out
        // in one request.
        picker.addFiles(list);
        PostUtils.post(this, list, ConfigConstants.QUANZIFB, new PostUtils.OnSuccess() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                ToastUtils.showToast(CommunityActivity.this, "发布成功", 1000);
                // An empty intent with RESULT_OK tells the caller that a post was published.
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });
    }
}
