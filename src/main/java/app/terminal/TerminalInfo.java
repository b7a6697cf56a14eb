/*
 * Collects device facts (identity, CPU and ABI, screen, storage, theme and notification state)
 * into one JSON object and returns its string form. buildTerminalParams does the gathering and
 * calls the helpers below for phone type, font scale, density, notification state and byte-to-MB
 * conversion. Display metrics are cached in a static field that all callers share. A failure
 * during the build leaves an empty string, which is still logged and returned.
 */
package app.terminal;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import device.BaseCashierFragment;
import device.BasePlugin;
import app.device.CpuUtils;
import app.device.DeviceUtil2;
import app.device.RomUtils;

import app.theme4.ThemeUtils;

import com.velreren.baselib.utils.StringCodec;

import androidx.core.app.NotificationManagerCompat;

import app.log3.Logger2;

import app.util6.DeviceInfo2;

import screen.DeviceInfoUtils;

import storage.StorageUtils;

import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

/**
 * 终端信息
 */
public class TerminalInfo {

    /**
     * 构建终端相关data参数
     */
    public static String buildTerminalParams(Bundle dataBundle) {
        // Stays empty unless every put succeeds, because it is assigned only after the last field
        // is added.
        String data = "";
        try {
            Context context = QyContext.getAppContext();
            JSONObject json = new JSONObject();
            //终端信息
            json.put("ua", StringCodec.encode(DeviceUtil2.getUserAgent()));
            //手机品牌
            json.put("bran", StringCodec.encode(Build.BRAND));
            //手机生产厂商
            json.put("factory", StringCodec.encode(Build.MANUFACTURER));
            //手机制式(GSM/CDMA/SIP/NONE)
            json.put("zs", TerminalInfo.getPhoneTypeName(context));
            //CPU核心数和频率
            json.put("core_num", String.valueOf(CpuUtils.getCoreCount()));
            // The raw frequency is divided by 1024 before it is turned into a string.
            json.put("cpu_freq", String.valueOf(DeviceInfo2.getCpuFrequency() / 1024));
            //CPU品牌CPU Brand
            json.put("cpu_bran", StringCodec.encode((CpuUtils.getCpuBrand())));
            //屏幕分辨率
            json.put("screen_reso", QyContext.getResolution(context));
            //手机屏幕对角线尺寸
            json.put("screen_size", String.valueOf(DeviceInfoUtils.getScreenSize(context)));
            //内存容量
            json.put("ram_capa", String.valueOf(((int) (BasePlugin.getTotalRam() / 1024) + 1)));
            //sdcard数量
            json.put("sdcard_num", StorageUtils.getSdCardCount(QyContext.getAppContext()));
            //存储容量(单位MB)
            json.put("store_capa", String.valueOf(TerminalInfo.bytesToMb(StorageUtils.getStoreCapacity(QyContext.getAppContext()))));
            // Like store_capa, but for the secondary store, converted with the same truncating
            // byte-to-MB division.
            json.put("store_capa2", String.valueOf(TerminalInfo.bytesToMb(StorageUtils.getSecondaryStoreCapacity(QyContext.getAppContext()))));
            //存储可用空间(单位MB)
            json.put("store_free", String.valueOf(TerminalInfo.bytesToMb(StorageUtils.getStoreFree(QyContext.getAppContext()))));
            json.put("store_free2", String.valueOf(TerminalInfo.bytesToMb(StorageUtils.getSecondaryStoreFree(QyContext.getAppContext()))));
            //Android版本号
            json.put("os_version", StringCodec.encode(DeviceUtil2.getOsVersion()));

            //Android 64bit
            json.put("supp64", BaseCashierFragment.supports64Bit());//系统是否支持 64 bit
            // The ABI fields are put as returned, with no StringCodec encoding, unlike the
            // identity strings.
            json.put("prabi", BaseCashierFragment.getPrimaryAbi(context));//系统首选 abi
            json.put("scabi", BaseCashierFragment.getSecondaryAbi(context));//系统次选 abi
            json.put("instr_set", BaseCashierFragment.getInstructionSet());//实际运行时abi
            // Booleans in this group are sent as "1"/"0" strings, while supp64 and isLowDevice are
            // put as returned.
            json.put("is64bit", BaseCashierFragment.is64BitProcess() ? "1" : "0");//当前进程是否64位运行
            json.put("isLowDevice", DeviceUtil2.isLowEndDevice(context));//是否是低端机设备

            // Night-mode state as "1"/"0", taken from the context rather than from dataBundle.
            json.put("dark_theme", ThemeUtils.shouldUseNightMode(context) ? "1" : "0");
            json.put("is_skin", ThemeUtils.isSkinMode() ? "1" : "0"); //是否换肤

            // The key is added only when the caller supplies it. The value is turned into a string
            // with + "", so a null value becomes "null" and is sent as "0". An Integer 1 becomes
            // "1" and is kept, while Boolean true becomes "true" and is sent as "0".
            if (dataBundle != null && dataBundle.containsKey("sys_dark")) {
                String value = dataBundle.get("sys_dark") + ""; // 【UI黑暗适配】系统暗黑模式参数【sys_dark】(暗黑1，其余为0)
                if(!"1".equals(value)){
                    value = "0";
                }
                json.put("sys_dark", value);
            }
            // Same rule as sys_dark: only an exact "1" after string conversion survives, and
            // anything else is sent as "0".
            if (dataBundle != null && dataBundle.containsKey("app_dark_setting")) {
                String value = dataBundle.get("app_dark_setting") + "";//【UI黑暗适配】APP暗黑模式设置【app_dark_setting】(暗黑1，其余为0)
                if(!"1".equals(value)){
                    value = "0";
                }
                json.put("app_dark_setting", value);
            }

            //是否支持广色域
            json.put("wide_color", String.valueOf(DeviceUtil2.isWideColorSupported(context)));
            //屏幕是否支持广色域
            json.put("screen_wide_color", String.valueOf(DeviceUtil2.isScreenWideColorGamut(context)));
            //是否支持5g
            json.put("isSupport5G", String.valueOf(RomUtils.isSupport5G()));
            //字体大小
            json.put("fontscale", String.valueOf(getFontScale(context)));
            //屏幕密度
            json.put("density", String.valueOf(getScreenDensity()));
            //APP是否允许发通知
            json.put("notification", isNotificationEnabled(context) ? "1" : "0");
            //屏幕横向dpi
            json.put("xdpi", String.valueOf(DeviceInfoUtils.getXdpi(context)));
            //屏幕纵向dpi
            json.put("ydpi", String.valueOf(DeviceInfoUtils.getYdpi(context)));
            //原生系统的API版本
            json.put("api_level", String.valueOf(RomUtils.getApiLevel()));
            //厂商系统版本
            json.put("factory_os", RomUtils.getFactoryOs());

            //以下为补充参数
            json.put("market_name", StringCodec.encode(DeviceUtil2.getMarketName()));//设备销售名称
            // Identity strings in this group go through StringCodec.encode like ua and bran.
            json.put("device", StringCodec.encode(DeviceUtil2.getDevice()));//工程代号
            json.put("product", StringCodec.encode(DeviceUtil2.getProduct()));//产品名称
            json.put("board", StringCodec.encode(DeviceUtil2.getBoard()));//基板名称

            // Nothing partial is returned: an exception in any put above jumps to the catch and
            // skips this line.
            data = json.toString();
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        // Runs on both the success and failure paths, so an empty payload is still logged.
        Logger2.log("TerminalParam-AppLaunchPingback", "terminal:", data);
        return data;
    }

    public static boolean isNotificationEnabled(Context context) {
        // Defaults to false if the compat lookup throws.
        boolean check = false;
        try {
            check = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        return check;
    }

    /**
     * Lazy cache filled by getDisplayMetrics2. Because it is public and static, any code can read
     * or replace it, and getScreenDensity relies on it.
     */
    public static DisplayMetrics displayMetrics = null;

    public static float getFontScale(Context context) {
        // -1 marks "unknown", both for a null context here and for a failed read below.
        if (context == null) {
            return -1f;
        }
        float fontScale = -1f;
        try {
            fontScale = context.getResources().getConfiguration().fontScale;
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        return fontScale;
    }

    public static float getScreenDensity() {
        // Falls back to 2.0 when metrics could not be obtained.
        DisplayMetrics metrics = getDisplayMetrics2();
        if (metrics != null) {
            return metrics.density;
        } else {
            // 如果出现获取不到 displayMetrics 异常, 则默认返回 2.0
            return 2.0f;
        }
    }

    /**
     * 取得displayMetrics
     */
    public static DisplayMetrics getDisplayMetrics2() {
        // A failed read leaves the field null, so the next call tries again; once it is set, later
        // calls reuse the same object.
        if (displayMetrics == null) {
            try {
                displayMetrics = Resources.getSystem().getDisplayMetrics();
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        return displayMetrics;
    }

    public static String getPhoneTypeName(Context context) {
        // The context must not be null, because there is no guard here as in getFontScale. Inside
        // buildTerminalParams, such an exception would be caught by its try block.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String typeName = "NONE";
        if (manager != null) {
            // Any other phone type, such as PHONE_TYPE_NONE, keeps the default "NONE".
            int phoneType = manager.getPhoneType();
            if (phoneType == TelephonyManager.PHONE_TYPE_GSM) {
                typeName = "GSM";
            } else if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
                typeName = "CDMA";
            } else if (phoneType == TelephonyManager.PHONE_TYPE_SIP) {
                typeName = "SIP";
            }
        }
        return typeName;
    }

    public static long bytesToMb(long size) {
        // Integer division truncates, so 1,572,864 bytes gives 1 MB and 5,368,709,120 bytes gives
        // 5120 MB.
        return size / 1024 / 1024;
    }

}
