/*
 * Builds a QuickAdapter whose rows show a GuideBean's expandable text, a rounded cover image and a
 * date. Each adapter from getGuideAdapter has its own map of expand states keyed by row position.
 * The text view's listener writes to that map, and it is read back whenever a recycled row is
 * bound again.
 */
package com.work.yangwaba.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.joooonho.SelectableRoundedImageView;
import com.work.yangwaba.Bean.GuideBean;
import com.work.yangwaba.R;
import com.work.yangwaba.adapter.baseadapter.BaseAdapterHelper;
import com.work.yangwaba.adapter.baseadapter.QuickAdapter;
import com.work.yangwaba.view.ExpandTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zuo.biao.library.util.TimeUtil;
import zuo.biao.library.util.glide.GlideUtils;

/**
 * @Description :动态加载动态适配数据
 */

public class AdapterUtil<T> {

    /**
     * Every element of viewDatas must be a GuideBean, since convert casts each item. A
     * ClassCastException is thrown otherwise.
     */
    public QuickAdapter<T> getGuideAdapter(Context context, List<T> viewDatas) {

        final Map<Integer, Boolean> map = new HashMap<Integer,Boolean>();

        return new QuickAdapter<T>(context, R.layout.item_guide, viewDatas) {

            @Override
            protected void convert(final BaseAdapterHelper helper, final T item) {
                GuideBean guide = (GuideBean)item;
                final ExpandTextView etvContent = helper.getView().findViewById(R.id.etv_content);
                String content = guide.getContent();
                if (!TextUtils.isEmpty(content)) {
                    // Rows are recycled, so the state is either restored from the map or reset to
                    // collapsed. Without the reset, a reused view would show another row's expand
                    // state.
                    boolean isSaveLocal = map.containsKey(helper.getPosition());
                    if (isSaveLocal) {
                        etvContent.setExpand(map.get(helper.getPosition()));
                    } else {
                        etvContent.setExpand(false);
                    }
                    etvContent.setExpandStatusListener(new ExpandTextView.ExpandStatusListener() {
                        @Override
                        public void statusChange(boolean isExpand) {
                            etvContent.setTag(isExpand);
                            // The position is read when the state changes, so the entry follows
                            // the row this view is bound to at that moment.
                            map.put(helper.getPosition(), isExpand);
                        }
                    });
                    etvContent.setText(content);
                }
                // Empty content hides the view and skips the listener and setText, so a hidden
                // recycled view keeps its old text.
                etvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

                SelectableRoundedImageView ivCover = helper.getView().findViewById(R.id.iv_cover);
                ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ivCover.setCornerRadiiDP(8,8,8,8);
                GlideUtils.loadImageView(context,R.mipmap.videomor,guide.getCover(),ivCover);
                // Appending "000" as text scales the stored value by 1000 before formatting. For
                // example, 1500000000 becomes 1500000000000.
                helper.setText(R.id.tv_time, TimeUtil.getDateTimeByMillisecond(guide.getAdd_time()+"000","yyyy-MM-dd"));
            }

        };
    }
}
