/*
 * Cashier-chain check that lets the chain continue only when Alipay is installed. Otherwise it
 * reports a check failure and fails the step with a warning result whose detail is the localized
 * install prompt.
 */
package app.pay.invoke;

import com.iqiyi.payment.R;

import chain.CashierTask;
import payresult.PayResult;
import chain.PayStrings;
import chain.PayTaskListener;

import share3.ShareUtils;

import pay.report.ErrorType;
import pay.report.PayErrorCode;

public class AliInstallCheck implements CashierTask {

    /**
     * Chooses which reporting method records the missing app; both calls pass the same error type
     * and code.
     */
    public boolean installRequired;

    public AliInstallCheck(boolean installRequired) {
        this.installRequired = installRequired;
    }

    @Override
    public void pay(CashierTask.PayActionContext payAction) {
        PayTaskListener taskListener = (PayTaskListener) payAction;
        if (!ShareUtils.isAlipayInstalled(taskListener.getPayPage().getActivity())) {
            if (installRequired) {
                taskListener.reportCheckFailure(ErrorType.CHECK, PayErrorCode.NOT_INSTALLED);
            } else {
                taskListener.reportInstallFailureAlt(ErrorType.CHECK, PayErrorCode.NOT_INSTALLED);
            }
            // The result is warning-level with message "AliNotInstall", and the return stops the
            // step from also signalling success.
            payAction.notifyFailure(PayResult.warningBuilder().withMessage("AliNotInstall").withDetail(PayStrings.getString(taskListener.getPayPage(),R.string.p_install_alipay_toast)).build());
            return;
        }
        payAction.notifySuccess();
    }

    /**
     * This check completes synchronously inside pay, so no later result is expected.
     */
    @Override
    public void onResult(Object object) {

    }
}
