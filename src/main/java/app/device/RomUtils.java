/*
 * Identifies the vendor system image from system properties and the build brand, and answers
 * whether the device supports 5G. Property reads go through getSystemProperty(), which reaches the
 * hidden SystemProperties.get by reflection and falls back to the caller's default on any failure.
 * Each is*() ROM check accepts either its version property or a brand match on getBrand().
 * isFiveGSupported() pairs each ROM check with a probe whose result is kept in a static -1/0/1
 * field, so once set, later calls reuse it.
 */
package app.device;

import android.os.Build;
import android.text.TextUtils;

import org.velreren.basecore.utils.ExceptionUtils;
import app.support.NumberParser;
import com.velreren.baselib.utils.StringCodec;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;


/**
 * @description: ROM utils
 **/
public class RomUtils {
    // Cached check results: -1 not checked yet, 0 unsupported, 1 supported
    public static int vivoFiveGState = -1;
    /**
     * Filled by isNrSupportedCached(); the field below is filled by isFiveGDeviceCached().
     */
    public static int hwNrState = -1;
    public static int xiaomiFiveGState = -1;

    /**
     * Get ROM version information
     */
    public static String getRomVersion() {
        // Checks run in a fixed order and the first match wins. With no match the result stays "",
        // and an exception from any check gives "unknown". A match made only by brand can still
        // return "" when its property is empty.
        String romVersion = "";
        try {
            if (isEmui()) {
                romVersion = getEmuiVersion();
            } else if (isMiui()) {
                romVersion = getMiuiVersion();
            } else if (isColorOs()) {
                romVersion = getColorOsVersion();
            } else if (isVivoRom()) {
                romVersion = getVivoOsVersion();
            }
        } catch (Exception e) {
            e.printStackTrace();
            romVersion = "unknown";
        }
        return romVersion;
    }


    public static String getSystemProperty(String propName, String defaultValue) {
        try {
            // SystemProperties is not public API, so it is looked up by name. Because get is
            // static, the class object passed to invoke as the receiver is ignored.
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesClass.getMethod("get", new Class[]{String.class, String.class});
            return (String) getMethod.invoke(systemPropertiesClass, propName, defaultValue);
        } catch (NoSuchMethodException e) {
            ExceptionUtils.print(e);
        } catch (IllegalAccessException e2) {
            ExceptionUtils.print(e2);
        } catch (InvocationTargetException e3) {
            ExceptionUtils.print(e3);
        } catch (ClassNotFoundException e4) {
            ExceptionUtils.print(e4);
        } catch (Exception e5) {
            ExceptionUtils.print(e5);
        }
        return defaultValue;
    }

    public static boolean isEmui() {
        // True when the version property is non-empty, or else when the brand matches; isMiui,
        // isColorOs and isVivoRom follow the same pattern.
        boolean hwEmui = !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui", ""));
        return hwEmui || isHuawei();
    }

