/*
 * Red-packet server stand-in, a part of the backend stand-in (see Backend). The red-packet server is
 * not part of this project; this part keeps, in memory, one activity and each role's state in it:
 * its wallet (fen) and wallet log, the red packets it claimed, its activation codes and the account
 * it bound. Every answer is computed from the request and that state.
 *
 * The activity runs seven days and began two days before the stand-in started. It has three award
 * configs: a daily red packet for each day, claimable on its day, an invite config with no red
 * packets set up, and four flash red packets that open at the role's first call, the n-th
 * claimable for n minutes. Which platform the wallet binds to, and its app id, may be set up per
 * game server (OAUTH).
 */
package standin;

import java.net.InetAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class RedPacketPart {

    private static final long DAY = 86_400_000L;
    private static final long MINUTE = 60_000L;
    private static final int BRIEF_LENGTH = 12;

    /** The platform the wallet binds to, and its app id: WeChat's, unless a game server has its own. */
    private static final String[] WECHAT = {"wechat", "wxdemo0000000000"};
    private static final Map<String, String[]> OAUTH = Map.of(
            "2", new String[]{"alipay", "2021000000000001"},
            "3", new String[]{"alipay", ""},
            "9", new String[]{"wechat", ""});

    /** The activation codes on sale: id, price in fen, description. */
    private static final Object[][] CODES = {
            {1, 100, "新手礼包：金币x1000"},
            {2, 300, "进阶礼包：金币x5000、钻石x100、体力药水x10、经验卡x5"},
            {3, 500, "周卡礼包：连续7天每天领取钻石x50、金币x2000"},
            {4, 800, "体力礼包：体力x500"},
            {5, 1000, "豪华礼包：钻石x500、稀有坐骑碎片x20、金币x20000、高级经验卡x10"},
            {6, 3000, "至尊礼包：钻石x2000、传说武器自选箱x1、金币x100000、专属称号x1"}};

    private static final String RULE = "1. 活动期间每天可领取当天的每日红包，过期不补。\n"
            + "2. 进入游戏即开启4个限时红包，第N个在N分钟内有效。\n"
            + "3. 领取的红包存入钱包，钱包余额可兑换游戏激活码。";
    private static final String ACTIVATION_RULE = "兑换规则：兑换将从钱包扣除激活码的价格，兑换后的激活码在“我的激活码”中查看和复制。";

    private static final class Packet {
        final String id;
        final String name;
        final int money;
        final long opens;
        final long closes;

        Packet(String id, String name, int money, long opens, long closes) {
            this.id = id;
            this.name = name;
            this.money = money;
            this.opens = opens;
            this.closes = closes;
        }
    }

    private static final class Role {
        final long entered = System.currentTimeMillis();
        String nick;
        String head = "";
        int bound;
        int wallet;
        final Set<String> claimed = new HashSet<>();
        final Set<Integer> redeemed = new HashSet<>();
        final List<Map<String, Object>> received = new ArrayList<>();
        final List<Map<String, Object>> log = new ArrayList<>();
    }

    private final long start = System.currentTimeMillis() - 2 * DAY;
    private final long end = start + 7 * DAY;
    private final String base;
    private final Map<String, Role> roles = new HashMap<>();
    private final Set<String> usedAuthCodes = new HashSet<>();

    private RedPacketPart(String base) {
        this.base = base;
    }

    static void install(Backend backend) {
        RedPacketPart part = new RedPacketPart(
                "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + backend.port() + "/");
        backend.route("/redpacket/config", part::config);
        backend.route("/redpacket/receive", part::receive);
        backend.route("/redpacket/activation/list", part::activationList);
        backend.route("/redpacket/activation/receive", part::activationReceive);
        backend.route("/redpacket/oauth", part::oauth);
    }

    /** The role of the call, made on its first call; null without a role id. */
    private Role role(Backend.Request request) {
        if (request.get("role_id").isEmpty()) {
            return null;
        }
        return roles.computeIfAbsent(request.get("server_id") + "/" + request.get("role_id"), key -> {
            Role role = new Role();
            role.nick = request.get("role_name");
            return role;
        });
    }

    /** The role's red packets in their three award configs. */
    private List<List<Packet>> packets(Role role) {
        List<Packet> daily = new ArrayList<>();
        for (int day = 1; day <= 7; day++) {
            daily.add(new Packet("daily-" + day, "第" + day + "天红包", day * 100, start + (day - 1) * DAY, start + day * DAY));
        }
        List<Packet> flash = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            flash.add(new Packet("flash-" + i, "限时红包" + i, i * 50, role.entered, role.entered + i * MINUTE));
        }
        return List.of(daily, List.of(), flash);
    }

    private static int status(Role role, Packet packet, long now) {
        if (role.claimed.contains(packet.id)) {
            return 2;
        }
        if (now >= packet.closes) {
            return 3;
        }
        return now < packet.opens ? 0 : 1;
    }

    private Object config(Backend.Request request) {
        Role role = role(request);
        if (role == null) {
            return Backend.fail(1, "缺少角色信息");
        }
        long now = System.currentTimeMillis();
        int total = 0;
        int claimed = 0;
        List<Object> awardConfigs = new ArrayList<>();
        String[] names = {"每日红包", "邀请红包", "限时红包"};
        List<List<Packet>> packets = packets(role);
        for (int i = 0; i < packets.size(); i++) {
            List<Object> configs = new ArrayList<>();
            for (Packet packet : packets.get(i)) {
                int status = status(role, packet, now);
                total += packet.money;
                claimed += status == 2 ? packet.money : 0;
                configs.add(Map.of("red_packet_id", packet.id, "name", packet.name, "money", packet.money,
                        "status", status, "countDown", status == 1 ? (packet.closes - now + 999) / 1000 : 0));
            }
            awardConfigs.add(Map.of("name", names[i], "redPacketConfigs", configs));
        }
        String[] oauth = OAUTH.getOrDefault(request.get("server_id"), WECHAT);
        String shareUrl = base + "redpacket/share?server_id=" + encode(request.get("server_id"))
                + "&role_id=" + encode(request.get("role_id"));
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("tip", "已领取" + yuan(claimed) + "元");
        config.put("total_money", total);
        config.put("end_time", Math.max(0, (end - now) / 1000));
        config.put("share_url", shareUrl);
        config.put("share_qr_code", base + "redpacket/qr?url=" + encode(shareUrl));
        config.put("rule", RULE);
        config.put("activationRule", ACTIVATION_RULE);
        config.put("oauthConfig", Map.of("type", oauth[0], "appId", oauth[1]));
        config.put("user_money", role.wallet);
        config.put("red_packet_log", role.log);
        config.put("head_image", role.head);
        config.put("nick_name", role.nick);
        config.put("is_wechat_bind", role.bound);
        config.put("moneyConfigBean", Map.of("awardConfigs", awardConfigs));
        return Backend.ok(config);
    }

    private Object receive(Backend.Request request) {
        Role role = role(request);
        if (role == null) {
            return Backend.fail(1, "缺少角色信息");
        }
        long now = System.currentTimeMillis();
        for (List<Packet> config : packets(role)) {
            for (Packet packet : config) {
                if (!packet.id.equals(request.get("red_packet_id"))) {
                    continue;
                }
                switch (status(role, packet, now)) {
                    case 1:
                        role.claimed.add(packet.id);
                        role.wallet += packet.money;
                        log(role, "领取" + packet.name, "+" + yuan(packet.money), "已到账");
                        return Backend.ok(yuan(packet.money));
                    case 2:
                        return Backend.fail(3, "红包已领取");
                    case 3:
                        return Backend.fail(4, "红包已过期");
                    default:
                        return Backend.fail(5, "未达到领取条件");
                }
            }
        }
        return Backend.fail(2, "红包不存在");
    }

    private Object activationList(Backend.Request request) {
        Role role = role(request);
        if (role == null) {
            return Backend.fail(1, "缺少角色信息");
        }
        List<Object> canReceive = new ArrayList<>();
        for (Object[] code : CODES) {
            if (!role.redeemed.contains((Integer) code[0])) {
                canReceive.add(code(code, null));
            }
        }
        return Backend.ok(Map.of("received", role.received, "can_receive", canReceive));
    }

    private Object activationReceive(Backend.Request request) {
        Role role = role(request);
        if (role == null) {
            return Backend.fail(1, "缺少角色信息");
        }
        for (Object[] code : CODES) {
            if (!String.valueOf(code[0]).equals(request.get("id")) || role.redeemed.contains((Integer) code[0])) {
                continue;
            }
            int price = (Integer) code[1];
            if (role.wallet < price) {
                return Backend.fail(7, "钱包余额不足");
            }
            String value = "CXY" + code[0] + UUID.randomUUID().toString().substring(0, 8).toUpperCase(Locale.ROOT);
            role.wallet -= price;
            role.redeemed.add((Integer) code[0]);
            role.received.add(0, code(code, value));
            String description = (String) code[2];
            log(role, "兑换" + description.substring(0, description.indexOf('：')), "-" + yuan(price), "已兑换");
            return Backend.ok(value);
        }
        return Backend.fail(6, "激活码不存在或已兑换");
    }

    /** Exchanges a WeChat or Alipay auth code, once, for the user it stands for, and binds it. */
    private Object oauth(Backend.Request request) {
        Role role = role(request);
        if (role == null) {
            return Backend.fail(1, "缺少角色信息");
        }
        String code = request.get("code");
        String type = request.get("type");
        if (code.isEmpty() || !(type.equals("wechat") || type.equals("alipay"))) {
            return Backend.fail(8, "授权参数错误");
        }
        if (!usedAuthCodes.add(type + "/" + code)) {
            return Backend.fail(9, "授权码已使用");
        }
        role.nick = (type.equals("wechat") ? "微信用户" : "支付宝用户") + code.substring(0, Math.min(6, code.length()));
        role.head = base + "redpacket/avatar/" + encode(code) + ".png";
        role.bound = 1;
        return Backend.ok(Map.of("nickname", role.nick, "headImgUrl", role.head));
    }

    private static Map<String, Object> code(Object[] code, String value) {
        String description = (String) code[2];
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", code[0]);
        bean.put("code", value);
        bean.put("money", code[1]);
        bean.put("moneyYuan", yuan((Integer) code[1]));
        bean.put("briefDescription", description.length() > BRIEF_LENGTH
                ? description.substring(0, BRIEF_LENGTH) + "..." : description);
        bean.put("description", description);
        return bean;
    }

    private static void log(Role role, String title, String money, String status) {
        role.log.add(0, Map.of("title", title, "money", money, "status", status, "create_time",
                LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
    }

    private static String yuan(int fen) {
        return String.format(Locale.ROOT, "%.2f", fen / 100.0);
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
