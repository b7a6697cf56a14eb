/*
 * Detects which vendor push service the device supports and runs the server negotiation. Detection
 * uses the reflected system version, an installed app's version, the isMiuiRom build-property
 * check and two SDK checks. getPushType turns the first match into a channel code, and
 * getPushTypeFlag turns it into a bit flag. startNegotiation passes the config and the local
 * channel code to negotiatePushApp. NegotiationCallback parses the NegotiationTask reply with
 * getPushApp and isDualChannel, and the result ends in PushManager.onNegotiated.
 */
package push.channel;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.push.PushClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Properties;

import pushsdk.PushSdk;

import org.json.JSONObject;

import pushcallback.BaseCashierFragment;

public class PushSupport {

  public static String getPushType(Context context) {
    // The checks run in this order, so a device that passes several gets the first code. The codes
    // returned are the channel codes onNegotiated accepts.
    if (isHuaweiSupported(context)) {
      return "5";
    } else if (isOppoSupported(context)) {
      return "6";
    } else if (isMiuiRom(context)) {
      return "4";
    } else if (isVivoSupported(context)) {
      return "8";
    } else {
      return "1";
    }
  }

  public static String getAppVersionName(Context context, String pkgName) {
    try {
      // A missing package or any runtime failure yields the empty string.
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
      if (packageInfo != null) {
        return packageInfo.versionName;
      }
    } catch (PackageManager.NameNotFoundException ignored) {
    } catch (RuntimeException ignored) {
    }
    return "";
  }

  public static float getEmuiVersion() {
    // The result stays -1 when the property is absent or the reflective read fails. It becomes 0
    // when the value contains the marker text and no digits can be parsed.
    float version = -1;
    try {
      // Reflection reaches the hidden SystemProperties.get(String). invoke passes the class as the
      // receiver, which a static method ignores.
      Class<?> cls = Class.forName("android.os.SystemProperties");
      Class[] typeArgs = new Class[1];
      typeArgs[0] = String.class;
      Method get = cls.getDeclaredMethod("get", typeArgs);
      Object[] valueArgs = new Object[1];
      valueArgs[0] = "ro.build.version.emui";
      String mEmotionuiVersion = (String) get.invoke(cls, valueArgs);
      if (!TextUtils.isEmpty(mEmotionuiVersion)) {
        if (mEmotionuiVersion.contains("EmotionUI")) {
          version = 0;
        }
        // Only digits and dots are kept, then major.minor is parsed, so "UI_5.1.2" becomes "5.1.2"
        // and then 5.1.
        mEmotionuiVersion = mEmotionuiVersion.replaceAll("[^.\\d]", "");
        if (mEmotionuiVersion != null && mEmotionuiVersion.length() > 0) {
          String[] split =
              mEmotionuiVersion.split("\\.");
          if (split != null && split.length > 0) {
            if (split.length == 1) {
              version = Float.parseFloat(split[0]);
            } else {
              version = Float.parseFloat(split[0] + "." + split[1]);
            }
          }
        }
      }
    } catch (ClassNotFoundException e) {
      Log.e("PushSdkUtils", " getEmuiVersion wrong, ClassNotFoundException");
    } catch (LinkageError e) {
      Log.e("PushSdkUtils", " getEmuiVersion wrong, LinkageError");
    } catch (NoSuchMethodException e) {
      Log.e("PushSdkUtils", " getEmuiVersion wrong, NoSuchMethodException");
    } catch (NullPointerException e) {
      Log.e("PushSdkUtils", " getEmuiVersion wrong, NullPointerException");
    } catch (NumberFormatException e) {
      Log.e("PushSdkUtils", " getEmuiVersion wrong, NumberFormatException");
    } catch (Exception e) {
      Log.e("PushSdkUtils", " getEmuiVersion wrong");
    }
    return version;
  }

  public static float getHmsVersion(Context context, String pkgName) {
    String version = getAppVersionName(context, pkgName);
    float hmsVersion = 0;
    if (!TextUtils.isEmpty(version)) {
      version = version.replaceAll("[^.\\d]", "");
      if (version != null && version.length() > 0) {
        String[] split = version.split("\\.");
        if (split != null && split.length > 0) {
          if (split.length == 1) {
            hmsVersion = Float.parseFloat(split[0]);
          } else {
            hmsVersion = Float.parseFloat(split[0] + "." + split[1]);
          }
        }
      }
    }
    return hmsVersion;
  }

  public static boolean isHuaweiSupported(Context context) {
    // Requires a system version of at least 5.1 and the checked package's version of at least 3.
    // Each call repeats the reflection and the package lookup.
    return getEmuiVersion() >= Float.valueOf("5.1") && (
        getHmsVersion(context, "com.huawei.hwid") >= Float.valueOf("3"));
  }

  public static boolean isOppoSupported(Context context) {
    return PushSdk.isSupported(context);
  }

  public static boolean isVivoSupported(Context context) {
    return PushClient.getInstance(context).isSupport();
  }
  /**
   * 获取推送类型标记
   */
  public static String getPushTypeFlag(Context context){
    // Uses the same checks as getPushType, but isMiuiRom comes before isOppoSupported. A device
    // that passes both therefore gets 4 here but channel "6" there.
    int flag;
    //华为手机用华为
    if (isHuaweiSupported(context)) {//华为
      flag =  8;
    } else if (isMiuiRom(context)) {
      flag =  4;
    } else if (isOppoSupported(context)){
      flag =  16;
    }else if (isVivoSupported(context)){
      flag =  64;
    } else {
      flag =  2;
    }
    return flag + "";
  }