    /**
     * Whether the device supports NR
     */
    public static boolean isNrSupported() {
        try {
            // The class is loaded by name and built with its no-argument constructor before
            // isNrSupported is called. The listed reflection failures give false, while a runtime
            // exception, or a null result failing to unbox, reaches the caller.
            Class<?> hwTelephonyManagerClass = Class.forName("android.telephony.HwTelephonyManager");
            Method get = hwTelephonyManagerClass.getMethod("isNrSupported");
            Object hwTelephonyManager = hwTelephonyManagerClass.newInstance();
            return (Boolean) get.invoke(hwTelephonyManager);
        } catch (NoSuchMethodException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (IllegalAccessException e2) {
            ExceptionUtils.printStackTrace(e2);
        } catch (InvocationTargetException e3) {
            ExceptionUtils.printStackTrace(e3);
        } catch (ClassNotFoundException e4) {
            ExceptionUtils.printStackTrace(e4);
        } catch (InstantiationException e5) {
            ExceptionUtils.printStackTrace(e5);
        }
        return false;
    }

    public static boolean isNrSupportedCached() {
        // Both outcomes are stored, so a failed reflection reads as unsupported on later calls
        // too.
        if (hwNrState == -1) {
            if (isNrSupported()) {
                hwNrState = 1;
            } else {
                hwNrState = 0;
            }
        }
        return hwNrState == 1;
    }

    public static boolean isMiui() {
        boolean miuiVer = !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name", ""));

        return miuiVer || isXiaomi();
    }

    /**
     * Whether the device is a known 5G Xiaomi model or reports 5G modem support
     */
    public static boolean isFiveGDevice() {
        // A modem property above 0 is enough on its own: "1" makes any model count. A missing
        // property reads as "0", which leaves the answer to the model list.
        int modemSupport5G = NumberParser.parseInt(getSystemProperty("ro.vendor.radio.5g", "0"), 0);
        String model = DeviceUtil2.getDeviceModel();
        // Models are matched case-insensitively, so "mi 10" matches but "MI 10 Lite" does not.
        return "MI 10".equalsIgnoreCase(model) || "MI 10 Pro".equalsIgnoreCase(model) || "Redmi K30 5G".equalsIgnoreCase(model) || "MI9 Pro 5G".equalsIgnoreCase(model) || modemSupport5G > 0;
    }

    public static boolean isFiveGDeviceCached() {
        if (xiaomiFiveGState == -1) {
            if (isFiveGDevice()) {
                xiaomiFiveGState = 1;
            } else {
                xiaomiFiveGState = 0;
            }
        }
        return xiaomiFiveGState == 1;
    }

    public static boolean isColorOs() {
        boolean opporightomVer = !TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom", ""));
        return opporightomVer || isOppo();
    }

    public static int isFiveGSupported() {
        int support5g=0;
        try{
            // && binds tighter than ||, so each ROM check gates only its own cached probe, and
            // evaluation stops at the first pair that passes. A device matching a ROM but failing
            // its probe still tries the later pairs, and any exception leaves the answer at 0.
            if (isVivoRom() && isVivoFiveGSupportedCached() || isEmui() && isNrSupportedCached() || isMiui() && isFiveGDeviceCached()) {
                support5g = 1;
            }
        }catch (Exception e){
            ExceptionUtils.printStackTrace(e);
        }
        return support5g;
    }

    public static boolean isVivoRom() {
        boolean vivorightomVer = !TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version", ""));
        return vivorightomVer || isVivo();
    }


    /**
     * 检查该机型是否支持5G
     */
    public static boolean isVivoFiveGSupported() {
        if (vivoFiveGState != -1) {
            return vivoFiveGState == 1;
        }

        // Either property equal to exactly "1" marks support. For example, sdx50m "" with fiveg
        // "1" gives true and stores 1, while "true" or " 1" count as unsupported.
        String sdx50m = getSystemProperty("ro.boot.sdx50m", "");
        String fiveGSupportProperty = getSystemProperty("persist.radio.vivo.fiveg", "");

        boolean empty;
        if (!"1".equals(sdx50m) && !"1".equals(fiveGSupportProperty)) {
            empty = false;
        } else {
            empty = true;
        }
        vivoFiveGState = empty ? 1 : 0;
        return empty;
    }

    public static boolean isVivoFiveGSupportedCached() {

        // isVivoFiveGSupported() already writes vivoFiveGState, so the assignments below store the
        // same value again.
        if (vivoFiveGState == -1) {
            if (isVivoFiveGSupported()) {
                vivoFiveGState = 1;
            } else {
                vivoFiveGState = 0;
            }
        }
        return vivoFiveGState == 1;
    }



    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** TerminalInfo's name for isFiveGSupported() == 1. */
    public static boolean isSupport5G() {
        return isFiveGSupported() == 1;
    }

    /** TerminalInfo's name for getSdkVersion(). */
    public static int getApiLevel() {
        return getSdkVersion();
    }

    /** The vendor system's version: the first of EMUI, MIUI, ColorOS and Vivo OS that the device reports, else "". */
    public static String getFactoryOs() {
        // The array is built before the loop, so all four getters run even when the first one
        // answers. getColorOsVersion() and getVivoOsVersion() skip the ROM check, so their
        // properties count whatever the brand.
        for (String version : new String[]{getEmuiVersion(), getMiuiVersion(), getColorOsVersion(), getVivoOsVersion()}) {
            if (!TextUtils.isEmpty(version)) {
                return version;
            }
        }
        return "";
    }

    public static String getBrand() {
        // The brand checks below compare this value, as StringCodec.encode returns it, against
        // plain lowercase names while ignoring case.
        return StringCodec.encode(Build.BRAND);
    }

    /**
     * Get EMUI version string
     */
    public static String getEmuiVersion() {
        if (isEmui()) {
            // Can be "" even when isEmui() is true, since a brand match alone satisfies that
            // check; getMiuiVersion() behaves the same way.
            return getSystemProperty("ro.build.version.emui", "");
        }
        return "";
    }

    /**
     * Get MIUI version string
     */
    public static String getMiuiVersion() {
        if (isMiui()) {
            return getSystemProperty("ro.miui.ui.version.name", "");
        }
        return "";
    }

    /**
     * Get ColorOS version string
     */
    public static String getColorOsVersion() {
        return getSystemProperty("ro.build.version.opporom", "");
    }

    /**
     * Get VivoOS version string
     */
    public static String getVivoOsVersion() {
        return getSystemProperty("ro.vivo.os.version", "");
    }

    public static boolean isHuawei() {
        return getBrand().equalsIgnoreCase("huawei");
    }

    public static boolean isXiaomi() {
        return getBrand().equalsIgnoreCase("xiaomi");
    }

    public static boolean isOppo() {
        return getBrand().equalsIgnoreCase("oppo");
    }

    public static boolean isVivo() {
        return getBrand().equalsIgnoreCase("vivo");
    }
}
