package mqtt;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;

import message.codec.MessageHeader;

/**
 * The events of the chat channel's MqttClient: a message with its tags (the topic it came on) and its
 * header (id, QoS and body), a delivered message, a lost connection.
 */
public interface MqttCallbackListener {
    void messageArrived(MqttPayload payload, MessageHeader header) throws Exception;

    void deliveryComplete(IMqttDeliveryToken token);

    void connectionLost(Throwable cause);
}
