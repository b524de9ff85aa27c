// Part of the API server replacement: the growth track (成长轨迹): each account's records, newest first, paged by
// the last record shown (nextid + addtime), deleted, and new records with uploaded pictures.
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Request;

class TrailApi {

    private final ApiServer server;
    /** records by user id, newest first */
    private final Map<String, List<JSONObject>> trails = new HashMap<>();
    private int ids;

    TrailApi(ApiServer server) {
        this.server = server;
        server.route("trail/index", this::index);
        server.route("trail/del", this::del);
        server.route("trail/add", this::add);
    }

    /** the uploaded files of a call, kept under data/upload/: their URLs joined with "|" */
    static String pictures(ApiServer server, Request r) {
        StringBuilder urls = new StringBuilder();
        for (Map.Entry<String, byte[]> f : r.files.values()) {
            urls.append(urls.length() > 0 ? "|" : "").append(server.saveUpload(f.getValue(), f.getKey()));
        }
        return urls.toString();
    }

    List<JSONObject> trail(JSONObject user) {
        return trails.computeIfAbsent(user.getString("id"), k -> new ArrayList<>());
    }

    /** a record with the day it was added (yyyy-MM-dd), which the calendar matches */
    private static JSONObject view(JSONObject t) {
        JSONObject out = (JSONObject) t.clone();
        out.put("adddate", Instant.ofEpochSecond(t.getLongValue("add_time")).atZone(ZoneId.systemDefault())
                .toLocalDate().toString());
        return out;
    }

    private Object index(Request r) {
        List<JSONObject> list = trail(server.user(r));
        long addtime = r.param("addtime").isEmpty() ? Long.MAX_VALUE : Long.parseLong(r.param("addtime"));
        int nextid = r.intParam("nextid", 0);
        JSONArray data = new JSONArray();
        for (JSONObject t : list) {
            long time = t.getLongValue("add_time");
            if (data.size() < ApiServer.PAGE_SIZE && (nextid == 0 || time < addtime
                    || time == addtime && t.getIntValue("id") < nextid)) {
                data.add(view(t));
            }
        }
        return data;
    }

    private Object del(Request r) {
        List<JSONObject> list = trail(server.user(r));
        if (!list.removeIf(t -> t.getString("id").equals(r.param("id")))) {
            throw new ApiError("1", "轨迹不存在");
        }
        return null;
    }

    private Object add(Request r) {
        List<JSONObject> list = trail(server.user(r));
        JSONObject t = new JSONObject();
        t.put("content", r.require("content", "请输入内容"));
        t.put("id", String.valueOf(++ids));
        t.put("add_time", ApiServer.now());
        t.put("address", r.param("address"));
        t.put("thumb", pictures(server, r));
        list.add(0, t);
        JSONArray data = new JSONArray();
        data.add(view(t));
        return data;
    }

}
