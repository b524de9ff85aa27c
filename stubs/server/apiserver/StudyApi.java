// Part of the API server replacement: the study page: the banners (to an article, a video, or rich text), the VIP
// course with its days for the child's stage, a day's lesson, and the course applications (one a user a course).
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Set;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Request;

class StudyApi {

    private final ApiServer server;
    /** the applications made: user id and course id */
    private final Set<String> applied = new HashSet<>();

    StudyApi(ApiServer server) {
        this.server = server;
        server.route("study/index", this::index);
        server.route("study/bdetail", r -> {
            server.user(r);
            return AccountApi.pick(server.find("study_banners", r.param("id")), "content");
        });
        server.route("study/detail", r -> {
            server.user(r);
            return AccountApi.pick(server.find("course_days", r.param("id")), "sign", "intro", "content");
        });
        server.route("study/apply", this::apply);
    }

    private Object index(Request r) {
        JSONObject u = server.user(r);
        JSONObject data = new JSONObject();
        data.put("kecheng", server.content.getJSONObject("course"));
        JSONArray banners = new JSONArray();
        for (Object o : server.list("study_banners")) {
            JSONObject b = AccountApi.pick((JSONObject) o, "id", "title", "to_type", "to_infoid");
            b.put("cover", server.base + ((JSONObject) o).getString("cover"));
            banners.add(b);
        }
        data.put("banner", banners);
        JSONArray days = new JSONArray();
        for (Object o : server.list("course_days")) {
            JSONObject d = (JSONObject) o;
            if (d.getString("stage").equals("0") || d.getString("stage").equals(u.getString("stage"))) {
                JSONObject day = AccountApi.pick(d, "id", "sign", "intro");
                day.put("cover", server.base + d.getString("cover"));
                days.add(day);
            }
        }
        data.put("kechengday", days);
        return data;
    }

    private Object apply(Request r) {
        JSONObject u = server.user(r);
        if (!"1".equals(u.getString("vip"))) {
            throw new ApiError("1", "开通会员后才能申请课程");
        }
        String course = r.require("kc_id", "课程不存在");
        if (!course.equals(server.content.getJSONObject("course").getString("id"))) {
            throw new ApiError("1", "课程不存在");
        }
        r.require("realname", "请输入姓名");
        r.require("phone", "请输入手机号");
        r.require("area", "请选择地址");
        if (!applied.add(u.getString("id") + ":" + course)) {
            throw new ApiError("1", "您已申请过该课程");
        }
        return null;
    }
}
