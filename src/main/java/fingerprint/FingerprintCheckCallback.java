package fingerprint;

/** The answer of a fingerprint pay check: status 0 pays by password, 1 by fingerprint; pwdStatus goes on to the payment. */
public interface FingerprintCheckCallback {
    void onResult(int status, int pwdStatus);
}
