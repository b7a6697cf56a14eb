/*
 * Finds the MAC address of a TV whose IP is stored under BI_TV_IP in "mmkv_dlanmodule" storage. On
 * a background thread, scanSubnet sends an empty UDP datagram to each host .2 through .254 in the
 * IP's last-octet range, which makes the system resolve those hosts. readArpTable then parses the
 * ARP table on another thread. The MAC, or null, is given to MacCallback on that worker thread.
 */
package app.support;

import android.content.Context;
import android.text.TextUtils;

import app.storage.StorageRegistry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class TvMacFinder {

    public static String getTvIp(Context context) {
        String ip = "";
        try {
            ip = StorageRegistry.getSharedPreferences("mmkv_dlanmodule").getString("BI_TV_IP", "");
            BiLogger.logCaller("TvMac", "BI_TV_IP:" + ip);

        } catch (Throwable t) {
            // storage not available, fall back to an empty ip
        }
        return ip;
    }

    public static void findMacByIp(String ip, MacCallback callback) {
        readArpTable(ip, callback);
    }

    public static void scanSubnet(String ip, MacCallback callback) {

        // An empty IP returns without starting a thread, so the callback is never called.
        if (TextUtils.isEmpty(ip)) {
            return;
        }

        // The prefix keeps everything up to and including the last dot, so an IP a.b.c.d gives the
        // prefix a.b.c.
        String prefix = ip.substring(0, ip.lastIndexOf(".") + 1);
        new Thread(new Runnable() {

            @Override
            public void run() {
                DatagramPacket packet = new DatagramPacket(new byte[0], 0, 0);
                DatagramSocket sockt = null;
                try {
                    sockt = new DatagramSocket();
                    for (int i = 2; i < 255; i++) {
                        packet.setAddress(InetAddress.getByName(prefix + String.valueOf(i)));
                        sockt.send(packet);
                        // The socket is replaced once, after host .124, so the 253 sends are split
                        // across two sockets.
                        if (i == 124) {
                            sockt.close();
                            sockt = new DatagramSocket();
                        }
                    }
                    sockt.close();
                    // The ARP lookup runs only if every send succeeded; any exception ends the
                    // scan without calling the callback.
                    findMacByIp(ip, callback);
                } catch (SocketException e) {
                    BiLogger.logCaller("TvMac", e.getMessage());
                } catch (UnknownHostException e) {
                    BiLogger.logCaller("TvMac", e.getMessage());

                } catch (IOException e) {
                    BiLogger.logCaller("TvMac", e.getMessage());
                } finally {
                    if (sockt != null) {
                        sockt.close();
                    }
                }
            }
        }).start();

    }

    public static void readArpTable(String ip, MacCallback callback) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                BufferedReader bufferedReader = null;
                Process process = null;
                try {
                    Map<String, String> map = new HashMap<String, String>();

                    process = Runtime.getRuntime().exec("cat proc/net/arp");
                    InputStream is = process.getInputStream();
                    bufferedReader = new BufferedReader(new InputStreamReader(is));

                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        // Skips the header line, which contains "IP", and incomplete entries whose
                        // MAC is all zeros.
                        if (line.contains("00:00:00:00:00:00") || line.contains("IP")) {
                            continue;
                        }

                        // After splitting on whitespace, column 0 holds the IP and column 3 the
                        // hardware address; a later row with the same IP replaces an earlier one.
                        String[] splitted = line.split("\\s+");
                        // ip 地址 MAC地址
                        map.put(splitted[0], splitted[3]);
                    }
                    // 返回ip地址对应的mac
                    callback.onResult(map.get(ip));
                } catch (IOException e) {
                    BiLogger.logCaller("TvMac", e.getMessage());
                    // The callback still fires on a read error, with null.
                    callback.onResult(null);
                } finally {
                    FileUtils2.closeQuietly(bufferedReader);
                    if (process != null) {
                        process.destroy();
                    }
                }
            }
        }).start();
    }

    /**
     * Receives the MAC string, or null when the IP is not in the table or reading failed.
     */
    public interface MacCallback {
        void onResult(String mac);
    }
}
