// Stand-in for zuo.biao.library.util.TimeUtil: the one formatter the app calls.
package zuo.biao.library.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static String getDateTimeByMillisecond(String millisecond, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(Long.parseLong(millisecond)));
    }
}
