// Part of the API server replacement: the shop (goods and the VIP card from content.json, the 'book' favourite),
// orders computed from the posted goods and the content prices (freight per piece, a gold deduction of at most a tenth
// of the total and what the user's gold covers), the user's orders, confirming receipt, and the payment record a
// payment provider's notification makes: the order turns paid, and a VIP-card order makes the user VIP.
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Request;

class ShopApi {

    /** 100 吧币 pay 1 元 */
    private static final BigDecimal GOLD_PER_YUAN = new BigDecimal(100);
    private static final String[] LIST_FIELDS = {"id", "title", "supplier", "cover", "price", "market_price", "freight",
            "stock", "vipcard"};

    private final ApiServer server;
    /** every order, oldest first */
    private final List<JSONObject> orders = new ArrayList<>();

    ShopApi(ApiServer server) {
        this.server = server;
        server.route("bar/index", this::index);
        server.route("bar/detail", r -> good(server.user(r), server.find("goods", r.param("id"))));
        server.route("bar/vipcard", this::vipcard);
        server.route("bar/love", this::love);
        server.route("bar/order", this::order);
        server.route("my/orders", this::orders);
        server.route("my/detail", r -> pick(order(server.user(r), r.param("id")),
                "consinge", "mobile", "address", "order_sn", "dikou", "payment", "total"));
        server.route("my/confirm", this::confirm);
        server.route("pay/notify", this::paid);
    }

    /** the most gold can pay, in 元 */
    static BigDecimal goldYuan(JSONObject user) {
        return new BigDecimal(user.getString("gold")).divide(GOLD_PER_YUAN, 2, RoundingMode.DOWN);
    }

    private Object index(Request r) {
        server.user(r);
        JSONArray list = new JSONArray();
        for (Object g : ApiServer.page(server.list("goods"), r)) {
            list.add(pick((JSONObject) g, LIST_FIELDS));
        }
        JSONObject data = new JSONObject();
        data.put("listData", list);
        return data;
    }

    private Object vipcard(Request r) {
        JSONObject user = server.user(r);
        for (Object g : server.list("goods")) {
            if ("1".equals(((JSONObject) g).getString("vipcard"))) {
                return good(user, (JSONObject) g);
            }
        }
        throw new ApiError("1", "内容不存在");
    }

    JSONObject good(JSONObject user, JSONObject g) {
        JSONObject out = new JSONObject(true);
        out.putAll(g);
        out.put("love", server.loved(user, "book", g.getString("id")) ? "1" : "0");
        return out;
    }

    private Object love(Request r) {
        JSONObject user = server.user(r);
        server.toggleLove(user, "book", server.find("goods", r.param("id")).getString("id"));
        return null;
    }

