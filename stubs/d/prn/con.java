package d.prn;

import androidx.core.app.ActivityCompat;

/**
 * Stand-in: androidx's ActivityCompat.OnRequestPermissionsResultCallback under its shortened name
 * (an activity that hears the result of a permission request); it is that interface.
 */
public interface con extends ActivityCompat.OnRequestPermissionsResultCallback {
}
