/*
 * Reads a cashier reply into flat fields as soon as the constructor runs. code and msg come from
 * the top level, and everything else comes from the data object. If data is missing, parsing stops
 * there and the other fields keep their earlier values. The cashier type and QR expiry are
 * converted to numbers, and PayTypeParser builds the pay types. The wallet and activity blocks
 * become small nested objects.
 */
package app.cashier2;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

import app.base4.BaseModel;
import account.model.PayType;
import pay.PayTypeParser;
import util.IntUtils;
import util.StringUtils2;

public class CashierResponse extends BaseModel {

    public String code = "";
    public String msg = "";
    public CashierActivity activity;
    public boolean marketDisplay = false;
    public int qrCodeExpireMillis;
    public Long expireTime = 0L;
    public String noExpireTime = "";
    public String subject = "";
    public Long fee = 0L;
    public String exitTip = "";
    public List<PayType> payTypes = null;
    public WalletInfo walletInfo;
    public String walletJson;
    // 0: normal, 1: "sign", 2: "common_sign"
    public int cashierType = 0;
    public String productDescription;
    public String productDiscountDescription;

    public CashierResponse(JSONObject jsonObject) {
        parse(jsonObject);
    }

    public CashierResponse parse(JSONObject jsonObject) {

        code = getString(jsonObject, "code");
        msg = getString(jsonObject, "msg");
        JSONObject data = getJsonObject(jsonObject, "data");
        if (data == null) {
            return this;
        }
        expireTime = getLong(data, "expire_time");
        // Only the text "true", in any letter case, turns marketDisplay on; a missing key yields
        // false.
        if ("true".equalsIgnoreCase(getString(data, "market_display"))) {
            marketDisplay = true;
        } else {
            marketDisplay = false;
        }
        noExpireTime = getStringOr(data, "no_expire_time", "");
        subject = getString(data, "subject");


        String cashierType = getString(data, "cashier_type");
        // Any value other than sign or common_sign, including a missing one, maps to 0.
        if ("sign".equalsIgnoreCase(cashierType)) {
            this.cashierType = 1;
        } else if ("common_sign".equalsIgnoreCase(cashierType)) {
            this.cashierType = 2;
        } else {
            this.cashierType = 0;
        }

        fee = getLong(data, "fee");
        exitTip = getString(data, "exit_tip");

        // qrCodeExpire is given in seconds
        String qrCodeExpire = data.optString("qrCodeExpire");
        // Converts seconds to milliseconds: "90" gives 90000, and a missing or empty value gives
        // 60000. A non-empty value goes to IntUtils.parseOr with 60 as the fallback.
        if (!StringUtils2.isEmpty(qrCodeExpire)) {
            qrCodeExpireMillis = IntUtils.parseOr(qrCodeExpire, 60) * 1000;
        } else {
            qrCodeExpireMillis = 60 * 1000;
        }

        productDescription = getString(data, "productDescription");
        productDiscountDescription = getString(data, "productDiscountDescription");


        // The array is null when the key is missing; PayTypeParser receives it as read, along with
        // the constant 14.
        payTypes = PayTypeParser.parsePayTypes(getJsonArray(data, "pay_type_list"), 14);

        JSONObject jsonWallet = getJsonObject(data, "wallet_info");
        // Keeps the wallet block as JSON text, or null when it is absent.
        walletJson = jsonWallet != null ? jsonWallet.toString() : null;

        // walletInfo is always non-null once data is parsed; isFpOpen stays empty without
        // wallet_info.
        walletInfo = new WalletInfo();
        if (jsonWallet != null) {
            walletInfo.isFpOpen = getString(jsonWallet, "is_fp_open");
        }

        // activity is assigned only when the block is present; otherwise it stays null or keeps an
        // earlier value.
        JSONObject jsonActivity = data.optJSONObject("cashierActivityInfo");

        if (jsonActivity != null) {
            CashierActivity activity = new CashierActivity();
            activity.activityCopy = getString(jsonActivity, "activityCopy");
            activity.activityTitle = getString(jsonActivity, "activityTitle");
            activity.cashierCopy = getString(jsonActivity, "cashierCopy");
            activity.activityGiveUpCopy = getString(jsonActivity, "activityGiveUpCopy");
            activity.activityContinueCopy = getString(jsonActivity, "activityContinueCopy");
            activity.activityImg = getString(jsonActivity, "activityImg");
            activity.buttonColor = getString(jsonActivity, "buttonColor");
            this.activity = activity;
        }
        return this;
    }

    public static class WalletInfo implements Serializable {
        public String isFpOpen = "";
    }

    public static class CashierActivity implements Serializable {
        public String cashierCopy = "";
        public String activityTitle = "";
        public String activityCopy = "";
        public String activityGiveUpCopy = "";
        public String activityContinueCopy = "";
        public String activityImg = "";
        public String buttonColor = "";

    }
}
