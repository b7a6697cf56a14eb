package cg;

import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * Stands in for the MQTT client library's exception under its shortened name: it is paho's
 * MqttException (reason code and cause).
 */
public class com2 extends MqttException {

    public com2(int reasonCode) {
        super(reasonCode);
    }

    public com2(Throwable cause) {
        super(cause);
    }

    public com2(int reasonCode, Throwable cause) {
        super(reasonCode, cause);
    }
}
