package contract;

/**
 * The pay pages' contract between a password-setting page and its presenter: SetPwdView. The
 * first entry's page hears onPasswordEntered and showToast(int); the confirming page hears the
 * rest. Each page answers only its own presenter's calls.
 */
public interface SetPwdView {
    default void onPasswordEntered(String pwd) {
    }

    default void showToast(int resId) {
    }

    /** Both pages have it from PwdBaseFragment. */
    void showToast(String msgContent);

    default void showErrorRes(int errorResId) {
    }

    default void reshowKeyboard() {
    }

    default void onPwdChanged(String pwdCreateToken) {
    }

    default void onPwdSetSuccess() {
    }

    default void onFocusCleared() {
    }
}
