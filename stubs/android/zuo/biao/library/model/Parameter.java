// Stand-in for zuo.biao.library.model.Parameter: one request parameter (a File value travels as a multipart file).
package zuo.biao.library.model;

public class Parameter {

    public final String key;
    public final Object value;

    public Parameter(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
