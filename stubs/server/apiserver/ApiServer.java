// Replacement for the app's HTTP API server (the real one can't be had): plain Java on the JDK's HttpServer,
// state in memory, content from content.json beside it. It routes the app's own way, ?g=client&m=<module>&a=<action>
// (an `a` in a POST body wins over the query), answers {code, desc, msg, data} with code "0" on success, and
// code "1000" when a call's user_id/token pair is no live session. Run alone: java apiserver.ApiServer
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class ApiServer {

    /** the app's ConfigConstants point here */
    public static final int PORT = 8765;
    public static final int PAGE_SIZE = 10;

    public interface Handler {
        Object handle(Request r);
    }

    /** an answer other than success: code and desc go to the app */
    public static class ApiError extends RuntimeException {
        final String code;

        public ApiError(String code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    private static ApiServer running;

    public final JSONObject content;
    public final String base = "http://127.0.0.1:" + PORT + "/";
    final Map<String, Handler> routes = new HashMap<>();
    /** accounts by id; each holds the fields the app reads (id, phone, token, child_name, stage, vip, ...) */
    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** favourites: user id -> kind (article, quanzi, video, expert, book) -> ids, oldest first */
    private final Map<String, Map<String, List<String>>> loves = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** the network is down: each call is dropped without an answer (tests of the app's failure paths) */
    public volatile boolean down;
    AccountApi accounts;
    /** the modules other modules show items of (home, favourites) */
    ArticleApi articles;
    QuanziApi quanzi;
    VideoApi videos;
    ExpertApi experts;
    ShopApi shop;
    MineApi mine;
    TrailApi trails;
    private HttpServer http;

    public ApiServer() {
        try (InputStream in = ApiServer.class.getResourceAsStream("content.json")) {
            content = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        accounts = new AccountApi(this);
        videos = new VideoApi(this);
        articles = new ArticleApi(this);
        new TestApi(this);
        experts = new ExpertApi(this);
        mine = new MineApi(this);
        quanzi = new QuanziApi(this);
        trails = new TrailApi(this);
        shop = new ShopApi(this);
        new AddressApi(this);
        new GrowupApi(this);
        new StudyApi(this);
    }

    /** the server on this machine's PORT, started once */
    public static synchronized ApiServer start() throws IOException {
        if (running == null) {
            ApiServer server = new ApiServer();
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.http.createContext("/", server::serve);
            server.http.setExecutor(Executors.newCachedThreadPool());
            server.http.start();
            running = server;
        }
        return running;
    }

    /** the captcha the SMS gateway would have sent to a phone (from = register or getpwd) */
    public String captcha(String from, String phone) {
        synchronized (this) {
            return accounts.captcha(from, phone);
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("API server replacement on " + running.base);
    }

    public void route(String moduleAction, Handler handler) {
        routes.put(moduleAction, handler);
    }

    private void serve(HttpExchange ex) throws IOException {
        if (down) {
            throw new IOException("network down");
        }
        String path = ex.getRequestURI().getPath();
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (path.startsWith("/data/upload/")) {
            synchronized (this) {
                out = uploads.get(path.substring("/data/upload/".length()));
            }
            type = "application/octet-stream";
            if (out == null) {
                out = new byte[0];
                status = 404;
            }
        } else {
            out = answer(new Request(ex)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    synchronized String answer(Request r) {
        JSONObject env = new JSONObject(true);
        try {
            Handler h = routes.get(r.param("m") + "/" + r.param("a"));
            if (h == null) {
                throw new ApiError("404", "接口不存在");
            }
            Object data = h.handle(r);
            env.put("code", "0");
            env.put("desc", "成功");
            env.put("data", data == null ? new JSONObject() : data);
        } catch (ApiError e) {
            env.put("code", e.code);
            env.put("desc", e.getMessage());
            env.put("data", new JSONObject());
        }
        env.put("msg", env.get("desc"));
        return env.toJSONString();
    }

    // ---- shared state the modules use

    /** the session user of a call; code 1000 when user_id/token is no live session */
    public JSONObject user(Request r) {
        JSONObject u = users.get(r.param("user_id"));
        if (u == null || r.param("token").isEmpty() || !r.param("token").equals(u.getString("token"))) {
            throw new ApiError("1000", "该用户在其他设备登录，如果非本人操作请尽快修改密码");
        }
        return u;
    }

    /** toggles a favourite; true when it is now on */
    public boolean toggleLove(JSONObject user, String kind, String id) {
        List<String> ids = loves(user, kind);
        if (ids.remove(id)) {
            return false;
        }
        ids.add(id);
        return true;
    }

    /** the user's favourites of a kind, oldest first */
    public List<String> loves(JSONObject user, String kind) {
        return loves.computeIfAbsent(user.getString("id"), k -> new HashMap<>())
                .computeIfAbsent(kind, k -> new ArrayList<>());
    }

    public boolean loved(JSONObject user, String kind, String id) {
        return loves(user, kind).contains(id);
    }

    /** keeps an uploaded file under data/upload/ and answers its URL */
    public String saveUpload(byte[] bytes, String name) {
        String file = (uploads.size() + 1) + name.substring(Math.max(0, name.lastIndexOf('.')));
        uploads.put(file, bytes);
        return base + "data/upload/" + file;
    }

    /** a content list by its key in content.json */
    public JSONArray list(String key) {
        return content.getJSONArray(key);
    }

    /** the item with this id in a content list, or an error */
    public JSONObject find(String key, String id) {
        for (Object o : list(key)) {
            if (id.equals(((JSONObject) o).getString("id"))) {
                return (JSONObject) o;
            }
        }
        throw new ApiError("1", "内容不存在");
    }

    /** one page (1-based `page` param) of a list */
    public static <T> List<T> page(List<T> all, Request r) {
        int page = Math.max(1, r.intParam("page", 1));
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    public static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** the parameters of one call: the query, then the body (form or multipart), which wins */
    public static class Request {
        final Map<String, String> params = new HashMap<>();
        /** uploaded files by field name: file name and bytes */
        public final Map<String, Map.Entry<String, byte[]>> files = new LinkedHashMap<>();

        Request(HttpExchange ex) throws IOException {
            parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        public Request(Map<String, String> params) {
            this.params.putAll(params);
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) {
                    continue;
                }
                String headers = part.substring(0, head);
                String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
                String name = between(headers, "name=\"");
                String file = between(headers, "filename=\"");
                if (file != null) {
                    files.put(name, Map.entry(file, value.getBytes(StandardCharsets.ISO_8859_1)));
                } else if (name != null) {
                    params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static String between(String s, String start) {
            int i = s.indexOf(start);
            return i < 0 ? null : s.substring(i + start.length(), s.indexOf('"', i + start.length()));
        }

        /** the value, trimmed, or "" */
        public String param(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        /** the value, or an error with the message when it is empty */
        public String require(String key, String message) {
            String v = param(key);
            if (v.isEmpty()) {
                throw new ApiError("1", message);
            }
            return v;
        }

        public int intParam(String key, int def) {
            try {
                return Integer.parseInt(param(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }
}
