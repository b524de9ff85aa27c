// Part of the API server replacement: the home page (growup/index) for a VIP, built from the child's stage: the
// day's guide, the growth column's videos, the experts, the article of the day and the child's growth track;
// the daily sign-in with its gold, the profile ping and the upgrade record.
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Request;

class GrowupApi {

    private final ApiServer server;

    GrowupApi(ApiServer server) {
        this.server = server;
        server.route("growup/index", this::index);
        server.route("my/sign", this::sign);
        server.route("public/update", this::update);
        server.route("public/upgrade", r -> {
            JSONObject upgrade = (JSONObject) server.content.getJSONObject("upgrade").clone();
            upgrade.put("apk", server.base + upgrade.getString("apk"));
            return upgrade;
        });
    }

    private Object index(Request r) {
        JSONObject u = server.user(r);
        if (!"1".equals(u.getString("vip"))) {
            throw new ApiError("600", "开通会员，查看宝贝每天的成长指导");
        }
        String stage = u.getString("stage");
        JSONObject data = new JSONObject();
        JSONObject user = AccountApi.pick(u, "vip", "gold");
        user.put("last_sign_time", u.getString("last_sign_time") == null ? "" : u.getString("last_sign_time"));
        int days = streak(u);
        user.put("days", String.valueOf(days));
        user.put("add_gold", String.valueOf(reward(days + 1)));
        data.put("user", user);

        List<JSONObject> guides = server.mine.shownGuides(u, stage);
        data.put("today", AccountApi.pick(guides.get(0), "cover", "title", "content"));

        List<JSONObject> growth = server.videos.feed.items(stage, "cid", "1");
        JSONArray growup = new JSONArray();
        for (JSONObject v : growth.subList(0, Math.min(4, growth.size()))) {
            JSONObject o = AccountApi.pick(v, "id", "title");
            o.put("cover", server.base + v.getString("cover"));
            growup.add(o);
        }
        data.put("growup", growup);
        JSONArray week = new JSONArray();
        int from = growth.isEmpty() ? 0 : LocalDate.now().get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) * 3 % growth.size();
        for (int i = 0; i < Math.min(3, growth.size()); i++) {
            JSONObject v = growth.get((from + i) % growth.size());
            JSONObject o = AccountApi.pick(v, "id", "title");
            o.put("indexcover", server.base + v.getString("cover"));
            week.add(o);
        }
        data.put("video", week);

        JSONArray experts = new JSONArray();
        for (Object o : server.list("experts")) {
            experts.add(AccountApi.pick((JSONObject) o, "id", "avatar", "realname", "titles", "intro", "is_vip"));
        }
        data.put("expert", experts);

        List<JSONObject> articles = server.articles.feed.items(stage);
        if (!articles.isEmpty()) {
            JSONObject a = articles.get((int) (LocalDate.now().toEpochDay() % articles.size()));
            JSONObject o = AccountApi.pick(a, "cname", "id", "title", "intro");
            o.put("cover", server.base + a.getString("cover"));
            data.put("atricle", o);
        }

        JSONArray trail = new JSONArray();
        List<String> pictures = new ArrayList<>();
        for (JSONObject t : server.trails.trail(u)) {
            if (!t.getString("thumb").isEmpty()) {
                trail.add(AccountApi.pick(t, "id", "thumb"));
                for (String p : t.getString("thumb").split("\\|")) {
                    if (pictures.size() < 3) {
                        pictures.add(p);
                    }
                }
            }
        }
        data.put("trail", trail);
        data.put("piclist", String.join("|", pictures));
        return data;
    }

    /** one sign-in a day: the gold grows by the reward of the day in a row */
    private Object sign(Request r) {
        JSONObject u = server.user(r);
        LocalDate last = lastSign(u);
        if (LocalDate.now().equals(last)) {
            throw new ApiError("1", "今天已经签到过了");
        }
        int days = streak(u) + 1;
        int reward = reward(days);
        u.put("days", days);
        u.put("last_sign_time", ApiServer.now());
        u.put("gold", String.valueOf(u.getIntValue("gold") + reward));
        JSONObject data = AccountApi.pick(u, "gold", "days");
        data.put("add_gold", String.valueOf(reward));
        return data;
    }

    private Object update(Request r) {
        server.user(r).put("last_active", ApiServer.now());
        return null;
    }

    private static LocalDate lastSign(JSONObject u) {
        String last = u.getString("last_sign_time");
        return last == null || last.isEmpty() ? null
                : Instant.ofEpochSecond(Long.parseLong(last)).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** the days signed in a row up to today or yesterday, else 0 */
    private static int streak(JSONObject u) {
        LocalDate last = lastSign(u);
        return last != null && !last.isBefore(LocalDate.now().minusDays(1)) ? u.getIntValue("days") : 0;
    }

    /** the gold of the n-th day in a row: the rewards of content.json, a week round */
    private int reward(int day) {
        JSONArray rewards = server.content.getJSONArray("sign_rewards");
        return rewards.getIntValue((day - 1) % rewards.size());
    }
}
