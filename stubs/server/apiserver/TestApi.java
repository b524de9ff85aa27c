// Part of the API server replacement: the temperament test. The questions, the user's scores (one a temperament,
// in the order of the temperaments' ids, as the app's ArrayMap sends them) with the two strongest, and the result.
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Request;

class TestApi {

    private final ApiServer server;

    TestApi(ApiServer server) {
        this.server = server;
        server.route("public/test", this::questions);
        server.route("public/qizhi", this::submit);
        server.route("my/mytest", this::result);
    }

    /** the questions, each with the answers scored 2 .. -2 */
    private Object questions(Request r) {
        server.user(r);
        JSONArray list = new JSONArray();
        for (Object o : server.list("test_questions")) {
            JSONObject q = (JSONObject) ((JSONObject) o).clone();
            q.put("options", server.content.getJSONObject("test_options").clone());
            list.add(q);
        }
        return list;
    }

    /** QIZHI: ext_test holds a score a temperament, qizhi_ids the strongest two */
    private Object submit(Request r) {
        JSONObject u = server.user(r);
        String[] scores = r.param("ext_test").split(",");
        if (scores.length != server.list("temperaments").size()) {
            throw new ApiError("1", "测评结果不完整");
        }
        List<Integer> ext = new ArrayList<>();
        try {
            for (String s : scores) {
                ext.add(Integer.parseInt(s.trim()));
            }
        } catch (NumberFormatException e) {
            throw new ApiError("1", "测评结果不完整");
        }
        List<String> ids = new ArrayList<>();
        for (String id : r.param("qizhi_ids").split(",")) {
            if (!id.isEmpty()) {
                ids.add(server.find("temperaments", id).getString("id"));
            }
        }
        u.put("ext_test", ext);
        u.put("qizhi_ids", ids);
        u.put("is_test", "1");
        return null;
    }

    /** the stored scores (ext_test "a,b,c,d") and the texts of the strongest temperaments */
    private Object result(Request r) {
        JSONObject u = server.user(r);
        if (!u.containsKey("ext_test")) {
            throw new ApiError("1", "您还没有做过测评");
        }
        JSONArray texts = new JSONArray();
        for (Object id : u.getJSONArray("qizhi_ids")) {
            texts.add(AccountApi.pick(server.find("temperaments", (String) id), "title", "content"));
        }
        StringBuilder ext = new StringBuilder();
        for (Object s : u.getJSONArray("ext_test")) {
            ext.append(ext.length() > 0 ? "," : "").append(s);
        }
        JSONObject data = new JSONObject();
        data.put("ext_test", ext.toString());
        data.put("listData", texts);
        return data;
    }
}
