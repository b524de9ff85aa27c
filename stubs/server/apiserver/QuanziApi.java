// Part of the API server replacement: the circle (圈子): posts with tags, 精华 and the user's own posts, favourites,
// comments (a comment by someone else raises the author's post_noread) and new posts with uploaded pictures.
package apiserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer.Request;

class QuanziApi {

    private final ApiServer server;
    /** comments by post id, newest first */
    private final Map<String, List<JSONObject>> comments = new HashMap<>();
    private int commentIds;

    QuanziApi(ApiServer server) {
        this.server = server;
        for (Object o : server.list("quanzi_comments")) {
            comments(((JSONObject) o).getString("infoid")).add((JSONObject) o);
            commentIds++;
        }
        server.route("quanzi/index", this::index);
        server.route("quanzi/love", this::love);
        server.route("quanzi/detail", this::detail);
        server.route("quanzi/comment", this::comment);
        server.route("quanzi/add", this::add);
    }

    private List<JSONObject> comments(String postId) {
        return comments.computeIfAbsent(postId, k -> new ArrayList<>());
    }

    /** a post as the user sees it: whether it is a favourite and how many comments it has */
    JSONObject view(JSONObject post, JSONObject user) {
        JSONObject out = (JSONObject) post.clone();
        out.put("love", server.loved(user, "quanzi", post.getString("id")) ? "1" : "0");
        out.put("comments", String.valueOf(comments(post.getString("id")).size()));
        return out;
    }

    private Object index(Request r) {
        JSONObject u = server.user(r);
        boolean elite = r.param("elite").equals("1");
        boolean mine = r.param("from").equals("user");
        String tag = r.param("tag");
        List<JSONObject> found = new ArrayList<>();
        for (Object o : server.list("quanzi")) {
            JSONObject p = (JSONObject) o;
            if ((!elite || p.getString("elite").equals("1"))
                    && (!mine || p.getString("user_id").equals(u.getString("id")))
                    && (tag.isEmpty() || Arrays.asList(p.getString("tags").split(",")).contains(tag))) {
                found.add(view(p, u));
            }
        }
        JSONObject list = new JSONObject();
        list.put("listData", ApiServer.page(found, r));
        JSONObject data = new JSONObject();
        data.put("tags", server.list("quanzi_tags"));
        data.put("listData", list);
        return data;
    }

    private Object love(Request r) {
        JSONObject u = server.user(r);
        JSONObject p = server.find("quanzi", r.param("id"));
        boolean on = server.toggleLove(u, "quanzi", p.getString("id"));
        p.put("loves", String.valueOf(p.getIntValue("loves") + (on ? 1 : -1)));
        return view(p, u);
    }

    private Object detail(Request r) {
        JSONObject u = server.user(r);
        JSONObject p = server.find("quanzi", r.param("id"));
        JSONObject list = new JSONObject();
        list.put("listData", ApiServer.page(comments(p.getString("id")), r));
        JSONObject data = new JSONObject();
        data.put("info", view(p, u));
        data.put("listData", list);
        return data;
    }

    private Object comment(Request r) {
        JSONObject u = server.user(r);
        JSONObject p = server.find("quanzi", r.param("infoid"));
        JSONObject c = new JSONObject();
        c.put("id", String.valueOf(++commentIds));
        c.put("infoid", p.getString("id"));
        c.put("user_id", u.getString("id"));
        c.put("nickname", u.getString("child_name"));
        c.put("avatar", u.getString("avatar"));
        c.put("content", r.require("content", "请输入评论内容"));
        c.put("add_time", ApiServer.now());
        comments(p.getString("id")).add(0, c);
        JSONObject author = server.users.get(p.getString("user_id"));
        if (author != null && author != u) {
            author.put("post_noread", String.valueOf(author.getIntValue("post_noread") + 1));
        }
        return c;
    }

    private Object add(Request r) {
        JSONObject u = server.user(r);
        JSONObject p = new JSONObject();
        p.put("id", String.valueOf(server.list("quanzi").size() + 1));
        p.put("user_id", u.getString("id"));
        p.put("nickname", u.getString("child_name"));
        p.put("avatar", u.getString("avatar"));
        p.put("add_time", ApiServer.now());
        p.put("title", r.param("title"));
        p.put("content", r.require("content", "请输入内容"));
        p.put("tags", r.param("tags"));
        p.put("address", r.param("address"));
        p.put("elite", "0");
        p.put("loves", "0");
        p.put("thumb", TrailApi.pictures(server, r));
        server.list("quanzi").add(0, p);
        return view(p, u);
    }
}
