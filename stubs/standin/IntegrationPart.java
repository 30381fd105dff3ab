/*
 * Backend stand-in, the integration server's part (the real server is not part of this project):
 * it verifies a channel login against the channel accounts and answers the integration user, holds
 * the roles the game submits, and takes log reports (signed) and online reports. State is in memory.
 *
 *   POST api/login        uid, token (the channel's)       -> data {userId, token}
 *   POST api/setData      userId, token, submitType (1-4), roleId, roleName, roleLevel, roleVIPLevel,
 *                         roleBalance, serverId, serverName, society -> data {the role as held}
 *   POST api/reportLog    appKey, advChannel, sign (MD5 of game version + advChannel + appKey),
 *                         content, ...                     -> data {logs: count}
 *   POST api/onlineReport userId, token, ...               -> data {userId, reports: count}
 * Answers are Backend.ok(data) or Backend.fail(code, message).
 */
package standin;

import com.drarinor.integrate.util.CryptogramUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class IntegrationPart {

    /** The part of the running stand-in, for a test to read what it holds. */
    public static IntegrationPart installed;

    /** The games registered with this server: log key -> the game's version (the manifest's versionName). */
    private static final Map<String, String> GAMES = Map.of("cxy-demo-log-key", "1.0");

    /** An integration user, made on the first verified login of a channel account. */
    static final class User {
        final String userId;
        String token;

        User(String userId) {
            this.userId = userId;
        }
    }

    private final Backend backend;
    private final Map<String, User> usersByUid = new LinkedHashMap<>();
    private final Map<String, User> usersById = new LinkedHashMap<>();
    public final Map<String, Map<String, String>> roles = new LinkedHashMap<>();
    public final List<Map<String, String>> logs = new ArrayList<>();
    public final Map<String, Integer> online = new LinkedHashMap<>();

    private IntegrationPart(Backend backend) {
        this.backend = backend;
    }

    static void install(Backend backend) {
        IntegrationPart part = new IntegrationPart(backend);
        installed = part;
        backend.route("/api/login", part::login);
        backend.route("/api/setData", part::setData);
        backend.route("/api/reportLog", part::reportLog);
        backend.route("/api/onlineReport", part::onlineReport);
    }

    private Object login(Backend.Request request) {
        Backend.Account account = backend.accountByUid(request.get("uid"));
        if (account == null || account.token == null || !account.token.equals(request.get("token"))) {
            return Backend.fail(1001, "channel login not verified");
        }
        User user = usersByUid.get(account.uid);
        if (user == null) {
            user = new User("cxy" + (10000 + usersByUid.size()));
            usersByUid.put(account.uid, user);
            usersById.put(user.userId, user);
        }
        user.token = Backend.newToken();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", user.userId);
        data.put("token", user.token);
        return Backend.ok(data);
    }

    private User user(Backend.Request request) {
        User user = usersById.get(request.get("userId"));
        return user != null && user.token.equals(request.get("token")) ? user : null;
    }

    private Object setData(Backend.Request request) {
        if (user(request) == null) {
            return Backend.fail(1002, "no logged-in user");
        }
        String type = request.get("submitType");
        if (!type.matches("[1-4]") || request.get("roleId").isEmpty() || request.get("roleName").isEmpty()
                || request.get("serverId").isEmpty()) {
            return Backend.fail(1003, "role data incomplete");
        }
        Map<String, String> role = new LinkedHashMap<>(request.params);
        role.remove("token");
        roles.put(request.get("serverId") + "/" + request.get("roleId"), role);
        return Backend.ok(role);
    }

    private Object reportLog(Backend.Request request) {
        String appKey = request.get("appKey");
        String version = GAMES.get(appKey);
        if (version == null) {
            return Backend.fail(1004, "unknown appKey");
        }
        if (!CryptogramUtil.encryptMD5(version + request.get("advChannel") + appKey).equals(request.get("sign"))) {
            return Backend.fail(1005, "bad sign");
        }
        logs.add(request.params);
        System.out.println("log report: " + request.get("content"));
        return Backend.ok(Map.of("logs", logs.size()));
    }

    private Object onlineReport(Backend.Request request) {
        User user = user(request);
        if (user == null) {
            return Backend.fail(1002, "no logged-in user");
        }
        int reports = online.merge(user.userId, 1, Integer::sum);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", user.userId);
        data.put("reports", reports);
        return Backend.ok(data);
    }
}
