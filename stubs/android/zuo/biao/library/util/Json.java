// Stand-in for zuo.biao.library.util.Json: hands on to fastjson; bad JSON gives null.
package zuo.biao.library.util;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class Json {

    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        try {
            return JSON.parseArray(json, clazz);
        } catch (Exception e) {
            Log.e("Json", "parseArray: " + e);
            return null;
        }
    }
}
