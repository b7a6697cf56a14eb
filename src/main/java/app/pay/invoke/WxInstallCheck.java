/*
 * Lets the chain continue only when WeChat is installed on the pay page's activity; otherwise it
 * reports NOT_INSTALLED and fails with a warning carrying the install prompt.
 */
package app.pay.invoke;

import com.iqiyi.payment.R;

import chain.CashierTask;
import chain.PayPage;
import payresult.PayResult;
import chain.PayStrings;
import chain.PayTaskListener;

import app.wxpay.WxInstallChecker;
import pay.report.ErrorType;
import pay.report.PayErrorCode;

public class WxInstallCheck implements CashierTask {

    @Override
    public void pay(CashierTask.PayActionContext payAction) {
        PayTaskListener taskListener = (PayTaskListener) payAction;
        PayPage page = taskListener.getPayPage();
        // The return after the failure keeps notifySuccess from also being called.
        if (!WxInstallChecker.isWeixinInstalled(page.getActivity())) {
            taskListener.reportCheckFailure(ErrorType.CHECK, PayErrorCode.NOT_INSTALLED);
            payAction.notifyFailure(PayResult.warningBuilder().withMessage("WXNotInstall").withDetail(PayStrings.getString(page,R.string.p_install_wx_toast)).build());
            return;
        }
        payAction.notifySuccess();
    }

    @Override
    public void onResult(Object object) {

    }
}
