/*
 * Stand-in for the anti-addiction server and the hykb host's devsdk.php and log endpoints, which
 * can't be had here. It is a small working replacement for the tests and the example, not part of
 * the SDK: the JDK's HttpServer on 127.0.0.1, every answer computed from what it is sent and what
 * it keeps per user id. The sign-in is not part of the SDK either: the stand-in reads the user
 * state (header KBU, Base64) as the JSON {"uid", "token"} that the sign-in would have issued.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.LongSupplier;

public class AntiServer {
    /** What the stand-in keeps of a user: ID-card status (0 unverified, 1 minor, 2 adult). */
    public static class User {
        public int idcardStatus;
        public int played;
        public long reopenAt;
        public String signInToken;
    }

    private static final Map<String, String> BUTTON_NAMES = new HashMap<>();

    static {
        BUTTON_NAMES.put("realname", "实名认证");
        BUTTON_NAMES.put("service", "联系客服");
        BUTTON_NAMES.put("exit", "退出游戏");
    }

    // Settings, in seconds.
    public volatile int interval = 60;
    public volatile int trialSeconds = 3600;
    public volatile int minorSeconds = 5400;
    public volatile int reopenSeconds = 1800;
    /** Milliseconds; a run on a simulated clock points this at it. */
    public volatile LongSupplier clock = System::currentTimeMillis;
    /** When set, heartbeats are answered with this body as it is, to reach the SDK's error paths. */
    public volatile String rawAnswer;

    public final Map<String, User> users = new HashMap<>();
    /** Each heartbeat's query, with its "path" and "User-Agent" header. */
    public final List<Map<String, String>> heartbeats = Collections.synchronizedList(new ArrayList<>());
    public final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Integer> sessions = new HashMap<>();
    private final HttpServer server;

    public AntiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized User user(String uid) {
        return users.computeIfAbsent(uid, id -> new User());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String answer;
        try {
            if (path.endsWith("heartbeat")) {
                Map<String, String> query = new HashMap<>();
                for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
                }
                query.put("path", path);
                query.put("User-Agent", exchange.getRequestHeaders().getFirst("User-Agent"));
                heartbeats.add(query);
                answer = rawAnswer != null ? rawAnswer
                        : heartbeat(query, exchange.getRequestHeaders().getFirst("KBU")).toString();
            } else {
                JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                if (path.endsWith("devsdk.php")) {
                    answer = devsdk(body).toString();
                } else {
                    reports.add(body);
                    answer = "{\"code\":100}";
                }
            }
        } catch (JSONException e) {
            answer = "{\"code\":1000,\"msg\":" + JSONObject.quote(e.getMessage()) + "}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private JSONObject heartbeat(Map<String, String> query, String kbu) throws JSONException {
        User user = user(query.get("uid"));
        if (kbu != null && !kbu.isEmpty()) {
            JSONObject state = new JSONObject(new String(Base64.getDecoder().decode(kbu), StandardCharsets.UTF_8));
            user.signInToken = state.optString("token");
        }
        // A session is a token this stand-in gave out; the growth of its durations is time played.
        String token = query.get("token");
        Integer last = sessions.get(token);
        if (last == null) {
            token = UUID.randomUUID().toString();
            last = 0;
        }
        int duration = Integer.parseInt(query.get("duration"));
        user.played += Math.max(0, duration - last);
        sessions.put(token, Math.max(last, duration));

        long now = clock.getAsLong();
        if (user.reopenAt > 0 && now >= user.reopenAt) {
            user.played = 0;
            user.reopenAt = 0;
        }
        JSONObject result = new JSONObject().put("idcard_status", user.idcardStatus).put("token", token)
                .put("playtime", user.played);
        int code;
        int left = (user.idcardStatus == 0 ? trialSeconds : minorSeconds) - user.played;
        if (user.idcardStatus == 2) {
            code = 100;
        } else if (left <= 0 && user.idcardStatus == 0) {
            code = 300;
            result.put("pop_config", new JSONArray().put(pop(1, 0, "试玩时间已结束", "请完成实名认证后继续游戏", "realname", "exit")
                    .put("before_start", 0)));
        } else if (left <= 0) {
            code = 300;
            if (user.reopenAt == 0) {
                user.reopenAt = now + reopenSeconds * 1000L;
            }
            result.put("pop_config", new JSONArray().put(pop(1, 0, "今日游戏时间已用完", "未成年人游戏时间已达上限", "service", "exit")
                    // The SDK's countdown of n asks again after n - 1 seconds.
                    .put("before_start", (int) ((user.reopenAt - now + 999) / 1000) + 1)
                    .put("before_start_format", "%d 秒后可继续游戏")));
        } else if (user.idcardStatus == 0 && duration == 0) {
            code = 201;
            result.put("pop_config", new JSONArray().put(pop(1, 0, "实名认证", "未实名的玩家仅可试玩 <b>" + left / 60 + "</b> 分钟",
                    "realname", "service").put("close_button", new JSONObject().put("show", true))
                    .put("tips", new JSONArray().put("实名信息仅用于防沉迷校验"))));
        } else {
            code = left <= 600 || user.idcardStatus == 0 ? 202 : 200;
        }
        if (code == 202) {
            JSONObject tip = pop(2, 300, "", "剩余游戏时间 5 分钟").put("link",
                    new JSONObject().put("name", "查看规则").put("url_info", new JSONObject().put("url", url() + "rules")));
            result.put("countdown", new JSONArray().put(tip)
                    .put(pop(1, 60, "即将下线", "剩余游戏时间 1 分钟", user.idcardStatus == 0 ? "realname" : "service")));
        }
        if (code != 100 && code != 300) {
            result.put("time_remaining", left).put("interval", interval);
        }
        return new JSONObject().put("code", code).put("message", "ok").put("result", result);
    }

    private static JSONObject pop(int type, int moment, String title, String content, String... funcs) throws JSONException {
        JSONArray buttons = new JSONArray();
        for (String func : funcs) {
            buttons.put(new JSONObject().put("func", func).put("name", BUTTON_NAMES.get(func)));
        }
        return new JSONObject().put("type", type).put("moment", moment).put("title", title)
                .put("content", content).put("buttons", buttons);
    }

    private JSONObject devsdk(JSONObject body) throws JSONException {
        String action = body.optString("a");
        if (!"authgame".equals(body.optString("c"))) {
            return new JSONObject().put("code", 1000).put("msg", "unknown c");
        }
        if ("checkAlive".equals(action)) {
            User user = users.get(body.optString("uid"));
            if (user == null) {
                return new JSONObject().put("code", 5001).put("msg", "unknown user");
            }
            return new JSONObject().put("code", 100).put("result",
                    new JSONObject().put("alive", body.optString("user_token").equals(user.signInToken)));
        }
        if ("realName".equals(action)) {
            // 18 characters, the birth date yyyyMMdd at positions 7 to 14.
            String idCard = body.optString("idcard");
            LocalDate birth;
            try {
                birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            } catch (RuntimeException e) {
                birth = null;
            }
            if (idCard.length() != 18 || birth == null || body.optString("name").isEmpty()) {
                return new JSONObject().put("code", 2002).put("msg", "身份证号码无效");
            }
            User user = user(body.optString("uid"));
            user.idcardStatus = birth.plusYears(18).isAfter(LocalDate.now()) ? 1 : 2;
            return new JSONObject().put("code", 100).put("msg", "ok")
                    .put("result", new JSONObject().put("idcard_status", user.idcardStatus));
        }
        return new JSONObject().put("code", 1000).put("msg", "unknown a");
    }
}
