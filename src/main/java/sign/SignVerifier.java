package sign;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.api.ActionCallback2;

/**
 * The answers of the sign-in that other apps ask of this one (the authorization pages): the token
 * goes back to the calling app, and a calling app's signature is checked with the account server.
 */
public final class SignVerifier {

    /** What the pages hand back when the caller may not sign in. */
    public static final String TOKEN_FAILED = "TOKEN_FAILED";

    private SignVerifier() {
    }

    /**
     * Hands the token back to the calling app under the "token" extra (RESULT_OK with a token,
     * RESULT_CANCELED with none or TOKEN_FAILED) and closes the page.
     */
    public static void sendResult(Activity activity, String token) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("token", token);
        boolean ok = !TextUtils.isEmpty(token) && !TOKEN_FAILED.equals(token);
        activity.setResult(ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
        activity.finish();
    }

    /**
     * Asks the account server whether the package with this signature may use the sign-in. The
     * account server is a sign-in service that this app does not carry, so the check answers as a
     * server that cannot be reached (the page then refuses the caller).
     */
    public static void authorizePackage(String packageName, String packageSign, ActionCallback2 callback) {
        if (callback != null) {
            callback.onNetworkError();
        }
    }
}
