package com.velreren.netdiagnolib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import async.task.StatusListener;

/**
 * Network diagnosis of a host list. For each host the task resolves the name and opens a TCP
 * connection to port 80, timing both; every step is handed to the listener's onError as it is
 * written (the progress lines) and the whole log to onResult at the end.
 */
public class LDNetDiagnoService {

    public static final String TAG = "LDNetDiagnoService";
    public static final int PORT = 80;
    public static final int CONNECT_TIMEOUT_MS = 3000;

    public static class aux extends AsyncTask<String, String, String> {
        public final Context context;
        public final String appCode;
        public final String appName;
        public final String appVersion;
        public final String uid;
        public final String deviceId;
        public final String[] domains;
        public final String carrierName;
        public final String isoCountryCode;
        public final String mobileCountryCode;
        public final String mobileNetworkCode;
        public StatusListener listener;
        public boolean print;
        public final StringBuilder log = new StringBuilder();

        public aux(Context context, String appCode, String appName, String appVersion, String uid,
                   String deviceId, String[] domains, String carrierName, String isoCountryCode,
                   String mobileCountryCode, String mobileNetworkCode, StatusListener listener) {
            this.context = context;
            this.appCode = appCode;
            this.appName = appName;
            this.appVersion = appVersion;
            this.uid = uid;
            this.deviceId = deviceId;
            this.domains = domains != null ? domains : new String[0];
            this.carrierName = carrierName;
            this.isoCountryCode = isoCountryCode;
            this.mobileCountryCode = mobileCountryCode;
            this.mobileNetworkCode = mobileNetworkCode;
            this.listener = listener;
        }

        /** Also writes each line to the system log. */
        public void y(boolean print) {
            this.print = print;
        }

        /** Starts the diagnosis. */
        public void i(String[] params) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }

        /** Stops the diagnosis; the listener hears nothing more. */
        public void A() {
            listener = null;
            cancel(true);
        }

        @Override
        protected String doInBackground(String... params) {
            line("应用: " + appName + " " + (appVersion != null ? appVersion : "") + " (" + (appCode != null ? appCode : "") + ")");
            line("用户: " + (uid != null ? uid : "") + "  设备: " + (deviceId != null ? deviceId : ""));
            line("运营商: " + (carrierName != null ? carrierName : "") + " " + (isoCountryCode != null ? isoCountryCode : "")
                    + " " + (mobileCountryCode != null ? mobileCountryCode : "") + (mobileNetworkCode != null ? mobileNetworkCode : ""));
            line("网络: " + networkType());
            for (String domain : domains) {
                if (isCancelled()) {
                    break;
                }
                diagnose(domain);
            }
            return log.toString();
        }

        public void diagnose(String domain) {
            line("\n主机: " + domain);
            long start = System.currentTimeMillis();
            InetAddress[] addresses;
            try {
                addresses = InetAddress.getAllByName(domain);
            } catch (Exception e) {
                line("DNS解析失败 (" + (System.currentTimeMillis() - start) + "ms): " + e);
                return;
            }
            StringBuilder ips = new StringBuilder();
            for (InetAddress address : addresses) {
                ips.append(ips.length() > 0 ? ", " : "").append(address.getHostAddress());
            }
            line("DNS (" + (System.currentTimeMillis() - start) + "ms): " + ips);
            for (InetAddress address : addresses) {
                if (isCancelled()) {
                    return;
                }
                long connectStart = System.currentTimeMillis();
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(address, PORT), CONNECT_TIMEOUT_MS);
                    line("连接 " + address.getHostAddress() + ":" + PORT + " " + (System.currentTimeMillis() - connectStart) + "ms");
                } catch (Exception e) {
                    line("连接 " + address.getHostAddress() + ":" + PORT + " 失败: " + e.getMessage());
                }
            }
        }

        public String networkType() {
            if (context == null) {
                return "未知";
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            if (info == null || !info.isConnected()) {
                return "无网络";
            }
            return info.getTypeName();
        }

        public void line(String text) {
            log.append(text).append('\n');
            if (print) {
                Log.i(TAG, text);
            }
            publishProgress(text + "\n");
        }

        @Override
        protected void onProgressUpdate(String... values) {
            if (listener != null && values.length > 0) {
                listener.onError(values[0]);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (listener != null) {
                listener.onResult(result);
            }
        }
    }
}
