package util;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.internal.ExceptionHelper;

/**
 * The chat codec's helpers over the MQTT client library: an exception for a reason code, and
 * whether a class can be loaded.
 */
public class ClassUtils {

    public static MqttException createException(int reasonCode) {
        return ExceptionHelper.createMqttException(reasonCode);
    }

    public static boolean isClassAvailable(String className) {
        return ExceptionHelper.isClassAvailable(className);
    }
}
