/*
 * Static accessors that return the Android release version and the device model from Build.
 */
package push.channel;

import android.os.Build;

public class DeviceInfo2 {

  public static String getSystemVersion() {
    return Build.VERSION.RELEASE;
  }

  public static String getModel() {
    return Build.MODEL;
  }
}
