// Stand-in for com.youth.banner.loader.ImageLoader (not served): what puts one banner picture into its ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** path is what the app gave Banner.setImages: a URL String or a resource id */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
