package requester;

import permission.PermissionCallback;

/**
 * Hears the answer to a permission request: onGranted when every permission is granted,
 * onRefused otherwise. It is the PermissionCallback that permission.PermissionHelper calls.
 */
public interface RequestListener extends PermissionCallback {

    void onGranted();

    void onRefused();

    @Override
    default void onPermissionGranted() {
        onGranted();
    }

    @Override
    default void onPermissionDenied() {
        onRefused();
    }
}
