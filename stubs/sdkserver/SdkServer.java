package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenravio.sdk.caui.DataTracking;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the maker's account and tracking server, not the real server. It listens on
 * 127.0.0.1 at the port of the setting "sdk.server" (default http://127.0.0.1:18090) and keeps
 * what it accepted in memory for the tests to see. Signed requests carry token = MD5 of the other
 * values in sorted-key order, then DataTracking.md5Key.
 *   /log/common/PATH, /log/active, /log/role  tracking reports: {"ret":"0"}, or "1" when the token is wrong
 *   /user/login     username/password: registers a new user with one account, answers the user's accounts
 *                   and "register": true when it has just created them
 *   /pay/token      issues an order token for the sent params: {"ret":"200","msg":TOKEN}
 *   /realname/state 200 once the uid is verified, else 500; /realname/verify stores it: 200, or
 *                   1 and nothing stored for an empty name or an ID number that is not 18 characters
 *   /usercenter     GET with the user-center params signed by the client key: a small page
 * Run alone: java -cp CLASSES:ANDROID_ALL_JAR sdkserver.SdkServer
 */
public class SdkServer {
    static final String USER_CENTER_KEY = "YOUR_USER_CENTER_CLIENT_KEY";

    /** Accepted tracking reports: the sent params plus "path" (e.g. "active", "common/sdkreg", "role"). */
    public static final List<Map<String, String>> reports = new CopyOnWriteArrayList<Map<String, String>>();
    /** Users' passwords, and their accounts (uid, token, status, pwd); a test may add accounts. */
    public static final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
    public static final Map<String, JSONArray> accounts = new ConcurrentHashMap<String, JSONArray>();
    /** Issued pay tokens and the params each was issued for. */
    public static final Map<String, Map<String, String>> payTokens = new ConcurrentHashMap<String, Map<String, String>>();
    /** Verified uids: "idcard,name". */
    public static final Map<String, String> realnames = new ConcurrentHashMap<String, String>();

    private static final AtomicInteger nextUid = new AtomicInteger(10001);
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("SdkServer on " + server.getAddress());
    }

    /** Starts afresh: nothing stored. */
    public static synchronized void start() throws IOException {
        stop();
        reports.clear();
        passwords.clear();
        accounts.clear();
        payTokens.clear();
        realnames.clear();
        int port = URI.create(System.getProperty("sdk.server", "http://127.0.0.1:18090")).getPort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", SdkServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String type = "application/json";
        int code = 200;
        String body;
        try {
            boolean get = "GET".equals(ex.getRequestMethod());
            Map<String, String> p = parse(get ? ex.getRequestURI().getRawQuery()
                    : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (path.startsWith("/log/")) {
                boolean ok = signed(p);
                if (ok) {
                    p.put("path", path.substring(5));
                    reports.add(p);
                }
                body = ret(ok ? "0" : "1");
            } else if (path.equals("/user/login")) {
                body = login(p);
            } else if (path.equals("/pay/token")) {
                String token = UUID.randomUUID().toString().replace("-", "");
                payTokens.put(token, p);
                body = new JSONObject().put("ret", "200").put("msg", token).toString();
            } else if (path.equals("/realname/state")) {
                body = ret(realnames.containsKey("" + p.get("uid")) ? "200" : "500");
            } else if (path.equals("/realname/verify")) {
                String name = p.getOrDefault("name", ""), idcard = p.getOrDefault("idcard", "");
                boolean ok = !name.isEmpty() && idcard.length() == 18;
                if (ok)
                    realnames.put("" + p.get("uid"), idcard + "," + name);
                body = ret(ok ? "200" : "1");
            } else if (path.equals("/usercenter")) {
                type = "text/html";
                String param = "agent=" + p.get("agent") + "&channel=" + p.get("channel") + "&accountNumber="
                        + p.get("accountNumber") + "&os=" + p.get("os") + "&gid=" + p.get("gid");
                boolean ok = md5(param + USER_CENTER_KEY).equals(p.get("token"));
                code = ok ? 200 : 403;
                body = "<html><head><meta charset=\"utf-8\"><title>用户中心</title></head><body>"
                        + (ok ? "<h3>用户中心</h3><p>账号：" + p.get("accountNumber").replace("<", "&lt;") + "</p>" : "<p>签名错误</p>")
                        + "</body></html>";
            } else {
                code = 404;
                body = ret("404");
            }
        } catch (Exception e) {
            code = 500;
            body = ret("500");
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // {"ret":"200","token":[accounts],"register":new,"extra":{"nickname":..}}; wrong password ret 1, bad signature ret 2
    private static String login(Map<String, String> p) throws Exception {
        if (!signed(p))
            return ret("2");
        String user = p.get("username"), pwd = p.get("password");
        if (user == null || user.isEmpty() || pwd == null || pwd.isEmpty())
            return new JSONObject().put("ret", "1").put("msg", "请输入账号和密码").toString();
        String known = passwords.putIfAbsent(user, pwd);
        if (known != null && !known.equals(pwd))
            return new JSONObject().put("ret", "1").put("msg", "账号或密码错误").toString();
        boolean created = !accounts.containsKey(user);
        if (created) {
            accounts.put(user, new JSONArray().put(new JSONObject().put("uid", "" + nextUid.getAndIncrement())
                    .put("token", UUID.randomUUID().toString().replace("-", "")).put("status", 1).put("pwd", pwd)));
        }
        return new JSONObject().put("ret", "200").put("token", accounts.get(user)).put("register", created)
                .put("extra", new JSONObject().put("nickname", user)).toString();
    }

    private static boolean signed(Map<String, String> p) {
        StringBuilder values = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(p).entrySet()) {
            if (!e.getKey().equals("token"))
                values.append(e.getValue());
        }
        return md5(values + DataTracking.md5Key).equals(p.get("token"));
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> p = new TreeMap<String, String>();
        if (raw == null || raw.isEmpty())
            return p;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            p.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    private static String ret(String code) {
        return "{\"ret\":\"" + code + "\"}";
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
