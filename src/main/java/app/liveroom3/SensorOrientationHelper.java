/*
 * Turns accelerometer readings into screen-orientation requests for an activity. startSensors
 * registers RegistrationListener as a gate, which waits for a tilt that matches the enabled mode
 * and then swaps itself for OrientationListener. startSensorsLegacy registers OrientationListener
 * directly. Both listeners compute the same tilt angle and read and write the helper's public
 * flags. OrientationListener feeds setOrientation, which asks the activity for a new orientation
 * only when the value differs from the last one. stopSensors and unregisterListeners detach both
 * listeners and reset the last applied orientation.
 */
package app.liveroom3;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import app.util4.ImageSender;

public class SensorOrientationHelper {
    public Activity activity;
    /**
     * Refreshed from ImageSender.isAutoRotateEnabled on every non-flat sensor event, and both
     * listeners act only while it is true.
     */
    public boolean autoRotate;
    /**
     * Picks the tilt range that lets RegistrationListener hand over: true needs a near-upright
     * reading, false a sideways one. OrientationListener also compares it with locked.
     */
    public boolean enabled;
    /**
     * Set true by OrientationListener on readings strictly between 150 and 300, except 210
     * exactly. While it is true, every reading is applied whenever auto-rotate is on.
     */
    public boolean landscape;
    /**
     * Set true by a near-upright reading (below 60 or above 300) and false by a reading strictly
     * between 60 and 150 or 210 and 300.
     */
    public boolean locked;
    public OrientationListener orientationListener;
    public RegistrationListener registrationListener;
    public Sensor sensor;
    public SensorManager sensorManager;
    /**
     * Last value passed to setOrientation. The initial -1 matches no reading, so the first call
     * always goes through.
     */
    public int orientation = -1;

