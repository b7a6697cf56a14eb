package contract;

import paymentui.PageTitleInfo;

/**
 * What the bank card check page (BankCardVerifyFragment) needs from its presenter: the listener of
 * its buttons, the load of the bound card's details and the check of its input.
 */
public interface BankCardVerifyPresenter extends PageTitleInfo {
    void getData();

    boolean canSubmit();
}
