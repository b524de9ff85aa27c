// Part of the API server replacement: what videos and articles share. Which items a child's stage sees, how an
// item shows in a list and in its details, the comments on the items (newest first, each liked once a user), the
// users' likes of the items themselves, and favourites. It answers <module>/comment, zan and love itself.
package apiserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Request;

class Feed {

    private final ApiServer server;
    private final String key, kind;
    /** comments by item id, newest first */
    private final Map<String, List<JSONObject>> comments = new HashMap<>();
    /** the users who liked, by comment id and by item id */
    private final Map<String, Set<String>> commentZans = new HashMap<>(), itemZans = new HashMap<>();
    private int lastComment;

    /** the feed of the content list under this key in content.json; kind is the module and the favourites' kind */
    Feed(ApiServer server, String key, String kind) {
        this.server = server;
        this.key = key;
        this.kind = kind;
        server.route(kind + "/comment", r -> {
            comment(server.user(r), r);
            return null;
        });
        server.route(kind + "/zan", r -> {
            zanComment(server.user(r), r);
            return null;
        });
        server.route(kind + "/love", r -> {
            server.toggleLove(server.user(r), kind, item(r).getString("id"));
            return null;
        });
    }

    /** the items whose field has this value that the stage sees, in content order */
    List<JSONObject> items(String stage, String field, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject item : items(stage)) {
            if (item.getString(field).equals(value)) {
                out.add(item);
            }
        }
        return out;
    }

    /** the items the stage sees (stage "0": every stage), in content order */
    List<JSONObject> items(String stage) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : server.list(key)) {
            JSONObject item = (JSONObject) o;
            if (item.getString("stage").equals("0") || item.getString("stage").equals(stage)) {
                out.add(item);
            }
        }
        return out;
    }

    /** the item named by the id param */
    JSONObject item(Request r) {
        return server.find(key, r.param("id"));
    }

    /** a content path as the URL the server answers it under */
    String url(JSONObject item, String field) {
        return server.base + item.getString(field);
    }

    /** these fields of the item, with its cover and whether the user has it among the favourites */
    JSONObject show(JSONObject item, JSONObject user, String... keys) {
        JSONObject o = AccountApi.pick(item, keys);
        o.put("cover", url(item, "cover"));
        o.put("love", server.loved(user, kind, item.getString("id")) ? "1" : "0");
        return o;
    }

    /** an item's details: {info, listData: {listData: [a page of comments]}} */
    JSONObject detail(JSONObject info, JSONObject user, Request r) {
        JSONObject data = new JSONObject();
        data.put("info", info);
        data.put("listData", comments(info.getString("id"), user, r));
        return data;
    }

    /** one page of an item's comments as this user sees them: {listData: [...]} */
    private JSONObject comments(String item, JSONObject user, Request r) {
        List<JSONObject> page = new ArrayList<>();
        for (JSONObject c : ApiServer.page(comments(item), r)) {
            JSONObject o = (JSONObject) c.clone();
            Set<String> zans = zans(commentZans, c.getString("id"));
            o.put("zan", String.valueOf(zans.size()));
            o.put("iszan", zans.contains(user.getString("id")) ? "1" : "0");
            page.add(o);
        }
        JSONObject out = new JSONObject();
        out.put("listData", page);
        return out;
    }

    /** posts the user's comment (content, nickname, avatar) on the item infoid */
    private void comment(JSONObject user, Request r) {
        String item = server.find(key, r.param("infoid")).getString("id");
        JSONObject c = new JSONObject(true);
        c.put("id", String.valueOf(++lastComment));
        c.put("user_id", user.getString("id"));
        c.put("add_time", ApiServer.now());
        c.put("avatar", r.param("avatar"));
        c.put("nickname", r.param("nickname"));
        c.put("content", r.require("content", "请输入评论内容"));
        comments(item).add(0, c);
    }

    /** the user likes the comment id on the item infoid (action insert), or takes it back (action cancel) */
    private void zanComment(JSONObject user, Request r) {
        for (JSONObject c : comments(r.param("infoid"))) {
            if (c.getString("id").equals(r.param("id"))) {
                like(zans(commentZans, r.param("id")), user, r.param("action"));
                return;
            }
        }
        throw new ApiError("1", "评论不存在");
    }

    /** the user likes the item (action insert), or takes it back (action cancel) */
    void likeItem(JSONObject user, Request r) {
        like(zans(itemZans, item(r).getString("id")), user, r.param("action"));
    }

    /** the user's like of the item turns over */
    void toggleItemLike(JSONObject user, Request r) {
        Set<String> zans = zans(itemZans, item(r).getString("id"));
        if (!zans.remove(user.getString("id"))) {
            zans.add(user.getString("id"));
        }
    }

    /** how many users like the item */
    int itemZans(JSONObject item) {
        return zans(itemZans, item.getString("id")).size();
    }

    /** whether this user likes the item */
    boolean likes(JSONObject user, JSONObject item) {
        return zans(itemZans, item.getString("id")).contains(user.getString("id"));
    }

    private static void like(Set<String> zans, JSONObject user, String action) {
        if (action.equals("cancel")) {
            zans.remove(user.getString("id"));
        } else if (!zans.add(user.getString("id"))) {
            throw new ApiError("1", "您已赞过");
        }
    }

    private List<JSONObject> comments(String item) {
        return comments.computeIfAbsent(item, k -> new ArrayList<>());
    }

    private static Set<String> zans(Map<String, Set<String>> zans, String id) {
        return zans.computeIfAbsent(id, k -> new HashSet<>());
    }
}
