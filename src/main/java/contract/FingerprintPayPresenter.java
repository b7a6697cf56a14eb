package contract;

import smallchangemodel.OrderInfoModel;

/** The pay pages' contract between the wallet-balance fingerprint page and its presenter. */
public interface FingerprintPayPresenter {
    void start(OrderInfoModel orderInfo, int supportType);

    void sendSms(OrderInfoModel orderInfo);

    void verifySms(OrderInfoModel orderInfo, String smsKey, String smsCode);
}
