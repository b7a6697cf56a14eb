/*
 * Identifies the device maker from Build.MANUFACTURER and, for three makers, reads a ROM version
 * from build.prop in the system root directory. getRomVersion picks the property names by maker
 * and returns "-" for any other maker.
 */
package app.support;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class RomVersionUtil {

    public static String getSystemProperty(String name) {
        FileInputStream istream = null;
        try {
            istream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            // An empty default is passed, and read failures also end in "", with IOExceptions not
            // printed.
            String value = PropertiesFile.open(istream).getValue(name, "");

            return value;
        } catch (IOException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (istream != null) {
                try {
                    istream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * 获取手机厂商类型
     */
    public static ManufacturerType getManufacturerType() {
        String manufacturer = Build.MANUFACTURER;

        if (TextUtils.isEmpty(manufacturer)) {
            return ManufacturerType.MANU_TYPE_UNKNOWN;
        }

        // contains is case-sensitive, so "HUAWEI" matches, but a maker string written "Huawei"
        // falls through to unknown.
        if (manufacturer.contains("HUAWEI")) {
            return ManufacturerType.MANU_TYPE_HUAWEI;
        } else if (manufacturer.contains("Xiaomi")) {
            return ManufacturerType.MANU_TYPE_XIAOMI;
        } else if (manufacturer.contains("Meizu")) {
            return ManufacturerType.MANU_TYPE_MEIZU;
        }
        return ManufacturerType.MANU_TYPE_UNKNOWN;
    }

    public static String getRomVersion() {
        // "-" marks an unsupported maker, while "" means the property was missing or unreadable.
        // The Meizu branch joins two properties, so it is "" only if both are empty.
        String romVersion = "-";
        ManufacturerType manuType = getManufacturerType();
        if (manuType == ManufacturerType.MANU_TYPE_HUAWEI) {
            romVersion = getSystemProperty("ro.build.version.emui");
        } else if (manuType == ManufacturerType.MANU_TYPE_XIAOMI) {
            romVersion = getSystemProperty("ro.miui.ui.version.name");
        } else if (manuType == ManufacturerType.MANU_TYPE_MEIZU) {
            romVersion = getSystemProperty("ro.yunos.version") + getSystemProperty("ro.build.display.id");
        }
        BiLogger.logDebug("PropHelper", "manuType = " + manuType);
        BiLogger.logDebug("PropHelper", "romVersion = " + romVersion);
        return romVersion;
    }

    public enum ManufacturerType {
        MANU_TYPE_UNKNOWN,
        MANU_TYPE_HUAWEI,
        MANU_TYPE_XIAOMI,
        MANU_TYPE_MEIZU
    }
}
