/*
 * Uses reflection to set an empty primaryCpuAbi on the app's ApplicationInfo to armeabi, but only
 * when the device lists armeabi among its supported ABIs. fixPrimaryCpuAbi reads the field and
 * calls setCpuAbi only for a null or empty value. isAbiSupported compares against
 * Build.SUPPORTED_ABIS. Any reflection failure is logged and ignored, leaving the field unchanged.
 */
package webview2;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.velreren.financesdk.forpay.webview.PayWebViewActivity;

import java.lang.reflect.Field;

import log3.LogHelper;

public class PayWebUtils {
    public static final String className = PayWebViewActivity.class.getName();

    /**
     * primaryCpuAbi 为空时，将其设为 armeabi
     */
    @SuppressWarnings("ConstantConditions")
    public static void fixPrimaryCpuAbi(Context context) {
        if (context == null || context.getApplicationInfo() == null) {
            return;
        }

        ApplicationInfo applicationInfo = context.getApplicationInfo();
        try {
            // getField only finds public fields, so a missing or non-public field ends in the
            // NoSuchFieldException branch.
            Field fieldpPrimaryCpuAbi = applicationInfo.getClass().getField("primaryCpuAbi");
            if (fieldpPrimaryCpuAbi != null) {
                fieldpPrimaryCpuAbi.setAccessible(true);
                String primaryCpuAbi = (String)fieldpPrimaryCpuAbi.get(applicationInfo);
                if (TextUtils.isEmpty(primaryCpuAbi)) {
                    setCpuAbi(fieldpPrimaryCpuAbi, applicationInfo);
                }
                // Turns access back off once the read and any write are done.
                fieldpPrimaryCpuAbi.setAccessible(false);
            }
        } catch (NoSuchFieldException e) {
            LogHelper.logException(e);
        } catch (IllegalAccessException e) {
            LogHelper.logException(e);
        } catch (Exception e) {
            LogHelper.logException(e);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isAbiSupported(String abi) {
        // Build.SUPPORTED_ABIS exists from Lollipop on, hence the TargetApi annotation;
        // TextUtils.equals treats two nulls as equal.
        String[] SUPPORTED_ABIS = Build.SUPPORTED_ABIS;
        for (String ABI : SUPPORTED_ABIS) {
            if (TextUtils.equals(ABI, abi)) {
                return true;
            }
        }

        return false;
    }

    public static void setCpuAbi(Field field, ApplicationInfo info) throws IllegalAccessException {
        String abi = "armeabi";
        if (isAbiSupported(abi)) {
            // Left unchanged when armeabi is not supported, so the field can stay empty.
            field.set(info, abi);
        }
    }
}
