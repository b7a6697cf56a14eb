package mqtt;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * The message that the broker publishes for a client that goes away without disconnecting: its
 * payload, QoS and retained flag.
 */
public class Will extends MqttMessage {

    public Will(byte[] payload) {
        super(payload);
    }
}
