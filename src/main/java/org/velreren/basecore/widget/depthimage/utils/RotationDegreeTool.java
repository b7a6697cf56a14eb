/*
 * Keeps one shared sensor listener that combines accelerometer and magnetometer readings into
 * device orientation angles and passes them to weakly held receivers. register creates the
 * listener on first use and adds a receiver; unregister, or a sensor event that finds every
 * receiver collected, stops the sensors and clears the shared instance, so the next register
 * starts a new one. The delay level is static and carries over to new instances.
 */
package org.velreren.basecore.widget.depthimage.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

public class RotationDegreeTool implements SensorEventListener {

    public interface IRotationChange {
        void onDeviceRoationChange(float[] roations);
    }

    private SensorManager sensorManager;
    private Sensor acc_sensor;//accelerometer
    private Sensor mag_sensor;//magnetic

    public float[] accValues = new float[3];
    public float[] magValues = new float[3];
    public float[] mr = new float[16];
    public float[] rmr = new float[16];
    public float[] values = new float[3];
    public int count;
    /**
     * Bit 1 marks a new accelerometer reading and bit 2 a new magnetic one; orientation is
     * computed only when both are set, i.e. 3.
     */
    public int LOCK = 0;
    /**
     * Weak references let receivers be collected without unregistering; cleared entries are pruned
     * on removal and on each sensor event.
     */
    public LinkedList<WeakReference<IRotationChange>> changeList = new LinkedList<>();
    public static RotationDegreeTool tool;
    private static int sensorLevel = SensorManager.SENSOR_DELAY_UI;

    private RotationDegreeTool(Context c) {
        sensorManager = (SensorManager) c.getSystemService(Context.SENSOR_SERVICE);
        acc_sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mag_sensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        sensorManager.registerListener(this, acc_sensor, sensorLevel);
        sensorManager.registerListener(this, mag_sensor, sensorLevel);
    }

    /**
     * The identity check skips a receiver already listed, so registering twice adds it once.
     */
    private void addReciver(IRotationChange mChange) {
        Iterator<WeakReference<IRotationChange>> iterator = changeList.iterator();
        while (iterator.hasNext()) {
            WeakReference<IRotationChange> ref = iterator.next();
            if (ref.get() == mChange) {
                return;
            }
        }
        changeList.add(new WeakReference<IRotationChange>(mChange));
    }

    /**
     * change sensor_event_lv
     *
     * @see SensorManager#SENSOR_DELAY_FASTEST 0
     * @see SensorManager#SENSOR_DELAY_GAME 1
     * @see SensorManager#SENSOR_DELAY_NORMAL 3
     * @see SensorManager#SENSOR_DELAY_UI 2
     */
    public static void changeSensorLevel(int lv) {
        // Stored even when no instance exists, so the next register uses it.
        sensorLevel = lv;
        if (tool != null) {
            tool.changeSensorLv(lv);
        }
    }

    /**
     * register a reciever for rotation change
     */
    public static void register(Context context, IRotationChange lis) {
        if (tool == null) {
            tool = new RotationDegreeTool(context);
        }
        tool.addReciver(lis);
    }

    /**
     * Also drops entries whose receiver was collected; returns true when none remain, after the
     * sensors are unregistered.
     */
    private boolean removeReciver(IRotationChange mChange) {
        Iterator<WeakReference<IRotationChange>> iterator = changeList.iterator();
        while (iterator.hasNext()) {
            WeakReference<IRotationChange> ref = iterator.next();
            if (ref.get() == null || ref.get() == mChange) {
                iterator.remove();
            }
        }
        if (changeList.isEmpty()) {
            sensorManager.unregisterListener(this);
            return true;
        }
        return false;
    }

    public static void unregister(IRotationChange lis) {
        if (tool != null) {
            if (tool.removeReciver(lis)) {
                tool = null;
            }
        }
    }

    public void changeSensorLv(int lv) {
        if (sensorManager != null) {
            // Old registrations are removed before both sensors are registered again with the new
            // delay.
            sensorManager.unregisterListener(this);
            sensorManager.registerListener(this, acc_sensor, lv);
            sensorManager.registerListener(this, mag_sensor, lv);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accValues = event.values.clone();
            LOCK |= 1;
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magValues = event.values.clone();
            LOCK |= 2;
        }
        if (LOCK != 3) {
            return;
        }
        // Clearing the bits means the next update needs a fresh reading from each sensor.
        LOCK = 0;
        // getRotationMatrix fills mr from the gravity and field vectors; getOrientation writes
        // azimuth, pitch and roll in radians into values.
        SensorManager.getRotationMatrix(mr, null, accValues, magValues);
        SensorManager.getOrientation(mr, values);

        Iterator<WeakReference<IRotationChange>> iterator = changeList.iterator();
        while (iterator.hasNext()) {
            WeakReference<IRotationChange> ref = iterator.next();
            IRotationChange rotation = ref.get();
            if (rotation == null) {
                iterator.remove();
            } else {
                // Every receiver gets the same values array, which is overwritten on the next
                // update, so a receiver must copy it to keep it.
                rotation.onDeviceRoationChange(values);
            }
        }
        if (changeList.isEmpty()) {
            sensorManager.unregisterListener(this);
            // The shared instance is cleared only if it is still this one.
            if (tool == this) {
                tool = null;
            }
        }

    }

    public int getSensorLevel() {
        return sensorLevel;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
