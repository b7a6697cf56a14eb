package mqtt;

/** The MQTT protocol level a connection speaks (3 is MQTT 3.1, as TopicUtils.createProtocol picks it). */
public class MqttProtocol {
    public final int protocolVersion;

    public MqttProtocol(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }
}
