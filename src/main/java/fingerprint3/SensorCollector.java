/*
 * Samples the accelerometer and a derived orientation for a device fingerprint through one shared
 * listener instance. Magnetic readings are kept only so that each accelerometer event can also
 * yield an orientation. Each sample is stored as a comma-separated string rounded to three
 * decimals in static 10-entry histories. Once both hold 10 entries, the next event unregisters the
 * listener.
 */
package fingerprint3;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import fingerprint.core.app.context.AppContextHolder;

public class SensorCollector implements SensorEventListener {

    /**
     * Example: 9.80665 becomes Math.round(9806.65) = 9807, so 9.807.
     */
    public static float round3(float v) {
        return Math.round(v * 1000) / 1000f;
    }

    public static volatile SensorCollector instance;

    /**
     * Field initializers, though written below, run before this body, so every null check here
     * sees the initial null.
     */
    public SensorCollector() {
        if (AppContextHolder.context != null) {
            sensorManager = (SensorManager) AppContextHolder.context.getSystemService(Context.SENSOR_SERVICE);
        }
        // Without a context there is no manager, so the sensors stay null and stopCollect does
        // nothing.
        if (sensorManager != null) {
            if (magneticSensor == null) {
                magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            }
            if (accelSensor == null) {
                accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
            if (gyroSensor == null) {
                gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            }
        }
        if (rotationMatrix == null) {
            rotationMatrix = new float[9];
        }
        if (orientation == null) {
            orientation = new float[3];
        }
    }
    public SensorManager sensorManager = null;
    public Sensor magneticSensor;
    public Sensor accelSensor;
    public Sensor gyroSensor;
    public float[] rotationMatrix = null;
    public float[] orientation = null;
    public float[] magneticValues;

    /**
     * Double-checked creation on the volatile field, so concurrent first callers share one
     * instance.
     */
    public static SensorCollector getInstance() {
        if (instance == null) {
            synchronized (SensorCollector.class) {
                if (instance == null) {
                    instance = new SensorCollector();
                }
            }
        }
        return instance;
    }

    public void stopCollect() {
        FpDebugLog.log("============stopCollect==============");
        if (sensorManager == null){
            return;
        }
        FpDebugLog.log("============unregisterListener==============");

        // Unregisters this listener from every sensor it was registered for.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {

            // The size check runs before any new sample, so stopping happens on the first event
            // after both histories are full.
            if (accelHistory.size() == 10 && orientationHistory.size() == 10) {
                stopCollect();
                return;
            }
            int type = event.sensor.getType();
            if (type == Sensor.TYPE_MAGNETIC_FIELD) {
                // Keeps only the latest magnetic reading; it is used by the next accelerometer
                // event.
                magneticValues = event.values;
            } else if (type == Sensor.TYPE_ACCELEROMETER) {
                float[] tem = event.values;
                // Every accelerometer event adds an x,y,z entry, even before any magnetic reading
                // exists.
                accelHistory.add(round3(tem[0]) + "," + round3(tem[1]) + "," + round3(tem[2]));
                // Orientation needs at least one earlier magnetic reading, so the orientation
                // history can lag behind the accelerometer history.
                if (magneticValues != null && rotationMatrix != null && orientation != null) {
                    try {

                        SensorManager.getRotationMatrix(rotationMatrix, null, event.values, magneticValues);
                        // getOrientation fills azimuth, pitch and roll in radians, in that order.
                        SensorManager.getOrientation(rotationMatrix, orientation);
                        double yAngle = Math.toDegrees(orientation[0]);
                        double zAngle = Math.toDegrees(orientation[1]);
                        double xAngle = Math.toDegrees(orientation[2]);
                        // Stored as pitch, roll, azimuth in degrees, following the local names z,
                        // x, y.
                        orientationHistory.add(round3((float) zAngle) + "," + round3((float) xAngle) + "," + round3((float) yAngle));
                    } catch (Exception e) {
                        FpDebugLog.log(e);
                    }
                }
            } else if (type == Sensor.TYPE_GYROSCOPE) {
                float omegaX = event.values[0];
                float omegaY = event.values[1];
                float omegaZ = event.values[2];
            }
        } catch (Exception e) {
            FpDebugLog.log(e);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Static, so samples persist across instances and are shared by all callers.
     */
    public static BoundedList<String> accelHistory = new BoundedList<>(10);
    public static BoundedList<String> orientationHistory = new BoundedList<>(10);

}
