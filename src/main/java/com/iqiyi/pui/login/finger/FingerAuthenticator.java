/*
 * Shared contract for starting a fingerprint check that reports results through AuthCallback.
 */
package com.iqiyi.pui.login.finger;

import android.os.CancellationSignal;

public interface FingerAuthenticator {

    void authenticate2(CancellationSignal signal, BiometricPromptManager.AuthCallback callback);

}
