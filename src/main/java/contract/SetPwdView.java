package contract;

/**
 * The pay pages' contract between a page and its presenter: SetPwdView.
 */
public interface SetPwdView {
    void onShowPage();

    boolean isBackNavigable();

    void onSupportKeyBack();

    void onFocusCleared();

    void onPasswordEntered(String pwd);

    void showErrorRes(int errorResId);

    void reshowKeyboard();

    void onPwdChanged(String pwdCreateToken);

    void onPwdSetSuccess();
}
