/*
 * Static helpers for the account pages. They mask phone numbers and check phone numbers, emails
 * and ID numbers, read Intent and Bundle extras without throwing, URL-encode values and join query
 * parameters, detect the device's ROM through system properties, control the keyboard, window and
 * orientation, and tell which app build is running. Most methods in the lower half forward to a
 * small core set, so each alias keeps the rules of the method it calls. isStringEmpty is the
 * shared emptiness test: null, "" and any casing of "null" all count as empty, and most methods
 * that take text rely on it. The static state is the main-thread handler (also exposed as
 * handler), the package-name constants, and loginScheme, which recordScheme writes. UrlSpan ties
 * the HTML-rendering helper to the account service, which opens each tapped link as a web page.
 */
package app.util7;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.interflow.core.CallerInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.velreren.context.QyContext;

import app.device.DeviceUtil2;
import app.device.RomUtils;
import app.encode.PhoneEncoder;
import app.i18n.LocalStrings;
import app.intent.IntentChecker;
import app.zalvofen.AuthAppRegistry;
import app.log3.Logger2;
import network.NetworkUtils;
import app.orientation.OrientationLocker;
import app.theme4.ThemeUtils;
import config.AppConfigHolder;
import app.uiconfig.CompactConfig;
import app.util6.IntentUtils;
import app2.PassportSession;
import license.LicenseUtils;
import com.velreren.baselib.utils.IdCardUtils;
import app.support.NumberParser;
import com.velreren.baselib.utils.StringCodec;

public class StringUtils2 {
    /**
     * Handler bound to the main looper and created when the class loads. postMainHandler and its
     * aliases queue work on it, so a runnable posted from any thread runs on the UI thread, and
     * always later rather than inline.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The same Handler object as mainHandler, not a second handler; assigning a new value to
     * either field later would make the two differ.
     */
    public static Handler handler = mainHandler;
    /**
     * The bars become dots once, when the class loads; isTvApp, isMainQiyiApp, isQiyiPadApp and
     * isLitePackage compare the running package name against these values exactly.
     */
    public static final String tvAppPackage = "tv|pps|mobile".replace('|', '.');
    public static final String mainAppPackage = "com|qiyi|video".replace('|', '.');
    public static final String padAppPackage = "com|qiyi|video|pad".replace('|', '.');

