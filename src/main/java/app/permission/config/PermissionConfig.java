/*
 * Runtime permissions the app lists; the install-packages entry is used only on API 26 and higher,
 * and on older devices that fourth slot holds an empty string instead.
 */
package app.permission.config;

import android.Manifest;
import android.os.Build;

public class PermissionConfig {

    public static final String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                    Manifest.permission.REQUEST_INSTALL_PACKAGES : ""
    };

}
