package verify;

/** The answer of SecurityChecker: result 0 when fingerprint pay can be offered; then whether the check ran. */
public interface SecurityCallback {
    void onResult(int result);

    void onComplete(boolean success);
}
