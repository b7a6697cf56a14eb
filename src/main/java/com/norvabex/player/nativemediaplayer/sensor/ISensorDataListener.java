package com.norvabex.player.nativemediaplayer.sensor;

/** Told each new sensor reading; the same SensorData is refilled for the next one. */
public interface ISensorDataListener {
    void onSensorDataChanged(SensorData data);
}
