/*
 * Wraps each red-packet request in one private post. post adds the role fields, sends a POST to
 * the base URL plus a path, and unwraps the answer. The config and activation-list calls first
 * store their parsed data in EnvelopesRoleBean through wrapping listeners, then pass the raw data
 * on. The other calls hand the caller's listener straight to post. Every response ends in exactly
 * one onSuccess or onFailed call.
 */
package com.drarinor.integrate.redpacket.common;

import com.drarinor.integrate.bean.SubmitExtraDataParams;
import com.drarinor.integrate.network.HttpConnectionUtil;
import com.drarinor.integrate.network.HttpUrl;
import com.drarinor.integrate.redpacket.bean.CxyInfoBean;
import com.drarinor.integrate.redpacket.bean.EnvConfigBean;
import com.drarinor.integrate.redpacket.bean.EnvelopesRoleBean;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;

/**
 * The red-packet server's calls. Each sends the role that CxyInfoBean keeps. The server answers
 * {code, message, data}: code 0 hands data (as text) to onSuccess, any other code its message to
 * onFailed. The listener is called on the worker thread.
 */
public class HttpActions {

    /**
     * Receives the data field as text, or a message to show; a JSON object or array arrives as its
     * JSON text.
     */
    public interface UserActionListener {
        void onSuccess(String data);

        void onFailed(String msg);
    }

    private static final String NETWORK_ERROR = "网络连接失败，请稍后重试";
    /**
     * One shared parser; Gson instances keep no per-call state, so the worker threads can use it
     * together.
     */
    private static final Gson GSON = new Gson();

    /**
     * The config of the role; kept in EnvelopesRoleBean before onSuccess.
     */
    public static void envelopesConfig(final UserActionListener listener) {
        post("redpacket/config", new HashMap<String, Object>(), new UserActionListener() {
            @Override
            public void onSuccess(String data) {
                // The answer becomes a new EnvConfigBean each time, so changes made locally
                // through its setters are replaced by the server's values.
                EnvelopesRoleBean.getInstance().setEnvConfigBean(GSON.fromJson(data, EnvConfigBean.class));
                listener.onSuccess(data);
            }

            @Override
            public void onFailed(String msg) {
                listener.onFailed(msg);
            }
        });
    }

    /**
     * Claims a red packet; onSuccess gets the amount in yuan.
     */
    public static void receiveEnvelopes(String envId, UserActionListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("red_packet_id", envId);
        // The caller's listener goes straight to post, so its onSuccess gets data as the server
        // sent it.
        post("redpacket/receive", params, listener);
    }

    /**
     * The received and the redeemable activation codes; kept in EnvelopesRoleBean before onSuccess.
     */
    public static void activationCodeList(final UserActionListener listener) {
        post("redpacket/activation/list", new HashMap<String, Object>(), new UserActionListener() {
            @Override
            public void onSuccess(String data) {
                // A throwaway EnvelopesRoleBean is the parse target because its annotated fields
                // match the answer's keys; only its two lists are kept.
                EnvelopesRoleBean.getInstance().setActivationCodes(GSON.fromJson(data, EnvelopesRoleBean.class));
                listener.onSuccess(data);
            }

            @Override
            public void onFailed(String msg) {
                listener.onFailed(msg);
            }
        });
    }

    /**
     * Redeems the activation code with this id for its price from the wallet.
     */
    public static void receiveActivationCode(int id, UserActionListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        post("redpacket/activation/receive", params, listener);
    }

    /**
     * Exchanges a WeChat or Alipay auth code (type "wechat" or "alipay"); onSuccess gets the user
     * info as JSON.
     */
    public static void wxAuth(String code, String type, UserActionListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("type", type);
        post("redpacket/oauth", params, listener);
    }

    private static void post(String path, HashMap<String, Object> params, final UserActionListener listener) {
        // With null role params this call throws before anything is sent, so setRoleParams must
        // run first.
        SubmitExtraDataParams role = CxyInfoBean.getInstance().getRoleParams();
        // These keys go into the map the caller built, so the request's own keys and the role
        // share one map; a request key with the same name would be overwritten.
        params.put("role_id", role.getRoleId());
        params.put("role_name", role.getRoleName());
        params.put("role_level", role.getRoleLevel());
        params.put("server_id", role.getServerId());
        params.put("server_name", role.getServerName());
        // The path is appended to getUrl() as it stands, with no separator added here.
        HttpConnectionUtil.asyncConnect(HttpUrl.getInstance().getUrl() + path, params,
                HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
                    @Override
                    public void onFault() {
                        listener.onFailed(NETWORK_ERROR);
                    }

                    @Override
                    public void onComplete(String response, Object custom) {
                        // Failure is the default: a parse error, a missing code or a missing
                        // message leaves data null and message at NETWORK_ERROR.
                        String data = null;
                        String message = NETWORK_ERROR;
                        try {
                            JsonObject answer = JsonParser.parseString(response).getAsJsonObject();
                            // Code 0 with no data key also fails, since the null element throws
                            // and is caught below.
                            if (answer.get("code").getAsInt() == 0) {
                                JsonElement element = answer.get("data");
                                // A primitive gives its raw text, so the string "12.34" arrives
                                // without quotes; an object or array gives its JSON text, such as
                                // {"id":1}.
                                data = element.isJsonPrimitive() ? element.getAsString() : element.toString();
                            } else {
                                message = answer.get("message").getAsString();
                            }
                        } catch (RuntimeException e) {
                            // not an answer of the server: told as a network failure
                        }
                        // Only non-null data counts as success, so exactly one callback fires per
                        // response.
                        if (data != null) {
                            listener.onSuccess(data);
                        } else {
                            listener.onFailed(message);
                        }
                    }
                }, false);
    }
}
