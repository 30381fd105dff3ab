package com.cyvalio.sdk.core.account;

import android.content.Context;

import com.cyvalio.sdk.core.data.BaseResponse;
import com.cyvalio.sdk.core.model.ResponseData;
import com.cyvalio.sdk.core.util.Logger;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The channel server's calls. Each one blocks, so it runs on a worker thread (RequestTask), and
 * answers null when the server cannot be reached. The server's base URL is the serverUrl of the
 * channel's own settings, assets/mqaw_channel.properties.
 */
public class AccountService {
    private static final String SETTINGS = "mqaw_channel.properties";

    private static AccountService instance;

    private final String baseUrl;
    private final Gson gson = new Gson();

    private AccountService(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static synchronized AccountService getInstance(Context context) {
        if (instance == null) {
            Properties settings = new Properties();
            try (InputStream in = context.getAssets().open(SETTINGS)) {
                settings.load(in);
            } catch (IOException e) {
                Logger.log("no channel settings: " + e);
            }
            instance = new AccountService(settings.getProperty("serverUrl", ""));
        }
        return instance;
    }

    /** The channel config: code, message and data, or null when the server cannot be reached. */
    public JSONObject loadConfig() {
        String body = post("init", new LinkedHashMap<String, String>());
        try {
            return body == null ? null : new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }

    public ResponseData login(String account, String password) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("account", account);
        params.put("password", password);
        return post("login", params, ResponseData.class);
    }

    public BaseResponse logout(String token) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("token", token);
        return post("logout", params, BaseResponse.class);
    }

    /** Asks for a code sent to the phone, for a purpose ("2": password reset). */
    public BaseResponse sendCaptcha(String account, String phone, String purpose) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("account", account);
        params.put("phone", phone);
        params.put("purpose", purpose);
        return post("captcha", params, BaseResponse.class);
    }

    public ResponseData resetPassword(String phone, String code, String newPassword) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", newPassword);
        return post("password/reset", params, ResponseData.class);
    }

    /** Sends the order and its role to the billing; code 0 once the order is paid. */
    public BaseResponse pay(String token, OrderInfo order, RoleInfo role) {
        Map<String, String> params = roleParams(token, role);
        params.put("cpOrderId", order.getCpOrderID());
        params.put("goodsId", order.getGoodsID());
        params.put("goodsName", order.getGoodsName());
        params.put("amount", String.valueOf(order.getAmount()));
        params.put("count", String.valueOf(order.getCount()));
        params.put("callbackInfo", order.getCallBackInfo());
        return post("pay", params, BaseResponse.class);
    }

    /** Reports the role; type is RoleInfo.ENTER_SERVER, CREATE_ROLE or LEVEL_UP. */
    public BaseResponse reportRole(String token, RoleInfo role, int type) {
        Map<String, String> params = roleParams(token, role);
        params.put("type", String.valueOf(type));
        return post("role", params, BaseResponse.class);
    }

    private static Map<String, String> roleParams(String token, RoleInfo role) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("token", token);
        params.put("roleId", role.getGameRoleID());
        params.put("roleName", role.getGameRoleName());
        params.put("serverId", role.getServerID());
        params.put("serverName", role.getServerName());
        params.put("roleLevel", role.getGameRoleLevel());
        params.put("vipLevel", role.getVipLevel());
        return params;
    }

    /** Posts the params to the path under the server's URL; the answer read as the given type. */
    public <T> T post(String path, Map<String, String> params, Class<T> type) {
        String body = post(path, params);
        try {
            return body == null ? null : gson.fromJson(body, type);
        } catch (RuntimeException e) {
            Logger.log("unreadable answer of " + path + ": " + body);
            return null;
        }
    }

    /** Posts the params as a form to the path under the server's URL; the answer's body, or null. */
    public String post(String path, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() != null) {
                    form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }
            connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } catch (IOException e) {
            Logger.log("channel server unreachable (" + path + "): " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
