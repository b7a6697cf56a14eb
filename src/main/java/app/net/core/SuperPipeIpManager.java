/*
 * Rewrites an http or https URL so that it goes through a super pipe IP, putting the original host
 * and path after a fixed path segment. refreshIps asks two servers in parallel, waits on a shared
 * lock until one publishes a list or both finish, then tries a third server synchronously. The
 * first non-null list stored in systemIps wins. resolveUrl picks index 0 or 1 from hostKeyMap,
 * which callers update through putHostKey. All state is static and shared across threads.
 */
package app.net.core;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.velreren.net.NetLog;

public class SuperPipeIpManager {
    public static int primaryKey = 0;
    public static int secondaryKey = 1;
    /**
     * Reported as ipIndex when no IP list is available.
     */
    public static int fallbackKey = 3;

    public static ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
    public static final Object lock = new Object();
    /**
     * Host to the key last recorded for it. Only putHostKey writes it, and resolveUrl only reads
     * it.
     */
    public static ConcurrentHashMap<String, Integer> hostKeyMap = new ConcurrentHashMap<>();
    public volatile static String[] systemIps = null;
    public static OkHttpClient httpClient;

    static {
        // Initialize OkHttpClient with timeouts.
        OkHttpClient.Builder newBuilder = new OkHttpClient.Builder()
            .connectTimeout(6, TimeUnit.SECONDS)
            .readTimeout(6, TimeUnit.SECONDS)
            .writeTimeout(6, TimeUnit.SECONDS)
            .callTimeout(10, TimeUnit.SECONDS);
        httpClient = newBuilder.build();
    }

    public static ResolvedAddress resolveUrl(String url, boolean useHttps) {
        if (url == null) {
            return null;
        }

        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            NetLog.log("unsupported scheme: %s", url);
            return null;
        }

        // 1. refresh ip from interface. allow failed.
        if (systemIps == null) {
            // A failed refresh leaves systemIps null, and the fallback target below is then used.
            refreshIps();
        }

        // 2. split url to get host.
        Uri parsedUri = Uri.parse(url);
        String host = parsedUri.getHost();
        Integer currentKey = hostKeyMap.get(host);

        if (url.startsWith("https://")) {
            url = url.substring(8);
        } else if (url.startsWith("http://")) {
            url = url.substring(7);
        }

        // 3. init supply-pipe ip and ipindex
        int ipIndex;
        String targetIp;

        // A list that parses to zero entries is treated the same as having no list.
        if (systemIps == null || systemIps.length <= 0) {
            // fall back default
            ipIndex = fallbackKey;
            targetIp = "pipe.fallback.example";
        } else {
            // if this host was last recorded with the primary IP, switch to the secondary one.
            if (currentKey != null && currentKey == primaryKey && systemIps.length > 1) {
                // Only a host last recorded with the primary key moves to the secondary IP. A host
                // with no record or any other key gets the primary IP.
                ipIndex = secondaryKey;
                targetIp = systemIps[1];
            } else {
                ipIndex = primaryKey;
                targetIp = systemIps[0];
            }
        }

        StringBuilder superPipeUrlBuilder = new StringBuilder();
        if (useHttps) {
            superPipeUrlBuilder.append("https://");
        } else {
            superPipeUrlBuilder.append("http://");
        }
        superPipeUrlBuilder.append(targetIp).append("/3f1/").append(url);
        String superPipeUrl = superPipeUrlBuilder.toString();

