package fingerprint;

/** How a fingerprint payment ended: its status (1 paid, 0 not), a cancelled fingerprint, or a fall back to the password. */
public interface FingerprintPayCallback {
    void onPayResult(int status, int pwdStatus);

    void onCancel();

    void onFallback();
}
