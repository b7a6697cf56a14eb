package base;

import android.content.Context;

/**
 * Hands WeChat's pay permission token (the pay data of a web page) to the WeChat SDK.
 */
public interface PermissionsTokenHandler {
    void applyPermissionsToken(Context context, String wxPayData);
}
