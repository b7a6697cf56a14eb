/*
 * Paho callback for the live room's MQTT link that keeps the MqttClient's connected and subscribed
 * flags in step and passes events to its listener as a LiveRoomManager. A lost link clears both
 * flags and sends a stop pingback through the manager's conference client. An arrived message is
 * decoded to text for the manager. A completed connect subscribes again to the stored topic and
 * may run the manager's room setup.
 */
package mqtt;

import android.text.TextUtils;

import com.syroro.conference.ConferenceClient;
import com.syroro.room.RTCRoomManager;

import app.live.LiveRoomManager;
import app.live.EmqTopicCallback;

import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import org.webrtc.Logging;

public class MqttCallback implements MqttCallbackExtended {

    private static final String TAG = "MqttClientManage";

    public final MqttClient client;

    public MqttCallback(MqttClient client) {
        this.client = client;
    }

    @Override
    public void connectionLost(Throwable cause) {
        Logging.w(TAG, "connection lost. cause: " + cause.toString());
        MqttClient.setConnected(client, false);
        MqttClient.setSubscribed(client, false);
        MqttClientListener listener = client.listener;
        if (listener != null) {
            // The listener must be a LiveRoomManager; any other MqttClientListener implementation
            // fails this cast with ClassCastException.
            LiveRoomManager manager = (LiveRoomManager) listener;
            Logging.d("ManagerImplement", "on mqtt disconnected ");
            ConferenceClient conferenceClient = manager.conferenceClient;
            if (conferenceClient != null) {
                conferenceClient.sendStopPingback("", 3, 3, false, "connection lost", true, 0L);
            }
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        String data;
        MqttClientListener listener;
        try {
            // Payload bytes are decoded with the platform default charset; with no listener the
            // message is dropped.
            data = new String(message.getPayload());
            listener = client.listener;
            if (listener == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        LiveRoomManager manager = (LiveRoomManager) listener;
        // Handler exceptions are caught here because Paho shuts the client down when
        // messageArrived throws.
        try {
            manager.onMqttMessage(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        MqttClientListener listener = client.listener;
        if (listener != null) {
            LiveRoomManager manager = (LiveRoomManager) listener;
        }
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        // The flag is set before subscribing because subscribe does nothing while connected is
        // false; the topic kept from an earlier subscribe call is reused, so a reconnect restores
        // the subscription.
        MqttClient.setConnected(client, true);

        Logging.d(TAG, (reconnect ? "reconnected to " : "connected to ") + serverURI);
        if (!TextUtils.isEmpty(client.topic)) {
            client.subscribe(client.topic);
        }
        MqttClientListener listener = client.listener;
        if (listener != null) {
            LiveRoomManager manager = (LiveRoomManager) listener;
            Logging.d("ManagerImplement", "on mqtt connected");
            MqttClient mqttClient = manager.mqttClient;
            // The room setup runs only while the manager's client has seen no message on its
            // subscription; connectionLost clears that flag, so a reconnect after a lost link
            // repeats the setup.
            if (mqttClient != null && !mqttClient.subscribed) {
                manager.connectionState = LiveRoomManager.ConnectionState.CONNECTED;
                String roomId = manager.roomId;
                RTCRoomManager.getMultiRoomInfo(manager.context, manager.userId, 0, roomId, new EmqTopicCallback(manager));
                Logging.d("ManagerImplement", "enable auto subscribe mode = " + manager.autoSubscribe);
                if (manager.autoSubscribe) {
                    manager.subscribeRoomStreams(manager.roomId, "");
                }
            }
        }
    }
}
