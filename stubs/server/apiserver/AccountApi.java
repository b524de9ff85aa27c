// Part of the API server replacement: accounts (captcha, register, login, forgotten password) and the child's
// details with the stage computed from the birthday. The SMS gateway can't be had: a captcha is kept and printed.
package apiserver;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Request;

class AccountApi {

    private static final String[] LOGIN_FIELDS = {"id", "token", "avatar", "child_name", "child_birthday", "stage",
            "vip", "sid", "gold", "level", "is_test", "vippass", "saleman_id"};
    private static final String[] CHILD_FIELDS = {"id", "avatar", "child_name", "child_birthday", "stage", "vip",
            "sid", "gold", "level", "saleman_id"};

    private final ApiServer server;
    private final SecureRandom random = new SecureRandom();
    /** captchas sent, by purpose and phone */
    private final Map<String, String> captchas = new HashMap<>();

    AccountApi(ApiServer server) {
        this.server = server;
        server.route("public/captcha", this::captcha);
        server.route("public/register", this::register);
        server.route("public/login", this::login);
        server.route("public/getpwd", this::forget);
        server.route("public/child", this::child);
    }

    /** the captcha last sent to a phone for a purpose (register, getpwd): what the SMS would have said */
    String captcha(String from, String phone) {
        return captchas.get(from + ":" + phone);
    }

    private Object captcha(Request r) {
        String from = r.param("from");
        String phone = phone(r);
        if (from.equals("register") && byPhone(phone) != null) {
            throw new ApiError("1", "该手机号已注册");
        }
        if (from.equals("getpwd") && byPhone(phone) == null) {
            throw new ApiError("1", "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(from + ":" + phone, code);
        System.out.println("[短信] " + phone + " 验证码 " + code);
        return null;
    }

    private Object register(Request r) {
        String phone = phone(r);
        if (byPhone(phone) != null) {
            throw new ApiError("1", "该手机号已注册");
        }
        checkCaptcha("register", phone, r);
        String password = password(r);
        JSONObject partner = null;
        for (Object o : server.list("partners")) {
            if (((JSONObject) o).getString("service_code").equals(r.param("service_code"))) {
                partner = (JSONObject) o;
            }
        }
        if (partner == null) {
            throw new ApiError("1", "服务码不正确");
        }
        JSONObject u = new JSONObject();
        String id = String.valueOf(server.users.size() + 1);
        u.put("id", id);
        u.put("phone", phone);
        u.put("password", password);
        u.put("regid", r.param("regid"));
        u.put("avatar", "");
        u.put("child_name", "");
        u.put("child_birthday", "");
        u.put("stage", "");
        u.put("vip", "0");
        u.put("vippass", "0");
        u.put("sid", partner.getString("sid"));
        u.put("saleman_id", partner.getString("saleman_id"));
        u.put("gold", "0");
        u.put("level", "1");
        u.put("is_test", "0");
        server.users.put(id, u);
        return pick(newSession(u), "id", "token");
    }

    private Object login(Request r) {
        String phone = r.require("phone", "请输入手机号和密码");
        String password = r.require("password", "请输入手机号和密码");
        JSONObject u = byPhone(phone);
        if (u == null || !u.getString("password").equals(password)) {
            throw new ApiError("1", "手机号或密码错误");
        }
        u.put("regid", r.param("regid"));
        return pick(newSession(u), LOGIN_FIELDS);
    }

    private Object forget(Request r) {
        String phone = phone(r);
        JSONObject u = byPhone(phone);
        if (u == null) {
            throw new ApiError("1", "该手机号未注册");
        }
        checkCaptcha("getpwd", phone, r);
        u.put("password", password(r));
        return null;
    }

    private Object child(Request r) {
        JSONObject u = server.user(r);
        String name = r.require("child_name", "请输入宝贝姓名");
        LocalDate birthday;
        try {
            birthday = LocalDate.parse(r.require("child_birthday", "请选择宝贝生日"), DateTimeFormatter.ofPattern("yyyy-M-d"));
        } catch (DateTimeParseException e) {
            throw new ApiError("1", "生日格式不正确");
        }
        if (birthday.isAfter(LocalDate.now())) {
            throw new ApiError("1", "请选择有效日期");
        }
        u.put("child_name", name);
        u.put("child_birthday", r.param("child_birthday"));
        u.put("stage", stage(Period.between(birthday, LocalDate.now()).toTotalMonths()));
        return pick(u, CHILD_FIELDS);
    }

    /** the stage whose age range holds the child's age in months */
    private String stage(long months) {
        for (Object o : server.list("stages")) {
            JSONObject s = (JSONObject) o;
            if (months < s.getIntValue("to_month")) {
                return s.getString("stage");
            }
        }
        throw new ApiError("1", "请选择有效日期");
    }

    private JSONObject newSession(JSONObject u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) {
            token.append(String.format("%02x", x));
        }
        u.put("token", token.toString());
        return u;
    }

    private JSONObject byPhone(String phone) {
        for (JSONObject u : server.users.values()) {
            if (u.getString("phone").equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private static String phone(Request r) {
        String phone = r.require("phone", "请输入手机号");
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError("1", "手机号格式不正确");
        }
        return phone;
    }

    private static String password(Request r) {
        String password = r.require("password", "请输入密码");
        if (password.length() < 6 || password.length() > 16) {
            throw new ApiError("1", "请输入6-16位字母或数字");
        }
        return password;
    }

    private void checkCaptcha(String from, String phone, Request r) {
        String code = captchas.get(from + ":" + phone);
        if (code == null || !code.equals(r.param("captcha"))) {
            throw new ApiError("1", "验证码不正确");
        }
        captchas.remove(from + ":" + phone);
    }

    static JSONObject pick(JSONObject from, String... keys) {
        JSONObject out = new JSONObject();
        for (String k : keys) {
            out.put(k, from.getString(k));
        }
        return out;
    }
}
