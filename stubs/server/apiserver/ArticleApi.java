// Part of the API server replacement: articles by category for the child's stage, an article's details with its
// comments, and likes of articles; comments, their likes and favourites go through Feed.
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import apiserver.ApiServer.Request;

class ArticleApi {

    private final ApiServer server;
    final Feed feed;

    ArticleApi(ApiServer server) {
        this.server = server;
        feed = new Feed(server, "articles", "article");
        server.route("article/index", this::index);
        server.route("article/detail", this::detail);
        server.route("article/like", this::like);
    }

    /** a category's (cname) articles for the stage, paged: {dataList: {listData: [...]}} */
    private Object index(Request r) {
        JSONObject u = server.user(r);
        JSONArray list = new JSONArray();
        for (JSONObject a : ApiServer.page(feed.items(r.param("stage"), "cname", r.param("cname")), r)) {
            list.add(view(a, u));
        }
        JSONObject dataList = new JSONObject();
        dataList.put("listData", list);
        JSONObject data = new JSONObject();
        data.put("dataList", dataList);
        return data;
    }

    /** an article in a list as the user sees it: favourites and likes, all users' and the user's own */
    JSONObject view(JSONObject a, JSONObject u) {
        JSONObject o = feed.show(a, u, "id", "title", "intro", "cname");
        int loves = 0;
        for (JSONObject other : server.users.values()) {
            loves += server.loved(other, "article", a.getString("id")) ? 1 : 0;
        }
        o.put("loves", String.valueOf(loves));
        o.put("zan", String.valueOf(feed.itemZans(a)));
        o.put("userzan", feed.likes(u, a) ? "1" : "0");
        return o;
    }

    /** the article and a page of its comments */
    private Object detail(Request r) {
        JSONObject u = server.user(r);
        return feed.detail(feed.show(feed.item(r), u, "id", "title", "content"), u, r);
    }

    /** WENZHANGDZAN: the like of the article turns over */
    private Object like(Request r) {
        feed.toggleItemLike(server.user(r), r);
        return null;
    }
}
