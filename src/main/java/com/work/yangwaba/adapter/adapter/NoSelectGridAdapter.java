/*
 * Fills a GridView with images from a list of paths or URLs, followed by an add tile while there
 * are fewer than selectImgNum entries. Each image cell is sized to about a quarter of the screen
 * width. Cells are loaded through Universal Image Loader with rounded corners and shared display
 * options. A delete button appears only when a DelOnClickListener is set, and it is tagged with
 * its position so the listener can tell which entry was tapped. The selected position and shape
 * flag are only stored and returned here; getView does not read them.
 */
package com.work.yangwaba.adapter.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.work.yangwaba.R;
import com.work.yangwaba.utils.LogCatUtils;

import java.util.List;

public class NoSelectGridAdapter extends BaseAdapter {
    /**
     * -1 means that no position has been selected.
     */
    private int selectedPosition = -1;// 选中的位置
    private boolean shape;
    private List<String> pathList;
    /**
     * Upper limit on entries. At or above it, getCount adds no add tile.
     */
    private int selectImgNum = 1000;
    private LayoutInflater listContainer;// 视图容器
    private DisplayMetrics metric;
    private int width;
    private int height;
    private Context mContext;
    private DisplayImageOptions options;
    private View.OnClickListener DelOnClickListener;

    public boolean isShape() {
        return shape;
    }

    public void setShape(boolean shape) {
        this.shape = shape;
    }

    /**
     * The list is kept by reference, so changes made by the caller appear after the grid is
     * refreshed.
     */
    public NoSelectGridAdapter(Context context, List<String> pathList) {
        this.mContext = context;
        listContainer = LayoutInflater.from(context);
        this.pathList = pathList;
    }

    public int getCount() {
        // For 3 paths the count is 4, with the add tile last. For 1000 paths the count stays 1000
        // and no add tile is shown.
        return (pathList.size() < selectImgNum) ? pathList.size() + 1 : pathList.size();
    }

    public Object getItem(int position) {
        // No item objects are exposed, so callers read entries from their own pathList.
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setDelOnClickListener(View.OnClickListener DelOnClickListener) {
        this.DelOnClickListener = DelOnClickListener;
    }

    /**
     * GridView Item设置
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // mContext must be an Activity; any other Context throws a ClassCastException here.
        WindowManager wm = ((Activity) mContext).getWindowManager();
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        // A new view gets a ViewHolder stored as its tag, and a recycled view reuses that holder
        // to avoid repeated lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = listContainer.inflate(R.layout.activity_app_pic_grid_item, null);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
            viewHolder.bt = (Button) convertView.findViewById(R.id.item_grida_bt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // The position just past the last path is the add tile. It shows the add image, keeps the
        // layout's own size and hides the delete button.
        if (position == pathList.size()) {
            viewHolder.image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.addimage));
            viewHolder.bt.setVisibility(View.GONE);
            if (position == selectImgNum) {
                viewHolder.image.setVisibility(View.GONE);
            }
        } else {
            // 这里是对网络图片适应的设置 start
            ViewGroup.LayoutParams layoutParams = viewHolder.image.getLayoutParams();
            // With a 1080 px wide screen, each image is 1080 / 4 - 30 = 240 px square.
            layoutParams.width = width / 4 - 30;//图片宽度：屏幕宽度的四分之一减去30px
            layoutParams.height = width / 4 - 30;//图片高度与宽度相同
            viewHolder.image.setLayoutParams(layoutParams);

            //使用ImageLoader
            if (pathList.get(position).contains("http") ) {
                setImageUrl(viewHolder.image, pathList.get(position),R.mipmap.no_img_high,10);
                LogCatUtils.i("pathList::http::",pathList.get(position));
            }else {
                setImageUrl(viewHolder.image, "file://"+pathList.get(position),R.mipmap.no_img_high,10);
                LogCatUtils.i("pathList::file::",pathList.get(position));
            }


            // The listener can read the position back from the button's tag with getTag().
            viewHolder.bt.setTag(position);
            if (DelOnClickListener != null) {
                viewHolder.bt.setVisibility(View.VISIBLE);
                viewHolder.bt.setOnClickListener(DelOnClickListener);
            } else {
                viewHolder.bt.setVisibility(View.GONE);
            }
        }
        return convertView;
    }


    public class ViewHolder {
        public ImageView image;
        public Button bt;
    }


    public void setImageUrl(final ImageView imageView, String imageUrl, int emptyImgId, int RoundNum) {
        // The options are built on the first call only, so emptyImgId and RoundNum from later
        // calls have no effect.
        if(options==null){
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(emptyImgId) // 设置图片下载期间显示的图片
                    .showImageForEmptyUri(emptyImgId) // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(emptyImgId) // 设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedBitmapDisplayer(RoundNum))//设置为圆角：
                    .build();
        }
        // The image is loaded asynchronously into imageView using the shared options.
        ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
    }
}
