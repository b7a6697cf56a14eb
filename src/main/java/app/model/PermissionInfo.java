package app.model;

/**
 * One scanned permission of the device report (app.support.DeviceUtils): its name and whether it
 * is granted (1) or not (0).
 */
public class PermissionInfo {
    public String permission;
    public int granted;
}
