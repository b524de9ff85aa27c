/*
 * BaseAdapter for a drop-down list whose rows are string maps. Each row shows the drawable whose
 * id is in its ResId entry and the text of its Name entry, and the row at mSelectItem is drawn
 * green. refreshData swaps the list and the selected index together and redraws.
 */
package com.work.yangwaba.view.pop;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.work.yangwaba.R;

import java.util.List;
import java.util.Map;

/**
 * 下拉菜单的每一行：图标（ResId）和名称（Name），选中的一行文字变绿
 */
public class SpinerIconAdapter extends BaseAdapter {

    public interface IOnItemSelectListener {
        void onItemClick(int pos);
    }

    private final Context mContext;
    private List<Map<String, String>> mList;
    /**
     * Defaults to 0, so the first row is highlighted until refreshData sets another index; an
     * index outside the list highlights nothing.
     */
    private int mSelectItem;

    public SpinerIconAdapter(Context context, List<Map<String, String>> list) {
        mContext = context;
        mList = list;
    }

    public void refreshData(List<Map<String, String>> list, int selIndex) {
        mList = list;
        mSelectItem = selIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, but icon, text and colour are all set again below,
        // so no earlier row's state remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.spiner_item_layout, parent, false);
        }
        // ResId must hold a decimal resource id as text, because Integer.parseInt throws on
        // anything else.
        Map<String, String> item = mList.get(position);
        ((ImageView) convertView.findViewById(R.id.spiner_icon)).setImageResource(Integer.parseInt(item.get("ResId")));
        TextView name = (TextView) convertView.findViewById(R.id.spiner_text);
        name.setText(item.get("Name"));
        name.setTextColor(position == mSelectItem ? Color.parseColor("#7AE100") : Color.parseColor("#333333"));
        return convertView;
    }
}
