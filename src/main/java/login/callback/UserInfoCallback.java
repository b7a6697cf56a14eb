/*
 * Callback that delivers user info in a Bundle, or signals failure without any details.
 */
package login.callback;

import android.os.Bundle;

public interface UserInfoCallback {
    void onGetUserInfo(Bundle bundle);

    void onFail();
}
