package account.profile.edit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import account2.PrefsHelper;
import app.util7.AccountSettings;
import com.iqiyi.passportsdk.utils.NameValidator;
import imageutil.BitmapDecoder;
import com.iqiyi.psdk.exui.R;

/**
 * The profile editor's helpers under the names the avatar pickers and the info pages call: the
 * temp image (ChargeInterceptor's work under other names), the birthday, gender and nickname
 * rules, and the device-account switches. A birthday travels as Unix seconds.
 */
public class DeviceSettings extends ChargeInterceptor {

    /** The side an avatar is scaled down to before upload. */
    private static final int AVATAR_SIDE = 640;

    private static final String[] ASTRO_SIGNS = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /** The day of each month (January first) on which its second sign begins. */
    private static final int[] ASTRO_START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    public static String buildTempImagePath(Context context, String name) {
        return getTempImagePath(context, name);
    }

    public static String buildImagePath(Context context, String name) {
        return getTempImagePath(context, name);
    }

    public static void grantUriPermissions(Context context, Intent intent, Uri uri) {
        grantUriPermission(context, intent, uri);
    }

    public static boolean isFileUri(Uri uri) {
        return imageExists(uri);
    }

    public static boolean fileExists(Uri uri) {
        return imageExists(uri);
    }

    public static void writeStream(String path, InputStream in) {
        writeStreamToFile(path, in);
    }

    public static void prepareImageFile(String path) {
        handleCapturedImage(path);
    }

    public static void prepareCapturedImage(String path) {
        handleCapturedImage(path);
    }

    public static void removeFile(Context context, String name) {
        deleteTempImage(context, name);
    }

    public static void deleteTempFile(Context context, String name) {
        deleteTempImage(context, name);
    }

    public static void clear(Context context, String name) {
        deleteTempImage(context, name);
    }

    /** The image scaled so that its longer side is at most AVATAR_SIDE; a smaller one as it is. */
    public static Bitmap resizeBitmap(Bitmap bitmap) {
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= AVATAR_SIDE) {
            return bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
        }
        float scale = AVATAR_SIDE / (float) longest;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    /** The centre square of the scaled image, cut round (the avatar as it is shown). */
    public static Bitmap processBitmap(Bitmap bitmap) {
        Bitmap scaled = resizeBitmap(bitmap);
        Bitmap round = BitmapDecoder.toRoundBitmap(scaled);
        scaled.recycle();
        return round;
    }

    /** Saves the image over the file (PNG keeps a round avatar's transparent corners). */
    public static void saveBitmap(String path, Bitmap bitmap) {
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** "yyyy-MM-dd" as Unix seconds; 0 when the text is no date. */
    public static long parseBirthday(String date) {
        try {
            Date parsed = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
            return parsed == null ? 0 : parsed.getTime() / 1000;
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public static long parseDate(String date) {
        return parseBirthday(date);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** A stored birthday (Unix seconds) as "yyyy-MM-dd"; "" when none is set. */
    public static String formatBirthday(String birthday) {
        long seconds;
        try {
            seconds = Long.parseLong(birthday == null ? "" : birthday.trim());
        } catch (NumberFormatException e) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
    }

    /** "0" is female and "1" male; anything else has no name. */
    public static String getGenderName(Context context, String gender) {
        if ("0".equals(gender)) {
            return context.getString(R.string.psdk_edit_info_female);
        }
        if ("1".equals(gender)) {
            return context.getString(R.string.psdk_edit_info_male);
        }
        return "";
    }

    /** A nickname of 4 to 32 characters as NameValidator counts them. */
    public static boolean isValidNickname(String nickname) {
        int length = NameValidator.getNameLength(nickname);
        return length >= 4 && length <= 32;
    }

    /** The star sign of a day; month is 0-based, as the date picker gives it. */
    public static String getAstroSign(Context context, int month, int day) {
        int index = day < ASTRO_START_DAYS[month] ? (month + 11) % 12 : month;
        return ASTRO_SIGNS[index];
    }

    public static boolean isDeviceSettingOpen() {
        return PrefsHelper.getBoolean("PSDK_DEVICE_SETTING", false, AccountSettings.SP_NAME);
    }

    public static boolean isAccountSettingOpen() {
        return PrefsHelper.getBoolean("PSDK_ACCOUNT_SETTING", false, AccountSettings.SP_NAME);
    }

    public static void setAutoLogin(boolean autoLogin) {
        PrefsHelper.setBoolean("PSDK_AUTO_LOGIN", autoLogin, AccountSettings.SP_NAME);
    }
}
