package app.restrictions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import albumImages.PackageUtils;
import galleryCountText.PermissionHelper2;

/**
 * Checks permissions together with their app ops.
 */
public final class PermissionChecker2 {

  /**
   * Checks whether a particular permission and its app op have been granted.
   *
   * @param context your {@link Context}
   * @param permission the name of the permission you would like to check for.
   * @param pid the process id to check.
   * @param uid the user id to check.
   * @param packageName the package to check, or null to use the first package of the uid.
   * @return 0 if granted, -1 if the permission is denied, or -2 if the app op is denied.
   */
  public static int checkPermission(
      Context context,
      String permission,
      int pid,
      int uid,
      String packageName) {
    // The platform permission check comes first. A denied permission returns -1 without looking at
    // the app op.
    if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
      return -1;
    }

    String op = PermissionHelper2.permissionToOp(permission);
    // A permission with no mapped app op counts as granted on the permission check alone.
    if (op == null) {
      return 0;
    }

    // With no package given, the uid's first package is used. A uid with no packages is treated as
    // denied (-1).
    if (packageName == null) {
      String[] packages = context.getPackageManager().getPackagesForUid(uid);
      if (packages == null || packages.length <= 0) {
        return -1;
      }

      packageName = packages[0];
    }

    int myUid = Process.myUid();
    String myPackage = context.getPackageName();
    // Checking this app itself uses the own-op check. Any other uid or package goes through the
    // proxy check.
    boolean same = myUid == uid && PackageUtils.areEqual(myPackage, packageName);

    int mode = same
        ? PermissionHelper2.checkOwnOp(context, uid, op, packageName)
        : PermissionHelper2.checkProxyOp(context, op, packageName);
    // Any app op mode other than 0 is reported as -2.
    return mode != 0 ? -2 : 0;
  }

  /**
   * @param context your {@link Context}
   * @param permission the name of the permission you would like to check for.
   * @return 0 if granted, -1 if the permission is denied, or -2 if the app op is denied.
   */
  public static int checkCurrentPermission(Context context, String permission) {
    // Checks this process's own pid, uid and package.
    return checkPermission(
        context,
        permission,
        Process.myPid(),
        Process.myUid(),
        context.getPackageName()
    );
  }
}