    private Object order(Request r) {
        JSONObject user = server.user(r);
        JSONArray posted;
        try {
            posted = JSON.parseArray(r.param("goods"));
        } catch (JSONException e) {
            posted = null;
        }
        if (posted == null || posted.isEmpty()) {
            throw new ApiError("1", "请选择商品");
        }
        JSONArray detail = new JSONArray();
        BigDecimal total = BigDecimal.ZERO;
        boolean vipcard = false;
        for (Object o : posted) {
            JSONObject g = server.find("goods", ((JSONObject) o).getString("id"));
            int num = ((JSONObject) o).getIntValue("num");
            if (num < 1) {
                throw new ApiError("1", "购买数量不正确");
            }
            if (num > g.getIntValue("stock")) {
                throw new ApiError("1", g.getString("title") + " 库存不足");
            }
            BigDecimal n = new BigDecimal(num);
            total = total.add(new BigDecimal(g.getString("price")).add(new BigDecimal(g.getString("freight"))).multiply(n));
            vipcard |= "1".equals(g.getString("vipcard"));
            JSONObject line = pick(g, "title", "supplier", "cover", "price", "freight");
            line.put("info_id", g.getString("id"));
            line.put("num", num);
            detail.add(line);
        }
        if (!vipcard && (r.param("consinge").isEmpty() || r.param("mobile").isEmpty() || r.param("address").isEmpty())) {
            throw new ApiError("1", "请选择地址");
        }
        total = total.setScale(2, RoundingMode.HALF_UP);
        BigDecimal dikou;
        try {
            dikou = new BigDecimal(r.param("dikou").isEmpty() ? "0" : r.param("dikou")).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw new ApiError("1", "抵扣金额不正确");
        }
        BigDecimal limit = goldYuan(user).min(total.divide(BigDecimal.TEN, 2, RoundingMode.HALF_UP));
        if (dikou.signum() < 0 || dikou.compareTo(limit) > 0) {
            throw new ApiError("1", "吧币抵扣不能超过 ￥" + limit);
        }
        user.put("gold", new BigDecimal(user.getString("gold")).subtract(dikou.multiply(GOLD_PER_YUAN)).toBigInteger().toString());
        for (Object o : detail) {
            JSONObject g = server.find("goods", ((JSONObject) o).getString("info_id"));
            g.put("stock", String.valueOf(g.getIntValue("stock") - ((JSONObject) o).getIntValue("num")));
        }
        JSONObject order = new JSONObject(true);
        order.put("id", String.valueOf(orders.size() + 1));
        order.put("order_sn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", orders.size() + 1));
        order.put("user_id", user.getString("id"));
        order.put("add_time", ApiServer.now());
        order.put("status", "0");
        order.put("total", total.toPlainString());
        order.put("dikou", dikou.toPlainString());
        order.put("payment", "");
        order.put("consinge", r.param("consinge"));
        order.put("mobile", r.param("mobile"));
        order.put("address", r.param("address"));
        order.put("sid", r.param("sid"));
        order.put("vipcard", vipcard ? "1" : "0");
        order.put("detail", detail);
        orders.add(order);
        return pick(order, "order_sn");
    }

    private Object orders(Request r) {
        JSONObject user = server.user(r);
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject o : orders) {
            if (o.getString("user_id").equals(user.getString("id"))) {
                mine.add(pick(o, "id", "order_sn", "add_time", "status", "total", "detail"));
            }
        }
        Collections.reverse(mine);
        JSONObject data = new JSONObject();
        data.put("listData", ApiServer.page(mine, r));
        return data;
    }

    private JSONObject order(JSONObject user, String id) {
        for (JSONObject o : orders) {
            if (o.getString("id").equals(id) && o.getString("user_id").equals(user.getString("id"))) {
                return o;
            }
        }
        throw new ApiError("1", "订单不存在");
    }

    private Object confirm(Request r) {
        JSONObject order = order(server.user(r), r.param("id"));
        if (!"1".equals(order.getString("status"))) {
            throw new ApiError("1", "0".equals(order.getString("status")) ? "订单未付款" : "订单已收货");
        }
        order.put("status", "2");
        return null;
    }

    /** a payment provider's notification: the order is paid by payment 1 (支付宝) or 2 (微信) */
    private Object paid(Request r) {
        for (JSONObject order : orders) {
            if (order.getString("order_sn").equals(r.param("order_sn"))) {
                if (!"0".equals(order.getString("status"))) {
                    throw new ApiError("1", "订单已支付");
                }
                if (!r.param("payment").equals("1") && !r.param("payment").equals("2")) {
                    throw new ApiError("1", "支付方式不正确");
                }
                order.put("status", "1");
                order.put("payment", r.param("payment"));
                if ("1".equals(order.getString("vipcard"))) {
                    JSONObject user = server.users.get(order.getString("user_id"));
                    user.put("vip", "1");
                    user.put("vippass", "0");
                }
                return null;
            }
        }
        throw new ApiError("1", "订单不存在");
    }

    private static JSONObject pick(JSONObject from, String... keys) {
        JSONObject out = new JSONObject(true);
        for (String k : keys) {
            out.put(k, from.get(k));
        }
        return out;
    }
}
