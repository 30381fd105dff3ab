/*
 * Backend stand-in, user-center part: stands in for the user-center calls of the channel's server
 * that com.cyvalio.sdk makes under /center/ (the real one is not part of this project): password
 * change; binding and unbinding a phone with an SMS code (sent through /channel/captcha, purpose
 * "3" to bind, "4" to unbind); Alipay auth info and binding a third-party account; account deletion
 * requests; and the lists of the signed-in account: gift bags and activity gift bags, each with a
 * code made for the account, and notices, one for each change made here to the account.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class UserCenterPart {

    static final String BIND_PURPOSE = "3";
    static final String UNBIND_PURPOSE = "4";
    /** The account type of an Alipay account (the SDK's UserTypeEnum.ALI_PAY). */
    static final String ALIPAY_TYPE = "2";

    private static final String[] GIFT_BAGS = {"新手礼包", "每日登录礼包"};
    private static final String[] ACTIVITY_GIFT_BAGS = {"开服活动礼包"};
    /** The merchant ids that the stand-in's auth info names. */
    private static final String ALIPAY_APP_ID = "2021000000000001";
    private static final String ALIPAY_PID = "2088000000000001";

    private static final AtomicLong authTargets = new AtomicLong(System.currentTimeMillis());
    private static volatile String lastAuthInfo;
    private static final Map<String, List<Map<String, String>>> notices = new ConcurrentHashMap<>();
    /** Alipay user id -> uid of the account it is bound to. */
    private static final Map<String, String> alipayBindings = new ConcurrentHashMap<>();
    private static final Set<String> deletionRequests = ConcurrentHashMap.newKeySet();

    private UserCenterPart() {
    }

    static void install(Backend backend) {
        backend.route("/center/password/modify", request -> modifyPassword(backend, request));
        backend.route("/center/phone/bind", request -> bindPhone(backend, request));
        backend.route("/center/phone/unbind", request -> unbindPhone(backend, request));
        backend.route("/center/alipay/authinfo", request -> authInfo());
        backend.route("/center/bind/third", request -> bindThirdParty(backend, request));
        backend.route("/center/delete", request -> delete(backend, request));
        backend.route("/center/giftbag/list", request -> list(backend, request, "giftbag/list"));
        backend.route("/center/activity/giftbag/list", request -> list(backend, request, "activity/giftbag/list"));
        backend.route("/center/notice/list", request -> list(backend, request, "notice/list"));
    }

    /** The rows that a list (its path under /center/) holds for the account; tests read them too. */
    public static List<Map<String, String>> rows(String path, String uid) {
        if (path.equals("notice/list")) {
            return new ArrayList<>(notices.getOrDefault(uid, new ArrayList<>()));
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (String bag : path.equals("giftbag/list") ? GIFT_BAGS : ACTIVITY_GIFT_BAGS) {
            String code = Integer.toHexString((uid + "/" + bag).hashCode()).toUpperCase();
            rows.add(row(bag, code));
        }
        return rows;
    }

    /** Test-only: the auth info handed out last, or null. */
    public static String lastAuthInfo() {
        return lastAuthInfo;
    }

    /** Test-only: whether the account has asked for its deletion. */
    public static boolean deletionRequested(String uid) {
        return deletionRequests.contains(uid);
    }

    private static Object modifyPassword(Backend backend, Backend.Request request) {
        Backend.Account account = backend.accounts.get(request.get("account"));
        if (account == null) {
            return Backend.fail(5001, "账号不存在");
        }
        if (!account.password.equals(request.get("oldPassword"))) {
            return Backend.fail(5002, "原密码错误");
        }
        if (request.get("newPassword").isEmpty()) {
            return Backend.fail(5003, "新密码不能为空");
        }
        account.password = request.get("newPassword");
        notify(account, "密码修改", "登录密码已修改");
        return Backend.ok(null);
    }

    private static Object bindPhone(Backend backend, Backend.Request request) {
        Backend.Account account = backend.accountByToken(request.get("token"));
        String phone = request.get("phone");
        if (account == null) {
            return Backend.fail(5101, "请先登录");
        }
        if (!phone.matches("1\\d{10}")) {
            return Backend.fail(5102, "手机号格式错误");
        }
        for (Backend.Account other : backend.accounts.values()) {
            if (other != account && phone.equals(other.phone)) {
                return Backend.fail(5103, "该手机号已绑定其他账号");
            }
        }
        if (!backend.useCaptcha(phone, BIND_PURPOSE, request.get("code"))) {
            return Backend.fail(5104, "验证码错误或已失效");
        }
        account.phone = phone;
        notify(account, "手机绑定", "已绑定手机 " + masked(phone));
        return Backend.ok(null);
    }

    private static Object unbindPhone(Backend backend, Backend.Request request) {
        Backend.Account account = backend.accountByToken(request.get("token"));
        String phone = request.get("phone");
        if (account == null) {
            return Backend.fail(5101, "请先登录");
        }
        if (account.phone.isEmpty()) {
            return Backend.fail(5105, "账号未绑定手机");
        }
        if (!account.phone.equals(phone)) {
            return Backend.fail(5106, "手机号与绑定的不一致");
        }
        if (!backend.useCaptcha(phone, UNBIND_PURPOSE, request.get("code"))) {
            return Backend.fail(5104, "验证码错误或已失效");
        }
        account.phone = "";
        notify(account, "手机解绑", "已解绑手机 " + masked(phone));
        return Backend.ok(null);
    }

    /** Auth info for Alipay's account authorization, with a new target id each time. */
    private static Object authInfo() throws Exception {
        String content = "apiname=com.alipay.account.auth&app_id=" + ALIPAY_APP_ID + "&app_name=mc"
                + "&auth_type=AUTHACCOUNT&biz_type=openservice&method=alipay.open.auth.sdk.code.get&pid="
                + ALIPAY_PID + "&product_id=APP_FAST_LOGIN&scope=kuaijie&sign_type=RSA2&target_id="
                + authTargets.incrementAndGet();
        // The sign is only the lowercase hex SHA-256 digest of the content. A real RSA2 sign, as
        // sign_type names, is an RSA signature over SHA-256 made with the merchant's private key
        // and sent Base64-encoded, so Alipay's client would not accept this auth info.
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02x", b));
        }
        Map<String, Object> answer = Backend.ok(null);
        lastAuthInfo = content + "&sign=" + sign;
        answer.put("authInfo", lastAuthInfo);
        return answer;
    }

    private static Object bindThirdParty(Backend backend, Backend.Request request) {
        Backend.Account account = backend.accountByToken(request.get("token"));
        String alipayUser = request.get("userId");
        if (account == null) {
            return Backend.fail(5101, "请先登录");
        }
        if (!ALIPAY_TYPE.equals(request.get("userType"))) {
            return Backend.fail(5301, "不支持的账号类型");
        }
        if (request.get("authCode").isEmpty() || alipayUser.isEmpty()) {
            return Backend.fail(5302, "授权信息不完整");
        }
        String bound = alipayBindings.putIfAbsent(alipayUser, account.uid);
        if (bound != null && !bound.equals(account.uid)) {
            return Backend.fail(5303, "该支付宝账号已绑定其他账号");
        }
        notify(account, "支付宝绑定", "已绑定支付宝账号 " + alipayUser);
        return Backend.ok(null);
    }

    private static Object delete(Backend backend, Backend.Request request) {
        Backend.Account account = backend.accountByToken(request.get("token"));
        if (account == null) {
            return Backend.fail(5101, "请先登录");
        }
        if (!deletionRequests.add(account.uid)) {
            return Backend.fail(5201, "已提交过注销申请");
        }
        notify(account, "注销申请", "已收到账号注销申请");
        return Backend.ok(null);
    }

    private static Object list(Backend backend, Backend.Request request, String path) {
        Backend.Account account = backend.accountByToken(request.get("token"));
        if (account == null) {
            return Backend.fail(5101, "请先登录");
        }
        return Backend.ok(rows(path, account.uid));
    }

    private static void notify(Backend.Account account, String title, String content) {
        notices.computeIfAbsent(account.uid, uid -> new CopyOnWriteArrayList<>()).add(row(title, content));
    }

    private static Map<String, String> row(String title, String content) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("title", title);
        row.put("content", content);
        return row;
    }

    private static String masked(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
