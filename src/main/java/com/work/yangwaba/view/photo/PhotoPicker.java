/*
 * Connects a GridView and a NoSelectGridAdapter to the gallery. The cell after the last image
 * opens the picker, and the host activity must pass its results to onActivityResult, which copies
 * the picked image into the cache folder and adds its path. Delete clicks remove a path by
 * position. pathList is shared with the adapter, so changing it and calling notifyDataSetChanged
 * updates the grid, and addFiles turns the current paths into upload parameters.
 */
package com.work.yangwaba.view.photo;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.work.yangwaba.adapter.adapter.NoSelectGridAdapter;
import com.work.yangwaba.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.model.Parameter;

/**
 * 发布时从手机相册选图：选中的图片复制成文件显示在 NoSelectGridAdapter 里（可删除，最后一格添加），
 * 发布时每张图片作为一个文件参数上传
 */
public class PhotoPicker implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * onActivityResult ignores every other request code.
     */
    public static final int REQUEST_PICK = 21;

    private final Activity mActivity;
    /**
     * The same list object is handed to the adapter, so it is only changed in place.
     */
    private final List<String> pathList = new ArrayList<>();
    private final NoSelectGridAdapter adapter;

    public PhotoPicker(Activity activity, GridView gridView) {
        mActivity = activity;
        adapter = new NoSelectGridAdapter(activity, pathList);
        adapter.setDelOnClickListener(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    /** 点最后一格打开相册 */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position equal to the path count is the cell after the last image; taps on images do
        // nothing here.
        if (position == pathList.size()) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            mActivity.startActivityForResult(intent, REQUEST_PICK);
        }
    }

    /** 删除一张（按钮的 tag 是位置） */
    @Override
    public void onClick(View v) {
        // The cast to int picks remove(int index) rather than remove(Object), so the tag must be
        // an Integer position.
        pathList.remove((int) (Integer) v.getTag());
        adapter.notifyDataSetChanged();
    }

    /** 相册选中的图片复制到缓存目录，加入列表 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Timestamp plus current count keeps the names distinct between picks, and the .jpg name
        // is used whatever format the image has.
        File file = new File(mActivity.getCacheDir(), "pick_" + System.currentTimeMillis() + "_" + pathList.size() + ".jpg");
        try (InputStream in = mActivity.getContentResolver().openInputStream(data.getData())) {
            // Files.copy throws if the target already exists, and a failed copy adds nothing;
            // java.nio.file needs API 26.
            Files.copy(in, file.toPath());
            pathList.add(file.getPath());
            adapter.notifyDataSetChanged();
        } catch (IOException e) {
            ToastUtils.showToast(mActivity, "图片读取失败", 1000);
        }
    }

    /** 上传的参数：thumb0、thumb1 ... 每张图片一个文件 */
    public void addFiles(List<Parameter> list) {
        for (int i = 0; i < pathList.size(); i++) {
            // Keys follow list order, so after deletions the numbering starts again from thumb0
            // with no gaps.
            list.add(new Parameter("thumb" + i, new File(pathList.get(i))));
        }
    }
}