    public SensorOrientationHelper(Activity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Only 0, 90 and 270 cause a request, as ActivityInfo portrait (1), reverse landscape (8) and
     * landscape (0). Any other value, such as 180, is stored but requests nothing.
     */
    public final void setOrientation(int newOrientation) {
        // Sensor events arrive continuously, so without this check the same orientation would be
        // requested on every event.
        if (this.orientation == newOrientation) {
            return;
        }
        this.orientation = newOrientation;
        if (newOrientation != 0) {
            if (newOrientation != 90) {
                if (newOrientation == 270) {
                    this.activity.setRequestedOrientation(0);
                    return;
                }
                return;
            }
            this.activity.setRequestedOrientation(8);
            return;
        }
        this.activity.setRequestedOrientation(1);
    }

    /**
     * Registers only the gate listener, at SENSOR_DELAY_UI (2). OrientationListener is created
     * here so that RegistrationListener can register it later. The sensor is fetched only when a
     * new SensorManager is fetched.
     */
    public void startSensors() {
        if (this.activity == null) {
            return;
        }
        if (this.sensorManager == null) {
            // Context.SENSOR_SERVICE lookup; sensor type 1 is the accelerometer.
            this.sensorManager = (SensorManager) this.activity.getSystemService("sensor");
            this.sensor = this.sensorManager.getDefaultSensor(1);
        }
        if (this.registrationListener == null) {
            this.registrationListener = new RegistrationListener();
        }
        if (this.orientationListener == null) {
            this.orientationListener = new OrientationListener();
        }
        SensorManager sensorManager = this.sensorManager;
        sensorManager.registerListener(this.registrationListener, this.sensor, 2);
    }

    /**
     * Skips the gate and registers OrientationListener directly, so orientation follows the device
     * from the first reading. The sensor is fetched again whenever it is null.
     */
    public void startSensorsLegacy() {
        if (this.activity == null) {
            return;
        }
        if (this.sensorManager == null) {
            this.sensorManager = (SensorManager) this.activity.getSystemService("sensor");
        }
        if (this.sensor == null) {
            this.sensor = this.sensorManager.getDefaultSensor(1);
        }
        if (this.orientationListener == null) {
            this.orientationListener = new OrientationListener();
        }
        SensorManager sensorManager = this.sensorManager;
        if (sensorManager != null) {
            sensorManager.registerListener(this.orientationListener, this.sensor, 2);
        }
    }

    /**
     * Nulling the manager makes the next start fetch a fresh manager. Resetting orientation to -1
     * lets the first value after a restart be applied even if it equals the old one.
     */
    public void stopSensors() {
        if (this.sensorManager != null) {
            unregisterListeners();
            this.sensorManager = null;
        }
        this.orientation = -1;
    }

    /**
     * Detaches both listeners but keeps the manager, so a later start reuses it.
     */
    public void unregisterListeners() {
        if (this.sensorManager != null) {
            if (this.orientationListener != null) {
                this.sensorManager.unregisterListener(this.orientationListener);
            }
            if (this.registrationListener != null) {
                this.sensorManager.unregisterListener(this.registrationListener);
            }
        }
        this.orientation = -1;
    }

    /**
     * One-shot gate: it ignores readings until one falls in the range chosen by enabled, then
     * registers OrientationListener and unregisters itself. Readings between 150 and 210, and the
     * exact angles 60, 150, 210 and 300, never trigger it.
     */
    public class RegistrationListener implements SensorEventListener {
        @Override // android.hardware.SensorEventListener
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override // android.hardware.SensorEventListener
        public void onSensorChanged(SensorEvent sensorEvent) {
            int angle;
            float[] values = sensorEvent.values;
            float x = -values[0];
            float y = -values[1];
            float z = -values[2];
            // Rotation angle of the device in degrees, or -1 when it lies too flat
            if (((x * x) + (y * y)) * 4.0f >= z * z) {
                // atan2 in radians times 57.29578 gives degrees, and subtracting from 90 puts
                // upright at 0. Values (0, 9.8, 0) give 90 degrees, so angle 0. Values (9.8, 0, 0)
                // give 180 degrees, so -90, which the loop below turns into 270.
                angle = 90 - Math.round(((float) Math.atan2(-y, x)) * 57.29578f);
                while (angle >= 360) {
                    angle -= 360;
                }
                while (angle < 0) {
                    angle += 360;
                }
            } else {
                angle = -1;
            }
            if (angle == -1) {
                return;
            }
            SensorOrientationHelper sensorOrientationHelper = SensorOrientationHelper.this;
            sensorOrientationHelper.autoRotate = ImageSender.isAutoRotateEnabled(sensorOrientationHelper.activity);
            if (!SensorOrientationHelper.this.autoRotate || SensorOrientationHelper.this.sensorManager == null) {
                return;
            }
            // A near-upright reading hands over only in enabled mode.
            if (angle > 300 || angle < 60) {
                if (SensorOrientationHelper.this.enabled) {
                    SensorOrientationHelper.this.sensorManager.registerListener(SensorOrientationHelper.this.orientationListener, SensorOrientationHelper.this.sensor, 2);
                    SensorOrientationHelper.this.sensorManager.unregisterListener(SensorOrientationHelper.this.registrationListener);
                    return;
                }
                return;
            }
            // A sideways reading hands over only when enabled is false.
            if (angle > 60 && angle < 150) {
                if (SensorOrientationHelper.this.enabled) {
                    return;
                }
                SensorOrientationHelper.this.sensorManager.registerListener(SensorOrientationHelper.this.orientationListener, SensorOrientationHelper.this.sensor, 2);
                SensorOrientationHelper.this.sensorManager.unregisterListener(SensorOrientationHelper.this.registrationListener);
                return;
            }
            if (angle > 150 && angle < 210) {
                return;
            }
            if (angle > 210 && angle < 300 && !SensorOrientationHelper.this.enabled) {
                SensorOrientationHelper.this.sensorManager.registerListener(SensorOrientationHelper.this.orientationListener, SensorOrientationHelper.this.sensor, 2);
                SensorOrientationHelper.this.sensorManager.unregisterListener(SensorOrientationHelper.this.registrationListener);
            }
        }
    }

    /**
     * Maps each non-flat reading to 0, 90, 180 or 270, updates locked and landscape, then decides
     * whether to apply the value.
     */
    public class OrientationListener implements SensorEventListener {
        @Override // android.hardware.SensorEventListener
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override // android.hardware.SensorEventListener
        public void onSensorChanged(SensorEvent sensorEvent) {
            int angle;
            // Stays 0 for near-upright readings, which only set locked.
            int newOrientation = 0;
            float[] values = sensorEvent.values;
            float x = -values[0];
            float y = -values[1];
            float z = -values[2];
            // Rotation angle of the device in degrees, or -1 when it lies too flat
            if (((x * x) + (y * y)) * 4.0f >= z * z) {
                angle = 90 - Math.round(((float) Math.atan2(-y, x)) * 57.29578f);
                while (angle >= 360) {
                    angle -= 360;
                }
                while (angle < 0) {
                    angle += 360;
                }
            } else {
                angle = -1;
            }
            if (angle == -1) {
                return;
            }
            if (angle <= 300 && angle >= 60) {
                if (angle > 60 && angle < 150) {
                    SensorOrientationHelper.this.locked = false;
                    newOrientation = 90;
                } else if (angle > 150 && angle < 210) {
                    newOrientation = 180;
                    SensorOrientationHelper.this.landscape = true;
                } else if (angle > 210 && angle < 300) {
                    SensorOrientationHelper.this.locked = false;
                    SensorOrientationHelper.this.landscape = true;
                    newOrientation = 270;
                } else {
                    // Only the exact boundaries 60, 150, 210 and 300 reach this branch. They pass
                    // through unchanged, and setOrientation requests nothing for them.
                    newOrientation = angle;
                }
            } else {
                SensorOrientationHelper.this.locked = true;
            }
            SensorOrientationHelper sensorOrientationHelper = SensorOrientationHelper.this;
            sensorOrientationHelper.autoRotate = ImageSender.isAutoRotateEnabled(sensorOrientationHelper.activity);
            // Once landscape is set, every reading is applied. Otherwise a value applies only when
            // locked differs from enabled. With enabled false, a near-upright reading (locked
            // true) applies 0. With enabled true, a reading of 90 (locked false) applies 90.
            if (SensorOrientationHelper.this.autoRotate && SensorOrientationHelper.this.landscape) {
                SensorOrientationHelper.this.setOrientation(newOrientation);
                return;
            }
            if (SensorOrientationHelper.this.autoRotate && SensorOrientationHelper.this.locked != SensorOrientationHelper.this.enabled) {
                SensorOrientationHelper.this.setOrientation(newOrientation);
            }
        }
    }
}
