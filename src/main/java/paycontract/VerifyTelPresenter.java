package paycontract;

import paymentui.PageTitleInfo;

/**
 * What the bound-phone page (VerifyTelFragment) needs from its presenter: the listener of its
 * buttons and the check of its input.
 */
public interface VerifyTelPresenter extends PageTitleInfo {
    boolean checkValid();
}
