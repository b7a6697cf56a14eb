package gray;

import android.text.TextUtils;

import org.velreren.context.constants.AppConstants;

/** The gray (huidu) release: on when the build carries a gray version, which is then its id. */
public class GrayConfig {

    public static boolean isEnabled() {
        return !TextUtils.isEmpty(getGrayId());
    }

    public static String getGrayId() {
        return AppConstants.getGrayVersion();
    }
}
