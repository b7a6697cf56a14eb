package mqtt;

import android.content.Context;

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

import org.cyrivio.Logging;

import registry.ComponentRegistry;

/**
 * Wraps a MqttAsyncClient. The connected flag gates subscribe, and subscribed turns true only after
 * the first message arrives on a subscription.
 */
public class MqttClient {

    private static final String TAG = "MqttClientManage";

    /**
     * Static setters used by MqttCallback; each returns the value it stored.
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
    public boolean connected = false;
    public boolean subscribed = false;
    public ComponentRegistry options = new ComponentRegistry();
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

    /**
     * Builds a TLS 1.2 socket factory whose trust store holds only the one X.509 certificate read
     * from the stream. The caller owns the stream, which is not closed here.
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
        // Loading with null creates an empty keystore, which is required before entries can be
        // added.
        caKeyStore.load(null, null);
        caKeyStore.setCertificateEntry("ca", ca);

        TrustManagerFactory caTrustManagerFactory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
        caTrustManagerFactory.init(caKeyStore);
        // Null key managers mean no client certificate is presented.
        sslContext.init(null, caTrustManagerFactory.getTrustManagers(), new SecureRandom());
        return sslContext.getSocketFactory();
    }

    /**
     * The listener is cleared first, so messages arriving during shutdown are dropped. This does
     * nothing when no client was ever set, and subscribed is left unchanged.
     */
    public void disconnect() {
        try {
            if (client != null) {
                this.listener = null;
                this.connected = false;
                client.disconnect();
                client.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The topic is stored even while disconnected, so onConnectComplete subscribes to it once
     * connected.
     */
    public synchronized void subscribe(String topic) {
        this.topic = topic;
        if (client != null && connected) {
            try {
                Logging.d(TAG, "subscribe to topic " + this.topic);
                // QoS 2 requests exactly-once delivery.
                client.subscribe(topic, 2, new IMqttMessageListener() {
                    @Override
                    public void onMessageArrived(String topic, MqttMessage message) {
                        setSubscribed(MqttClient.this, true);
                        if (listener != null) {
                            // This path passes message.toString(), while MqttCallback decodes the
                            // payload bytes.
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
