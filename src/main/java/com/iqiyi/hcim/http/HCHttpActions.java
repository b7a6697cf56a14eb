package com.iqiyi.hcim.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.manager.DomainManager;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.http.ImHttpIpv6Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The IM SDK's log reports to its API host (DomainManager.api()): a line about a failed upload,
 * and a day's log file as a multipart upload. Both name the signed-in user, the device and the
 * business of the SDK's config.
 */
public final class HCHttpActions {
    private static final String LOG_ERROR_PATH = "/apis/log/error";
    private static final String LOG_UPLOAD_PATH = "/apis/log/upload";

    private HCHttpActions() {
    }

    /** Fire and forget: the outcome is only logged. */
    public static void uploadLogError(String message) {
        Bundle params = identity();
        params.putString("msg", message);
        String res = ImHttpIpv6Utils.doGetRequestForString(ImHttpIpv6Utils.appendParams(baseUrl() + LOG_ERROR_PATH, params));
        L.i("[HCHttpActions] uploadLogError, RES: " + res);
    }

    /**
     * Uploads the file; the Message's what is the HTTP status (200 on success) and its obj the
     * response text, or the failure's description when the request did not complete.
     */
    public static Message uploadLogInfo(File file) {
        Message message = Message.obtain();
        String boundary = "----hcim" + System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(ImHttpIpv6Utils.appendParams(baseUrl() + LOG_UPLOAD_PATH, identity())).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = conn.getOutputStream(); InputStream in = new FileInputStream(file)) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                        + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            message.what = conn.getResponseCode();
            InputStream body = message.what >= 400 ? conn.getErrorStream() : conn.getInputStream();
            message.obj = body == null ? "" : ImHttpIpv6Utils.readAll(body);
        } catch (Exception e) {
            L.w("[HCHttpActions] uploadLogInfo failed: " + e);
            message.what = -1;
            message.obj = String.valueOf(e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return message;
    }

    private static String baseUrl() {
        return "https://" + DomainManager.getInstance().api();
    }

    private static Bundle identity() {
        Bundle params = new Bundle();
        HCSDK sdk = HCSDK.getInstance();
        Context context = sdk.getSDKContext();
        HCConfig config = sdk.getConfig();
        if (context != null) {
            params.putString("uid", HCPrefUtils.getUid(context));
        }
        if (config != null) {
            params.putString("device_id", config.getUniqueId());
            params.putString("business", config.getBusiness());
        }
        return params;
    }
}
