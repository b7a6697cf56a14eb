package qqauth;

/**
 * Holds the callback of the pending third-party authorization: the sign-in sets it before it
 * starts the authorization page, and the page answers it once and clears it.
 */
public final class QQAuthHelper {

    private static final QQAuthHelper INSTANCE = new QQAuthHelper();

    public QQAuthListener callback;

    public static QQAuthHelper getInstance() {
        return INSTANCE;
    }

    public static QQAuthHelper current() {
        return INSTANCE;
    }

    private QQAuthHelper() {
    }
}