  /**
   * 从build.prop中读取属性判断手机是否是MIUI
   */
  public static boolean isMiuiRom(Context context) {
    //对于MIUI只需要读一次即可, 若之前已读取过且为MIUI系统, 则直接返回
    if (PrefsHelper.getPushPrefs(context).contains("KEY_SHOW_USE_MIUI_PUSH")) {
      if (PrefsHelper.getBoolean4(context, "KEY_SHOW_USE_MIUI_PUSH", false)) {
        return true;
      }
    }
    // Only a stored true returns early. A stored false falls through, so non-matching devices read
    // build.prop on every call.
    Properties prop = new Properties();
    FileInputStream fis = null;
    boolean isMiui = false;
    try {
      // Environment.getRootDirectory() is the system partition, so this reads its build.prop. Any
      // one of the three properties marks a match.
      fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
      prop.load(fis);
      if (prop.getProperty("ro.miui.ui.version.code", null) != null
          || prop.getProperty("ro.miui.ui.version.name", null) != null
          || prop.getProperty("ro.miui.internal.storage", null) != null) {
        isMiui = true;
      }
      //MIUI手机持久化保存读取结果, 下次直接返回
      PrefsHelper.putBoolean4(context, "KEY_SHOW_USE_MIUI_PUSH", isMiui);
    } catch (IOException ignored) {
      // build.prop读取失败时, 用getprop判断是否MIUI
      try {
        // Fallback: a non-empty first line from getprop counts as a match. The process is
        // destroyed and its streams are closed whether or not the read succeeds.
        Process process = Runtime.getRuntime().exec("getprop ro.miui.ui.version.code");
        BufferedReader bufferedReader =
            new BufferedReader(new InputStreamReader(process.getInputStream()));
        String readLine;
        try {
          readLine = bufferedReader.readLine();
        } finally {
          process.destroy();
          bufferedReader.close();
          process.getOutputStream().close();
          process.getErrorStream().close();
        }
        if (readLine != null && readLine.length() > 0) {
          isMiui = true;
        } else {
          Log.e("PushSdkUtils", "miui.ui.version.code is null");
        }

        //MIUI手机持久化保存读取结果, 下次直接返回
        PrefsHelper.putBoolean4(context, "KEY_SHOW_USE_MIUI_PUSH", isMiui);
      } catch (Exception e) {
        Log.e("PushSdkUtils", "error occurs!");
        e.printStackTrace();
      }
    } finally {
      // The file stream is closed on every path, including when the getprop fallback ran.
      try {
        if (fis != null) { fis.close(); }
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    }

    return isMiui;
  }

  /**
   * 从服务器加载所使用的消息推送服务商
   */
  public static void negotiatePushApp(final Context context, String appId, String appSecret, String qyid,
      final String originPushApp, String appVer, final BaseCashierFragment aLoadPushApp) {
    // Each call starts a new thread. The NegotiationTask constructor expects qyid, appVersion,
    // appSecret in that order, so the arguments are reordered here.
    new Thread(new NegotiationTask(context, appId, qyid, appVer, appSecret, originPushApp, aLoadPushApp)).start();
  }

  /**
   * 获取推送平台, 根据机型自动适配.
   */
  public static String getPushTypeValue(Context context) {
    String pushType;
    // 根据机型自动适配
    pushType = PushSupport.getPushType(context);
    return pushType;
  }

  public static void startNegotiation(Context context) {
    // Without a config from PushContext.init, nothing is requested and no callback runs.
    if (PushContext.getConfig() == null) {
      return;
    }
    int appId = PushContext.getConfig().getAppId();
    String appSecret = PushContext.getConfig().getAppSecret();
    String qyid = PushContext.getConfig().getDeviceId();
    String appVer = PushContext.getConfig().getAppVersion();
    // originPushApp is the local channel code. It is reported when the request fails or the
    // server's answer can't be parsed.
    negotiatePushApp(context, String.valueOf(appId), appSecret, qyid,
        PushSupport.getPushTypeValue(PushContext.getContext()), appVer,
        new BaseCashierFragment() {

      @Override
      public void onPushAppResult(Context context, String s, boolean dualChannel) {
        // Runs on an OkHttp callback thread, not the caller's. It records 1 for dual channel and 0
        // otherwise, then builds the push type list.
        PushContext.setPushType(dualChannel ? 1 : 0);
        PushManager.getInstance().onNegotiated(context, s, dualChannel);
      }
    });
  }

  public static boolean isDualChannel(String in) {
    try {
      // Accepts data either as a nested object or as a JSON string, because optString returns the
      // object's text. For example, {"data":{"dual_channel":true}} gives true; a missing key or
      // bad JSON gives false.
      JSONObject obj = new JSONObject(in);
      String data = obj.optString("data");
      JSONObject dataJson = new JSONObject(data);
      return dataJson.getBoolean("dual_channel");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;//如果是默认配置, 应该为false
  }

  public static int getPushApp(String in, String defaultApp) {
    try {
      JSONObject obj = new JSONObject(in);
      String data = obj.optString("data");
      JSONObject dataJson = new JSONObject(data);
      return dataJson.getInt("push_app");
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Fallback when parsing fails: a null defaultApp gives 1 and "5" gives 5. A non-numeric value
    // throws NumberFormatException to the caller.
    int app = Integer.parseInt(defaultApp == null ? "1" : defaultApp);
    return app;
  }
}
