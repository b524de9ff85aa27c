// Part of the API server replacement: the 我的 page's calls: messages (for everyone, or from the user's salesman),
// the read marks (messages, comments on the user's posts, growth track), feedback, the history of daily guides of a
// stage, and the user's favourites of each kind (shown by the modules the items belong to).
package apiserver;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Request;

class MineApi {

    private final ApiServer server;
    /** feedback texts by user id */
    final Map<String, List<String>> feedback = new HashMap<>();

    MineApi(ApiServer server) {
        this.server = server;
        server.route("my/msg", this::messages);
        server.route("my/read", this::read);
        server.route("my/feedback", this::feedback);
        server.route("growup/today", this::guides);
        server.route("my/love", this::loves);
    }

    /** the user's favourites of a kind (name), newest first, each as its own module shows it in a list */
    private Object loves(Request r) {
        JSONObject u = server.user(r);
        String kind = r.param("name");
        List<String> ids = new ArrayList<>(server.loves(u, kind));
        Collections.reverse(ids);
        List<JSONObject> out = new ArrayList<>();
        for (String id : ApiServer.page(ids, r)) {
            switch (kind) {
                case "article": out.add(server.articles.view(server.find("articles", id), u)); break;
                case "quanzi": out.add(server.quanzi.view(server.find("quanzi", id), u)); break;
                case "video": out.add(server.videos.view(server.find("videos", id), u)); break;
                case "expert": out.add(server.experts.view(server.find("experts", id), u)); break;
                default: out.add(server.shop.good(u, server.find("goods", id))); // book
            }
        }
        JSONObject data = new JSONObject();
        data.put("listData", out);
        return data;
    }

    /** messages to everyone and from the user's salesman, newest first */
    private List<JSONObject> messagesOf(JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : server.list("messages")) {
            JSONObject m = (JSONObject) o;
            String from = m.getString("saleman_id");
            if (from.isEmpty() || from.equals(u.getString("saleman_id"))) {
                out.add(0, m);
            }
        }
        return out;
    }

    private Object messages(Request r) {
        JSONObject data = new JSONObject();
        data.put("listData", ApiServer.page(messagesOf(server.user(r)), r));
        return data;
    }

    /** marks the named unread items read (msg_noread, post_noread, noread) and answers what is left unread */
    private Object read(Request r) {
        JSONObject u = server.user(r);
        String name = r.param("name");
        if (name.equals("msg_noread")) {
            u.put("msg_read", messagesOf(u).size());
        } else if (!name.isEmpty()) {
            u.put(name, "0");
        }
        JSONObject data = new JSONObject();
        data.put("msg_noread", messagesOf(u).size() - u.getIntValue("msg_read"));
        data.put("post_noread", u.getIntValue("post_noread"));
        data.put("noread", u.getIntValue("noread"));
        return data;
    }

    private Object feedback(Request r) {
        JSONObject u = server.user(r);
        feedback.computeIfAbsent(u.getString("id"), k -> new ArrayList<>()).add(r.require("content", "请输入意见反馈"));
        return null;
    }

    /** the guides of a stage shown so far (each on its day of the stage), newest first */
    private Object guides(Request r) {
        JSONObject u = server.user(r);
        String stage = r.param("stage").isEmpty() ? u.getString("stage") : r.param("stage");
        JSONObject data = new JSONObject();
        data.put("listData", ApiServer.page(shownGuides(u, stage), r));
        return data;
    }

    /** guides of the stage whose day has come for the user's child, newest first, with the date they were shown */
    List<JSONObject> shownGuides(JSONObject u, String stage) {
        LocalDate start = stageStart(u, stage);
        List<JSONObject> out = new ArrayList<>();
        for (Object o : server.list("guides")) {
            JSONObject g = (JSONObject) o;
            LocalDate day = start.plusDays(g.getIntValue("day"));
            if (g.getString("stage").equals(stage) && !day.isAfter(LocalDate.now())) {
                JSONObject shown = new JSONObject(g);
                shown.put("add_time", String.valueOf(day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond()));
                out.add(0, shown);
            }
        }
        return out;
    }

    /** the day the child entered the stage */
    private LocalDate stageStart(JSONObject u, String stage) {
        if (u.getString("child_birthday").isEmpty()) {
            throw new ApiError("1", "请先填写宝贝信息");
        }
        LocalDate birthday = LocalDate.parse(u.getString("child_birthday"), DateTimeFormatter.ofPattern("yyyy-M-d"));
        int fromMonth = 0;
        for (Object o : server.list("stages")) {
            JSONObject s = (JSONObject) o;
            if (s.getString("stage").equals(stage)) {
                return birthday.plusMonths(fromMonth);
            }
            fromMonth = s.getIntValue("to_month");
        }
        throw new ApiError("1", "阶段不存在");
    }
}
