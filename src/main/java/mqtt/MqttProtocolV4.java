package mqtt;

/** Levels 4 and up (MQTT 3.1.1 and later). */
public class MqttProtocolV4 extends MqttProtocol {

    public MqttProtocolV4(int protocolVersion) {
        super(protocolVersion);
    }
}
