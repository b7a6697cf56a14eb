/*
 * Passes each sensor sample to a native method together with the id fixed at construction.
 */
package com.norvabex.player.nativemediaplayer.sensor;

public class SensorDataListener implements ISensorDataListener {

    private long m_id;
    native public void onSensorDataChanged(SensorData data, long id);

    public SensorDataListener(long id) {
        this.m_id = id;
    }

    @Override
    public void onSensorDataChanged(SensorData data) {
        onSensorDataChanged(data, this.m_id);
    }

}
