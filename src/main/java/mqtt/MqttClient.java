/*
 * Wraps Paho's MqttAsyncClient for two uses, each with its own constructor. The live room use
 * keeps context and credentials, leaves client null until the public field is assigned, and
 * subscribes a topic whose messages go as text to the LiveRoomManager listener while MqttCallback
 * updates the flags. The chat channel use builds the client itself with a timer-driven ping
 * sender, forwards events through setCallback and connects blocking. createSocketFactory builds a
 * TLS factory that trusts one given CA certificate.
 */
package mqtt;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import app.live.LiveRoomManager;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttPingSender;
import org.eclipse.paho.client.mqttv3.internal.ClientComms;

import java.util.Timer;
import java.util.TimerTask;

import com.iqiyi.ishow.chat.livechat.api.Stat;

import message.codec.MessageHeader;

import org.webrtc.Logging;

import registry.ComponentRegistry;

/**
 * Wraps a MqttAsyncClient. The connected flag gates subscribe, and subscribed turns true only after
 * the first message arrives on a subscription.
 */
public class MqttClient {

    private static final String TAG = "MqttClientManage";

    /**
     * Used by MqttCallback and the anonymous callbacks here; each setter returns the value it
     * stored.
     */
    public static boolean setConnected(MqttClient client, boolean connected) {
        client.connected = connected;
        return connected;
    }

    public static boolean setSubscribed(MqttClient client, boolean subscribed) {
        client.subscribed = subscribed;
        return subscribed;
    }

    public Context context;
    public String serverUri;
    public String username;
    public String password;

    public MqttAsyncClient client;
    public String topic;
    /**
     * subscribe does nothing while this is false; connect and connect callbacks set it, connection
     * loss and disconnect clear it.
     */
    public boolean connected = false;
    public boolean subscribed = false;
    public ComponentRegistry options = new ComponentRegistry();
    /**
     * Must be a LiveRoomManager when set, since the subscription listener and MqttCallback cast
     * it; null makes both drop messages.
     */
    public MqttClientListener listener = null;

    /**
     * clientId is only logged and is not kept. The MqttAsyncClient is not created here.
     */
    public MqttClient(Context context, String serverUri, String clientId, String username, String password) {
        this.context = context;
        this.serverUri = serverUri;
        this.username = username;
        this.password = password;

        Logging.d(TAG, "serverUri = " + serverUri + ", clientId = " + clientId + ", username = " + username);
    }

    /** The handler of the chat channel's pingbacks; each answered keep-alive ping is reported to it (event 8). */
    public Handler pingbackHandler;
    public float backoffFactor;

    /**
     * The chat channel's client (ActionListener): an MQTT connection to serverUri that reports the
     * round trip of each keep-alive ping to pingbackHandler.
     */
    public MqttClient(String serverUri, String clientId, MqttClientPersistence persistence, Handler pingbackHandler,
                      float backoffFactor) throws MqttException {
        this.serverUri = serverUri;
        this.pingbackHandler = pingbackHandler;
        this.backoffFactor = backoffFactor;
        // Passing KeepAlivePingSender makes Paho call its init, start, schedule and stop; context,
        // credentials and listener stay null on this path.
        this.client = new MqttAsyncClient(serverUri, clientId, persistence, new KeepAlivePingSender());
    }

    /** Hands the connection's events on to the chat channel's listener: a message comes with its tags and header. */
    public void setCallback(final MqttCallbackListener callback) {
        // client must already exist, so this works only after the five-argument constructor and
        // otherwise throws NullPointerException. connectComplete sets the flag and is not passed
        // on.
        client.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                setConnected(MqttClient.this, true);
            }

