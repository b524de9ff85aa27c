// Stand-in for zuo.biao.library.util.StringUtil: the one check the app calls.
package zuo.biao.library.util;

public class StringUtil {

    /** true when the value is there and, trimmed if asked, not empty */
    public static boolean isNotEmpty(Object value, boolean trim) {
        if (value == null) {
            return false;
        }
        String s = trim ? value.toString().trim() : value.toString();
        return s.length() > 0;
    }
}
