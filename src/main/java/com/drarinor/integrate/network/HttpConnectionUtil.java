/*
 * Performs one blocking HTTP request per call and returns the body as text, with null standing for
 * every failure. asyncConnect runs syncConnect on a new thread, mapping null to onFault and any
 * body to onComplete. syncConnect builds a JSON or form body, appends it to the URL for GET or
 * writes it for POST, then reads the answer. encode produces the form text.
 */
package com.drarinor.integrate.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Plain HTTP calls to the integration and red-packet servers on a worker thread. The callback runs
 * on that worker thread.
 */
public class HttpConnectionUtil {

    public enum HttpMethod {
        GET, POST
    }

    public interface HttpConnectionCallback {
        void onFault();

        void onComplete(String response, Object custom);
    }

    /**
     * @param custom handed back unchanged to onComplete
     * @param json   true sends the params as a JSON body, false as a form
     */
    public static void asyncConnect(final String url, final HashMap<String, Object> params, final HttpMethod method,
                                    final Object custom, final HttpConnectionCallback callback, final boolean json) {
        // Each call starts its own thread, so several requests run in parallel with no ordering
        // between their callbacks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = syncConnect(url, params, method, json);
                // Without a callback the request still runs, but its result is dropped.
                if (callback == null) {
                    return;
                }
                if (response == null) {
                    callback.onFault();
                } else {
                    callback.onComplete(response, custom);
                }
            }
        }).start();
    }

    /**
     * The answer's body, or null when the server cannot be reached or does not answer 200.
     */
    public static String syncConnect(String url, HashMap<String, Object> params, HttpMethod method, boolean json) {
        HttpURLConnection connection = null;
        try {
            // A null map becomes {} in JSON mode. In form mode, encode returns "" for it.
            String body = json ? new JSONObject(params == null ? new HashMap<String, Object>() : params).toString()
                    : encode(params);
            if (method == HttpMethod.GET && !body.isEmpty()) {
                url = url + (url.contains("?") ? "&" : "?") + body;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Allows 5 s to connect and 10 s per read. A timeout throws and ends in the catch
            // below, returning null.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(method.name());
            if (method == HttpMethod.POST) {
                // Output must be enabled before getOutputStream. The body is written before
                // getResponseCode, which is the call that completes the request.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type",
                        json ? "application/json; charset=utf-8" : "application/x-www-form-urlencoded; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200, including other 2xx codes, counts as a failure, and the
            // body is not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads 4 KB at a time until read returns no more bytes. The whole body is buffered
            // before decoding as UTF-8, so a multi-byte character split across chunks stays
            // intact.
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early return for a non-200 status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Joins URL-encoded key=value pairs with '&' in HashMap iteration order, which is not fixed. A
     * null value is sent as the text null because String.valueOf is used.
     */
    private static String encode(HashMap<String, Object> params) throws Exception {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        return builder.toString();
    }
}
