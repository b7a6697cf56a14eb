package qqauth;

import android.os.Bundle;

/**
 * Gets the outcome of a third-party authorization page (QQ, Weibo): the authorization bundle, or
 * null when it failed or was cancelled. The pages report it as onResult.
 */
public interface QQAuthListener {

    void onAuthResult(Bundle authBundle);

    default void onResult(Bundle authBundle) {
        onAuthResult(authBundle);
    }
}
