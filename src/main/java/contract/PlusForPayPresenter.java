package contract;

import android.content.Context;

import smallchangemodel.OrderInfoModel;

/** The pay pages' contract between the wallet-balance password page and its presenter. */
public interface PlusForPayPresenter {
    void payWithPwd(String rpage, OrderInfoModel orderInfo, String password, String verifyToken, String smsCode);

    void sendSms(OrderInfoModel orderInfo);

    void verifySms(String rpage, OrderInfoModel orderInfo, String verifyToken, String smsCode);

    void resetPwd(Context context);
}
