/*
 * Empty marker type; MqttClient and MqttCallback cast it to LiveRoomManager.
 */
package mqtt;

public interface MqttClientListener {
}
