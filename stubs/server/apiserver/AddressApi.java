// Part of the API server replacement: the user's delivery addresses (list by page, add or edit, default, delete) and the
// default one for checkout with the most the user's gold can pay. A user's first address is the default; when the
// default is deleted, the oldest left takes its place.
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Request;

class AddressApi {

    private final ApiServer server;
    /** user id -> addresses, oldest first */
    private final Map<String, List<JSONObject>> addresses = new HashMap<>();
    private int lastId;

    AddressApi(ApiServer server) {
        this.server = server;
        server.route("address/index", r -> new JSONArray(new ArrayList<>(ApiServer.page(list(server.user(r)), r))));
        server.route("address/addrdefault", this::addrdefault);
        server.route("address/save", this::save);
        server.route("address/setdefault", this::setdefault);
        server.route("address/del", this::del);
    }

    private List<JSONObject> list(JSONObject user) {
        return addresses.computeIfAbsent(user.getString("id"), k -> new ArrayList<>());
    }

    private JSONObject find(JSONObject user, String id) {
        for (JSONObject a : list(user)) {
            if (a.getString("id").equals(id)) {
                return a;
            }
        }
        throw new ApiError("1", "地址不存在");
    }

    private Object addrdefault(Request r) {
        JSONObject user = server.user(r);
        JSONArray address = new JSONArray();
        for (JSONObject a : list(user)) {
            if ("1".equals(a.getString("is_default"))) {
                address.add(a);
            }
        }
        JSONObject data = new JSONObject();
        data.put("address", address);
        data.put("dikou", ShopApi.goldYuan(user).toPlainString());
        return data;
    }

    private Object save(Request r) {
        JSONObject user = server.user(r);
        String consinge = r.require("consinge", "请输入收货人姓名");
        String mobile = r.require("mobile", "请输入收货人手机号");
        String area = r.require("area", "请输入收货地址");
        String address = r.require("address", "请输入详细地址");
        JSONObject a;
        if (r.param("id").isEmpty()) {
            a = new JSONObject(true);
            a.put("id", String.valueOf(++lastId));
            a.put("is_default", list(user).isEmpty() ? "1" : "0");
            list(user).add(a);
        } else {
            a = find(user, r.param("id"));
        }
        a.put("consinge", consinge);
        a.put("mobile", mobile);
        a.put("area", area);
        a.put("address", address);
        a.put("zipcode", r.param("zipcode"));
        return null;
    }

    private Object setdefault(Request r) {
        JSONObject user = server.user(r);
        JSONObject a = find(user, r.param("id"));
        if ("1".equals(r.param("is_default"))) {
            for (JSONObject other : list(user)) {
                other.put("is_default", "0");
            }
        }
        a.put("is_default", "1".equals(r.param("is_default")) ? "1" : "0");
        return null;
    }

    private Object del(Request r) {
        JSONObject user = server.user(r);
        JSONObject a = find(user, r.param("id"));
        list(user).remove(a);
        if ("1".equals(a.getString("is_default")) && !list(user).isEmpty()) {
            list(user).get(0).put("is_default", "1");
        }
        return null;
    }
}
