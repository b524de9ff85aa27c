// Stand-in for zuo.biao.library.util.glide.GlideUtils: hands the load on to Glide, the resource standing in while
// the picture loads and when it fails.
package zuo.biao.library.util.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideUtils {

    public static void loadImageView(Context context, int placeholder, String url, ImageView imageView) {
        Glide.with(context.getApplicationContext()).load(url).placeholder(placeholder).error(placeholder)
                .into(imageView);
    }
}
