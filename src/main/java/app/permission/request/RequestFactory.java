/*
 * Creates a PermissionRequestImpl from the given holder, bundle and handler, returned as its
 * PermissionRequestBase type.
 */
package app.permission.request;

import request.BasePlugin.ActivityHolder;
import request.BasePlugin.RequestBundle;
import request.BasePlugin.ResultHandler;

public class RequestFactory {
    public static PermissionRequestBase create(ActivityHolder activityHolder, RequestBundle bundle, ResultHandler handler) {
        return new PermissionRequestImpl(activityHolder, bundle, handler);
    }
}
