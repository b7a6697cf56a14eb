/*
 * Decides whether the host app's version is older than the version a module needs, choosing the
 * required version by the host's package name. Both versions are split on dots into major, minor
 * and patch, which are compared in that order.
 */
package app.util4;

import app.device4.HostAppInfo;

import com.iqiyi.ishow.utils.StringUtils;

public class VersionChecker {
    // 宿主版本低于所需版本时返回 true
    public static boolean isUpdateRequired(String fullRequiredVersion, String lightRequiredVersion) {
        if(fullRequiredVersion == null || lightRequiredVersion == null) {
            throw  new NullPointerException("iqiyiVersion or ppsVersion cannot be null");
        }
        String[] hostVersions = HostAppInfo.getInstance().getVersion().split("\\.");
        String packageName = HostAppInfo.getInstance().getPackageName();
        if(hostVersions.length < 3) {
            // A two-part version is padded with a zero patch. For example, host "10.2" against a
            // required "10.2.1" becomes 10.2.0 < 10.2.1 and returns true.
            hostVersions = new String[]{hostVersions[0],hostVersions[1],"0"};
        }
        String[] moduleVersions = null;
        if("com.velreren.video".equals(packageName)) {
            moduleVersions = fullRequiredVersion.split("\\.");
        }else if ("tv.pps.mobile".equals(packageName)) {

            moduleVersions = lightRequiredVersion.split("\\.");
        }

        // Only two host package names are recognised. Any other host gets 0.0.0 as its requirement
        // and so never needs an update.
        if(moduleVersions == null) {
            moduleVersions = new String[]{"0","0","0"};
        }
        if(moduleVersions.length < 3){
            moduleVersions = new String[]{moduleVersions[0],moduleVersions[1],"0"};
        }

        if ((StringUtils.toInt(hostVersions[0]) < StringUtils.toInt(moduleVersions[0])) ||
                (StringUtils.toInt(hostVersions[0]) == StringUtils.toInt(moduleVersions[0]) && StringUtils.toInt(hostVersions[1]) < StringUtils.toInt(moduleVersions[1])) ||
                (StringUtils.toInt(hostVersions[0]) == StringUtils.toInt(moduleVersions[0]) && StringUtils.toInt(hostVersions[1]) == StringUtils.toInt(moduleVersions[1]) && StringUtils.toInt(hostVersions[2]) < StringUtils.toInt(moduleVersions[2]))) {
            return true;
        }

        return false;
    }
}
