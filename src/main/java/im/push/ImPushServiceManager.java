/*
 * Keeps a push channel open over a shared socket. It registers a callback with SocketBinder, sends
 * a connect request through PushMessageSender, and blocks on a lock until an incoming
 * push_connect_resp confirms the connection. startWork checks the stored device id and app id,
 * registers the callback and calls connect. connect runs the handshake on the SDK executor; if it
 * fails, a Timer retries every five minutes. Incoming bytes reach onMsgArrived through the
 * callback, are parsed into an Envelope and routed by element case to acknowledgement, duplicate
 * filtering, DualConfirmManager or PushManager dispatch. State is shared through static fields and
 * the single static instance.
 */
package im.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.entity.SignalMessage;
import com.iqiyi.hcim.manager.QuillHelper;
import com.iqiyi.hcim.service.IMBinder;
import com.iqiyi.hcim.service.IMService;
import com.iqiyi.hcim.service.SocketBinder;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.pushservice.PushType;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import app.log12.Logger2;
import app.net.NetUtils;
import app.push3.DualConfirmManager;
import veldanor.ResponseCache;
import protocol.model.Endpoint;
import protocol.model.Envelope;
import protocol.model.EventRecord;
import protocol.model.EventRecord2;
import protocol.model.FileEntry;
import protocol.model.PushMessage;
import protocol.model.UserAccount;
import push.filter.MessageFilterManager;
import store.MessageStore;
import push.util.MessageKeyBuilder;
import push2.PushManager;

public class ImPushServiceManager {
    /**
     * 5 * 60 * 1000 = 300000 ms. It is the period of the retry timer, and also its first delay
     * when startTryConnectTask is called with delayed true.
     */
    private static final int TRY_CONNECT_INTERVAL = 5 * 60 * 1000;
    /**
     * 10000 ms window after the last connect attempt. Inside it, a self-started connect is ignored
     * while started is true.
     */
    private static final int PUSH_CONNECT_INTERVAL = 10 * 1000;

    /**
     * Set to true only after a handshake succeeds, and cleared by stopWork. While it is true,
     * connect ignores every call that is not self-started.
     */
    public static boolean started = false;
    /**
     * Monitor on which connectImPush waits, and which onMsgArrived notifies when a successful
     * connect response arrives.
     */
    public final Object lock = new Object();
    /**
     * Milliseconds connectImPush waits for the connect response before giving up.
     */
    public final int timeout = 10 * 1000;
    public static ImPushServiceManager instance = new ImPushServiceManager();
    /**
     * Weak reference, so this class does not keep the Context alive. Every use checks get() for
     * null before touching it.
     */
    public static WeakReference<Context> appContext = new WeakReference<>(null);
    public static boolean connected = false;
    /**
     * When true, each parsed envelope is also broadcast as a timestamped text Intent on the app
     * context.
     */
    public static boolean debugMode = false;

    /**
     * Created on each connect response, or on demand when a dual push or a socket close arrives
     * first. Receives dual-confirm messages and socket-close events.
     */
    public DualConfirmManager pushHandler;
    public PushMessageSender sender = new PushMessageSender();
    /**
     * Non-null exactly while a retry schedule exists. startTryConnectTask and cancelTryConnectTask
     * both use it as their guard.
     */
    public Timer retryTimer = null;
    /**
     * Wall-clock time of the last connect attempt that passed all checks. It drives the
     * PUSH_CONNECT_INTERVAL throttle; 0 means no attempt yet.
     */
    public long latestConnectTime = 0;

    /**
     * A null argument is only logged, so any earlier reference stays in place.
     */
    public static synchronized void setAppContext(Context context) {
        if (context == null) {
            Logger2.logErrorTagged("ImPushServiceManager", "context is null");
            return;
        }
        appContext = new WeakReference<>(context);
    }

    /**
     * Attaches the instance's socketCallback, so socket lifecycle events and received data reach
     * this class.
     */
    public static void registerPushCallback() {
        Logger2.logDetail("ImPushServiceManager", "setPushCallback");
        SocketBinder.INSTANCE.addCallback(instance.socketCallback);
    }

