/*
 * Backend stand-in, channel part: stands in for the channel's account and billing server that
 * com.cyvalio.sdk calls under /channel/ (the real one is not part of this project). Config for
 * init; login, with an account made on its first login and its password checked after; logout;
 * pay orders, which billing answers unpaid unless a test's own call marks them paid (markPaid);
 * role reports; SMS codes; password reset by phone and code.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ChannelPart {

    /** The purpose of a password-reset code (as the SDK asks for it). */
    static final String RESET_PURPOSE = "2";

    /** The config that init hands out. */
    static final Map<String, Object> CONFIG = new LinkedHashMap<>();

    private static final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
    private static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    private static final List<Map<String, String>> roleReports = new CopyOnWriteArrayList<>();

    static {
        CONFIG.put("qq", "800012345");
        CONFIG.put("hotline", "400-800-1234");
        CONFIG.put("smsBody", "ZHMM");
        CONFIG.put("smsNumber", "10690001");
        CONFIG.put("giftBagSwitch", 1);
        CONFIG.put("activityGiftBagFlag", 1);
        CONFIG.put("noticeFlag", 1);
        CONFIG.put("smsFlag", 0);
    }

    private ChannelPart() {
    }

    static void install(Backend backend) {
        backend.route("/channel/init", request -> Backend.ok(CONFIG));
        backend.route("/channel/login", request -> login(backend, request));
        backend.route("/channel/logout", request -> logout(backend, request));
        backend.route("/channel/pay", request -> pay(backend, request));
        backend.route("/channel/role", request -> role(backend, request));
        backend.route("/channel/captcha", request -> captcha(backend, request));
        backend.route("/channel/password/reset", request -> resetPassword(backend, request));
    }

    /** Test-only: billing answers this order (the game's order id) paid from now on. */
    public static void markPaid(String cpOrderId) {
        paidOrders.add(cpOrderId);
    }

    /** Test-only: the role reports received, each with its params and the account's uid. */
    public static List<Map<String, String>> roleReports() {
        return new ArrayList<>(roleReports);
    }

    private static Object login(Backend backend, Backend.Request request) {
        String name = request.get("account");
        String password = request.get("password");
        if (name.isEmpty() || password.isEmpty()) {
            return Backend.fail(1001, "账号和密码不能为空");
        }
        Backend.Account account = backend.accounts.get(name);
        if (account == null) {
            account = backend.createAccount(name, password);
        } else if (!account.password.equals(password)) {
            return Backend.fail(1002, "账号或密码错误");
        }
        account.token = Backend.newToken();
        return withUser(account);
    }

    private static Object logout(Backend backend, Backend.Request request) {
        Backend.Account account = backend.accountByToken(request.get("token"));
        if (account == null) {
            return Backend.fail(1003, "未登录");
        }
        account.token = null;
        return Backend.ok(null);
    }

    private static Object pay(Backend backend, Backend.Request request) {
        Backend.Account account = backend.accountByToken(request.get("token"));
        if (account == null) {
            return Backend.fail(2001, "请先登录");
        }
        String orderId = request.get("cpOrderId");
        if (orderId.isEmpty()) {
            return Backend.fail(2002, "缺少订单号");
        }
        double amount;
        try {
            amount = Double.parseDouble(request.get("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return Backend.fail(2003, "订单金额错误");
        }
        Map<String, String> order = new LinkedHashMap<>(request.params);
        order.put("uid", account.uid);
        orders.put(orderId, order);
        return paidOrders.contains(orderId) ? Backend.ok(orderId) : Backend.fail(2004, "订单未支付");
    }

    private static Object role(Backend backend, Backend.Request request) {
        Backend.Account account = backend.accountByToken(request.get("token"));
        if (account == null) {
            return Backend.fail(3001, "请先登录");
        }
        String type = request.get("type");
        if (!type.equals("1") && !type.equals("2") && !type.equals("3")) {
            return Backend.fail(3002, "上报类型错误");
        }
        Map<String, String> report = new LinkedHashMap<>(request.params);
        report.remove("token");
        report.put("uid", account.uid);
        roleReports.add(report);
        return Backend.ok(null);
    }

    private static Object captcha(Backend backend, Backend.Request request) {
        String phone = request.get("phone");
        String purpose = request.get("purpose");
        if (!phone.matches("1\\d{10}")) {
            return Backend.fail(4001, "手机号格式错误");
        }
        if (RESET_PURPOSE.equals(purpose) && accountByPhone(backend, phone) == null) {
            return Backend.fail(4002, "该手机号未绑定账号");
        }
        backend.issueCaptcha(phone, purpose);
        return Backend.ok(null);
    }

    private static Object resetPassword(Backend backend, Backend.Request request) {
        String phone = request.get("phone");
        Backend.Account account = accountByPhone(backend, phone);
        if (account == null) {
            return Backend.fail(4002, "该手机号未绑定账号");
        }
        if (!backend.useCaptcha(phone, RESET_PURPOSE, request.get("code"))) {
            return Backend.fail(4003, "验证码错误或已失效");
        }
        if (request.get("password").isEmpty()) {
            return Backend.fail(4004, "新密码不能为空");
        }
        account.password = request.get("password");
        return withUser(account);
    }

    private static Backend.Account accountByPhone(Backend backend, String phone) {
        for (Backend.Account account : backend.accounts.values()) {
            if (!phone.isEmpty() && phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    /** A good answer about an account: its uid, name, phone, and token while signed in. */
    private static Map<String, Object> withUser(Backend.Account account) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userId", account.uid);
        user.put("account", account.name);
        user.put("phone", account.phone);
        user.put("token", account.token);
        Map<String, Object> answer = Backend.ok(null);
        answer.put("user", user);
        return answer;
    }
}
