/*
 * Static helpers for JSON, files, assets, dates, clipboard and package checks, plus two pieces of
 * shared static state. The font helpers share fontScaleOverridden: disableFontScaling sets it when
 * the system font scale differs from the default. applyFontScaleOnContext acts only once that flag
 * is set, and then keeps re-pinning each fragment's activity as fragments are created. isFastClick
 * keeps the last click time in a static field, so every caller shares one 300 ms window.
 */
package app.util4;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import app.config2.UserSession;

/**
 * 用于app的 utils
 */
public class AppUtils {
    /**
     * HTML escaping is off, so characters such as <, > and & are written literally instead of as
     * unicode escapes.
     */
    public static Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /** The same Gson under the name that the beans and the event store read. */
    public static final Gson GSON = gson;
    public static cj0.lpt1 primaryPool = xj0.aux.getPrimary();

    public static cj0.lpt1 secondaryPool =  xj0.aux.getSecondary();

    /**
     * Set only by disableFontScaling and never cleared here; applyFontScaleOnContext does nothing
     * while it is false.
     */
    public static boolean fontScaleOverridden = false;

    /**
     * 解决手机系统设置字体大小不同 影响 本应用布局文字的排版
     *
     * @param application
     */
    public static void disableFontScaling(Application application) {
        final Resources resources = application.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // scaledDensity equals density only when the font scale is 1.0. For example, density 3.0
        // with scale 1.15 gives scaledDensity 3.45, which is then forced back to 3.0 so sp sizes
        // render like dp.
        if (metrics.scaledDensity == metrics.density) {
            //意味着当前应用字体大小没有改变
            return;
        } else {
            fontScaleOverridden = true;
        }

        // Writes into the DisplayMetrics returned by the resources, so later sp conversions that
        // read that object use the pinned value.
        metrics.scaledDensity = metrics.density;
    }

    /**
     * 恢复禁止缩放导致的字体问题
     * 直接将 scaledDensity 重置为 density
     */
    public static void resetFontScale(Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        metrics.scaledDensity = metrics.density;

    }


