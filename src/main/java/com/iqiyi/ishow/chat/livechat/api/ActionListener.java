/*
 * Runs one MQTT chat channel: it finds broker addresses, connects over TLS, checks and unpacks
 * each incoming batch, and hands each element's "ct" string to the registered listeners on the
 * main thread. startSession creates the threads and the queue. The connection handler then runs
 * connect, reconnect and stop requests one at a time on its own thread. The pingback handler turns
 * event codes plus a Stat object into HTTP stat and qos requests. A dispatch thread drains the
 * bounded message queue under a per-second rate limit, which a one-second throttle task keeps
 * current. Connection state and counters are shared across these threads through atomics and
 * synchronized methods, and stop tears the threads down again.
 */
package com.iqiyi.ishow.chat.livechat.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import mqtt.MqttCallbackListener;
import mqtt.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import mqtt.MqttPayload;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import message.codec.MessageHeader;

/**
 * MQTT 通道管理实例
 */
public class ActionListener {

    /**
     * Paho callback bound to each new MqttClient in connectToServer; it runs on the client's
     * thread and only counts, filters and enqueues, leaving listener delivery to the dispatch
     * thread.
     */
    public final class MqttCallbackImpl implements MqttCallbackListener {

        @Override
        public void messageArrived(MqttPayload message, MessageHeader messageHeader) throws Exception {
            // The header timestamp serves as the dedup key, so two distinct messages with the same
            // timestamp count as one.
            long messageId = messageHeader.getTimestamp();
            // Only QoS 1 and 2 messages, which the broker may redeliver, go through dedup; QoS 0
            // messages are never checked.
            if (messageHeader.getQos() > 0) {
                // 消息去重
                synchronized (recentMessageIds) {
                    if (recentMessageIds.contains(messageId)) {
                        return;
                    } else {
                        // LinkedHashSet iterates in insertion order, so the first element is the
                        // oldest id; with the cap at 20, the 21st distinct id evicts the first one
                        // seen.
                        if (recentMessageIds.size() == 20) {
                            Iterator<Long> iterator = recentMessageIds.iterator();
                            if (iterator.hasNext()) {
                                iterator.next();
                                iterator.remove();
                            }
                        }
                        recentMessageIds.add(messageId);
                    }
                }
            }
            // 检验数据合法性
            byte[] tags = message.getTags().getBytes("ISO-8859-1");

            // The tag string must be exactly three characters; ISO-8859-1 maps each char to one
            // byte, byte 0 must match the protocol version and byte 1 carries flags.
            if (tags == null || tags.length != 3) return;
            if (tags[0] != ProtocolConstants.PROTOCOL_VERSION) return;
            // Masking with 0xff turns the signed byte into 0..255, so a flag byte of -127 reads as
            // 129, which has bit 0 set and marks the body as compressed.
            short flag = (short) (tags[1] & 0xff);
            byte[] body = messageHeader.getPayload();
            String data;
            if ((flag & 1) > 0) {
                //解压
                data = ChatUtils.decompress(body);
            } else {
                // Uncompressed bodies are decoded with the platform default charset.
                data = new String(body);
            }
            if (isDebugLoggable()) {
                String message0 = String.format(Locale.CHINA, "messageArrived: messageId --> %d , message body --> %s ", messageId, data);
            }
            //发送一条消息数据
            FilterMode filterMode = config.getFilterMode();
            // The body must be a JSON array of objects; a parse error or an element without "ct"
            // throws out of messageArrived and skips the rest of the batch.
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                statReporter.nextReceiveCount();
                JSONObject jsonObject = array.getJSONObject(i);
                String type = jsonObject.getString("ct");
                // 没有达到接收messageQueue的阈值，直接加入队列一个即可
                boolean shouldDrop = receivedMessageCount.get() >= config.getWindow();
                // Filtering only starts once this second's received count reaches the window. For
                // example, with window 50 the 51st element is checked: in EXCLUDE mode it is kept
                // only if its "t" topic is in blockedTopics, and in INCLUDE mode it is dropped if
                // it is. An empty set lets everything through.
                if (shouldDrop) {
                    String topic = jsonObject.getString("t");
                    boolean filtered = blockedTopics != null && blockedTopics.size() > 0;
                    if (filtered) {
                        if (filterMode.equals(FilterMode.EXCLUDE)) {
                            if (!blockedTopics.contains(topic)) {
                                statReporter.parseAndCount(type);
                                continue;
                            }
                        } else if (filterMode.equals(FilterMode.INCLUDE)) {
                            if (blockedTopics.contains(topic)) {
                                statReporter.parseAndCount(type);
                                continue;
                            }
                        }
                    }
                }
                // The counter rises for every element that passes filtering, including ones later
                // lost because the queue was full.
                receivedMessageCount.incrementAndGet();
                // Before startSession has created the queue, the whole rest of the batch is
                // abandoned, not just this element.
                if (messageQueue == null) return;
                boolean queued = messageQueue.offer(type);
                // offer fails only when the queue already holds config.getMaxSize() entries.
                if (!queued) {
                    // 将messageQueue的第一条清除，把第二条提到第一条位置,给留出空位把当前消息加入messageQueue的最后
                    switch (config.getTrimPosition()) {
                        // HEAD evicts and counts the oldest queued type, then enqueues the new
                        // one. TAIL keeps the queue as it is and counts the new element as
                        // discarded.
                        case HEAD: {
                            String head = messageQueue.poll();
                            statReporter.parseAndCount(head);
                            messageQueue.offer(type);
                        }
                        break;
                        case TAIL: {
                            statReporter.countFromJson(jsonObject);
                        }
                        break;
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken messageToken) {
            isDebugLoggable();
        }


        @Override
        public void connectionLost(Throwable throwable) {
            if (isDebugLoggable()) {
                String message0 = "connectionLost: " + throwable;
            }
            // pingbackHandler and connectionHandler exist only after startSession, which must run
            // before any client has this callback.
            Message msg = pingbackHandler.obtainMessage(6);
            msg.obj = Stat.builder()
                    .setErrorCode(207)
                    .setContent(throwable != null ? throwable.getMessage() : "unknow")
                    .build();
            msg.sendToTarget();
            // Code 0 closes the connection and then falls through to connect in ConnectionHandler.
            connectionHandler.sendEmptyMessage(0);
            for (final ChatListener listener : listeners) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStateChanged(ConnectionState.CONNECTION_LOST);
                    }
                });
            }
        }
    }

    /**
     * 连接线程
     */
    public final class ConnectionHandler extends Handler {

        /**
         * Bound to the connection thread so that connect's blocking HTTP calls, sleeps and retries
         * never run on the main thread, and requests queue up in order.
         */
        public ConnectionHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // 0 means reconnect, 1 connect and 2 stop; any other code is ignored.
            switch (msg.what) {
                case 0:
                    closeConnection();
                    // fall through
                case 1:
                    connect();
                    break;
                case 2:
                    // State is reset only for a live connection; resetState drops the cached
                    // broker list so the next connect requests addresses again.
                    boolean connected = isConnected();
                    if (connected) {
                        closeConnection();
                        resetState();
                    }
                    for (final ChatListener listener : listeners) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onStateChanged(ConnectionState.STOPPED_BY_CLIENT);
                            }
                        });
                    }
                    // A connect queued after this stop belongs to a session started since (another
                    // room, or a start after stop), so the threads stay for it.
                    if (!hasMessages(1)) {
                        // Quitting both threads makes startSession see them as dead and build
                        // fresh ones on the next start.
                        removeCallbacksAndMessages(null);
                        ChatUtils.quitThread(connectionThread);
                        pingbackHandler.removeCallbacksAndMessages(null);
                        ChatUtils.quitThread(pingbackThread);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on its own thread so stat uploads never delay connecting. Codes: 1 broker lookup ok, 2
     * lookup failed, 3 lookup retry, 4 MQTT connected, 5 connect failed, 6 connection lost, 7 user
     * retry, 8 keep-alive latency; msg.obj must be a Stat for the casts and toString calls.
     */
    public final class PingbackHandler extends Handler {

        public PingbackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // 发送打点
            if (!config.isRetryEnabled()) {
                // Each pingback code posts a stat request while the config's retry flag is false.
                // Its params are evetp set to the code, then the common device and session params,
                // then the Stat's own map.
                apiClient.createApi().stat(PingbackRequestBuilder.create()
                        .put("evetp", String.valueOf(msg.what))
                        .putAll(buildPingbackParams())
                        .putAll(((Stat) msg.obj).toMap()).build())
                        .enqueue(PingbackCallbackFactory.create());
            }
            // Codes 2, 5 and 6 (the failure and loss events) also post a qos request with the same
            // params; the other cases only build debug text.
            switch (msg.what) {
                case 1: {
                    if (isDebugLoggable()) {
                        String message = "pingback: PINGBACK_IP_SCHEDULING_SUCCEED " + msg.obj.toString();
                    }
                }
                break;
                case 3: {
                    if (isDebugLoggable()) {
                        String message = "pingback: PINGBACK_IP_SCHEDULING_RETRY " + msg.obj.toString();
                    }
                }
                break;
                case 2: {
                    apiClient.createApi().qos(PingbackRequestBuilder.create()
                            .put("evetp", String.valueOf(msg.what))
                            .putAll(buildPingbackParams())
                            .putAll(((Stat) msg.obj).toMap()).build())
                            .enqueue(PingbackCallbackFactory.create());
                    if (isDebugLoggable()) {
                        String message = "pingback: PINGBACK_IP_SCHEDULING_FAILED " + msg.obj.toString();
                    }
                }
                break;
                case 4: {
                    if (isDebugLoggable()) {
                        String message = "pingback: PINGBACK_MQTT_CONNECTION_SUCCEED " + msg.obj.toString();
                    }
                }
                break;
                case 6: {
                    apiClient.createApi().qos(PingbackRequestBuilder.create()
                            .put("evetp", String.valueOf(msg.what))
                            .putAll(buildPingbackParams())
                            .putAll(((Stat) msg.obj).toMap()).build())
                            .enqueue(PingbackCallbackFactory.create());
                    if (isDebugLoggable()) {
                        String message = "pingback: PINGBACK_MQTT_CONNECTION_LOST " + msg.obj.toString();
                    }
                }
                break;
                case 5: {
                    apiClient.createApi().qos(PingbackRequestBuilder.create()
                            .put("evetp", String.valueOf(msg.what))
                            .putAll(buildPingbackParams())
                            .putAll(((Stat) msg.obj).toMap()).build())
                            .enqueue(PingbackCallbackFactory.create());
                    if (isDebugLoggable()) {
                        String message = "pingback: PINGBACK_MQTT_CONNECTION_FAILED " + msg.obj.toString();
                    }
                }
                break;
                case 7: {
                    if (isDebugLoggable()) {
                        String message = "pingback: PINGBACK_MQTT_RETRY_BY_USER " + msg.obj.toString();
                    }
                }
                break;
                case 8: {
                    if (isDebugLoggable()) {
                        String message = "pingback: PINGBACK_MQTT_KEEP_ALIVE_LATENCY " + msg.obj.toString();
                    }
                }
                break;
                default:
                    break;
            }

        }
    }

    /**
     * Carries a numeric code out of argument checks; start4 maps 900009 to an illegal room id and
     * 900010 to an illegal uid.
     */
    public static final class ErrorCodeException extends IllegalArgumentException {

        public int errorCode;

        public ErrorCodeException(int errorCode) {
            this.errorCode = errorCode;
        }
    }

    //region 成员变量
    public static ScheduledExecutorService throttleExecutor = new ScheduledThreadPoolExecutor(1, ChatUtils.namedThreadFactory(" QC_Throttle"));
    /**
     * Replaced by the configured tag in the constructor.
     */
    public String logTag = "QSChatManager";
    /**
     * Counts broker addresses tried by connect's loop; it stays at the number of failures before
     * success and is zeroed by resetState.
     */
    public AtomicInteger attemptCount = new AtomicInteger(0);
    /**
     * Counts broker-address HTTP requests in resolveBrokerInfo; requestBrokerAddress reads it to
     * choose its retry and success pingbacks.
     */
    public AtomicInteger ipRetryCount = new AtomicInteger(0);
    /**
     * Set while connect's retry loop runs, so a second connect, or a startSession for the same
     * room, returns early.
     */
    public AtomicBoolean connecting = new AtomicBoolean(false);
    public ChatConfig config = ChatConfig.builder().build();
    /**
     * Copy-on-write lets the MQTT, connection and main threads iterate while addListener runs on
     * another thread.
     */
    public List<ChatListener> listeners = new CopyOnWriteArrayList<>();
    public String userId;
    public String targetUserId;
    public String roomId;
    public String roomExtra;
    public String connectType;
    public String publisherId;
    public HandlerThread connectionThread;
    public Handler connectionHandler;
    public HandlerThread pingbackThread;
    public Handler pingbackHandler;
    public HandlerThread dispatchThread;
    public Handler dispatchHandler;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Loop flag for messageDispatchTask; stop clears it and startSession sets it again when it
     * builds a new dispatch thread.
     */
    public AtomicBoolean running = new AtomicBoolean(true);
    public ApiClient apiClient;
    /**
     * Bounded to config.getMaxSize(), created in startSession; holds "ct" strings plus the "STOP"
     * marker that stop adds to wake a blocked take.
     */
    public BlockingQueue<String> messageQueue;
    public boolean isPublisher;
    public SharedPreferences prefs;
    public Context appContext;
    public BrokerInfo brokerInfo;
    /**
     * Guarded by its own monitor in messageArrived; holds at most 20 ids.
     */
    public final LinkedHashSet<Long> recentMessageIds = new LinkedHashSet<>(30);
    public ScheduledFuture<?> throttleTask;
    /**
     * Seeded from the config's ignored types; its meaning depends on FilterMode as checked in
     * messageArrived.
     */
    public HashSet<String> blockedTopics;

    /**
     * Elements accepted in the current second; the throttle task resets it each second and
     * messageArrived compares it with the window.
     */
    public AtomicInteger receivedMessageCount = new AtomicInteger();
    public MessageCounter statReporter;
    // 阈值
    public AtomicInteger throttleRate = new AtomicInteger();

    public MqttClient connection = null;
    /**
     * Listener deliveries posted in the current second, counted once per listener.
     */
    public AtomicInteger sentMessageRate = new AtomicInteger();
    /**
     * A new in-memory store is made for every connect attempt, so no session state carries over
     * between clients.
     */
    public MemoryPersistence connectOptions = null;
    public MqttConnectOptions mqttOptions = null;

    /**
     * Scheduled every second. It carries the previous second's delivery count into throttleRate
     * and zeroes both counters. For example, max 10 with 12 deliveries last second sets
     * throttleRate to 12, so every delivery in the next second sleeps first.
     */
    public Runnable throttleResetTask = new Runnable() {
        @Override
        public void run() {
            if (isThrottleLoggable()) {
                String message = "throttleResetTask: receivedMessage count " + receivedMessageCount.get();
                message = "throttleResetTask: sentMessageRate " + sentMessageRate.get();
                String s = statReporter.toString();
            }
            // 更新发送速率 阈值
            throttleRate.set(sentMessageRate.get());
            // 重置发送计数
            receivedMessageCount.set(0);
            sentMessageRate.set(0);

        }
    };

    /**
     * Posted once onto the dispatch looper and blocks it for the session's lifetime. take waits
     * for the next type. Any exception, such as an interrupt, ends the loop silently and the
     * thread must be recreated.
     */
    public Runnable messageDispatchTask = new Runnable() {
        @Override
        public void run() {
            try {
                while (running.get()) {
                    final String msg = messageQueue.take();
                    // The marker only wakes the take; continue re-checks running, which stop has
                    // cleared.
                    if (msg.equals("STOP")) continue;
                    for (final ChatListener listener : listeners) {
                        int throttle = throttleRate.get();
                        // config.getRetryCount() serves as the per-second delivery limit here.
                        // With max 4, once last second's rate or this second's count reaches 4,
                        // each delivery first sleeps 1000 / 5 = 200 ms.
                        int max = config.getRetryCount();
                        if (throttle >= max || sentMessageRate.get() >= max) {
                            // 限流
                            Thread.sleep(1000 / ((long) max + 1));
                        }
                        // Counted per listener, so with two listeners a single message adds 2
                        // toward the limit.
                        sentMessageRate.incrementAndGet();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onMessage(msg);
                            }
                        });

                    }
                }

            } catch (Exception e) {
            }
        }
    };
    //endregion

    //region 生命周期
    public ActionListener(Context context, ChatConfig config) {
        // The application context holds no Activity reference, because the manager outlives
        // screens.
        this.appContext = context.getApplicationContext();
        this.config = config;
        this.apiClient = ApiClient.create(config);
        // Until startSession runs, both ids fall back to the configured source, or "" if none is
        // set.
        String source = TextUtils.isEmpty(config.getSource()) ? "" : config.getSource();
        this.userId = source;
        this.targetUserId = source;
        // "3" is the no-target mode; startSession switches to "2" when a target uid is given.
        this.connectType = "3";
        logTag = config.getLogTag();
        statReporter = MessageCounter.create(config.isLogEnabled());
        blockedTopics = new HashSet<>();
        blockedTopics.addAll(config.getIgnoredTypes());
        // Stores the last broker host that accepted a connection, which resolveBrokerInfo adds as
        // an extra candidate.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Loads a BKS keystore from embedded bytes and uses it as both the trust store and the client
     * key store for mutual TLS. Any failure returns null, and connectToServer then leaves the
     * socket factory unset.
     */
    public static SSLContext createSslContext() {
        final String keyStoreType = "BKS";
        final String sslVersion = "TLS";
        // If the platform reports no default algorithm, "X509" is used; the same name is passed to
        // KeyManagerFactory.
        String tmf = TrustManagerFactory.getDefaultAlgorithm();
        if (TextUtils.isEmpty(tmf)) {
            tmf = "X509";
        }
        try {
            KeyStore ks = KeyStore.getInstance(keyStoreType);
            if (ks != null) {
                InputStream caKeyStoreStream = new ByteArrayInputStream(KeystoreData.data);
                ks.load(caKeyStoreStream, "<keystore-password>".toCharArray());

                // TrustManagerFactory 用于证书校验
                TrustManagerFactory tmF = TrustManagerFactory.getInstance(tmf);
                tmF.init(ks);

                // KeyManagerFactory 用于双向认证
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(tmf);
                kmf.init(ks, "<key-password>".toCharArray());

                SSLContext sslContext = SSLContext.getInstance(sslVersion);
                sslContext.init(kmf.getKeyManagers(), tmF.getTrustManagers(), null);
                caKeyStoreStream.close();
                return sslContext;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Common fields added to every stat and qos request. "p" depends on whether the agent type is
     * "7", and "rn" gets a fresh nanoTime value each call so no two requests share it.
     */
    public final Map<String, String> buildPingbackParams() {
        Map<String, String> params = new HashMap<>(11);
        String p = config.getAgentType().agentType().equals("7") ? "2_22_233" : "2_22_222";
        params.put("p", p);
        String t = "bubblechat";
        params.put("t", t);
        params.put("v", config.getVersion());
        String rn = String.valueOf(System.nanoTime());
        params.put("rn", rn);
        params.put("u", userId);
        String pu = TextUtils.isEmpty(publisherId) ? "" : publisherId;
        params.put("pu", pu);
        params.put("roomid", roomId);
        params.put("nw", ChatUtils.getNetworkType(appContext));
        params.put("si", Build.MODEL);
        params.put("siv", Build.VERSION.RELEASE);
        return params;
    }
    //endregion

    public final synchronized void connect() {
        // Already connected means nothing to do; both connect and the early exits below run under
        // the instance lock.
        if (isConnected()) {
            isDebugLoggable();
            return;
        }
        long connectionTimeNanos = 0;
        // Guards against a second attempt while the flag from an earlier one is still set.
        if (connecting.get()) {
            return;
        }
        connecting.set(true);
        try {
            // Fills and returns this.brokerInfo; the local name holds the same object, so removals
            // below shrink the cached list.
            BrokerInfo brokerInfo = resolveBrokerInfo();
            String mqttServer = null;
            long reallyStart = 0;
            long reallyEnd = 0;
            // Each pass tries the head address. A failure removes that address and the loop goes
            // on until a connect succeeds or attemptCount reaches config.getRetryDelay(). For
            // example, with limit 2 and [A, B], A times out, is dropped, the count becomes 1, and
            // B is tried.
            do {
                try {
                    if (brokerInfo.getAddresses().isEmpty()) {
                        throw new MqttException(ConnectionState.IP_SCHEDULING_FAILED.code());
                    } else {
                        mqttServer = brokerInfo.getAddresses().get(0);
                    }
                    // Builds a tcp URL from the address and the configured port.
                    mqttServer = ConnectionBuilder.builder()
                            .scheme("tcp")
                            .host(mqttServer)
                            .port(config.getPort())
                            .build()
                            .toUrl();
                    reallyStart = System.nanoTime();
                    // connectToServer returns true or throws, so reallyEnd is set only after a
                    // connect call returned normally.
                    boolean b = connectToServer(mqttServer);
                    reallyEnd = System.nanoTime();
                    if (b) break;
                } catch (MqttException e) {
                    int code = e.getReasonCode();
                    ConnectionState state;
                    int errorCode;
                    switch (code) {
                        // Reason 8 maps to error 204 and 32000 to 201; everything else, including
                        // an empty address list, maps to 207. This pingback counts the attempts so
                        // far plus one.
                        case 8: {
                            state = ConnectionState.BLACK_LIST;
                            errorCode = 204;
                        }
                        break;
                        case 32000: {
                            state = ConnectionState.CLIENT_TIMEOUT;
                            errorCode = 201;
                        }
                        break;
                        default: {
                            state = ConnectionState.UNKNOWN;
                            errorCode = 207;
                        }
                        break;
                    }
                    Message message = pingbackHandler.obtainMessage(5);
                    message.obj = Stat.builder()
                            .setErrorCode(errorCode)
                            .setTimes(attemptCount.get() + 1)
                            .build();

                    message.sendToTarget();
                    // Reasons 8 and 9 are not retried; they go to the outer catch and become
                    // BLACK_LIST or ROOM_CLOSED.
                    switch (e.getReasonCode()) {
                        case 8:
                        case 9: {
                            throw e;
                        }
                        default:
                            break;
                    }
                    if (attemptCount.get() >= config.getRetryDelay()) {
                        throw e;
                    } else {
                        try {
                            //休眠后继续调度ip尝试连接
                            long retryDelay = config.getTimeoutMillis();
                            Thread.sleep(retryDelay);
                            if (!brokerInfo.getAddresses().isEmpty()) {
                                String ip = brokerInfo.getAddresses().get(0);
                                String defaultString = "";
                                String usable = prefs.getString("com.iqiyi.ishow.chat.livechat.api.last_usable_ip", defaultString);
                                // A saved last-usable IP that just failed is forgotten, so later
                                // resolves stop offering it.
                                if (usable.equals(ip)) {
                                    prefs.edit().remove("com.iqiyi.ishow.chat.livechat.api.last_usable_ip").apply();
                                }
                                brokerInfo.getAddresses().remove(0);
                            }
                        } catch (InterruptedException x) {
                        }
                    }

                }
            } while (attemptCount.incrementAndGet() < config.getRetryDelay());
            //成功创建了连接，计算连接耗时
            connectionTimeNanos = reallyEnd - reallyStart;
        } catch (MqttException e) {
            // On a terminal failure, closes any client, wipes cached state so the next connect
            // starts fresh, maps the reason code to a state, and reports it once on the main
            // thread.
            closeConnection();
            resetState();
            ConnectionState state;
            switch (e.getReasonCode()) {
                case 0:
                    state = ConnectionState.CLIENT_EXCEPTION;
                    break;
                case 32000:
                    state = ConnectionState.CLIENT_TIMEOUT;
                    break;
                case 900001:
                    state = ConnectionState.IP_SCHEDULING_FAILED;
                    break;
                case 8:
                    state = ConnectionState.BLACK_LIST;
                    break;
                case 9:
                    state = ConnectionState.ROOM_CLOSED;
                    break;
                default:
                    state = ConnectionState.UNKNOWN;
                    break;
            }
            final ConnectionState t = state;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (ChatListener listener : listeners) {
                        listener.onStateChanged(t);
                    }
                }
            });
            // Zero suppresses the success branch below.
            connectionTimeNanos = 0;
        }
        // Cleared on both the success and the failure path, so later connect requests are
        // accepted.
        connecting.set(false);
        // The elapsed time is positive only after a connect that returned normally. If every
        // attempt threw, reallyEnd stays 0 and the difference is negative.
        if (connectionTimeNanos > 0) {
            // The connected pingback is sent only when the first address worked. For example,
            // 250,000,000 ns becomes elapse 250 ms with times 1.
            if (attemptCount.get() == 0) {
                Message message = pingbackHandler.obtainMessage(4);
                message.obj = Stat.builder()
                        .setElapse((long) (connectionTimeNanos / 1E06))
                        .setTimes(attemptCount.get() + 1)
                        .build();
                message.sendToTarget();
            }
            for (final ChatListener listener : listeners) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStateChanged(ConnectionState.CONNECTION_SUCCEED);
                    }
                });
            }
        }
    }

    /**
     * Disconnect errors are ignored. The field keeps the client; only resetState clears it.
     */
    public final synchronized void closeConnection() {
        MqttClient connection = this.connection;
        if (connection == null) return;
        try {
            connection.disconnect();
        } catch (MqttException e) {
        }
    }

    /**
     * The MQTT username carries the session descriptor: role "3" for a publisher and "1"
     * otherwise, plus agent, connect type, target, app key, user, room and extra. It uses the same
     * fields as buildRequestParams.
     */
    public final String buildMqttUserName() {
        String applicationInfo = ChatUtils.getAppInfo(appContext);
        String connectId = RequestBuilder.newBuilder()
                .version("0.1.5")
                .appInfo(applicationInfo)
                .clientRole(isPublisher ? "3" : "1")
                .agentType(config.getAgentType().agentType())
                .connectType(connectType)
                .targetUserId(targetUserId)
                .appKey(config.getAppKey())
                .userId(userId)
                .roomId(roomId)
                .extra(roomExtra)
                .debug(isDebugLoggable())
                .build()
                .toString();
        return connectId;
    }

    /**
     * Synchronous HTTP lookup of broker addresses, called only from the connection thread. When
     * debug logging and the config log flag are both on, the host is switched to the configured
     * broker host, or the default host, on port 8080.
     */
    public final BrokerInfo requestBrokerAddress() throws MqttException {

        HttpUrl url = HttpUrl.parse("http://livechat.example/apis/qx/broker_addr.action");
        if (isDebugLoggable()) {
            HttpUrl.Builder urlBuilder = url.newBuilder();
            if (config.isLogEnabled()) {
                String host = config.getBrokerHost();
                if (isDebugLoggable()) {
                    String message0 = "启用配置的 调度ip " + host;
                }
                if (!TextUtils.isEmpty(host)) {
                    urlBuilder.host(host).port(8080);
                } else {
                    urlBuilder.host(BrokerInfo.defaultHost).port(8080);
                }
                url = urlBuilder.build();
            }
            if (isDebugLoggable()) {
                String message0 = "ip scheduling server is " + url.toString();
            }
        }
        // The retry pingback fires only from the third request on (count above 1) and reports
        // count + 1.
        if (ipRetryCount.get() > 1) {
            // 更新ip调度请求重试pingback
            Message message = pingbackHandler.obtainMessage(3);
            message.obj = Stat.builder().setTimes(ipRetryCount.get() + 1).build();
            message.sendToTarget();
        }
        long start = System.nanoTime();
        long end;
        String body = null;
        try {
            Response<ResponseBody> response = apiClient.createApi()
                    .broker(buildRequestParams())
                    .execute();
            // end is read later only when this block finished, so it is always set before use.
            end = System.nanoTime();
            if (response.isSuccessful()) {
                // A non-2xx response leaves body null; parseBrokerResponse then returns "Empty
                // body", which fails the success check below.
                body = response.body().string();
            }
        } catch (Exception e) {
            // ip 调度请求失败 更新ip调度失败pingback
            Message message = pingbackHandler.obtainMessage(2);
            message.obj = Stat.builder()
                    .setErrorCode(102)
                    .setTimes(ipRetryCount.get() + 1)
                    .setContent(e.toString())
                    .build();
            message.sendToTarget();
            // A transport exception is reported as lookup failure 102 before it is rethrown as a
            // scheduling failure.
            throw new MqttException(ConnectionState.IP_SCHEDULING_FAILED.code());
        }
        BaseResp2<BrokerInfo> parsedResponse = parseBrokerResponse(body);
        if (!parsedResponse.isSuccess()) {
            throw new MqttException(ConnectionState.IP_SCHEDULING_FAILED.code());
        }
        // The success pingback with latency in milliseconds is sent only when the first request
        // worked.
        if (ipRetryCount.get() == 0) {
            long time = (end - start) / 1000000;
            Message message = pingbackHandler.obtainMessage(1);
            message.obj = Stat.builder()
                    .setElapse(time)
                    .setTimes(ipRetryCount.get() + 1)
                    .build();
            message.sendToTarget();
        }
        BrokerInfo brokerInfo = parsedResponse.getData();
        if (isDebugLoggable()) {
            String message0 = "ip scheduling request result : " + brokerInfo;
        }
        return brokerInfo;
    }

    /**
     * A non-empty config token skips HTTP and becomes the only address. Otherwise the cached list
     * is reused while it still has entries, and connect drains it by removing addresses that
     * failed.
     */
    public final BrokerInfo resolveBrokerInfo() throws MqttException {
        // 检查测试ip
        String tempToken = config.getToken();
        if (!TextUtils.isEmpty(tempToken)) {
            String message = "mqttServer: 启用测试 Ip " + tempToken + " ,不再启动 ip 调度接口";
            brokerInfo = BrokerInfo.builder()
                    .keepAlive(config.getHeartbeatSeconds())
                    .addAddress(tempToken)
                    .build();
            return brokerInfo;
        }
        if (brokerInfo == null || brokerInfo.getAddresses() == null || brokerInfo.getAddresses().isEmpty()) {
            try {
                // Repeats the request until the list is non-empty or ipRetryCount reaches
                // config.getRetryDelay(). A thrown request ends the loop, and the catch below
                // ignores it.
                do {
                    brokerInfo = requestBrokerAddress();
                } while ((brokerInfo == null
                        || brokerInfo.getAddresses() == null
                        || this.brokerInfo.getAddresses().isEmpty())
                        && ipRetryCount.incrementAndGet() < config.getRetryDelay());
            } catch (Exception e) {
            }
            List<String> brokerIps;
            // Ensures a mutable list exists even when every request failed, so the extra
            // candidates can be appended.
            if (brokerInfo == null) {
                brokerInfo = BrokerInfo.builder()
                        .keepAlive(config.getHeartbeatSeconds())
                        .build();
                brokerIps = new LinkedList<>();
                brokerInfo.setAddresses(brokerIps);
            } else {
                brokerIps = brokerInfo.getAddresses();
                if (brokerIps == null) {
                    brokerIps = new LinkedList<>();
                    brokerInfo.setAddresses(brokerIps);
                }
            }

            // 将已确认可用的ip和主机名作为测试ip加入brokerIps
            String defaultString = "";
            // The stored last-usable IP and then the fixed fallback host go after the server's
            // list. For example, [A, B] with stored C becomes [A, B, C, fallback host].
            String last = prefs.getString("com.iqiyi.ishow.chat.livechat.api.last_usable_ip", defaultString);
            if (!TextUtils.isEmpty(last)) {
                brokerIps.add(last);
            }
            brokerIps.add("broker.example");
        }
        return brokerInfo;
    }

    /**
     * Returns a response whose code is "Empty body" for null or empty input. Data is filled only
     * when the code is "A00000"; a JSON error returns whatever was set before it.
     */
    public final BaseResp2<BrokerInfo> parseBrokerResponse(String respJson) {
        BaseResp2.Builder<BrokerInfo> builder = BaseResp2.builder();
        if (TextUtils.isEmpty(respJson)) {
            return builder.setCode("Empty body").build();
        }

        try {
            JSONObject json = new JSONObject(respJson);
            String code = json.getString("code");
            builder.setCode(code);
            if (!TextUtils.isEmpty(code) && code.equals("A00000")) {
                builder.setMsg(json.getString("msg"));
                JSONObject data = json.getJSONObject("data");
                BrokerInfo.Builder b = BrokerInfo.builder()
                        .keepAlive(data.getInt("keepalive"));
                JSONArray arr = data.getJSONArray("broker_addr");
                for (int i = 0; i < arr.length(); i++) {
                    b.addAddress(arr.getString(i));
                }
                builder.setData(b.build());
            }
        } catch (JSONException x) {
        }
        if (isDebugLoggable()) {
            String message0 = "parsedResponse : " + builder.build().toString();
        }
        return builder.build();
    }

    /**
     * @param what PINGBACK的type
     * @param stat 对应数据
     */
    public void sendPingback(int what, Stat stat) {
        // Reads the field once so a null check and use see the same handler; events before
        // startSession are dropped.
        Handler pingbackHandler = this.pingbackHandler;
        if (pingbackHandler == null) return;
        Message message = pingbackHandler.obtainMessage(what);
        message.obj = stat;
        message.sendToTarget();

    }

    public void setChatListener(ChatListener listener) {
        addListener(listener);
    }

    /**
     * Null and duplicate listeners, judged by equals, are ignored.
     */
    public void addListener(ChatListener listener) {
        if (listener != null) {
            if (listeners.contains(listener)) return;
            listeners.add(listener);
        }
    }

    /**
     * Synchronized with connect so a reset never interleaves with a running attempt; it also
     * zeroes the stat counters.
     */
    public final synchronized void resetState() {
        connectOptions = null;
        mqttOptions = null;
        connection = null;
        attemptCount.set(0);
        ipRetryCount.set(0);
        brokerInfo = null;
        connecting.set(false);
        statReporter.reset();
    }

    //region 内部方法

    public final void sendConnectRequest() {
        // Does nothing before startSession has created the connection thread.
        if (connectionHandler != null) connectionHandler.sendEmptyMessage(1);
    }

    /**
     * @param roomId      话题
     * @param isPublisher 是否为主播
     * @param extra       此为扩展字段,于http调度时回传给业务方
     */
    public void start4(String roomId, boolean isPublisher,
                       String userId, String senderId,
                       String extra
    ) {
        // Argument errors go to listeners on the caller's thread, unlike the other state changes,
        // which are posted to the main thread.
        try {
            this.isPublisher = isPublisher;
            startSession(roomId, userId, senderId, extra);
        } catch (ErrorCodeException e) {
            ConnectionState state = ConnectionState.UNKNOWN;
            switch (e.errorCode) {
                case 900009:
                    state = ConnectionState.ILLEGAL_ARGUMENT_ROOM_ID;
                    break;
                case 900010:
                    state = ConnectionState.ILLEGAL_ARGUMENT_UID;
                    break;
                default:
                    break;
            }
            if (listeners != null) {
                for (ChatListener listener : listeners) {
                    listener.onStateChanged(state);
                }
            }
        }
    }

    /**
     * Validates the room id (900009), and requires a sender id (900010) when a target uid is
     * given. It then stores the session fields, makes sure the worker threads exist, queues a
     * connect, and schedules the throttle task.
     */
    public final void startSession(String roomId, String uid, String senderId, String extra) {
        roomId = ChatUtils.requireArgument(roomId, 900009);
        // The same room and target while connecting or connected is a no-op, so repeated starts do
        // not reconnect.
        if (TextUtils.equals(this.roomId, roomId) && TextUtils.equals(this.targetUserId, uid)) {
            if (connecting.get() || isConnected()) return;
        }
        // A room change queues a stop before the new connect; ConnectionHandler sees the pending
        // connect and keeps its threads alive.
        if (this.roomId != null && !this.roomId.equals(roomId)) {
            sendDisconnectRequest();
        }
        this.roomId = roomId;
        this.roomExtra = extra;
        if (!TextUtils.isEmpty(uid)) {
            this.publisherId = ChatUtils.requireArgument(senderId, 900010);
            this.connectType = "2";
        } else {
            this.connectType = "3";
        }
        // The target is kept only in mode "2"; otherwise it is "", which the username and request
        // params then carry.
        this.targetUserId = "2".equals(this.connectType) ?
                uid : "";
        // Both threads are rebuilt together, because ConnectionHandler's stop path quits both.
        if (connectionThread == null || !connectionThread.isAlive()) {
            // 创建连接操作线程
            connectionThread = new HandlerThread("QC_Connection", Process.THREAD_PRIORITY_FOREGROUND);
            connectionThread.start();
            connectionHandler = new ConnectionHandler(connectionThread.getLooper());
            // 创建打点线程
            pingbackThread = new HandlerThread("QC_Pingback");
            pingbackThread.start();
            pingbackHandler = new PingbackHandler(pingbackThread.getLooper());
        }
        sendConnectRequest();
        // 创建消息阈值Task
        throttleTask = throttleExecutor.scheduleAtFixedRate(
                throttleResetTask, 0, 1, TimeUnit.SECONDS);
        // The queue and dispatch thread are created only when stop has cleared them, so changing
        // rooms keeps queued messages.
        if (dispatchThread == null) {
            // 创建信息分发Runnable
            running.set(true);
            int maxSize = config.getMaxSize();
            messageQueue = new LinkedBlockingQueue<>(maxSize);
            dispatchThread = new HandlerThread("QC_MessageDispatch");
            dispatchThread.start();
            dispatchHandler = new Handler(dispatchThread.getLooper());
            dispatchHandler.post(messageDispatchTask);
        }
    }

    /**
     * The disconnect runs asynchronously on the connection thread. The dispatch loop is woken with
     * the "STOP" marker after running is cleared, so its blocked take returns and the loop ends.
     */
    public void stop() {
        if (connectionThread != null && connectionThread.isAlive()) {
            sendDisconnectRequest();
        }
        if (throttleTask != null) throttleTask.cancel(false);
        if (dispatchThread != null && dispatchThread.isAlive()) {
            running.set(false);
            messageQueue.clear();
            messageQueue.add("STOP");
            dispatchHandler.removeCallbacksAndMessages(null);
            ChatUtils.quitThread(dispatchThread);
            dispatchHandler = null;
            dispatchThread = null;
        }
    }

    /**
     * Code 2 disconnects, resets state and, unless a connect is queued, quits the connection and
     * pingback threads.
     */
    public final void sendDisconnectRequest() {
        if (connectionHandler != null) connectionHandler.sendEmptyMessage(2);
    }

    /**
     * Throws reason 0 for an empty URL. Otherwise it builds fresh persistence and options, adds a
     * TLS socket factory when createSslContext returns one, and connects. The broker's keep-alive
     * value sets both the keep-alive interval and the connect timeout.
     */
    public final boolean connectToServer(String mqttServer) throws MqttException {
        if (TextUtils.isEmpty(mqttServer)) {
            throw new MqttException(0);
        }
        //初始化连接需要参数
        connectOptions = new MemoryPersistence();
        mqttOptions = new MqttConnectOptions();
        SSLContext sslContext = createSslContext();
        if (sslContext != null) {
            mqttOptions.setSocketFactory(sslContext.getSocketFactory());
            isDebugLoggable();
        } else {
            isDebugLoggable();
        }
        mqttOptions.setCleanSession(true);
        //心跳时长
        mqttOptions.setKeepAliveInterval(brokerInfo.getKeepAlive());
        mqttOptions.setConnectionTimeout(brokerInfo.getKeepAlive());
        String userName = buildMqttUserName();
        mqttOptions.setUserName(userName);

        if (isDebugLoggable()) {
            String message = "initialize: opts userName " + userName;
            message = "connect server " + mqttServer;
        }
        // User id, agent type and current milliseconds make the client id unique per attempt,
        // which matters with clean sessions.
        String clientId = userId + "_" + config.getAgentType().agentType() + "_" + System.currentTimeMillis();
        connection = new MqttClient(mqttServer, clientId, connectOptions, pingbackHandler, config.getBackoffFactor());
        connection.setCallback(new MqttCallbackImpl());
        // Throws MqttException on failure, so the host below is saved only after a successful
        // connect.
        connection.connect(mqttOptions);
        Uri build = Uri.parse(mqttServer);
        if (build != null) {
            String host = build.getHost();
            // The fixed fallback host is never saved as the last usable IP, since
            // resolveBrokerInfo always appends it anyway.
            if (!"broker.example".equals(host)) {
                prefs.edit().putString("com.iqiyi.ishow.chat.livechat.api.last_usable_ip", host).apply();
            }
        }
        return true;
    }

    /**
     * Same session fields as buildMqttUserName, but rendered as query params for the broker
     * lookup.
     */
    public final Map<String, String> buildRequestParams() {
        Map<String, String> map = RequestBuilder.newBuilder()
                .version("0.1.5")
                .appInfo(ChatUtils.getAppInfo(appContext))
                .clientRole(isPublisher ? "3" : "1")
                .agentType(config.getAgentType().agentType())
                .connectType(connectType)
                .targetUserId(targetUserId)
                .appKey(config.getAppKey())
                .userId(userId)
                .roomId(roomId)
                .extra(roomExtra)
                .debug(isDebugLoggable())
                .toParams();
        return map;
    }

    public final boolean isConnected() {
        return connection != null && connection.isConnected();

    }

    /**
     * True if the Android log level for the fixed tag allows DEBUG or the config turns logging on.
     */
    public final boolean isDebugLoggable() {
        return Log.isLoggable("QSChatManager", Log.DEBUG) || config.isLogEnabled();
    }

    /**
     * Same check under a separate tag, so throttle logging can be enabled on its own.
     */
    public final boolean isThrottleLoggable() {
        return Log.isLoggable("QSChatManager.throttle", Log.DEBUG) || config.isLogEnabled();
    }
    //endregion
}
