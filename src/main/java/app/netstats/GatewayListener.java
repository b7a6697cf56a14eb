/*
 * Keeps idle connections to the keep-alive host alive with beats run on a dedicated HandlerThread.
 * Releasing such a connection schedules message 1 after idleTimeout. Its handler sends one TCP
 * urgent-data byte and schedules the next message 1. It falls back to an HTTP keep-alive request
 * (message 2) when the connection is unhealthy, the byte fails to send, or the remaining duration
 * budget lies between 0 and idleTimeout. Beats stop once maxBeats is reached. Acquiring a
 * connection to that host cancels pending beats and restores the budget; it also clears the beat
 * count unless the call's path contains /keepalive.
 */
package app.netstats;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.internal.connection.RealConnection;

import org.velreren.net.NetLog;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

import app.net.config.KeepAliveConfig;

public class GatewayListener extends EventListener {

    /**
     * Told whether the urgent-data byte was written without an IOException.
     */
    public interface HeartbeatCallback {

        void onResult(boolean success);
    }

    /**
     * Returns the same listener for every call, so all calls share one heartbeat handler and its
     * counters.
     */
    public static class ListenerFactory implements Factory {

        public GatewayListener listener;

        public ListenerFactory(GatewayListener listener) {
            this.listener = listener;
        }

        @Override
        public EventListener create(Call call) {
            return listener;
        }
    }

    public static class HeartbeatHandler extends android.os.Handler {

        public int idleTimeout = 80000;
        public int maxBeats = 3;
        public int maxDuration = 290000;
        /**
         * Beats since the last reset: each TCP beat, plus each HTTP beat whose message carried
         * true.
         */
        public AtomicInteger beatCount = null;
        /**
         * Set while an HTTP keep-alive is outstanding, so another is not started.
         */
        public AtomicBoolean inFlight = new AtomicBoolean(false);
        /**
         * Milliseconds of the maxDuration budget still left; each TCP beat subtracts idleTimeout,
         * and the value can go to zero or below.
         */
        public AtomicInteger remainingTime = null;

        public HeartbeatHandler(Looper looper, int idleTimeout, int maxBeats, int maxDuration) {
            super(looper);

            beatCount = new AtomicInteger(0);
            this.idleTimeout = idleTimeout;
            this.maxBeats = maxBeats;
            this.maxDuration = maxDuration;
            remainingTime = new AtomicInteger(maxDuration);
        }

        public void resetBeatCount() {
            beatCount.set(0);
        }

        public void resetRemainingTime() {
            remainingTime.set(maxDuration);
        }

