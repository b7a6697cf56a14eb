package app.cashier2;

import app.base4.BaseModel;

/**
 * The answer to a phone-bill recharge order: "A00000" with either the H5 pay page's url, or the
 * order and sms token that the sms code is then confirmed with.
 */
public class ShareRequest extends BaseModel {
    public String code = "";
    public String message = "";
    public String url = "";
    public String orderCode = "";
    public String smsToken = "";
}
