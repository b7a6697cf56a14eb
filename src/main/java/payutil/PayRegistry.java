package payutil;

import base.PermissionsTokenHandler;

/**
 * The handler that the pay module uses for WeChat's pay permission token.
 */
public class PayRegistry {
    public static PermissionsTokenHandler permissionsTokenHandler;

    public static void setPermissionsTokenHandler(PermissionsTokenHandler handler) {
        permissionsTokenHandler = handler;
    }
}
