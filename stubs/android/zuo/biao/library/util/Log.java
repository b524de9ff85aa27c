// Stand-in for zuo.biao.library.util.Log: hands on to android.util.Log.
package zuo.biao.library.util;

public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
