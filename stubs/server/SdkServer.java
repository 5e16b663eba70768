/*
 * Stand-in for the SDK's backend (sign-in and billing services), for tests and local runs only.
 * Keeps users, codes and orders in memory; takes its port, game_code and app_key from
 * src/main/assets/YyrhConfig.cnf. Run alone from the project root: java stubs/server/SdkServer.java
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SdkServer {
    public boolean needAuth, forceRealName, showFloatMenu = true, adult;
    public String gameCode;
    /** name -> password; phone -> code sent; order id -> "unpaid" | "paid" */
    public final Map<String, String> users = new ConcurrentHashMap<>(), codes = new ConcurrentHashMap<>(),
            orders = new ConcurrentHashMap<>();
    private final Properties config = new Properties();
    private HttpServer http;

    public SdkServer start() throws IOException {
        try (InputStream in = new FileInputStream("src/main/assets/YyrhConfig.cnf")) {
            config.load(in);
        }
        gameCode = config.getProperty("game_code");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(config.getProperty("base_url")).getPort()), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String answer;
        try {
            answer = "{\"code\":0,\"msg\":\"ok\",\"data\":" + answer(exchange.getRequestURI().getPath(), params) + "}";
        } catch (Exception e) {
            answer = "{\"code\":1,\"msg\":" + quote(e.getMessage()) + ",\"data\":{}}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private String answer(String path, Map<String, String> p) throws Exception {
        check(gameCode.equals(p.get("game_code")), "未知的游戏");
        switch (path) {
            case "/init":
                return json("need_auth", needAuth, "force_real_name", forceRealName, "show_float_menu", showFloatMenu);
            case "/login":
                check(users.containsKey(p.get("uname")) && users.get(p.get("uname")).equals(p.get("pwd")), "账号或密码错误");
                return user(p.get("uname"));
            case "/register":
                return register(p.get("uname"), p.get("pwd"));
            case "/register_phone":
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(config.getProperty("app_key").getBytes(StandardCharsets.UTF_8), "AES"));
                String[] phoneAndPwd = new String(cipher.doFinal(Base64.getDecoder().decode(p.get("data"))), StandardCharsets.UTF_8).split("\\|", 2);
                check(p.get("code").equals(codes.get(phoneAndPwd[0])), "验证码错误");
                codes.remove(phoneAndPwd[0]);
                return register(phoneAndPwd[0], phoneAndPwd[1]);
            case "/send_code":
                String code = String.format("%06d", new SecureRandom().nextInt(1000000));
                codes.put(p.get("phone"), code);
                System.out.println("verification code for " + p.get("phone") + ": " + code);
                return "{}";
            case "/pay":
                check(!p.get("uid").isEmpty(), "请先登录");
                String orderId = UUID.randomUUID().toString();
                orders.put(orderId, "unpaid");
                return json("order_id", orderId, "pay_url", config.getProperty("base_url") + "/pay.html?order_id=" + orderId);
            case "/query_order":
                check(orders.containsKey(p.get("order_id")), "订单不存在");
                return json("status", orders.get(p.get("order_id")));
            default:
                throw new IllegalArgumentException("未知的接口 " + path);
        }
    }

    private String register(String name, String pwd) {
        check(users.putIfAbsent(name, pwd) == null, "账号已存在");
        return user(name);
    }

    private String user(String name) {
        return json("uid", UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString(), "uname", name,
                "token", UUID.randomUUID().toString(), "is_adult", adult);
    }

    private static void check(boolean ok, String msg) {
        if (!ok) throw new IllegalArgumentException(msg);
    }

    private static String json(Object... keysAndValues) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            json.append(i == 0 ? "" : ",").append(quote(keysAndValues[i])).append(':')
                    .append(value instanceof String ? quote(value) : value);
        }
        return json.append('}').toString();
    }

    private static String quote(Object text) {
        return "\"" + String.valueOf(text).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        new SdkServer().start();
    }
}