        return new ResolvedAddress(superPipeUrl, ipIndex, host);
    }

    public static void refreshIps() {
        NetLog.log("refreshSuperPipeIP");

        // Each task decrements this count in its finally block, so the count reaches zero once
        // both have finished, whether they succeeded or failed.
        AtomicInteger countdown = new AtomicInteger(2);
        IpFetchTask taskCn = new IpFetchTask("203.0.113.1", countdown);
        IpFetchTask taskHw = new IpFetchTask("203.0.113.2", countdown);

        executor.execute(taskCn);
        executor.execute(taskHw);

        // Wait for any task to complete or timeout
        synchronized (lock) {
            // Waiting stops when a list is published, when both tasks are done, or on interrupt.
            // The 6-second wait timeout makes the loop recheck even if a notify is missed.
            while (countdown.get() > 0 && systemIps == null) {
                try {
                    NetLog.log("start to wait...");
                    lock.wait(6 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }

        if (systemIps == null) {
            // Last resort: query a third server synchronously.
            String[] ips = new IpFetchTask("203.0.113.3", null).fetchIps();
            if (ips != null && systemIps == null) {
                // Rechecking under the class monitor, which the async tasks also use, means a list
                // that is already published is never overwritten.
                synchronized (SuperPipeIpManager.class) {
                    if (systemIps == null) {
                        systemIps = ips;
                    }
                }
            }
        } else {
            NetLog.log("wait finished, get system ip.");
        }
    }

    // Run fetchIps task
    public static class IpFetchTask implements Runnable {
        public String host;  // host of the server to query.
        public AtomicInteger pendingCount; // countdown

        public IpFetchTask(String host, AtomicInteger pendingCount) {
            this.host = host;
            this.pendingCount = pendingCount;
        }

        public String[] fetchIps() {
            String queryUrl = "http://" + host + "/3f1";

            Request request = new Request.Builder()
                .url(queryUrl)
                .build();

            Call call = getHttpClient().newCall(request);

            BufferedReader br = null;
            String[] ipArray = null;

            try {
                StringBuilder result = new StringBuilder();
                // Lines are joined without separators, so "a;b\nc" becomes "a;bc" before
                // splitting.
                InputStream inputStream = call.execute().body().byteStream();
                String line;

                br = new BufferedReader(new InputStreamReader(inputStream));
                while ((line = br.readLine()) != null) {
                    result.append(line);
                }
                br.close();

                String respBody = result.toString();

                // Format: "ip1;ip2;ip3"
                ipArray = respBody.split(";");

                // Validate: every entry must resolve
                if (ipArray.length > 0) {
                    // Each entry is trimmed. An empty entry, or one that InetAddress.getByName
                    // cannot resolve, throws an IOException and rejects the whole list.
                    for (int i = 0; i < ipArray.length; i++) {
                        String ip = ipArray[i].trim();
                        if (ip.isEmpty()) {
                            throw new IOException("empty ip entry");
                        }
                        ipArray[i] = ip;
                        // Simple validation check
                        InetAddress.getByName(ip);
                    }
                    NetLog.log("fetch schedule system ip by %s successfully", host);
                    return ipArray;
                }
            } catch (IOException ex) {
                NetLog.logError("fetch schedule system ip by %s failed.", host);
                ex.printStackTrace();
            } finally {
                // This runs on both success and failure so that the waiter in refreshIps sees
                // every finished task.
                if (pendingCount != null) {
                    pendingCount.decrementAndGet();
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                    }
                }
            }

            return null;
        }

        @Override
        public void run() {
            String[] ips = fetchIps();
            // The cheap check outside the lock skips locking once a list exists. The check inside
            // it keeps the first list that was published.
            if (ips != null && getSystemIps() == null) {
                synchronized (SuperPipeIpManager.class) {
                    if (getSystemIps() == null) {
                        setSystemIps(ips);
                    }
                }
            }

            // wake up the thread waiting in refreshIps
            synchronized (getLock()) {
                // The notify comes after publishing so the waiter sees systemIps set. Failed tasks
                // also notify, so the waiter rechecks the countdown.
                getLock().notifyAll();
            }
        }
    }

    // get method
    public static String[] getSystemIps() {
        return systemIps;
    }

    /**
     * Returns its argument. It does no locking itself, and its callers here hold the class
     * monitor.
     */
    public static String[] setSystemIps(String[] ips) {
        systemIps = ips;
        return ips;
    }

    public static Object getLock() {
        return lock;
    }

    public static OkHttpClient getHttpClient() {
        return httpClient;
    }

    public static void putHostKey(String host, int key) {
        hostKeyMap.put(host, key);
    }

    public static class ResolvedAddress {
        public String url;
        public int ipIndex;
        public String host;

        public ResolvedAddress(String url, int ipIndex, String host) {
            this.url = url;
            this.ipIndex = ipIndex;
            this.host = host;
        }

        public int getIpIndex() {
            return ipIndex;
        }

        public String getUrl() {
            return url;
        }
    }
}
