package contract;

/**
 * The pay pages' contract between a password-setting page and its presenter: the first entry's
 * page hands its password to submitPassword, the confirming page to submitPwd.
 */
public interface SetPwdPresenter {
    default void submitPassword(String pwd) {
    }

    default void submitPwd(String pwd) {
    }
}
