package com.norvabex.player.nativemediaplayer.headertracker;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Follows the phone's orientation through the rotation vector sensor, for panoramic video: the
 * latest azimuth, pitch and roll (radians) are read with getRotateAngles.
 */
public class HeadTracker implements SensorEventListener {
    private final SensorManager sensorManager;
    private final float[] rotationMatrix = new float[9];
    private final float[] angles = new float[3];

    private HeadTracker(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
    }

    public static HeadTracker createFromContext(Context context) {
        return new HeadTracker((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
    }

    /** False when the device has no rotation vector sensor. */
    public boolean startTracking() {
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        return sensor != null && sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stopTracking() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    /** Copies azimuth, pitch and roll into the first three places of out. */
    public void getRotateAngles(float[] out) {
        synchronized (angles) {
            System.arraycopy(angles, 0, out, 0, Math.min(angles.length, out.length));
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        synchronized (angles) {
            SensorManager.getOrientation(rotationMatrix, angles);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
