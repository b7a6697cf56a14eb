package util;

import com.iqiyi.passportsdk.utils.MaskUtils;

/** Numbers and names as the pay pages show them: a mobile as "138****5678", a name with only its last character ("**明"). */
public final class MaskUtil {
    private MaskUtil() {
    }

    public static String mask(String mobile) {
        return MaskUtils.mask(mobile);
    }

    public static String maskMobile(String mobile) {
        return mask(mobile);
    }

    public static String maskPhone(String mobile) {
        return mask(mobile);
    }

    public static String maskName(String name) {
        if (name == null || name.length() < 2) {
            return name == null ? "" : name;
        }
        StringBuilder masked = new StringBuilder();
        for (int i = 1; i < name.length(); i++) {
            masked.append('*');
        }
        return masked.append(name.charAt(name.length() - 1)).toString();
    }
}
