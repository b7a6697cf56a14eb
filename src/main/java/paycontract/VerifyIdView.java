package paycontract;

import contract.IdentityView;

/**
 * The identity page of the password pages, under its own names; the defaults answer its
 * presenter's names (IdentityView).
 */
public interface VerifyIdView extends IdentityView {
    boolean isInputValid();

    String getUserName();

    void clearId();

    void onNextStep();

    void onDismiss();

    void onResult(String message);

    void onBackKey();

    void onCancel();

    /** The name goes as the first field of the identity check, the ID number as the second. */
    default String getIdCode() {
        return getUserName();
    }

    default void clearIdNumber() {
        clearId();
    }

    default void onVerifySuccess() {
        onNextStep();
    }

    default void onBack() {
        onBackKey();
    }

    default void onRightTextClicked() {
        onCancel();
    }
}
