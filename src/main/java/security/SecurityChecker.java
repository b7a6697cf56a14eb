package security;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import org.velreren.context.QyContext;

import verify.SecurityCallback;

/**
 * Whether this device can pay by fingerprint: result 0 when it has a fingerprint sensor with a
 * fingerprint enrolled, 1 when not; onComplete(false) when the device could not be asked.
 */
public final class SecurityChecker {
    private SecurityChecker() {
    }

    @SuppressWarnings("deprecation")
    public static void check(SecurityCallback callback) {
        int result;
        try {
            Context context = QyContext.getAppContext();
            boolean ready;
            if (Build.VERSION.SDK_INT >= 29) {
                BiometricManager manager = context.getSystemService(BiometricManager.class);
                ready = manager != null && manager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
            } else {
                FingerprintManager manager = context.getSystemService(FingerprintManager.class);
                ready = manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
            }
            result = ready ? 0 : 1;
        } catch (RuntimeException e) {
            callback.onComplete(false);
            return;
        }
        callback.onResult(result);
        callback.onComplete(true);
    }
}