        /**
         * Returns without calling back when the socket is missing or not connected, so no further
         * beat is scheduled for that connection.
         */
        public final void sendTcpHeartbeat(RealConnection connection, HeartbeatCallback callback) {
            Socket socket = connection.socket();
            if (socket == null) {
                return;
            }

            if (!socket.isConnected()) {
                return;
            }

            try {
                if (!socket.getKeepAlive()) {
                    // Also turns on the socket's own keep-alive option if it was off.
                    socket.setKeepAlive(true);
                }

                // Sends one out-of-band byte; success only means the write did not throw, not that
                // the peer answered.
                socket.sendUrgentData(0xff);
                if (callback != null) {
                    callback.onResult(true);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        }

        public final void sendKeepAlive() {
            if (inFlight.get()) {
                // Some keep alive request is pending.
                return;
            }

            NetLog.log("send http heart beat");

            // Cleared by either callback; if neither runs, later HTTP beats keep being skipped.
            inFlight.set(true);
            KeepAliveConfig.sendKeepAlive(new IHttpCallback<String>() {
                @Override
                public void onResponse(String response) {
                    inFlight.set(false);
                    NetLog.log("send http keep alive successfully.");
                }

                @Override
                public void onErrorResponse(HttpException httpException) {
                    inFlight.set(false);
                    NetLog.log("send http keep alive failed.");
                }
            }, null);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message 1 carries the RealConnection for a TCP beat; message 2 carries a Boolean
            // saying whether to count its HTTP beat.
            switch (msg.what) {
                case 2:
                    if ((boolean) msg.obj) {
                        beatCount.incrementAndGet();
                        NetLog.log("start to send heart beat %d time", beatCount.get());
                    }

                    sendKeepAlive();
                    break;

                case 1:
                    // Checked before counting, so at most maxBeats TCP beats run between resets.
                    if (beatCount.get() >= maxBeats) {
                        NetLog.log("Already heart beat %d times, stop.", beatCount.get());
                        break;
                    }

                    final RealConnection connection = (RealConnection) msg.obj;
                    beatCount.incrementAndGet();
                    NetLog.log("start to send heart beat %d time", beatCount.get());
                    // An unhealthy connection gets an immediate, uncounted HTTP keep-alive and no
                    // further TCP beat.
                    if (!connection.isHealthy(false)) {
                        NetLog.log("gateway connection unhealthy.");
                        Message.obtain(this, 2, false).sendToTarget();
                        break;
                    }

                    // Example with idleTimeout 80000, maxDuration 290000 and maxBeats 4: three
                    // beats leave 210000, 130000 and 50000. At 50000, between 0 and idleTimeout, a
                    // counted HTTP keep-alive is scheduled 50000 ms later instead of a fourth TCP
                    // beat. With maxBeats 3, the third beat already reaches the cap and nothing is
                    // scheduled. A budget of 0 or less falls through to another TCP beat while the
                    // cap allows.
                    remainingTime.addAndGet(-idleTimeout);
                    sendTcpHeartbeat(connection, new HeartbeatCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                NetLog.log("send tcp heart beat successfully.");
                                // Only when remaining time is in (0,idleTimeout)
                                // and beatCount<maxBeats
                                if (remainingTime.get() < idleTimeout &&
                                        remainingTime.get() > 0 && beatCount.get() < maxBeats) {
                                    sendMessageDelayed(Message.obtain(HeartbeatHandler.this, 2, true), remainingTime.get());
                                } else if (beatCount.get() < maxBeats) {
                                    // Drops any beat already queued, for example by
                                    // connectionReleased, so only one chain runs.
                                    removeMessages(1);
                                    sendMessageDelayed(Message.obtain(HeartbeatHandler.this, 1, connection),
                                            idleTimeout);
                                } else {
                                    NetLog.log("Already heart beat %d times, stop send message.",
                                            beatCount.get());
                                }
                            } else {
                                NetLog.log("send tcp heart beat failed.");
                                // If sending the tcp heart beat failed,
                                // then send http keepalive instantly.
                                Message.obtain(HeartbeatHandler.this, 2, false).sendToTarget();
                            }
                        }
                    });
                    break;

                default:
                    NetLog.log("unknown message %d", msg.what);
                    break;
            }

        }
    }

    public HandlerThread heartbeatThread = null;
    public HeartbeatHandler handler = null;
    /**
     * Defaults used when constructor arguments are not positive; idleTimeout and maxBeats are
     * replaced only as a pair.
     */
    public int idleTimeout = 80 * 1000;
    public int maxBeats = 3;
    public int maxDuration = 290 * 1000;

    public GatewayListener(int idleTimeout, int maxBeats, int maxDuration) {
        // Started before the handler is built, since the handler needs the thread's looper.
        heartbeatThread = new HandlerThread("NetGateway");
        heartbeatThread.start();

        if (idleTimeout > 0 && maxBeats > 0) {
            this.idleTimeout = idleTimeout;
            this.maxBeats = maxBeats;
        }

        if (maxDuration > 0) {
            this.maxDuration = maxDuration;
        }

        handler = new HeartbeatHandler(heartbeatThread.getLooper(), this.idleTimeout,
                this.maxBeats, this.maxDuration);
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        // Only connections to the keep-alive host are managed; other hosts are ignored.
        if (connection.route().address().url().host().equals(KeepAliveConfig.getHost())) {
            // A connection in use is not idle, so pending beats are cancelled and the duration
            // budget starts over.
            handler.removeMessages(1);
            if (!call.request().url().encodedPath().contains("/keepalive")) {
                // None keep alive request, so that reset heart beat index.
                handler.resetBeatCount();
            }
            handler.resetRemainingTime();
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        if (connection.route().address().url().host().equals(KeepAliveConfig.getHost())) {
            if (idleTimeout > 0 && maxBeats > 0) {
                // A new release replaces any pending beat, so the idle countdown restarts at each
                // release.
                handler.removeMessages(1);
                handler.sendMessageDelayed(Message.obtain(handler, 1, connection),
                        idleTimeout);
            }
        }
    }

}
