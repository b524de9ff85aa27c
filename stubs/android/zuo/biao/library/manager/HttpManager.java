// Stand-in for zuo.biao.library.manager.HttpManager (the app's fork of ZBLibrary, not served): real HTTP on a worker
// thread, the answer on the main thread. GET params go into the query, POST params into a form body (multipart
// when a value is a File). The whole response body is handed on as both resultData and resultJson.
package zuo.biao.library.manager;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.List;

import zuo.biao.library.model.Parameter;

public class HttpManager {

    public interface OnHttpResponseListener {
        void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson);

        void onHttpRequestError(int requestCode, Exception exception);
    }

    private static final String BOUNDARY = "----yangwaba-boundary";
    private static HttpManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public void get(List<Parameter> params, String url, int requestCode, OnHttpResponseListener listener) {
        String query = encode(params);
        request(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query, null, requestCode, listener);
    }

    public void post(List<Parameter> params, String url, int requestCode, OnHttpResponseListener listener) {
        request(url, params, requestCode, listener);
    }

    private void request(final String url, final List<Parameter> form, final int requestCode,
                         final OnHttpResponseListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(20000);
                    if (form != null) {
                        conn.setDoOutput(true);
                        boolean files = hasFile(form);
                        byte[] body = files ? multipart(form) : encode(form).getBytes("UTF-8");
                        conn.setRequestProperty("Content-Type", files
                                ? "multipart/form-data; boundary=" + BOUNDARY : "application/x-www-form-urlencoded");
                        OutputStream out = conn.getOutputStream();
                        out.write(body);
                        out.close();
                    }
                    final int code = conn.getResponseCode();
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    final String text = in == null ? "" : read(in);
                    conn.disconnect();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onHttpRequestSuccess(requestCode, code, text, text);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onHttpRequestError(requestCode, e);
                        }
                    });
                }
            }
        }).start();
    }

    private static boolean hasFile(List<Parameter> params) {
        for (Parameter p : params) {
            if (p.value instanceof File) {
                return true;
            }
        }
        return false;
    }

    private static String encode(List<Parameter> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Parameter p : params) {
                if (p == null || p.key == null) {
                    continue;
                }
                sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(p.key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.value == null ? "" : String.valueOf(p.value), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static byte[] multipart(List<Parameter> params) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Parameter p : params) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + p.key + "\"").getBytes("UTF-8"));
            if (p.value instanceof File) {
                File f = (File) p.value;
                out.write(("; filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                out.write(Files.readAllBytes(f.toPath()));
            } else {
                out.write(("\r\n\r\n" + (p.value == null ? "" : p.value)).getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
