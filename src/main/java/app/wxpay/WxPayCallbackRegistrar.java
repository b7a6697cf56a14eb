/*
 * Registers an instance with PayRegistry from its static initializer, so the handler is in place
 * only once this class has been initialized. The handler forwards permission-token requests to
 * WxPayUtil.
 */
package app.wxpay;

import android.content.Context;

import base.PermissionsTokenHandler;

import payutil.PayRegistry;

public class WxPayCallbackRegistrar implements PermissionsTokenHandler {
    public static final int DEFAULT_TYPE;

    static {
        DEFAULT_TYPE = 0;
        PayRegistry.setPermissionsTokenHandler(new WxPayCallbackRegistrar());
    }

    @Override
    public void applyPermissionsToken(Context context, String wxPayData) {
        WxPayUtil.applyPermissionsToken(context, wxPayData);
    }
}
