package dg;

import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * Stands in for the MQTT client library's exception helper under its shortened name; the reason
 * code's message comes from paho's own catalog.
 */
public class com4 {

    public static cg.com2 a(int reasonCode) {
        MqttException made = org.eclipse.paho.client.mqttv3.internal.ExceptionHelper.createMqttException(reasonCode);
        return new cg.com2(made.getReasonCode(), made.getCause());
    }
}
