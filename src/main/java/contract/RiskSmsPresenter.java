package contract;

import android.view.View;
import riskmodel.BankRiskSmsRequest;

/**
 * The pay pages' contract between a page and its presenter: RiskSmsPresenter.
 */
public interface RiskSmsPresenter {
    void setRiskRequest(BankRiskSmsRequest data);

    View.OnClickListener getClickListener();

    void verifySmsCode(String smsCode);

    void sendSmsCode();
}