            @Override
            public void connectionLost(Throwable cause) {
                setConnected(MqttClient.this, false);
                callback.connectionLost(cause);
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                // The header carries the raw payload and QoS, the message id goes into its
                // timestamp field, and the topic is wrapped in MqttPayload.
                MessageHeader header = new MessageHeader();
                header.setPayload(message.getPayload());
                header.setQos(message.getQos());
                header.setTimestamp(message.getId());
                callback.messageArrived(new MqttPayload(topic), header);
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                callback.deliveryComplete(token);
            }
        });
    }

    /** Connects and waits for the broker's answer; a refusal or a timeout comes back as an MqttException. */
    public void connect(MqttConnectOptions options) throws MqttException {
        // waitForCompletion blocks the calling thread until the connect token finishes; the flag
        // is set only when nothing was thrown.
        client.connect(options).waitForCompletion();
        setConnected(this, true);
    }

    public boolean isConnected() {
        // Asks Paho instead of reading the connected flag, and gives false while client is null,
        // as after the first constructor.
        return client != null && client.isConnected();
    }

    /** Sends the keep-alive pings on a timer, as the connection asks, and reports how long each answer took. */
    private final class KeepAlivePingSender implements MqttPingSender {
        private ClientComms comms;
        private Timer timer;

        /**
         * Paho calls init when the client is built, before start, so comms is ready when start
         * reads the client id and keep-alive interval.
         */
        @Override
        public void init(ClientComms comms) {
            this.comms = comms;
        }

        @Override
        public void start() {
            // A new Timer on each start, because a cancelled Timer rejects new tasks; stop
            // followed by start still works.
            timer = new Timer("MQTT Ping: " + comms.getClient().getClientId());
            schedule(comms.getKeepAlive());
        }

        @Override
        public void stop() {
            if (timer != null) {
                timer.cancel();
            }
        }

        @Override
        public void schedule(long delayInMilliseconds) {
            // Each task fires once; checkForActivity sends a ping when one is due and Paho calls
            // schedule again with the next delay, so the chain goes on while connected.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Taken when the task runs, so the reported elapse spans from the activity
                    // check to the ping's success; failures report nothing.
                    final long start = System.currentTimeMillis();
                    comms.checkForActivity(new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            Handler handler = pingbackHandler;
                            if (handler != null) {
                                Message message = handler.obtainMessage(8);
                                message.obj = Stat.builder().setElapse(System.currentTimeMillis() - start).build();
                                message.sendToTarget();
                            }
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        }
                    });
                }
            }, delayInMilliseconds);
        }
    }

    /**
     * Reads one X.509 certificate from inputStream, which the caller opens and closes, and builds
     * a TLSv1.2 socket factory whose only trust anchor is that certificate.
     */
    public SocketFactory createSocketFactory(InputStream inputStream) throws IOException,
            KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
            CertificateException {

        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        final String CERT_FACTORY = "X.509";
        CertificateFactory caCertificateFactory;
        caCertificateFactory = CertificateFactory.getInstance(CERT_FACTORY);
        Certificate ca = caCertificateFactory.generateCertificate(inputStream);
        KeyStore caKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null, null) creates an empty store; setCertificateEntry on an unloaded store throws
        // KeyStoreException.
        caKeyStore.load(null, null);
        caKeyStore.setCertificateEntry("ca", ca);

        TrustManagerFactory caTrustManagerFactory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
        caTrustManagerFactory.init(caKeyStore);
        // No key managers are given, so the factory presents no client certificate.
        sslContext.init(null, caTrustManagerFactory.getTrustManagers(), new SecureRandom());
        return sslContext.getSocketFactory();
    }

    public void disconnect() throws MqttException {
        try {
            if (client != null) {
                // Listener and flag are cleared first, so messages arriving during shutdown are
                // not passed on; any exception, MqttException included, is printed and swallowed.
                this.listener = null;
                this.connected = false;
                client.disconnect();
                client.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void subscribe(String topic) {
        // The topic is kept even when not connected or client is null, so
        // MqttCallback.connectComplete can subscribe to it once the link is up.
        this.topic = topic;
        if (client != null && connected) {
            try {
                Logging.d(TAG, "subscribe to topic " + this.topic);
                // QoS 2 asks for exactly-once delivery. Messages on this subscription go to this
                // listener instead of the client's general callback.
                client.subscribe(topic, 2, new IMqttMessageListener() {
                    @Override
                    public void messageArrived(String topic, MqttMessage message) {
                        // Set on every message, so the first one makes
                        // MqttCallback.connectComplete skip the room setup.
                        setSubscribed(MqttClient.this, true);
                        if (listener != null) {
                            String string = message.toString();
                            ((LiveRoomManager) listener).onMqttMessage(string);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
