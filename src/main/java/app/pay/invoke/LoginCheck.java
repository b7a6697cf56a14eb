/*
 * Passes the chain on only when the user is logged in. Otherwise it reports NOT_LOGIN and fails
 * with a warning whose detail is the localized login prompt.
 */
package app.pay.invoke;

import com.iqiyi.payment.R;

import chain.CashierTask;
import payresult.PayResult;
import chain.PayStrings;
import chain.PayTaskListener;

import auth.CashierRegionHelper;
import pay.report.ErrorType;
import pay.report.PayErrorCode;

/**
 * 判断用户是否登录
 */
public class LoginCheck implements CashierTask {

    /**
     * Set on every pay so that getLoginToast can reach the current pay page.
     */
    public PayTaskListener payContext;

    @Override
    public void pay(final CashierTask.PayActionContext payAction) {
        PayTaskListener taskListener = (PayTaskListener) payAction;
        payContext = taskListener;
        if (CashierRegionHelper.isLoggedIn()) {
            payAction.notifySuccess();
        } else {
            taskListener.reportCheckFailure(ErrorType.CHECK, PayErrorCode.NOT_LOGIN);
            payAction.notifyFailure(PayResult.warningBuilder().withCode("NotLogin").withMessage("NotLogin").withDetail(getLoginToast()).build());
        }
    }

    @Override
    public void onResult(Object object) {

    }

    /**
     * Valid only after pay has stored payContext.
     */
    public final String getLoginToast() {
        return PayStrings.getString(payContext.getPayPage(),R.string.p_login_toast);
    }

}
