// Part of the API server replacement: experts and the questions put to them (问专家). Experts and their answered
// questions are content (content.json "experts", "questions"); a question a user asks (to one expert or, with
// expert_id "0", to all) is kept in memory and stays waiting for an answer. Favourite experts toggle.
package apiserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import apiserver.ApiServer.Request;

import static apiserver.AccountApi.pick;

class ExpertApi {

    private final ApiServer server;
    /** every question, newest first */
    private final List<JSONObject> questions = new ArrayList<>();
    private int lastId;

    ExpertApi(ApiServer server) {
        this.server = server;
        for (Object o : server.list("questions")) {
            JSONObject q = (JSONObject) o;
            questions.add(q);
            lastId = Math.max(lastId, q.getIntValue("id"));
        }
        questions.sort(Comparator.comparing((JSONObject q) -> q.getLongValue("add_time")).reversed());
        server.route("expert/question", this::question);
        server.route("expert/detail", this::detail);
        server.route("expert/home", this::home);
        server.route("expert/ask", this::ask);
        server.route("expert/love", this::love);
    }

    /** the question list: elite=1 only the elite ones, from=user only the caller's own, kds a text they contain */
    private Object question(Request r) {
        JSONObject u = server.user(r);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject q : questions) {
            if (r.param("elite").equals("1") && !q.getString("elite").equals("1")
                    || r.param("from").equals("user") && !q.getString("user_id").equals(u.getString("id"))
                    || !q.getString("content").contains(r.param("kds"))) {
                continue;
            }
            JSONObject item = new JSONObject(true);
            item.put("id", q.getString("id"));
            item.put("content", q.getString("content"));
            item.put("expert_avatar", expert(q).getString("avatar"));
            found.add(item);
        }
        JSONObject data = new JSONObject();
        data.put("listData", ApiServer.page(found, r));
        return data;
    }

    /** one question with its expert and answer (reply "" while it waits) */
    private Object detail(Request r) {
        server.user(r);
        JSONObject q = byId(r.param("id"));
        JSONObject e = expert(q);
        JSONObject data = pick(q, "id", "expert_id", "nickname", "avatar", "content", "add_time", "reply");
        data.put("expert_avatar", e.getString("avatar"));
        data.put("realname", e.getString("realname"));
        data.put("titles", e.getString("titles"));
        return data;
    }

    /** an expert (love: the caller's favourite) and, paged, the questions put to them */
    private Object home(Request r) {
        JSONObject u = server.user(r);
        JSONObject e = server.find("experts", r.param("id"));
        JSONObject info = view(e, u);
        List<JSONObject> asked = new ArrayList<>();
        for (JSONObject q : questions) {
            if (q.getString("expert_id").equals(e.getString("id"))) {
                asked.add(pick(q, "id", "user_id", "nickname", "avatar", "content", "add_time"));
            }
        }
        JSONObject list = new JSONObject();
        list.put("listData", ApiServer.page(asked, r));
        JSONObject data = new JSONObject();
        data.put("info", info);
        data.put("listData", list);
        return data;
    }

    /** an expert as the user sees them (love: the user's favourite) */
    JSONObject view(JSONObject e, JSONObject u) {
        JSONObject info = pick(e, "id", "realname", "titles", "intro", "avatar", "is_vip");
        info.put("love", server.loved(u, "expert", e.getString("id")) ? "1" : "0");
        return info;
    }

    /** TIWEN: a new question to the expert expert_id, or to all with "0"; it waits for an answer */
    private Object ask(Request r) {
        JSONObject u = server.user(r);
        String content = r.require("content", "请输入问题内容");
        String expertId = r.param("expert_id").isEmpty() ? "0" : r.param("expert_id");
        if (!expertId.equals("0")) {
            server.find("experts", expertId);
        }
        JSONObject q = new JSONObject();
        q.put("id", String.valueOf(++lastId));
        q.put("expert_id", expertId);
        q.put("user_id", u.getString("id"));
        q.put("nickname", r.param("nickname"));
        q.put("avatar", r.param("avatar"));
        q.put("content", content);
        q.put("reply", "");
        q.put("elite", "0");
        q.put("add_time", ApiServer.now());
        questions.add(0, q);
        return null;
    }

    /** ZHUANJSHOOUCANG: toggles the caller's favourite of an expert */
    private Object love(Request r) {
        JSONObject u = server.user(r);
        server.toggleLove(u, "expert", server.find("experts", r.param("id")).getString("id"));
        return null;
    }

    private JSONObject byId(String id) {
        for (JSONObject q : questions) {
            if (q.getString("id").equals(id)) {
                return q;
            }
        }
        throw new ApiServer.ApiError("1", "问题不存在");
    }

    /** the question's expert; an open question (expert_id "0") has none yet */
    private JSONObject expert(JSONObject q) {
        if (q.getString("expert_id").equals("0")) {
            JSONObject none = new JSONObject();
            none.put("avatar", "");
            none.put("realname", "");
            none.put("titles", "");
            return none;
        }
        return server.find("experts", q.getString("expert_id"));
    }
}