    /**
     * isSelfStart is true when called from the socket-connected callback. That lets connect bypass
     * the started guard, though the ten-second throttle still applies.
     */
    public static synchronized void startWork(boolean isSelfStart) {
        Logger2.logDetail("ImPushServiceManager", "startWork");
        if (appContext == null || appContext.get() == null) {
            Logger2.logDetail("ImPushServiceManager", "startWork error mContext = null");
            return;
        }

        // A non-empty device id and a positive app id are both required. Without them the call
        // returns before registering the callback.
        if (TextUtils.isEmpty(MessageStore.getDeviceId(appContext.get())) || MessageStore.getAppId(appContext.get()) <= 0) {
            return;
        }

        registerPushCallback();
        instance.connect(isSelfStart);
    }

    public static synchronized void stopWork() {
        Logger2.logDetail("ImPushServiceManager", "stopWork");
        // Clearing started lets a later connect(false) proceed again. The connected flag is left
        // unchanged.
        started = false;
        instance.cancelTryConnectTask();
        instance.unregisterPushCallback();
    }

    public final void connect(final boolean isSelfStart) {
        // Outside callers are ignored once a handshake has succeeded. Only a self start from the
        // socket callback can reconnect.
        if (started && !isSelfStart) {
            Logger2.logDetail("ImPushServiceManager", "connect mStart true");
            return;
        }

        // If the weak reference has been cleared, it is refilled from the SDK context. If that is
        // also null, nothing happens.
        if (appContext.get() == null) {
            if (HCSDK.getInstance().getSDKContext() == null) {
                return;
            }
            appContext = new WeakReference<Context>(HCSDK.getInstance().getSDKContext());
        }

        final String deviceId = MessageStore.getDeviceId(appContext.get());
        final int appId = MessageStore.getAppId(appContext.get());
        Logger2.logDetail("ImPushServiceManager", "connect  deviceId = " + deviceId + " appId = " + appId);
        if (TextUtils.isEmpty(deviceId) || appId <= 0) {
            return;
        }

        long currentTimeMilliSecond = System.currentTimeMillis();
        Logger2.logDetail("ImPushServiceManager", "connect mStart = " + started + " isSelfStart = " + isSelfStart + " latestConnectTime = " + latestConnectTime + " currentTimeMilliSecond = " + currentTimeMilliSecond);
        // Example: latestConnectTime 100000, now 105000: 100000 + 10000 > 105000, so the call is
        // ignored. At now 111000 it proceeds. The throttle never applies before the first success
        // or to non-self starts.
        if (started && isSelfStart && (latestConnectTime > 0) && (latestConnectTime + PUSH_CONNECT_INTERVAL > currentTimeMilliSecond)) {
            Logger2.logDetail("ImPushServiceManager", "connect frequently, ignore this");
            return;
        }
        // Stamped before the asynchronous work, so another self start arriving while this
        // handshake is pending falls inside the window, provided started is already true.
        latestConnectTime = currentTimeMilliSecond;

        // connectImPush can block for up to timeout ms, so it runs on the SDK executor and not on
        // the caller's thread.
        HCSDK.INSTANCE.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Removes any scheduled retry before this attempt. After a failure a new schedule
                // is created, so at most one retry timer exists.
                cancelTryConnectTask();
                boolean result = connectImPush();
                Logger2.logDetail("ImPushServiceManager", "connect connectImPush result = " + result);
                if (result) {
                    started = true;
                    cancelTryConnectTask();
                    Logger2.logDetail("ImPushServiceManager", "onImPushConnected pushType = " + PushType.TIGASE_PUSH.name());
                } else {
                    // delayed is false, so the first retry runs immediately and then every
                    // TRY_CONNECT_INTERVAL.
                    startTryConnectTask(false, deviceId, appId);
                }
            }
        });
    }

    /**
     * Returns true only if the connect request was written and a push_connect_resp with code
     * A00000 arrived within timeout ms. Three other paths return false: a send failure, a timeout
     * without a response, and an exception during the wait.
     */
    private boolean connectImPush() {

        // Cleared before sending. Only a push_connect_resp with code A00000 sets it back to true.
        connected = false;
        boolean result = sendConnectRequest();
        Logger2.logDetail("ImPushServiceManager", "connectImPush result = " + result);
        if (result) {
            try {
                synchronized (lock) {
                    // connected is read inside the monitor, and the receiver sets it before
                    // entering the same monitor to notify. A response that arrives before the wait
                    // starts is therefore seen, and the wait is skipped.
                    if (!connected) {
                        lock.wait(timeout);
                    }
                }
                Logger2.logDetail("ImPushServiceManager", "connectImPush mConnect = " + connected);
                return connected;
            } catch (Exception e) {
                Logger2.logDetail("ImPushServiceManager", "connectImPush Exception = " + e);
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Copies the EventRecord fields one to one into a SignalMessage for the signal branch. For
     * example, eventLabel becomes the bid that the log-upload check compares.
     */
    public final SignalMessage toSignalMessage(EventRecord record) {
        SignalMessage message = new SignalMessage();
        message.setMessageId(record.eventSource);
        message.setBid(record.eventLabel);
        message.setContent(record.eventAction);
        message.setCreateTime(record.startTime);
        message.setDomain(record.eventCategory);
        message.setTtl(record.endTime);
        return message;
    }

    /**
     * Only an empty emailAddress is dropped. The other arguments go to PushManager unchanged,
     * except record, which is only logged.
     */
    public final void dispatchMessage(long phoneNumber, int bid, String emailAddress,
                                 long record, long message, boolean enabled, boolean verbose) {
        Logger2.logDetail("ImPushServiceManager", "dispatchMsg appId = " + bid + " message " + emailAddress + " msgID " + phoneNumber +" netTime = " + record);
        if (TextUtils.isEmpty(emailAddress)) {
            Logger2.logDetail("ImPushServiceManager", "dispatchMsg message null");
            return;
        }

        PushManager.INSTANCE.dispatchMessage(phoneNumber, bid, emailAddress, message, enabled, verbose);
    }

    /**
     * Handles every frame from the socket callback. Four preconditions (non-empty bytes, a
     * context, an SDK config and its unique id) each log and return. netTime is only passed on for
     * gateway responses.
     */
    private void onMsgArrived(byte[] msg, long[] netTime) {
        if (msg == null || msg.length == 0) {
            QuillHelper.writeLog("[Exception] onMsgArrived: msg empty");
            return;
        }
        if (appContext.get() == null) {
            QuillHelper.writeLog("[Exception] onMsgArrived: msg empty");
            return;
        }
        if (HCSDK.INSTANCE.getConfig() == null) {
            QuillHelper.writeLog("[Exception] onMsgArrived: msg empty");
            return;
        }
        if (HCSDK.INSTANCE.getConfig().getUniqueId() == null) {
            QuillHelper.writeLog("[Exception] onMsgArrived: msg empty");
            return;
        }
        String deviceId = MessageStore.getDeviceId(appContext.get());
        String uniqueId = HCSDK.INSTANCE.getConfig().getUniqueId();
        try {
            // 解析二进制长连接消息
            Envelope envelope = Envelope.parseFrom(msg);
            // Debug aid: sends the envelope text with a millisecond timestamp as a broadcast. The
            // routing below does not depend on it.
            if (debugMode) {
                String message = "onMsgArrived oneMessage = " + envelope.toString();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
                String date = formatter.format(new Date(System.currentTimeMillis()));

                Intent intent = new Intent("com.iqiyi.sdk.android.test.action.MESSAGE");
                intent.putExtra("message", "\n\n" + date + "\n" + message + "\n");
                appContext.get().sendBroadcast(intent);
            }

            // Routes on the parsed element case. Cases not listed fall to the empty default and
            // are ignored.
            switch (envelope.getElementCase()) {
                case 3: // push_connect_resp
                    Endpoint response = envelope.getEndpoint();
                    String oneMessage = "onMsgArrived oneMessage = " + envelope.toString();
                    QuillHelper.writeLog("onMsgArrived: [push_connect_resp] " + oneMessage);
                    String code = "";
                    // With no endpoint, code stays empty, which is then treated as a failed
                    // connect.
                    if (response != null) {
                        code = response.host;
                    }
                    // A new DualConfirmManager replaces the previous one on every connect
                    // response, successful or not.
                    pushHandler = new DualConfirmManager(appContext.get(), sender);
                    if (TextUtils.equals("A00000", code)) {
                        // Set before notifying, so the thread woken in connectImPush reads true
                        // when it returns.
                        connected = true;
                        synchronized (lock) {
                            lock.notifyAll();
                        }

                        pushHandler.onSocketConnected();
                    } else {
                        Logger2.logDetail("ImPushServiceManager", "code: " + code + " message: " + (response != null ? response.path : null));
                    }
                    break;
                case 4: { // push_message
                    PushMessage pushMessage = envelope.getPushMessage();
                    Logger2.logDetail("ImPushServiceManager", "onMsgArrived oneMessage = " + envelope.toString());
                    QuillHelper.writeLog("onMsgArrived: [push_message] " + pushMessage.msgId + "-" + pushMessage.route);
                    int msgType = pushMessage.msgType;
                    long msgId = pushMessage.msgId;
                    long timestamp = pushMessage.timestamp;
                    boolean enabled = pushMessage.enabled;
                    boolean verbose = pushMessage.verbose;
                    // type 1 is acknowledged to the server
                    if (msgType == 1) {
                        String uid = HCPrefUtils.getUid(appContext.get());
                        sender.sendPushAck(deviceId, msgId, uid, uniqueId);
                    }

                    // The key uses msgId with an empty route. filterAndRecord returning true means
                    // the key was already recorded, and the message is skipped.
                    String key = MessageKeyBuilder.build(pushMessage.msgId, "");
                    if (MessageFilterManager.getInstance().filterAndRecord(appContext.get(), key)) {
                        return;
                    }
                    // netTime fills the record parameter, which is only logged. timestamp fills
                    // the message parameter passed to PushManager.
                    dispatchMessage(pushMessage.msgId, pushMessage.appId, pushMessage.content, pushMessage.netTime,
                            timestamp, enabled, verbose);
                    break;
                }
                case 12: // gateway_response
                    FileEntry entry = envelope.getReport();
                    QuillHelper.writeLog("onMsgArrived: [gateway_response] " + msg.length + ", " + entry.name);
                    ResponseCache.processCachedResponse(entry, netTime);
                    break;
                case 10: // dual_push_message
                    EventRecord2 recv = envelope.getFeature();
                    Logger2.logDetail("ImPushServiceManager", "onMsgArrived oneMessage = " + envelope.toString());
                    QuillHelper.writeLog("onMsgArrived: [dual_push_message] " + recv.startTime + "-" + recv.route);
                    // type 1 is acknowledged to the server
                    final int appId = recv.sequence;
                    long pushToken = recv.startTime;
                    if (appId == 1) {
                        String uid = null;
                        if (appContext.get() != null) {
                            uid = HCPrefUtils.getUid(appContext.get());
                        }
                        sender.sendPushAck(deviceId, pushToken, uid, uniqueId);
                    }

                    // Unlike push_message, the key here includes the route, so the same startTime
                    // on different routes counts as different messages.
                    String reportString = MessageKeyBuilder.build(recv.startTime, recv.route);
                    if (MessageFilterManager.getInstance().filterAndRecord(appContext.get(), reportString)) {
                        L.d("[FILTER] true 1：" + reportString);
                        return;
                    }
                    if (pushHandler == null) {
                        pushHandler = new DualConfirmManager(appContext.get(), sender);
                    }
                    // The raw bytes go along with the parsed record. Dispatch of this message
                    // happens later, in the dual_push_resp branch.
                    pushHandler.onReceivePush(recv, msg);
                    break;
                // Looks up the held message by resp.email. Without a handler there is nothing to
                // look up, so the response is ignored.
                case 9: // dual_push_resp
                    UserAccount resp = envelope.getAccount();
                    Logger2.logDetail("ImPushServiceManager", "onMsgArrived oneMessage = " + envelope.toString());
                    QuillHelper.writeLog("onMsgArrived: [dual_push_resp] " + resp.email);
                    if (pushHandler == null) {
                        return;
                    }
                    EventRecord2 mEventRecord2 = pushHandler.findMessage(resp.email);
                    String key2 = MessageKeyBuilder.build(mEventRecord2.startTime, mEventRecord2.route);

                    if (MessageFilterManager.getInstance().filterAndRecord(appContext.get(), key2)) {
                        L.d("[FILTER] true 2: " + key2);
                        return;
                    }

                    // Only a verified response dispatches the held message. onReceiveDualResp runs
                    // either way, once the duplicate check has passed.
                    if (resp.verified) {
                        dispatchMessage(mEventRecord2.startTime, mEventRecord2.retries, mEventRecord2.host,
                                mEventRecord2.duration, mEventRecord2.code, mEventRecord2.enabled, mEventRecord2.verbose);
                    }
                    pushHandler.onReceiveDualResp(resp.email);
                    break;
                case 13: // signal
                    EventRecord event = envelope.getEvent();
                    Logger2.logDetail("ImPushServiceManager", "onMsgArrived oneMessage = " + envelope.toString());
                    QuillHelper.writeLog("onMsgArrived: [deviceId-signal] " + event.eventSource);
                    // The event is passed to the converter's inherited send. Its buildMessage
                    // copies the event fields into a Record for the outgoing envelope.
                    PushMessageConverter converter = new PushMessageConverter();
                    converter.send(event);
                    SignalMessage signalMessage = toSignalMessage(event);
                    // A signal is acted on only when its message field equals PushManager's
                    // getUniqueId2. The bid "AresDevLogUpload" uploads logs with the content; any
                    // other bid goes to the registered signal callback, if there is one.
                    if (event.message.equals(PushManager.INSTANCE.getUniqueId2())) {
                        if (signalMessage.getBid().equals("AresDevLogUpload")) {
                            QuillHelper.uploadLog(signalMessage.getContent());
                        } else {
                            IMBinder.SignalCallback signalCallback = IMService.getImBinder().getSignalCallback();
                            if (signalCallback != null) {
                                signalCallback.onSignalReceive(signalMessage);
                            }
                        }
                    }
                    break;
                default:
            }
        } catch (InvalidProtocolBufferNanoException e) {
            QuillHelper.writeLog("[Exception] onMsgArrived InvalidProtocolBufferNanoException e = " + e);
        } catch (Exception e) {
            QuillHelper.writeLog("[Exception] onMsgArrived e = " + e);
        }
    }

    public final void unregisterPushCallback() {
        Logger2.logDetail("ImPushServiceManager", "resetPushCallback");
        SocketBinder.INSTANCE.removeCallback(socketCallback);
    }

    /**
     * Needs a context, an SDK config and its unique id, and returns false without sending if any
     * is missing. The remaining fields are read from MessageStore, preferences and NetUtils;
     * sdkVersion is fixed at 21.
     */
    public final boolean sendConnectRequest() {
        if (appContext.get() == null) {
            return false;
        }
        if (HCSDK.INSTANCE.getConfig() == null) {
            return false;
        }
        if (HCSDK.INSTANCE.getConfig().getUniqueId() == null) {
            return false;
        }
        PushMessageSender.ConnectParams connect = new PushMessageSender.ConnectParams();
        connect.uid = HCPrefUtils.getUid(appContext.get());
        connect.uniqueId = HCSDK.INSTANCE.getConfig().getUniqueId();
        connect.deviceId = MessageStore.getDeviceId(appContext.get());
        connect.appId = MessageStore.getAppId(appContext.get());
        connect.appVersion = MessageStore.getValue(appContext.get(), "appVer");
        connect.sdkVersion = 21;
        connect.networkType = NetUtils.getNetworkType(appContext.get());
        connect.deviceModel = MessageStore.getDeviceModel(appContext.get());
        connect.pushChannel = MessageStore.getValue(appContext.get(), "kepler_push_channel");
        connect.osVersion = MessageStore.getValue(appContext.get(), "kepler_push_os_version");
        connect.region = MessageStore.getValue(appContext.get(), "kepler_push_region");
        connect.userAgent = MessageStore.getValue(appContext.get(), "kepler_push_ua");
        connect.platformType = MessageStore.getPlatformType(appContext.get());
        connect.deviceIdentifier = MessageStore.getValue(appContext.get(), "kepler_push_device_identifier");
        return sender.sendConnect(connect);
    }

    /**
     * Synchronized with cancelTryConnectTask. If a timer already exists the call returns, so
     * overlapping failures never create two schedules. deviceId and appId are captured when the
     * schedule is created.
     */
    private synchronized void startTryConnectTask(final boolean delayed, final String deviceId, final int appId) {
        if (retryTimer != null) {
            return;
        }

        Logger2.logDetail("ImPushServiceManager", "startTryConnectTask");

        TimerTask connectTask = new TimerTask() {
            @Override
            public void run() {
                Logger2.logDetail("ImPushServiceManager", "startTryConnectTask run deviceId = " + deviceId + " appid = " + appId);
                // The captured values are checked on each run. If they are invalid, the schedule
                // is cancelled instead of retrying forever.
                if (TextUtils.isEmpty(deviceId) || appId <= 0) {
                    cancelTryConnectTask();
                    return;
                }

                // Runs on the Timer thread and can block up to timeout ms. On failure the timer
                // keeps its schedule and tries again next period.
                boolean result = connectImPush();
                Logger2.logDetail("ImPushServiceManager", "startTryConnectTask connectImPush result = " + result);
                if (result) {
                    started = true;
                    cancelTryConnectTask();
                    Logger2.logDetail("ImPushServiceManager", "onImPushConnected pushType = " + PushType.TIGASE_PUSH.name());
                }
            }
        };

        retryTimer = new Timer();
        // Example with delayed false: attempts at 0, 300000, 600000 ms and so on, until one
        // succeeds and cancels the timer.
        retryTimer.schedule(connectTask, delayed ? TRY_CONNECT_INTERVAL : 0, TRY_CONNECT_INTERVAL);
    }

    /**
     * Cancels the Timer and clears the field, so startTryConnectTask can create a new one.
     * Exceptions from cancel are ignored.
     */
    private synchronized void cancelTryConnectTask() {
        if (retryTimer == null) {
            return;
        }

        try {
            Logger2.logDetail("ImPushServiceManager", "stopTryConnectTask");
            retryTimer.cancel();
        } catch (Exception ignore) {
        }

        retryTimer = null;
    }

    public SocketBinder.Callback socketCallback = new SocketBinder.Callback() {
        @Override
        public int getBiz() {
            // 2 is the same business id PushMessageSender passes to Connector.sendData and sets as
            // Envelope.requestId.
            return 2;
        }

        @Override
        public void onStartSocketConnect() {
        }

        @Override
        public void onSocketConnected() {
            Logger2.logErrorTagged("ImPushServiceManager", "onSocketConnected connect");
            // Refreshes the context from the SDK. startWork(true) then starts the handshake as a
            // self start, bypassing the started guard.
            setAppContext(HCSDK.INSTANCE.getSDKContext());
            ImPushServiceManager.startWork(true);
        }

        @Override
        public void onSocketConnectFailed() {
        }

        @Override
        public void onSocketClosed() {
            // Both close paths create a handler on demand, so onSocketClose always has a target.
            // Its context comes from the weak reference and may be null.
            if (pushHandler == null) {
                pushHandler = new DualConfirmManager((Context) ImPushServiceManager.getAppContextRef().get(), sender);
            }
            pushHandler.onSocketClose();
        }

        @Override
        public void onSocketClosedOnError(Throwable exception) {
            if (pushHandler == null) {
                pushHandler = new DualConfirmManager((Context) ImPushServiceManager.getAppContextRef().get(), sender);
            }
            pushHandler.onSocketClose();
        }

        @Override
        public void onDataReceived(byte[] dataBuffer, long[] netTime) {
            // A second safety net: anything that escapes onMsgArrived is logged instead of being
            // thrown into SocketBinder.
            try {
                onMsgArrived(dataBuffer, netTime);
            } catch (Exception t) {
                Logger2.logError("onDataReceived msg broadcast error = " + t.toString());
            }
        }
    };

    /**
     * Returns the raw WeakReference. Callers cast get() to Context and must handle null.
     */
    public static WeakReference getAppContextRef() {
        return appContext;
    }

    public static boolean isConnected() {
        return connected;
    }
}
