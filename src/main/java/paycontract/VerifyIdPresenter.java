package paycontract;

import paymentui.PageTitleInfo;

/**
 * What the identity page (VerifyIdFragment) needs from its presenter: the listener of its buttons
 * and the check of its input.
 */
public interface VerifyIdPresenter extends PageTitleInfo {
    boolean checkValid();
}