    /**
     * 重置 context 的字体缩放，并对其后创建的 Fragment 所在 Activity 同样处理
     * @param baseContext
     */
    public static void  applyFontScaleOnContext(Context baseContext) {
        if(baseContext == null) {
            return;
        }
        final DisplayMetrics metrics = baseContext.getResources().getDisplayMetrics();
        // Skips everything unless disableFontScaling earlier found a non-default font scale.
        if (!fontScaleOverridden) {
            return;
        }

        metrics.scaledDensity = metrics.density;

        // Only FragmentActivity hosts get the callback. Passing true makes it fire for nested
        // child fragments too, re-pinning the hosting activity's metrics on each fragment
        // creation.
        if (baseContext instanceof androidx.fragment.app.FragmentActivity) {
            ((androidx.fragment.app.FragmentActivity)baseContext).getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                    super.onFragmentCreated(fm, f, savedInstanceState);


                    Activity activity = f.getActivity();
                    restoreFontScale(activity);
                }
            }, true);
        }
        resetFontScale(baseContext);
    }


    /**
     * 拷贝字符串到剪切板
     *
     * @param context
     * @return
     */
    public static boolean copyToClipboard(Context context, final CharSequence str) {
        // Returns false only when no clipboard service is available. Otherwise the text, labelled
        // "copy", replaces the current primary clip.
        final ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("copy", str));
        return true;
    }

    /**
     * 删除文件夹中的所有文件（目录本身保留）
     */
    public static void deleteRecursively(File file) {
        // Only regular files are deleted: the starting directory and all subdirectories are left
        // in place, emptied. A missing path does nothing.
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File child : files) {
                    deleteRecursively(child);
                }
            } else {
                file.delete();
            }
        }
    }

    /**
     * 获取文件夹大小
     */
    public static double getFolderSize(File f) {
        // Sums file lengths in bytes over the whole tree and returns them as a double. A missing
        // path yields 0, and directories themselves add nothing.
        double size = 0;
        if (f.exists()) {
            if (f.isDirectory()) {
                File[] files = f.listFiles();
                for (File child : files) {
                    size += getFolderSize(child);
                }
            } else {
                size = f.length();
            }
        }
        return size;
    }

    /**
     * 读取asset下的文本文件
     *
     * @param context
     * @param filename
     * @return
     */
    public static String readAssetText(Context context, String filename) {
        StringBuilder result = new StringBuilder();
        if (context == null) {
            return result.toString();
        }
        AssetManager assetManager = context.getAssets();
        BufferedReader bf;
        try {
            bf = new BufferedReader(new InputStreamReader(assetManager.open(filename), "utf-8"));
            String line;
            while ((line = bf.readLine()) != null) {
                // readLine strips line terminators and none are added back, so a file with lines
                // "a" and "b" yields "ab".
                result.append(line);
            }
            bf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result.toString();
    }


    /**
     * 将param串转换成json string
     *
     * @param paramStr
     * @return
     */
    public static String queryStringToJson(String paramStr) {
        if (TextUtils.isEmpty(paramStr)) {
            return new JSONObject().toString();
        }

        String[] params = paramStr.split("&");
        JSONObject paramsJson = new JSONObject();
        for (int i = 0; i < params.length; i++) {
            // Example: "a=1&b=x=y&c" gives {"a":"1","b":"x=y","c":""}. Pieces after the first '='
            // are re-joined so values may contain '=', and a bare key maps to an empty string.
            String[] pair = params[i].split("=");
            if (pair.length >= 2) {
                String key = pair[0];
                String value = pair[1];
                // String.split drops trailing empty pieces, so "k=" splits to ["k"] and also maps
                // to "". A later duplicate key overwrites the earlier value.
                for (int j = 2; j < pair.length; j++) {
                    value = value + "=" + pair[j];
                }
                try {
                    paramsJson.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (pair.length == 1) {
                try {
                    paramsJson.put(pair[0], "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return paramsJson.toString();
    }



    /**
     * 生成随机数
     */
    public static int randomInt(int bound) {
        // Returns 0 to |bound|-1; for example, -5 gives 0..4. Bound 0 becomes 1, so the result is
        // always 0. Math.abs(Integer.MIN_VALUE) stays negative, so that bound also falls back to
        // 1.
        return new Random().nextInt(Math.max(1, Math.abs(bound)));
    }


    /**
     * 判断app有没有安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (Exception e) {
            packageInfo = null;
        }
        return packageInfo != null;
    }


    public static long lastClickTime;

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Example: clicks at 1000 ms and 1250 ms make the second call return true. The time is
        // stored even for fast clicks, so taps 200 ms apart keep returning true. The first call
        // compares against 0 and returns false.
        boolean isFastClick = (time - lastClickTime) <= 300;
        Log.e("Utils", "log_common_FastClickUtil : " + (time - lastClickTime));
        lastClickTime = time;
        return isFastClick;
    }

    public static boolean isSameDayTimestamps(String timestamp1, String timestamp2) {
        if (TextUtils.isEmpty(timestamp1) || TextUtils.isEmpty(timestamp2)) {
            return false;
        }

        boolean isSameDay = false;
        try {
            Calendar calendar1 = Calendar.getInstance();
            Calendar calendar2 = Calendar.getInstance();
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            // Inputs are epoch milliseconds as decimal strings. A non-numeric value throws, is
            // caught, and the method returns false.
            Long data1 = new Long(timestamp1);
            Long data2 = new Long(timestamp2);
            // The format-then-parse round trip drops the milliseconds. The day is judged in the
            // default time zone.
            String time1 = sdf1.format(data1);
            String time2 = sdf2.format(data2);
            Date demoDate1 = sdf1.parse(time1);
            Date demoDate2 = sdf2.parse(time2);
            calendar1.setTime(demoDate1);
            calendar2.setTime(demoDate2);
            isSameDay = isSameDay(calendar1, calendar2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSameDay;
    }


    /**
     * 判断两个日历是否为同一天
     *
     * @param dateA
     * @param dateB
     * @return
     */
    public static boolean isSameDay(Calendar dateA, Calendar dateB) {
        if (dateA == null || dateB == null) {
            return false;
        }

        // Era and year are compared along with day of year, so the same date in different years
        // does not match. Each field is read in its own calendar's time zone.
        return dateA.get(Calendar.ERA) == dateB.get(Calendar.ERA) &&
                dateA.get(Calendar.YEAR) == dateB.get(Calendar.YEAR) &&
                dateA.get(Calendar.DAY_OF_YEAR) == dateB.get(Calendar.DAY_OF_YEAR);
    }


    /**
     * 判断字符串是不是json对象
     * @param jsonString
     * @return
     */
    public static boolean isJsonObject(String jsonString) {
        JsonElement jsonElement = null;
        try {
            // A top-level array such as "[1]" parses but returns false; only an object such as
            // "{}" passes. Malformed text returns false through the catch.
            jsonElement = new JsonParser().parse(jsonString);
        } catch (Exception e) {
            return false;
        }
        if (jsonElement == null) {
            return false;
        }
        if (!jsonElement.isJsonObject()) {
            return false;
        }
        return true;
    }

    /**
     * 生成跳转标识json字符串
     * @return
     */
    public static String buildJumpJson(String f, String jumpSourceUid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("f", f);
            jsonObject.put("jump_source_uid", jumpSourceUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 重置字体缩放
     * @param baseContext
     */
    public static void restoreFontScale(Context baseContext) {
        resetFontScale(baseContext);
    }

    /**
     * 始终返回 true
     * @return
     */
    public  static boolean isAppSupported(Context context,String promotionChannel) {
        return true;
    }

    /**
     * 判断范围是否合法
     */
    public static boolean isValidRange(int textLength, int selectionStart, int selectionEnd) {
        // Requires a non-empty selection inside the text. With length 5, (2,4) passes while (2,2)
        // and (4,2) fail, and any range in empty text fails.
        return textLength > 0 && selectionStart >= 0 && selectionStart <= textLength 
                && selectionEnd >= 0 && selectionEnd <= textLength 
                && selectionStart < selectionEnd;
    }
    

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    public static boolean isMelmetorInstalled(Context context) {
        // Looks up one fixed package name through isPackageInstalled.
        return isPackageInstalled(context, "com.iqiyi.melmetor");
    }

    /** Whether the standalone app, which the popups' showapp:// actions open, is installed. */
    public static boolean isAppInstalled(Context context) {
        return isMelmetorInstalled(context);
    }

    /** The user id of the signed-in user, null when no one is signed in. */
    public static String getUid(Context context) {
        return UserSession.getUserId();
    }
}
