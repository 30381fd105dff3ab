/*
 * Backend stand-in. The integration server, the red-packet server and the channel's account and
 * billing server are not part of this project; this one small program on the JDK's HTTP server
 * stands in for them, with in-memory state, so that the SDK's calls can run here. Each answer is
 * computed from the request and the state. Each server's calls live in a part of their own
 * (IntegrationPart, ChannelPart, ...), installed below.
 *
 * Start: mvn -q test-compile exec:java -Dexec.mainClass=standin.Backend -Dexec.classpathScope=test
 * (port 18080, the one the app's settings name; another port as the first argument).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {

    public static final int DEFAULT_PORT = 18080;

    /** One call of a server: its answer is turned into JSON. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** The path and the parameters of a call, from its query string and its form or JSON body. */
    public static final class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    /** A channel account, made on its first login. */
    public static final class Account {
        public final String uid;
        public final String name;
        public String password;
        public String token;
        public String phone = "";

        Account(String uid, String name, String password) {
            this.uid = uid;
            this.name = name;
            this.password = password;
        }
    }

    private static Backend running;

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private final Gson gson = new Gson();
    private final HttpServer server;

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // each server's part adds its calls here, one line each
        IntegrationPart.install(this);
        ChannelPart.install(this);
        UserCenterPart.install(this);
        RedPacketPart.install(this);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts the stand-in once per process and hands back the running one. */
    public static synchronized Backend start(int port) throws IOException {
        if (running == null) {
            running = new Backend(port);
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("backend stand-in on http://127.0.0.1:" + port + "/");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public Account accountByUid(String uid) {
        for (Account account : accounts.values()) {
            if (account.uid.equals(uid)) {
                return account;
            }
        }
        return null;
    }

    public Account accountByToken(String token) {
        for (Account account : accounts.values()) {
            if (account.token != null && account.token.equals(token)) {
                return account;
            }
        }
        return null;
    }

    /** Makes the account with a fresh uid; its name must not be taken. */
    public Account createAccount(String name, String password) {
        Account account = new Account(String.valueOf(100000 + accounts.size()), name, password);
        accounts.put(name, account);
        return account;
    }

    public static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A new six-digit code for this phone and purpose; printed, and kept for a test to read. */
    public String issueCaptcha(String phone, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(phone + "/" + purpose, code);
        System.out.println("captcha for " + phone + " (" + purpose + "): " + code);
        return code;
    }

    public String captcha(String phone, String purpose) {
        return captchas.get(phone + "/" + purpose);
    }

    /** True once, for the code last issued to this phone and purpose. */
    public boolean useCaptcha(String phone, String purpose, String code) {
        return code != null && !code.isEmpty() && captchas.remove(phone + "/" + purpose, code);
    }

    /** The usual answer: code 0 with the given data, or a code and its message. */
    public static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("message", "ok");
        answer.put("data", data);
        return answer;
    }

    public static Map<String, Object> fail(int code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("message", message);
        return answer;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Handler handler = routes.get(path);
        int status = 200;
        Object answer;
        if (handler == null) {
            status = 404;
            answer = fail(404, "no such call: " + path);
        } else {
            try {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Map<String, String> params = new LinkedHashMap<>();
                parseForm(exchange.getRequestURI().getRawQuery(), params);
                if (body.trim().startsWith("{")) {
                    JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                    json.entrySet().forEach(e -> params.put(e.getKey(),
                            e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
                } else {
                    parseForm(body, params);
                }
                synchronized (this) {
                    answer = handler.handle(new Request(path, params));
                }
            } catch (Exception e) {
                status = 500;
                answer = fail(500, String.valueOf(e));
            }
        }
        byte[] bytes = (answer instanceof String ? (String) answer : gson.toJson(answer))
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