    /**
     * Returns "" when the phone is empty, including the text "null". A non-empty area code is
     * written as "+code " before the number, and numbers shorter than six characters are written
     * whole, without a mask.
     */
    public static String formatAreaAndMaskedPhone(String str, String str2, String str3) {
        if (isStringEmpty(str2)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (!isStringEmpty(str)) {
            sb.append("+");
            sb.append(str);
            sb.append(" ");
        }
        int length = str2.length();
        if (length < 6) {
            sb.append(str2);
            return sb.toString();
        }
        // Replace the four middle characters with the mask
        int i = (length - 4) / 2;
        // Centres the four hidden characters. For "13812345678" (length 11), i = 3, so "138" is
        // kept, the mask follows and substring(7) keeps "5678", giving "+86 138****5678" with area
        // code 86. For length 6, i = 1, so one character stays on each side. Four characters are
        // hidden whatever the mask's own length.
        String substring = str2.substring(0, i);
        String substring2 = str2.substring(i + 4, length);
        sb.append(substring);
        sb.append(str3);
        sb.append(substring2);
        return sb.toString();
    }

    /**
     * Unlike formatAreaAndMaskedPhone, this keeps three leading and two trailing characters and
     * writes the mask once per hidden character. With a one-character mask the output is as long
     * as the input; empty input gives "" and inputs under six characters come back unmasked.
     */
    public static String maskString(String str, String str2) {
        if (isStringEmpty(str)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int length = str.length();
        int i = 5;
        if (length < 6) {
            sb.append(str);
            return sb.toString();
        }
        // Keep the first three and last two characters
        String substring = str.substring(0, 3);
        String substring2 = str.substring(length - 2, length);
        sb.append(substring);
        // i starts at 5, the number of kept characters, so the loop runs length − 5 times:
        // "13812345678" with "*" becomes "138******78".
        while (i < length) {
            sb.append(str2);
            i++;
        }
        sb.append(substring2);
        return sb.toString();
    }

    // True once the configured number of days has passed since the stored time
    public static boolean isRecheckDue() {
        // The stored time and the interval both come from AccountSettings; isReadyForPrompt calls
        // this only after its other conditions pass.
        Long lastTime = AccountSettings.getLastRecheckTime();
        Long now = System.currentTimeMillis();
        int intervalDays = AccountSettings.getRecheckIntervalDays();
        boolean z = false;
        // An interval of zero or less turns the recheck off entirely; it does not make the recheck
        // always due.
        if (intervalDays <= 0) {
            return false;
        }
        // The interval is converted to milliseconds: 7 days gives 604,800,000. The test is
        // strictly greater, so a gap of exactly the interval is not yet due.
        if (now.longValue() - lastTime.longValue() > intervalDays * 24 * 60 * 60 * 1000L) {
            z = true;
        }
        return z;
    }

    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes, always 32 characters. If the algorithm or
     * the charset is unavailable, the input comes back unchanged instead of a digest.
     */
    public static String md5(String str) {
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.reset();
            instance.update(str.getBytes("UTF-8"));
            byte[] digest = instance.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 255 turns negative bytes into 128–255. toHexString of a value below
                // 16 has one digit, so the leading "0" keeps every byte at two characters: 0x0A
                // becomes "0a".
                int i = b & 255;
                if (Integer.toHexString(i).length() == 1) {
                    sb.append("0");
                    sb.append(Integer.toHexString(i));
                } else {
                    sb.append(Integer.toHexString(i));
                }
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            ExceptionLogger.print(e);
            return str;
        }
    }

    /**
     * Empty or "null" input yields the default without calling Color.parseColor. Malformed text
     * such as "#12" raises IllegalArgumentException, which is logged, and the default is returned.
     */
    public static int parseColorWithDefault(String str, int i) {
        try {
            return !isStringEmpty(str) ? Color.parseColor(str) : i;
        } catch (IllegalArgumentException e) {
            ExceptionLogger.print(e);
            return i;
        }
    }

    /**
     * A null intent and a RuntimeException while reading the extras both end at the default; the
     * exception is logged first.
     */
    public static int intentGetIntExtra(Intent intent, String str, int i) {
        if (intent != null) {
            try {
                return intent.getIntExtra(str, i);
            } catch (RuntimeException e) {
                ExceptionLogger.print(e);
            }
        }
        return i;
    }

    /**
     * Same rule as intentGetIntExtra: a null intent or a failed read gives the default.
     */
    public static long intentGetLongExtra(Intent intent, String str, long j) {
        if (intent != null) {
            try {
                return intent.getLongExtra(str, j);
            } catch (RuntimeException e) {
                ExceptionLogger.print(e);
            }
        }
        return j;
    }

    /**
     * The source text joins the id from getQiyiId, the current time and a SecureRandom integer, so
     * two calls in the same millisecond still differ. The PhoneEncoder hash of that text is stored
     * through setPendingAction on the session instance.
     */
    public static void renewSessionID() {
        Random random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        sb.append(getQiyiId());
        sb.append(System.currentTimeMillis());
        sb.append(random.nextInt());
        activity.PassportSession.getInstance().setPendingAction(PhoneEncoder.hash(sb.toString()));
    }

    /**
     * Uses the first resource while the current app config is a CompactConfig and the second
     * otherwise; a null box is ignored.
     */
    public static void updateCheckBoxBackgroundResource(CheckBox checkBox, int i, int i2) {
        if (checkBox != null) {
            if (isCompactLayout()) {
                checkBox.setBackgroundResource(i);
            } else {
                checkBox.setBackgroundResource(i2);
            }
        }
    }

    /**
     * Same choice as updateCheckBoxBackgroundResource, applied to the image source of an
     * ImageView.
     */
    public static void updateImageViewRes(ImageView imageView, int i, int i2) {
        if (imageView != null) {
            if (isCompactLayout()) {
                imageView.setImageResource(i);
            } else {
                imageView.setImageResource(i2);
            }
        }
    }

    /**
     * Null comes back for a null intent, a missing extra or a failed read, so callers cannot tell
     * these cases apart.
     */
    public static Parcelable intentGetParcelableExtra(Intent intent, String str) {
        if (intent != null) {
            try {
                return intent.getParcelableExtra(str);
            } catch (RuntimeException e) {
                ExceptionLogger.print(e);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Focus is requested first so that the input method has a focused view to attach to. A null
     * view or a missing input service does nothing.
     */
    public static void showKeyboard(View view) {
        if (view != null) {
            view.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService("input_method");
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(view, 0);
            }
        }
    }

    /**
     * Unlike showKeyboard, the view must not be null. The keyboard is shown for whichever view
     * holds the activity's focus after the request, and nothing is shown when no view has focus.
     */
    public static void showKeyboardForActivity(View view, Activity activity) {
        view.requestFocus();
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService("input_method");
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(activity.getCurrentFocus(), 0);
            }
        }
    }

    /**
     * The checks run in a fixed order and the first match wins: ro.miui.ui.version.name, then
     * ro.build.version.emui, then a display id containing "flyme", and otherwise
     * Build.VERSION.RELEASE.
     */
    public static String getRomVersion() {
        return isMiuiRom() ? getMiuiVersion() : isEmuiRom() ? getEmuiVersion() : isFlymeRom() ? getFlymeVersion() : getOsVersion();
    }

    /**
     * A null context is replaced with the session's application context. In the main app the theme
     * utility decides; in any other host, the night bits of the system uiMode decide.
     */
    public static boolean isNightMode(Context context) {
        if (context == null) {
            context = PassportSession.getAppContext();
        }
        return isMainQiyiApp(context) ? ThemeUtils.shouldUseNightMode(context) : isDarkModeConfig(context);
    }

    // Maps the SIM operator code to carrier 1, 2 or 3; -1 when unknown or in airplane mode
    public static int getCarrierType(Context context) {
        int i;
        // Airplane mode is read first, so no operator lookup happens while it is on; the setting
        // comes from the application context's content resolver.
        if (Settings.System.getInt(context.getApplicationContext().getContentResolver(), "airplane_mode_on", 0) == 1) {
            return -1;
        }
        int i2 = -1;
        String str = "";
        try {
            String str2 = "PBUtils";
            if (isStringEmpty(str)) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                if (telephonyManager != null) {
                    str = telephonyManager.getSimOperator();
                }
            }
            LogUtil2.log(str2, "getSimOperator is : " + str);
            // Codes are matched exactly. 46000, 46002, 46004 and 46007 give 1; 46001, 46006 and
            // 46009 give 2; 46003, 46005 and 46011 give 3. Any other code, or an empty one, leaves
            // the result at -1.
            if (!isStringEmpty(str)) {
                // Each case still checks equals after the hash matches. A string that shares a
                // hash but not the text falls through the later cases to default, so it ends as -1
                // rather than in a wrong group.
                switch (str.hashCode()) {
                    case 49679470:
                        if (str.equals("46000")) {
                            i = 0;
                            break;
                        }
                    case 49679471:
                        if (str.equals("46001")) {
                            i = 4;
                            break;
                        }
                    case 49679472:
                        if (str.equals("46002")) {
                            i = 1;
                            break;
                        }
                    case 49679473:
                        if (str.equals("46003")) {
                            i = 7;
                            break;
                        }
                    case 49679474:
                        if (str.equals("46004")) {
                            i = 3;
                            break;
                        }
                    case 49679475:
                        if (str.equals("46005")) {
                            i = 8;
                            break;
                        }
                    case 49679476:
                        if (str.equals("46006")) {
                            i = 5;
                            break;
                        }
                    case 49679477:
                        if (str.equals("46007")) {
                            i = 2;
                            break;
                        }
                    case 49679479:
                        if (str.equals("46009")) {
                            i = 6;
                            break;
                        }
                    case 49679502:
                        if (str.equals("46011")) {
                            i = 9;
                            break;
                        }
                    default:
                        i = -1;
                        break;
                }
                // The first switch gives each code its own index; this one folds the indexes into
                // the three carrier groups.
                switch (i) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        i2 = 1;
                        break;
                    case 4:
                    case 5:
                    case 6:
                        i2 = 2;
                        break;
                    case 7:
                    case 8:
                    case 9:
                        i2 = 3;
                        break;
                    default:
                        i2 = -1;
                        break;
                }
            }
        } catch (Exception e) {
            // Any exception is logged with its message, and the -1 set before the lookup is
            // returned.
            LogUtil2.log("PBUtils", e.getMessage());
        }
        return i2;
    }

    public static String intentGetStringExtra(Intent intent, String str) {
        if (intent != null) {
            try {
                return intent.getStringExtra(str);
            } catch (RuntimeException e) {
                ExceptionLogger.print(e);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Parses the String.valueOf form of any object, so the Integer 5 and the text "5" both give
     * 5L. "5.0" or other text fails, is logged, and gives the default.
     */
    public static long parseLongValue(Object obj, long j) {
        if (obj == null) {
            return j;
        }
        try {
            return Long.parseLong(String.valueOf(obj));
        } catch (NumberFormatException e) {
            ExceptionLogger.print(e);
            return j;
        }
    }

    /**
     * android.os.SystemProperties is hidden from the SDK, so its static get(key, default) is
     * reached through reflection. Any reflection failure is logged and the given default is
     * returned.
     */
    public static String getSystemProperty(String str, String str2) {
        try {
            Class cls = Class.forName("android.os.SystemProperties");
            return (String) cls.getMethod("get", new Class[]{String.class, String.class}).invoke(cls, new Object[]{str, str2});
        } catch (ClassNotFoundException e) {
            ExceptionLogger.print(e);
        } catch (NoSuchMethodException | SecurityException e2) {
            ExceptionLogger.print(e2);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e3) {
            ExceptionLogger.print(e3);
        }
        return str2;
    }

    /**
     * Returns the versionName of the running package, or "" when the package manager call fails.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            ExceptionLogger.print(e);
            return "";
        }
    }

    public static boolean isReadyForPrompt() {
        // Every condition must hold: the user is logged in, a password is set, and at least one of
        // the two prompt switches is on. isRecheckDue runs last, so the stored time is read only
        // when the others pass.
        if (!PassportSession.isLoggedIn() || !activity.PassportSession.getInstance().isPwdSet() || (!AccountSettings.isPromptEnabled() && !AccountSettings.isPromptFallbackEnabled())) {
            return false;
        }
        return isRecheckDue();
    }

    /**
     * WebView.setDataDirectorySuffix exists from API 28, and below that nothing is done. The
     * suffix has to be set before any WebView is created in the process.
     */
    public static void configWebViewDataDirectorySuffix(Context context) {
        if (Build.VERSION.SDK_INT < 28) {
            LogUtil2.log("PBUtils", "Build.VERSION.SDK_INT is lower than android P, so return");
            return;
        }
        String processName = getProcessName(context);
        if (isStringEmpty(processName)) {
            LogUtil2.log("PBUtils", "processName is empty, so return");
        } else if (!processName.equals(context.getPackageName())) {
            WebView.setDataDirectorySuffix(processName);
        }
    }

    /**
     * Hiding goes through the view's window token, so it takes effect only for a view that is
     * attached to a window.
     */
    public static void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService("input_method");
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * "a.com" with "x=1" gives "a.com?x=1"; "a.com?" gives "a.com?x=1"; "a.com?y=2" gives
     * "a.com?y=2&x=1"; and "a.com?y=2&" gets no extra separator. params is appended exactly as
     * given, so callers encode it first, and url must not be null.
     */
    public static String getAppendUrl(String str, String str2) {
        if (!str.contains("?")) {
            StringBuilder sb = new StringBuilder();
            sb.append(str);
            sb.append("?");
            sb.append(str2);
            return sb.toString();
        } else if (str.endsWith("?") || str.endsWith("&")) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(str);
            sb2.append(str2);
            return sb2.toString();
        } else {
            StringBuilder sb3 = new StringBuilder();
            sb3.append(str);
            sb3.append("&");
            sb3.append(str2);
            return sb3.toString();
        }
    }

    /**
     * Uses the window token of the activity's focused view; nothing happens when no view has focus
     * or the activity is null.
     */
    public static void hideKeyboardForActivity(Activity activity) {
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService("input_method");
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * Html.fromHtml turns <a href> tags into URLSpans. Each is swapped for a UrlSpan over the same
     * range plus a ForegroundColorSpan in the given color, so a tap opens the in-app page instead
     * of an outside browser.
     */
    public static void setTextViewWithHrefAndColor(TextView textView, String str, int i) {
        if (textView != null) {
            Spanned fromHtml = Html.fromHtml(str);
            SpannableString spannableString = new SpannableString(fromHtml);
            URLSpan[] urlSpans = spannableString.getSpans(0, spannableString.length(), URLSpan.class);
            if (urlSpans != null) {
                // Replace each link with a colored span that opens the in-app web page
                for (URLSpan urlSpan : urlSpans) {
                    // Start and end are read before removeSpan, because a removed span no longer
                    // reports its position.
                    int spanStart = spannableString.getSpanStart(urlSpan);
                    int spanEnd = spannableString.getSpanEnd(urlSpan);
                    String url = urlSpan.getURL();
                    spannableString.removeSpan(urlSpan);
                    spannableString.setSpan(new UrlSpan(url), spanStart, spanEnd, 33);
                    spannableString.setSpan(new ForegroundColorSpan(i), spanStart, spanEnd, 33);
                }
            }
            textView.setText(spannableString);
            // A highlight color of 0 is fully transparent, so a tapped link does not flash a
            // background. LinkMovementMethod is what delivers taps to ClickableSpans; without it
            // the links do nothing.
            textView.setHighlightColor(0);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Returns false for an empty name or a null context without asking the package manager. An
     * absent package shows up as NameNotFoundException, which is logged under "PBUtils".
     */
    public static boolean isAppInstalled(Context context, String str) {
        if (isStringEmpty(str) || context == null) {
            return false;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(str, 0);
            return packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            ExceptionLogger.printWithTag("PBUtils", e);
            return false;
        }
    }

    /**
     * Only lengths 15 and 18 reach a validator, each with its own; any other length, and empty
     * text, is false.
     */
    public static boolean isIdCardNumberMatch(String str) {
        if (isStringEmpty(str)) {
            return false;
        }
        if (str.length() == 15) {
            return IdCardUtils.isValidFifteenDigit(str);
        }
        return str.length() == 18 ? IdCardUtils.isValidEighteenDigit(str) : false;
    }

    /**
     * Splits on commas and compares each entry exactly, with no trimming: the list "a,b" contains
     * "b", but "a, b" does not, because that entry is " b". An empty list or an empty value gives
     * false.
     */
    public static boolean commaConRegex(String str, String str2) {
        boolean z = false;
        if (!isStringEmpty(str) && !isStringEmpty(str2)) {
            String[] split = str.split(",");
            int length = split.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                } else if (str2.equals(split[i])) {
                    z = true;
                    break;
                } else {
                    i++;
                }
            }
        }
        return z;
    }

    /**
     * Compares dot-separated parts as integers from the left, so "1.10" against "1.9" gives 1
     * because 10 > 9. When all shared parts are equal, the version with fewer parts is smaller:
     * "1.2" against "1.2.3" gives -1, the reverse gives 1, and equal part counts give 0. An empty
     * first version against a non-empty second gives -1, and the reverse gives 1.
     */
    public static int compareVersionStrings(String str, String str2) {
        int i = 1;
        if (isStringEmpty(str) && isStringEmpty(str2)) {
            return -1;
        }
        if (!isStringEmpty(str) && isStringEmpty(str2)) {
            return 1;
        }
        if (isStringEmpty(str)) {
            return -1;
        }
        String[] split = str.split("\\.");
        String[] split2 = str2.split("\\.");
        try {
            int min = Math.min(split.length, split2.length);
            int i2 = 0;
            while (i2 < min) {
                int parseIntWithDefault = parseIntWithDefault(split[i2]);
                int parseIntWithDefault2 = parseIntWithDefault(split2[i2]);
                if (parseIntWithDefault < parseIntWithDefault2) {
                    return -1;
                }
                if (parseIntWithDefault > parseIntWithDefault2) {
                    return 1;
                }
                i2++;
            }
            // After the loop, i2 equals the shorter part count. compareInteger returns -1 when the
            // second version has more parts and 0 when the counts match.
            if (split.length <= i2) {
                return compareInteger(split2.length, i2);
            }
            return i;
        } catch (NumberFormatException e) {
            Logger2.printStackTrace("PBUtils", e);
            return str.compareTo(str2);
        }
    }

    public static boolean isEmuiRom() {
        // Any non-empty value of ro.build.version.emui counts, except "null", which isStringEmpty
        // treats as empty.
        return !isStringEmpty(getSystemProperty("ro.build.version.emui", ""));
    }

    public static String unicodeDecode(String str) {
        // Empty or "null" input gives "" before any decoding; the catch handles only an
        // unsupported charset.
        if (isStringEmpty(str)) {
            return "";
        }
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ExceptionLogger.print(e);
            return "";
        }
    }

    public static boolean isValidEmail(String str) {
        if (isStringEmpty(str)) {
            return false;
        }
        return Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$").matcher(str).matches();
    }

    public static boolean isSameDay(long j, long j2) {
        // Two conditions must both hold: the times are less than 24 hours apart and they fall on
        // the same local calendar day. So 23:00 and 01:00 the next day are two hours apart, yet
        // give false.
        return Math.abs(j - j2) < 86400000 && getLocalDayNumber(j) == getLocalDayNumber(j2);
    }

    public static int dip2px(float f) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // which becomes 28. The density comes from the session context when there is one, else
        // from the system resources.
        return (int) ((f * (PassportSession.getAppContext() != null ? PassportSession.getAppContext().getResources().getDisplayMetrics().density : Resources.getSystem().getDisplayMetrics().density)) + 0.5f);
    }

    public static int dip2px(Context context, float f) {
        // A null context falls back to the density used by dip2px(float).
        if (context == null) {
            return dip2px(f);
        }
        return (int) ((f * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Encodes in application/x-www-form-urlencoded form with UTF-8, so a space becomes "+". Empty
     * or "null" input gives "" instead of being encoded.
     */
    public static String unicodeEncode(String str) {
        if (isStringEmpty(str)) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ExceptionLogger.print(e);
            return "";
        }
    }

    /**
     * labelRes is resolved through the app's own resources. An app whose label is literal text has
     * labelRes 0, the lookup throws a RuntimeException, and "" is returned.
     */
    public static String getAppLabelStrName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                return context.getResources().getString(packageInfo.applicationInfo.labelRes);
            }
            return "";
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            ExceptionLogger.print(e);
            return "";
        }
    }

    public static String getPackageName() {
        // "" when the session has no application context yet.
        if (PassportSession.getAppContext() == null) {
            return "";
        }
        return PassportSession.getAppContext().getPackageName();
    }

    public static boolean isQiyiPadApp(Context context) {
        // Exact comparison with padAppPackage; the context must not be null.
        return padAppPackage.equals(context.getPackageName());
    }

    /** Running as the pad build. */
    public static boolean isPadMode(Activity activity) {
        return activity != null && isQiyiPadApp(activity);
    }

    /** A large or larger screen layout (tablets, foldables unfolded). */
    public static boolean isLargeScreenMode(Activity activity) {
        // The mask keeps only the size bits, which are ordered small < normal < large < xlarge, so
        // ">= large" covers both large and xlarge screens.
        return activity != null && (activity.getResources().getConfiguration().screenLayout
                & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Unlike isEmuiRom, this calls the one-argument get of the hidden class with access forced on.
     * Any reflection failure is logged and leaves the result false.
     */
    public static boolean isEmotionUIOS() {
        boolean z = false;
        try {
            Method declaredMethod = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", new Class[]{String.class});
            declaredMethod.setAccessible(true);
            z = !isStringEmpty((String) declaredMethod.invoke(null, new Object[]{"ro.build.version.emui"}));
        } catch (ClassNotFoundException e) {
            ExceptionLogger.print(e);
        } catch (NoSuchMethodException | SecurityException e2) {
            ExceptionLogger.print(e2);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e3) {
            ExceptionLogger.print(e3);
        }
        return z;
    }

    /**
     * Same rule as the other Intent getters: a null intent or a failed read gives the default.
     */
    public static boolean intentGetBooleanExtra(Intent intent, String str, boolean z) {
        if (intent != null) {
            try {
                return intent.getBooleanExtra(str, z);
            } catch (RuntimeException e) {
                ExceptionLogger.print(e);
            }
        }
        return z;
    }

    public static boolean isMainQiyiApp(Context context) {
        // Exact match on mainAppPackage, so the lite build, whose name adds ".lite", does not
        // count.
        return mainAppPackage.equals(context.getPackageName());
    }

    public static boolean isMiuiRom() {
        // Any non-empty value of ro.miui.ui.version.name other than "null" counts.
        return !isStringEmpty(getSystemProperty("ro.miui.ui.version.name", ""));
    }

    /**
     * getMobileDataEnabled is hidden on ConnectivityManager, so it is found and invoked by
     * reflection. A missing method or a failed invoke is logged and gives false, as does a null
     * context.
     */
    public static boolean isMobileDataEnable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService("connectivity");
            Method declaredMethod = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            declaredMethod.setAccessible(true);
            return ((Boolean) declaredMethod.invoke(connectivityManager)).booleanValue();
        } catch (NoSuchMethodException e) {
            ExceptionLogger.print(e);
            return false;
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e2) {
            ExceptionLogger.print(e2);
            return false;
        }
    }

    /**
     * Null for a null intent, a missing extra or a failed read.
     */
    public static Bundle intentGetBundleExtra(Intent intent, String str) {
        if (intent != null) {
            try {
                return intent.getBundleExtra(str);
            } catch (RuntimeException e) {
                ExceptionLogger.print(e);
                return null;
            }
        } else {
            return null;
        }
    }

    public static boolean isCallerWhiteListChanged() {
        // Looks up the caller registered under the session's package name. The result is true only
        // when that caller exists, has a non-empty key, and the key is an exact entry of the comma
        // list from AccountSettings.getPackageList(2).
        CallerInfo callerInfo = AuthAppRegistry.getCallerInfoMap().get(activity.PassportSession.getInstance().getPackageName());
        String whiteList = AccountSettings.getPackageList(2);
        return callerInfo != null && !isStringEmpty(callerInfo.callerKey) && commaConRegex(whiteList, callerInfo.callerKey);
    }

    public static boolean isNumericZone(String str) {
        if (isStringEmpty(str)) {
            return false;
        }
        // matches() needs the whole string to be digits. "0123" passes, while "+86" and "12 34"
        // fail. Empty text and "null" are rejected first, so "" gives false even though the
        // pattern would accept it.
        return Pattern.compile("[0-9]*").matcher(str).matches();
    }

    /**
     * The input comes back unchanged only when it is all digits; "138-1234" gives "", not
     * "1381234".
     */
    public static String getPureNumberPhone(String str) {
        if (isStringEmpty(str)) {
            return "";
        }
        if (isNumericZone(str)) {
            return str;
        }
        return "";
    }

    public static boolean isOppoRom() {
        // Build.MANUFACTURER is lowercased with Locale.ROOT, so any casing matches whatever the
        // device locale. When it is empty, RomUtils decides.
        String str = Build.MANUFACTURER;
        if (isStringEmpty(str)) {
            return RomUtils.isColorOs();
        }
        return "oppo".equals(str.toLowerCase(Locale.ROOT));
    }

    /**
     * With false, the adapter is never touched and the URL-encoded device model comes back. With
     * true, the adapter name is read only when app.restrictions.con.a returns 0 for the Bluetooth
     * permission and a default adapter exists. A RuntimeException, a missing adapter or an empty
     * name all fall back to the model.
     */
    public static String getBluetoothName(boolean z) {
        String bluetoothServerName = null;
        if (z) {
            try {
                if (app.restrictions.con.a(PassportSession.getAppContext(), "android.permission.BLUETOOTH") == 0) {
                    BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (defaultAdapter != null) {
                        bluetoothServerName = defaultAdapter.getName();
                    }
                }
            } catch (RuntimeException e) {
                ExceptionLogger.print(e);
            }
        }
        return isStringEmpty(bluetoothServerName) ? getDeviceModel() : bluetoothServerName;
    }

    /**
     * Both parts must be non-empty and the phone must be digits only. Area code 86 needs exactly
     * 11 digits and 886 exactly 10; any other area code accepts any digit string.
     */
    public static boolean isValidPhoneNumber(String str, String str2) {
        boolean z = true;
        if (isStringEmpty(str) || isStringEmpty(str2)) {
            return false;
        }
        if (!isNumericZone(str2)) {
            return false;
        }
        if ("86".equals(str)) {
            return str2.length() == 11;
        }
        if ("886".equals(str)) {
            return str2.length() == 10;
        }
        if (str2.length() == 0) {
            z = false;
        }
        return z;
    }

    public static String getDeviceModel() {
        // The model is URL-encoded, so spaces become "+"; getDeviceType returns the same model
        // without encoding.
        return unicodeEncode(DeviceUtil2.getDeviceModel());
    }

    public static boolean isTvApp(Context context) {
        return tvAppPackage.equals(context.getPackageName());
    }

    /** The TV and pad builds: their agent id is taken as it is, with no default in its place. */
    public static boolean isSpecialEnv(Context context) {
        return isTvApp(context) || isQiyiPadApp(context);
    }

    public static String getBindPhone() {
        // Every "+86 " in the stored security phone is removed before PhoneEncoder encodes it;
        // other prefixes pass through unchanged.
        return PhoneEncoder.encodePhone(activity.PassportSession.getInstance().getSecurityPhone().replace("+86 ", ""));
    }

    public static boolean hasLicenseAgreed() {
        // The false result is logged so a refused sign-in step can be traced; the value itself
        // comes straight from LicenseUtils.
        boolean isLicensed = LicenseUtils.isLicensed();
        if (!isLicensed) {
            LogUtil2.log("PBUtils", "isProtocolAgreed result is false");
        }
        return isLicensed;
    }

    public static boolean isPhoneValid(String str, String str2) {
        // An empty or non-86 area code only needs digits in the phone. For 86 the phone needs
        // exactly 11 characters. After that, a debug build, a disabled regex switch or a "111"
        // prefix needs only digits. Otherwise the configured pattern decides, or the built-in one
        // when none is configured.
        if (isStringEmpty(str) || !"86".equals(str)) {
            return isNumericZone(str2);
        }
        if (isStringEmpty(str2) || str2.length() != 11) {
            return false;
        }
        if (LogUtil2.isDebug()) {
            return isNumericZone(str2);
        }
        if (!AccountSettings.isPhoneRegexCheckEnabled()) {
            return isNumericZone(str2);
        }
        if (str2.startsWith("111")) {
            return isNumericZone(str2);
        }
        String phoneRegex = AccountSettings.getPhoneRegex();
        if (isStringEmpty(phoneRegex)) {
            // The fallback needs one of the listed three-digit prefixes followed by eight digits:
            // "13812345678" passes, and "12012345678" fails because 12 is not listed.
            phoneRegex = "^(13[0-9]|14[5-9]|15[0-3,5-9]|16[2,5,6,7]|17[0-8]|18[0-9]|19[1,3,5,8,9])\\d{8}$";
        }
        return Pattern.compile(phoneRegex).matcher(str2).matches();
    }

    public static String getDeviceDisplayId() {
        return getSystemProperty("ro.build.display.id", "");
    }

    public static boolean isDarkModeConfig(Context context) {
        // uiMode is masked with the night bits (48) and compared with the night-yes value (32), so
        // both "not set" and "no" count as day.
        return (context.getResources().getConfiguration().uiMode & 48) == 32;
    }

    public static String getFlymeVersion() {
        // The whole display id is returned as the version, not a parsed number.
        return isFlymeRom() ? getDeviceDisplayId() : "";
    }

    public static String formatMaskedPhone(String str, String str2) {
        // The mask is always four asterisks, one per hidden digit.
        return formatAreaAndMaskedPhone(str, str2, "****");
    }

    public static boolean isCompactLayout() {
        // A plain instanceof test, so a null current config gives false.
        return AppConfigHolder.getInstance().getCurrentConfig() instanceof CompactConfig;
    }

    public static boolean isWxInstalled(Context context) {
        // Forwards the fixed package name to isAppInstalled, so the same null and error rules
        // apply.
        return isAppInstalled(context, "com.tencent.mm");
    }

    public static String getPlatformID() {
        return "21";
    }

    public static int bottomDivideTwo(int i) {
        // Half rounded up for positive input: 5 gives 3 and 4 gives 2. For negative input ceil
        // moves toward zero, so -5 gives -2.
        return (int) Math.ceil(i / 2.0);
    }

    public static int parseColor(String str) {
        // The default 0 is a fully transparent color, returned for empty or malformed input.
        return parseColorWithDefault(str, 0);
    }

    public static String getEncryptedString(String str) {
        return StringCodec.encrypt(str);
    }

    public static String getHuiduVersion() {
        return QyContext.getHuiduVersion();
    }

    public static int parseIntWithDefault(String str) {
        return NumberParser.parseInt(str);
    }

    public static long parseLongWithDefault(String str) {
        return NumberParser.parseLong(str, 0L);
    }

    /**
     * Unlike the Intent getters, a failed read here is dropped without logging.
     */
    public static int bundleGetIntExtra(Bundle bundle, String str, int i) {
        if (bundle != null) {
            try {
                return bundle.getInt(str, i);
            } catch (RuntimeException unused) {
            }
        }
        return i;
    }

    public static void sendIntent(Intent intent) {
        IntentUtils.getToParam(intent);
    }

    public static String getIQID() {
        return QyContext.getIQID(PassportSession.getAppContext());
    }

    public static void postMainHandler(Runnable runnable) {
        // post never runs the runnable inline: even on the main thread, it waits until the current
        // message finishes.
        mainHandler.post(runnable);
    }

    public static String getMiuiVersion() {
        return isMiuiRom() ? getSystemProperty("ro.miui.ui.version.name", "") : "";
    }

    public static String getDeviceID(Context context) {
        return NetworkUtils.getDeviceId(context);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isDigit(String str) {
        return isNumericZone(str);
    }

    public static void openAccountPage(Activity activity) {
        OrientationLocker.lock(activity, 1);
    }

    public static void openSecurityPage(Activity activity) {
        OrientationLocker.lock(activity, 6);
    }

    public static boolean isStringEmpty(String str) {
        // "NULL" and "Null" also count as empty, but whitespace-only text does not; isBlank trims
        // first for that.
        return str == null || "".equals(str) || "null".equalsIgnoreCase(str);
    }

    public static String getQiyiId() {
        return QyContext.getQiyiId(PassportSession.getAppContext());
    }

    public static String getIQIDV2() {
        return QyContext.getQiyiIdV2(PassportSession.getAppContext());
    }

    // Number of whole days since the epoch in the default time zone
    public static long getLocalDayNumber(long j) {
        // The UTC instant is shifted by the zone's offset at that instant, daylight saving
        // included, and then divided by a day's milliseconds. In a +8h zone, 16:00 UTC is local
        // midnight, so it already counts as the next day.
        return (j + ((long) TimeZone.getDefault().getOffset(j))) / 86400000;
    }

    public static boolean isListEmpty(List<?> list) {
        // Null and size 0 both count as empty.
        return list == null || list.size() <= 0;
    }

    public static boolean objectEquals(String obj, String obj2) {
        // Two nulls are equal, and a single null is never equal to a string.
        if (obj == null && obj2 == null) {
            return true;
        }
        if (obj == null || obj2 == null) {
            return false;
        }
        return obj.equals(obj2);
    }

    public static int parseIntDefault(Object obj, int i) {
        return NumberParser.parseIntOrDefault(obj, i);
    }

    public static String bundleGetStringExtra(Bundle bundle, String str) {
        // Null for a null bundle, a missing key or a failed read.
        String str2 = null;
        if (bundle != null) {
            try {
                str2 = bundle.getString(str);
            } catch (RuntimeException unused) {
            }
        }
        return str2;
    }

    public static boolean isActivityReady(Activity activity) {
        // isDestroyed is checked as well as isFinishing, because an activity can be destroyed
        // without finishing.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static int compareInteger(int i, int i2) {
        // Only two answers: -1 when the first number is larger and 0 otherwise, never 1.
        // compareVersionStrings relies on this to return -1 or 0 once the shared parts are equal.
        return i > i2 ? -1 : 0;
    }

    public static boolean getFeatureTag(Context context) {
        return NetworkUtils.isFeatureEnabled(context);
    }

    public static boolean canHandleIntent(Context context, Intent intent) {
        return IntentChecker.canHandle(context, intent);
    }

    public static boolean isFlymeRom() {
        // The display id is lowercased with the default locale, and the property is read again on
        // every call.
        return getDeviceDisplayId().toLowerCase().contains("flyme");
    }

    public static String getAppChannel() {
        return QyContext.getAppChannelKey();
    }

    public static String getBaseIQID() {
        return QyContext.getBaseIQID(PassportSession.getAppContext());
    }

    public static boolean bundleGetBooleanExtra(Bundle bundle, String str) {
        if (bundle != null) {
            try {
                // A missing key gives false, as does a null bundle or a failed read.
                return bundle.getBoolean(str);
            } catch (RuntimeException unused) {
            }
        }
        return false;
    }

    public static String getLocalString(String str) {
        return LocalStrings.getInstance().getString(str);
    }

    public static String getProcessName(Context context) {
        return DeviceUtil2.getProcessName(context);
    }

    public static boolean bundleGetBooleanExtra(Bundle bundle, String str, boolean z) {
        if (bundle != null) {
            try {
                // The caller's default covers a missing key, a null bundle and a failed read.
                return bundle.getBoolean(str, z);
            } catch (RuntimeException unused) {
            }
        }
        return z;
    }

    public static String getEmuiVersion() {
        // The raw property value is returned, so it is "" off those ROMs.
        return isEmuiRom() ? getSystemProperty("ro.build.version.emui", "") : "";
    }

    // Link span that opens its URL in the in-app web page without underlining
    public static class UrlSpan extends ClickableSpan {
        /**
         * The href of the link this span replaced, passed on unchanged when the link is tapped.
         */
        public String url;

        public UrlSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putString("action", "webview");
            bundle.putString("title", null);
            bundle.putString("url", url);
            // Every tap goes through the account service the session holds, as its "webview"
            // action carrying this url.
            PassportSession.getAccountService().startAction(bundle);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setUnderlineText(false);
        }
    }

    // ---- the same helpers under the other names that callers use ----

    public static boolean isEmpty(String str) {
        return isStringEmpty(str);
    }

    public static boolean isNullOrEmpty(String str) {
        return isStringEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return !isStringEmpty(str);
    }

    public static boolean isBlank(String str) {
        // Trims before testing, so "  " and " null " count as blank, while isEmpty treats "  " as
        // non-empty.
        return str == null || isStringEmpty(str.trim());
    }

    public static boolean isNullOrBlank(String str) {
        return isBlank(str);
    }

    public static boolean isEmptyList(List<?> list) {
        return isListEmpty(list);
    }

    public static boolean isEqual(String a, String b) {
        return objectEquals(a, b);
    }

    public static boolean isSameAgentType(String a, String b) {
        return objectEquals(a, b);
    }

    public static boolean isDigits(String str) {
        return isDigit(str);
    }

    public static int dp2px(float dp) {
        return dip2px(dp);
    }

    public static int dpToPx(float dp) {
        return dip2px(dp);
    }

    /**
     * Forwards to NumberParser.parseInt, so that parser's rules for bad input apply here.
     */
    public static int parseInt(String str) {
        return parseIntWithDefault(str);
    }

    public static int toInt(String str) {
        return parseIntWithDefault(str);
    }

    public static long parseLong(String str) {
        return parseLongWithDefault(str);
    }

    /**
     * Goes through parseLongValue, which logs a failure and returns the given default; the
     * one-argument parseLong uses NumberParser with default 0 instead.
     */
    public static long parseLong(String str, long defaultValue) {
        return parseLongValue(str, defaultValue);
    }

    public static Long toLong(String str) {
        // The long from parseLongWithDefault is boxed, so the result is never null.
        return parseLongWithDefault(str);
    }

    public static String toText(Object value) {
        // Null becomes the text "null", which isStringEmpty then treats as empty.
        return String.valueOf(value);
    }

    public static int getTagInt(Object tag, int defaultValue) {
        return parseIntDefault(tag, defaultValue);
    }

    public static int parseColorOrDefault(String color, int defaultColor) {
        return parseColorWithDefault(color, defaultColor);
    }

    /** Percent-encodes a value as UTF-8; null is encoded as "". */
    public static String encode(String value) {
        // Unlike unicodeEncode, only null gives "". The text "null" is encoded as it stands, and
        // "" stays "".
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If the charset is unavailable, the input comes back unencoded.
            return value;
        }
    }

    public static String encodeValue(String value) {
        return encode(value);
    }

    public static String decode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // Malformed escapes such as "%zz" raise IllegalArgumentException; it is caught here,
            // so the raw input comes back.
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    public static String appendParam(String url, String params) {
        return getAppendUrl(url, params);
    }

    public static String appendParams(String url, String params) {
        return getAppendUrl(url, params);
    }

    public static String buildUrl(String url, String params) {
        return getAppendUrl(url, params);
    }

    public static String getQyId() {
        return getQiyiId();
    }

    public static String getQyid() {
        return getQiyiId();
    }

    public static String getQyId(Context context) {
        // Uses the given context rather than the session's.
        return QyContext.getQiyiId(context);
    }

    public static String getQyIdV2() {
        return getIQIDV2();
    }

    public static String getIqid() {
        return getIQID();
    }

    public static String getBiqid() {
        return getBaseIQID();
    }

    public static String getHuiVersion() {
        return getHuiduVersion();
    }

    public static String getDeviceId() {
        // The session context is passed on as it is, even when it is null.
        return getDeviceID(PassportSession.getAppContext());
    }

    public static String getDeviceName() {
        return getDeviceModel();
    }

    public static String getPlatformVersion() {
        return getOsVersion();
    }

    public static String getVersionName(Context context) {
        return getAppVersion(context);
    }

    public static int getIntExtra(Intent intent, String key, int defaultValue) {
        return intentGetIntExtra(intent, key, defaultValue);
    }

    public static boolean getBooleanExtra(Intent intent, String key, boolean defaultValue) {
        return intentGetBooleanExtra(intent, key, defaultValue);
    }

    public static String getStringExtra(Intent intent, String key) {
        return intentGetStringExtra(intent, key);
    }

    public static Parcelable getParcelableExtra(Intent intent, String key) {
        return intentGetParcelableExtra(intent, key);
    }

    public static Bundle getBundleExtra(Intent intent, String key) {
        return intentGetBundleExtra(intent, key);
    }

    public static Bundle getBundle(Intent intent, String key) {
        return intentGetBundleExtra(intent, key);
    }

    public static java.io.Serializable getSerializableExtra(Intent intent, String key) {
        try {
            // Null for a null intent, a missing extra, or any RuntimeException while reading it.
            return intent == null ? null : intent.getSerializableExtra(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getString(Bundle bundle, String key) {
        return bundleGetStringExtra(bundle, key);
    }

    public static String getStringFromBundle(Bundle bundle, String key) {
        return bundleGetStringExtra(bundle, key);
    }

    public static String getStringSafe(Bundle bundle, String key) {
        return bundleGetStringExtra(bundle, key);
    }

    public static boolean getBoolean(Bundle bundle, String key) {
        // A missing key or a failed read gives false.
        return bundleGetBooleanExtra(bundle, key);
    }

    public static boolean getBooleanFromBundle(Bundle bundle, String key) {
        return bundleGetBooleanExtra(bundle, key);
    }

    public static boolean getBundleBoolean(Bundle bundle, String key, boolean defaultValue) {
        return bundleGetBooleanExtra(bundle, key, defaultValue);
    }

    public static int getBundleInt(Bundle bundle, String key, int defaultValue) {
        return bundleGetIntExtra(bundle, key, defaultValue);
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        return canHandleIntent(context, intent);
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return canHandleIntent(context, intent);
    }

    public static boolean isActivityAlive(Activity activity) {
        return isActivityReady(activity);
    }

    public static boolean isActivityAvailable(Activity activity) {
        return isActivityReady(activity);
    }

    public static boolean isActivityValid(Activity activity) {
        return isActivityReady(activity);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isNetAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isMobileDataOn(Context context) {
        return isMobileDataEnable(context);
    }

    public static boolean isWechatInstalled(Context context) {
        return isWxInstalled(context);
    }

    public static boolean isWeixinInstalled(Context context) {
        return isWxInstalled(context);
    }

    public static boolean isEmail(String str) {
        return isValidEmail(str);
    }

    public static boolean isValidIdentity(String str) {
        return isIdCardNumberMatch(str);
    }

    public static boolean isValidPhone(String areaCode, String phone) {
        return isValidPhoneNumber(areaCode, phone);
    }

    public static boolean isValidAreaPhone(String areaCode, String phone) {
        return isValidPhoneNumber(areaCode, phone);
    }

    public static String formatPhoneNumber(String phone) {
        return getPureNumberPhone(phone);
    }

    public static boolean isDarkMode(Context context) {
        return isNightMode(context);
    }

    public static boolean isDarkMode() {
        // The null context makes isNightMode use the session's application context.
        return isNightMode(null);
    }

    public static boolean isDarkTheme() {
        return isNightMode(null);
    }

    public static boolean isHuaweiDevice() {
        // True when either lookup finds a non-empty ro.build.version.emui; the two differ only in
        // how they reach the hidden class.
        return isEmuiRom() || isEmotionUIOS();
    }

    public static void runOnUiThread(Runnable runnable) {
        // Posted to the main handler, so it runs later even when called on the main thread.
        postMainHandler(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        postMainHandler(runnable);
    }

    public static void showSoftInput(View view) {
        showKeyboard(view);
    }

    public static void showSoftKeyboard(View view, Activity activity) {
        showKeyboardForActivity(view, activity);
    }

    public static void hideSoftInput(View view) {
        hideKeyboard(view);
    }

    public static void hideSoftKeyboard(View view) {
        hideKeyboard(view);
    }

    /** Shows the night picture in night mode, the day picture otherwise. */
    public static void setDarkModeIcon(View view, int nightRes, int dayRes) {
        // isDarkMode() passes a null context, so the session's application context decides.
        int res = isDarkMode() ? nightRes : dayRes;
        // An ImageView gets the resource as its image, so its scale type applies; any other view
        // gets it as its background, and null is ignored.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(res);
        } else if (view != null) {
            view.setBackgroundResource(res);
        }
    }

    /**
     * Each alias down to setCheckIcon passes the same night and day pair to setDarkModeIcon
     * unchanged.
     */
    public static void setDarkIcon(View view, int nightRes, int dayRes) {
        setDarkModeIcon(view, nightRes, dayRes);
    }

    public static void setDarkLightImage(View view, int nightRes, int dayRes) {
        setDarkModeIcon(view, nightRes, dayRes);
    }

    public static void setIconDrawable(View view, int nightRes, int dayRes) {
        setDarkModeIcon(view, nightRes, dayRes);
    }

    public static void setImageForTheme(View view, int nightRes, int dayRes) {
        setDarkModeIcon(view, nightRes, dayRes);
    }

    public static void setImageResourceByTheme(View view, int nightRes, int dayRes) {
        setDarkModeIcon(view, nightRes, dayRes);
    }

    public static void setThemeImage(View view, int nightRes, int dayRes) {
        setDarkModeIcon(view, nightRes, dayRes);
    }

    public static void setDayNightDrawable(View view, int nightRes, int dayRes) {
        setDarkModeIcon(view, nightRes, dayRes);
    }

    public static void setCheckIcon(View view, int nightRes, int dayRes) {
        setDarkModeIcon(view, nightRes, dayRes);
    }

    public static void setProtocolText(TextView textView, String html, int linkColor) {
        // Both aliases render the HTML with their links recolored and opened in the in-app page.
        setTextViewWithHrefAndColor(textView, html, linkColor);
    }

    public static void setColoredText(TextView textView, String html, int linkColor) {
        setTextViewWithHrefAndColor(textView, html, linkColor);
    }

    /** The SIM's carrier as getCarrierType maps it: 1 mobile, 2 unicom, 3 telecom, -1 unknown. */
    public static int getSimOperator(Context context) {
        return getCarrierType(context);
    }

    /** Empty, masked (with "*") or not only digits. */
    public static boolean isInvalidPhone(String phone) {
        // Short-circuit order means phone is never null when contains runs.
        return isStringEmpty(phone) || phone.contains("*") || !isNumericZone(phone);
    }

    /** The path of a file that the passport keeps in the app's files folder, or "" when it is not there. */
    public static String getLocalFilePath(String fileName) {
        Context context = PassportSession.getAppContext();
        // Returns "" when there is no session context or the name is empty.
        if (context == null || isStringEmpty(fileName)) {
            return "";
        }
        java.io.File file = new java.io.File(context.getFilesDir(), fileName);
        // File.exists is also true for a directory, so a directory of that name returns its path
        // too.
        return file.exists() ? file.getAbsolutePath() : "";
    }

    /** A user name made only of digits is a phone number; anything else (an email) is not. */
    public static boolean isPhoneNumber(String userName) {
        // "" and "null" give false, and an email fails because '@' is not a digit.
        return isNumericZone(userName);
    }

    /** Runs the task off the main thread, on the passport's pool. */
    public static void runAsync(Runnable task) {
        ThreadUtils2.execute(task);
    }

    /** The phone with its four middle digits replaced by mask, after "+areaCode " when one is given. */
    public static String formatNumber(String areaCode, String phone, String mask) {
        return formatAreaAndMaskedPhone(areaCode, phone, mask);
    }

    /** The phone with all but its first three and last two characters written as maskChar. */
    public static String formatNumberNew(String phone, String maskChar) {
        return maskString(phone, maskChar);
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideKeyboardForActivity(activity);
    }

    /** A new tag for each sign-in, so that its requests and records can be told apart. */
    public static String getLoginTag() {
        // A random version 4 UUID in its 36-character text form with hyphens.
        return java.util.UUID.randomUUID().toString();
    }

    /** A user name typed as a phone number: digits only. */
    public static boolean isPhone(String str) {
        return isPhoneNumber(str);
    }

    public static boolean isProtocolAgreed() {
        return hasLicenseAgreed();
    }

    /** Baidu sign-in is offered only once the user agreed to the protocol. */
    public static boolean isBaiduLoginAllowed() {
        return hasLicenseAgreed();
    }

    /** Xiaomi account sign-in runs on Xiaomi's own ROM only. */
    public static boolean isXiaomiLoginAllowed() {
        return isMiuiRom();
    }

    public static boolean isXiaomiLoginAvailable() {
        return isXiaomiLoginAllowed();
    }

    /** Weibo sign-in goes through its web page when the Weibo app is not installed. */
    public static boolean isWeiboWebPreferred(Activity activity) {
        // isAppInstalled returns false for a null activity, so this gives true in that case.
        return !isAppInstalled(activity, "com.sina.weibo");
    }

    /** The half-screen pages cannot hold Weibo's web page: the full account page opens instead. */
    public static boolean useAccountPageForSina(Activity activity) {
        return isWeiboWebPreferred(activity);
    }

    /** The avatar pendant centre is not offered in the TV and pad builds. */
    public static boolean isPendantSupported(Context context) {
        // True for every build except the TV and pad ones.
        return !isSpecialEnv(context);
    }

    public static boolean canUseFeature(Activity activity) {
        return getFeatureTag(activity);
    }

    public static String getGuid() {
        return getQyId();
    }

    /** The main app's build. */
    public static boolean isHostPackage(Context context) {
        // A null context gives false instead of reaching getPackageName.
        return context != null && isMainQiyiApp(context);
    }

    /** The lite build of the main app. */
    public static boolean isLitePackage(Context context) {
        // Builds the lite package name by appending ".lite" to mainAppPackage; a null context
        // gives false.
        return context != null && (mainAppPackage + ".lite").equals(context.getPackageName());
    }

    /** The VIP guide resources are made for the main app and its lite build. */
    public static boolean matchesVipPrimary(Context context) {
        return isHostPackage(context);
    }

    public static boolean matchesVipSecondary(Context context) {
        return isLitePackage(context);
    }

    /** Only the main app keeps the switch that turns reading the user from preferences off. */
    public static boolean isSpFlagRequired(Context context) {
        return isHostPackage(context);
    }

    /** The keyguard has a PIN, pattern or password. */
    public static boolean isDeviceSecure(Context context) {
        // KeyguardManager.isDeviceSecure exists from API 23. A null context or a missing service
        // gives false.
        android.app.KeyguardManager keyguard = context == null ? null : (android.app.KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isDeviceSecure();
    }

    /** The sign-in runs in the half-screen lite pages. */
    public static boolean isLiteMode(Context context) {
        // Reads the liteLogin field of the shared LoginFlow instance, which prepareLitePage sets
        // to true; the context plays no part.
        return app.login3.LoginFlow.getInstance().liteLogin;
    }

    /** The lite pages set the flag that the full-page flow clears. */
    public static void prepareLitePage() {
        app.login3.LoginFlow.getInstance().setLiteLogin(true);
    }

    /** A SIM is ready to send the verification SMS. */
    public static boolean canSendUpSms(Activity activity) {
        TelephonyManager telephony = activity == null ? null : (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts, so an absent, locked or unknown SIM gives false, as does a
        // null activity.
        return telephony != null && telephony.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** The action of a scanned authorisation: its "action" value, as JSON or as a query parameter; 0 when it has none. */
    public static int parseAction(String data) {
        try {
            return new org.json.JSONObject(data).optInt("action", 0);
        } catch (org.json.JSONException e) {
            return parseIntDefault(android.net.Uri.parse(data).getQueryParameter("action"), 0);
        }
    }

    /** The qc_ehp value kept in the passport's preferences, "" when none is kept. */
    public static String getEhp() {
        // Read from the preferences file named AccountSettings.SP_NAME, with "" as the default.
        return account2.PrefsHelper.getString("qc_ehp", "", AccountSettings.SP_NAME);
    }

    public static String getDeviceType() {
        return DeviceUtil2.getDeviceModel();
    }

    /** "0" inside the main app, "1" where the passport runs as an SDK of another app. */
    public static String getFromSdk() {
        // isHostPackage is false for a null context, so "1" is also the answer before the session
        // has a context.
        return isHostPackage(PassportSession.getAppContext()) ? "0" : "1";
    }

    public static String getDeviceName(boolean withBluetoothName) {
        return getBluetoothName(withBluetoothName);
    }

    /** The label of the app that started the activity, "" when it is not known. */
    public static String getCallerAppName(Activity activity) {
        // getCallingPackage reports a caller only when the activity was started for a result;
        // otherwise "" comes back here.
        String caller = activity.getCallingPackage();
        if (isStringEmpty(caller)) {
            return "";
        }
        try {
            PackageManager pm = activity.getPackageManager();
            // The label may be a resource or literal text, and String.valueOf turns either into a
            // String.
            return String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(caller, 0)));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isLargeScreen(Activity activity) {
        return isLargeScreenMode(activity);
    }

    /** A large or larger screen, read from the application's configuration. */
    public static boolean isTablet() {
        Context context = PassportSession.getAppContext();
        return context != null && (context.getResources().getConfiguration().screenLayout
                & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The app's window is clearly shorter than the display, as in split screen. */
    public static boolean isSplitScreenMode() {
        Context context = PassportSession.getAppContext();
        if (context == null) {
            return false;
        }
        // getRealMetrics measures the whole display, system bars included, while the configuration
        // below measures only the app's window.
        android.util.DisplayMetrics real = new android.util.DisplayMetrics();
        ((android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(real);
        android.content.res.Configuration config = context.getResources().getConfiguration();
        float density = context.getResources().getDisplayMetrics().density;
        // Both window sides, converted from dp to pixels, must be under three quarters of the
        // display's longer side. On a 1080×2400 display the limit is 2400 * 3 / 4 = 1800 px: a
        // full-height portrait window is taller than that, so it is not split, while a half-height
        // window of about 1150 by 1080 px is.
        return config.screenHeightDp * density < Math.max(real.heightPixels, real.widthPixels) * 3 / 4
                && config.screenWidthDp * density < Math.max(real.heightPixels, real.widthPixels) * 3 / 4;
    }

    public static void setPortrait(Activity activity) {
        // Locking goes through OrientationLocker, as it does for the account and security pages.
        OrientationLocker.lock(activity, android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void setLandscape(Activity activity) {
        OrientationLocker.lock(activity, android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public static void applyPortraitStyle(Activity activity) {
        setPortrait(activity);
    }

    public static void applyLandscapeStyle(Activity activity) {
        setLandscape(activity);
    }

    /** The account pages stand upright, except in the pad build. */
    public static void setupActivity(Activity activity) {
        // The pad build is left free to rotate; every other build, and a null activity, is locked
        // upright.
        if (!isPadMode(activity)) {
            setPortrait(activity);
        }
    }

    /** Content drawn under a transparent status bar. */
    public static void setupImmersiveWindow(Activity activity) {
        android.view.Window window = activity.getWindow();
        // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content draw behind the status bar while
        // insets stay steady as the bars show and hide; the transparent color lets that content
        // show through the bar.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setTransparentStatusBar(Activity activity) {
        setupImmersiveWindow(activity);
    }

    /** No status bar at all. */
    public static void setupFullscreenWindow(Activity activity) {
        // The flag affects only this activity's window, not the rest of the app.
        activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** The app's night mode follows isDarkMode(). */
    public static void updateNightMode() {
        // setDefaultNightMode applies to the whole app, and AppCompat recreates started activities
        // when the mode actually changes.
        androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(isDarkMode()
                ? androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES : androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO);
    }

    /** The address that the sign-in page was opened with, kept from recordScheme. */
    public static String loginScheme;

    public static void recordScheme(Intent intent) {
        // getDataString gives the full URI text, or null when the intent has no data. Each call
        // overwrites the previous value.
        loginScheme = intent == null ? null : intent.getDataString();
    }

    /** Lets the intent's extras be read with the app's class loader before the page reads them. */
    public static void prepareIntent(Intent intent) {
        if (intent != null) {
            // Without the app's class loader, Parcelable extras of the app's own classes may fail
            // to unmarshal with a ClassNotFoundException.
            intent.setExtrasClassLoader(StringUtils2.class.getClassLoader());
        }
    }

    /** The URI that the intent carries as its data, or null. */
    public static android.net.Uri getUriFromIntent(Intent intent) {
        // A null intent, or one without data, gives null.
        return intent == null ? null : intent.getData();
    }
}
