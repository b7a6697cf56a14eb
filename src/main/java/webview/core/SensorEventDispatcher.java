/*
 * Forwards gyroscope and orientation sensor readings to a JsonFilter as JSON objects, throttled so
 * that at most one reading passes per minInterval milliseconds. Both sensor types share the single
 * lastEventTime, so a reading from one also delays the other. Other sensor types are ignored.
 */
package webview.core;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import webview.bridge.JsonFilter;
import webview.bridge.SafeJson;

public class SensorEventDispatcher implements SensorEventListener {
    public final JsonFilter listener;
    public double lastEventTime;
    public double minInterval;

    /**
     * Both times are compared against System.currentTimeMillis, so they are in milliseconds; a
     * lastEventTime of 0 lets the first reading through at once.
     */
    public SensorEventDispatcher(double lastEventTime, double minInterval, JsonFilter listener) {
        this.lastEventTime = lastEventTime;
        this.minInterval = minInterval;
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_GYROSCOPE:
                if (listener == null) {
                    return;
                }
                // An event with no values is reported at once as an empty JSON with false and is
                // not subject to throttling.
                if (event.values.length == 0) {
                    listener.onResult(new SafeJson(), false);
                    return;
                }
                double currentEventTime = System.currentTimeMillis();
                // With minInterval 100 and a reading passed at 1000 ms, the next reading passes no
                // earlier than 1100 ms; dropped readings leave lastEventTime unchanged.
                if (currentEventTime - lastEventTime >= minInterval) {
                    lastEventTime = currentEventTime;
                    SafeJson callbackJson = new SafeJson();
                    callbackJson.put("x", event.values[0]);
                    callbackJson.put("y", event.values[1]);
                    callbackJson.put("z", event.values[2]);
                    listener.onResult(callbackJson, true);
                }
                break;
            case Sensor.TYPE_ORIENTATION:
                if (listener == null) {
                    return;
                }
                if (event.values.length == 0) {
                    listener.onResult(new SafeJson(), false);
                    return;
                }
                currentEventTime = System.currentTimeMillis();
                if (currentEventTime - lastEventTime >= minInterval) {
                    lastEventTime = currentEventTime;
                    SafeJson callbackJson = new SafeJson();
                    // Orientation values at indices 0, 1 and 2 are reported as yaw, pitch and
                    // roll.
                    callbackJson.put("yaw", event.values[0]);
                    callbackJson.put("pitch", event.values[1]);
                    callbackJson.put("roll", event.values[2]);
                    listener.onResult(callbackJson, true);
                }
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
