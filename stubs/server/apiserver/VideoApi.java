// Part of the API server replacement: videos (the lecture and growth columns for the child's stage), a video's
// details with its comments, and likes of videos; comments, their likes and favourites go through Feed.
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import apiserver.ApiServer.Request;

class VideoApi {

    private final ApiServer server;
    final Feed feed;

    VideoApi(ApiServer server) {
        this.server = server;
        feed = new Feed(server, "videos", "video");
        server.route("video/index", this::index);
        server.route("video/detail", this::detail);
        server.route("video/like", this::like);
    }

    /** a column's (cid) videos for the stage, paged: {listData: [...]} */
    private Object index(Request r) {
        JSONObject u = server.user(r);
        JSONArray list = new JSONArray();
        for (JSONObject v : ApiServer.page(feed.items(r.param("stage"), "cid", r.param("cid")), r)) {
            list.add(view(v, u));
        }
        JSONObject data = new JSONObject();
        data.put("listData", list);
        return data;
    }

    /** a video in a list as the user sees it */
    JSONObject view(JSONObject v, JSONObject u) {
        return feed.show(v, u, "id", "title", "times", "is_vip");
    }

    /** the video and a page of its comments */
    private Object detail(Request r) {
        JSONObject u = server.user(r);
        JSONObject v = feed.item(r);
        JSONObject info = feed.show(v, u, "id", "title", "times", "remind_test", "content", "is_vip");
        info.put("iszan", feed.likes(u, v) ? "1" : "0");
        info.put("zan", String.valueOf(feed.itemZans(v)));
        info.put("video_url", feed.url(v, "video_url"));
        return feed.detail(info, u, r);
    }

    /** VZAN1: a like of the video */
    private Object like(Request r) {
        feed.likeItem(server.user(r), r);
        return null;
    }
}
