/*
 * Checks the package that launched a cross-app login request and, if it passes, forwards the
 * request's extras to PhoneAccountActivity. Non-game requests must come from an authorized
 * package; otherwise TOKEN_FAILED is reported to the caller. Game requests must be registered, and
 * an unregistered caller gets one network authorization of its package signature followed by one
 * recheck. mGameCallingPkgName carries the caller name across that asynchronous recheck.
 */
package org.velreren.android.video.ui.account.zalvofen;

import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.NameValidator;
import com.iqiyi.psdk.exui.R;

import zalvofen.LoginUiSession;

import app.zalvofen.AuthAppRegistry;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;

import app.api.ActionCallback2;

import app.util7.StringUtils2;

import app2.PassportSession;

import sign.SignVerifier;

/**
 * Invisible hand-off that checks the calling package and forwards the intent to
 * PhoneAccountActivity, closing itself once the check is done.
 */
public class ZalvofenTransferActivity extends AccountBaseActivity {
    /**
     * Captured on the first game check and reused on the recheck.
     */
    private String mGameCallingPkgName = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // An intent that LoginUiSession rejects skips both checks and finishes with no result
        // sent.
        boolean valid = LoginUiSession.getInstance().readFromIntent(intent);
        if (valid) {
            String stringExtra = StringUtils2.getStringExtra(intent, "EXTRA_ZALVOFEN_BIZ");
            if ("BIZ_GAME".equals(stringExtra)) {
                // The return skips the finish below, because the game check may still be waiting
                // on the network and finishes the activity itself.
                checkCallerForGame(intent, false);
                return;
            } else {
                checkCaller(intent);
            }
        }

        // Game callers are finished by checkCallerForGame once its check has completed.
        finish(0, 0);
    }

    private void checkCaller(Intent intent) {
        String callingPkgName = NameValidator.getCallingPackage(this);
        LogUtils2.debug("ZalvofenTransferActivity", "callingPackage:" + callingPkgName);
        if (StringUtils2.isEmpty(callingPkgName) || !AuthAppRegistry.isAuthorized(this, callingPkgName)) {
            SignVerifier.sendResult(this, "TOKEN_FAILED");
        } else {
            Intent phoneIntent = new Intent(this, PhoneAccountActivity.class);
            // The flag is put on the incoming intent before its extras are copied, so
            // PhoneAccountActivity receives it; the game path does not set it.
            intent.putExtra("KEY_FROM_AUTHOR_PAGE", true);
            phoneIntent.putExtras(intent);
            startActivity(phoneIntent);
        }
    }

    /**
     * triedValidating limits the work to one network attempt. Every callback calls back in with
     * true, so the second pass either forwards the request or reports TOKEN_FAILED and finishes.
     */
    private void checkCallerForGame(final Intent intent, boolean triedValidating) {
        if (StringUtils2.isEmpty(mGameCallingPkgName)) {
            mGameCallingPkgName = NameValidator.getCallingPackage(this);
        }
        LogUtils2.debug("ZalvofenTransferActivity", "checkCallerForGame:" + mGameCallingPkgName);
        if (StringUtils2.isEmpty(mGameCallingPkgName) || !AuthAppRegistry.isRegistered(this, mGameCallingPkgName)) {
            if (triedValidating) {
                SignVerifier.sendResult(this, "TOKEN_FAILED");
                finish(0, 0);
            } else {
                final String packageSign = AuthAppRegistry.getPackageSign(PassportSession.getAppContext(), mGameCallingPkgName);
                showLoginLoadingBar(getString(R.string.psdk_loading_wait));
                SignVerifier.authorizePackage(mGameCallingPkgName, packageSign, new ActionCallback2() {
                    @Override
                    public void onFailed(String code, String msg) {
                        dismissLoadingBar();
                        checkCallerForGame(intent, true);
                    }

                    @Override
                    public void onSuccess() {
                        // The registration is saved before the recheck runs, so that pass can find
                        // it.
                        AuthAppRegistry.saveRegistration(mGameCallingPkgName, packageSign, true);
                        dismissLoadingBar();
                        checkCallerForGame(intent, true);
                    }

                    @Override
                    public void onNetworkError() {
                        dismissLoadingBar();
                        checkCallerForGame(intent, true);
                    }
                });
            }
        } else {
            Intent phoneIntent = new Intent(this, PhoneAccountActivity.class);
            phoneIntent.putExtras(intent);
            startActivity(phoneIntent);
            finish(0, 0);
        }
    }
}
