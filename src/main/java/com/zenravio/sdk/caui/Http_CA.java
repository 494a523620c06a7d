package com.zenravio.sdk.caui;

import android.app.Activity;

import com.zenravio.sdk.moudles.CAConstants;
import com.zenravio.sdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's requests to its server: form-urlencoded POSTs, answered with JSON.
 */
public class Http_CA {
    public static final String TAG = "SdkInvoker";

    // How the user signed in last ("mobile" keeps the mobile number as the account record)
    public static String LoginType = "normal";

    private static String[] payTokenParams = new String[0];

    /**
     * POSTs params to each url in turn (url + "/" + path when path is not empty) and returns the
     * first body answered with HTTP 200, or null when none is.
     */
    public static String tryHttpRequestList(String[] urls, String path, String params, int timeoutMs) {
        for (String url : urls) {
            String u = (path == null || path.length() == 0) ? url : url + "/" + path;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(u).openConnection();
                c.setConnectTimeout(timeoutMs);
                c.setReadTimeout(timeoutMs);
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(params.getBytes("UTF-8"));
                }
                if (c.getResponseCode() != HttpURLConnection.HTTP_OK)
                    continue;
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = c.getInputStream()) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; )
                        body.write(buf, 0, n);
                }
                return body.toString("UTF-8");
            } catch (Exception e) {
                LogUtil.debug(TAG, u + ": " + e);
            }
        }
        return null;
    }

    // Keeps the client's key/value pairs for the pay-token request.
    public static void setPayTokenParams(String[] pairs) {
        payTokenParams = pairs;
    }

    /**
     * An order token for the kept params: ret "200" with the token in msg; ret "-1" when the
     * server cannot be reached.
     */
    public static Map<String, String> http_getPayToken(Activity activity) {
        Map<String, String> map = post(CAConstants.URL_payToken, payTokenParams);
        if (map == null) {
            map = new HashMap<String, String>();
            map.put("ret", "-1");
            map.put("msg", "network error");
        }
        return map;
    }

    // ret "200" once the account is verified, "500" while it is not; null when unreachable.
    public static Map<String, String> http_getRealnameState(String uid) {
        return post(CAConstants.URL_realnameState, new String[]{"gid", CAConstants.URL_Realname_gameId, "uid", uid});
    }

    public static Map<String, String> http_verifyRealname(String uid, String idcard, String name) {
        return post(CAConstants.URL_realnameVerify, new String[]{"gid", CAConstants.URL_Realname_gameId,
                "uid", uid, "idcard", idcard, "name", name});
    }

    // The JSON answer's top-level values as strings, or null when there is no answer.
    private static Map<String, String> post(String[] urls, String[] kv) {
        try {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i + 1 < kv.length; i += 2) {
                sb.append(i == 0 ? "" : "&").append(kv[i]).append('=')
                        .append(URLEncoder.encode(kv[i + 1] == null ? "" : kv[i + 1], "UTF-8"));
            }
            String body = tryHttpRequestList(urls, "", sb.toString(), 10 * 1000);
            if (body == null)
                return null;
            JSONObject json = new JSONObject(body);
            Map<String, String> map = new HashMap<String, String>();
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, json.get(key) + "");
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
