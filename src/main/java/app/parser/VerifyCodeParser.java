package app.parser;

import org.json.JSONObject;

import app.base4.BaseParser;
import app.cashier2.PayResult;

/** The answer to a recharge's sms code: the code and message, and the paid order's details. */
public class VerifyCodeParser extends BaseParser<PayResult> {

    @Override
    public PayResult fromJson(JSONObject jo) {
        PayResult result = new PayResult();
        result.resultCode = getString(jo, "code");
        result.resultMsg = getString(jo, "msg");
        JSONObject data = getJsonObject(jo, "data");
        if (data == null) {
            return result;
        }
        result.status = getString(data, "status");
        result.statusText = getString(data, "status_text");
        result.orderId = getString(data, "order_id");
        result.payAmount = getString(data, "pay_amount");
        result.payType = getString(data, "pay_type");
        result.payTime = getString(data, "pay_time");
        result.payerName = getString(data, "payer_name");
        result.bankName = getString(data, "bank_name");
        result.bankCode = getString(data, "bank_code");
        result.cardNo = getString(data, "card_no");
        result.cardType = getString(data, "card_type");
        result.cardTail = getString(data, "card_tail");
        result.failReason = getString(data, "fail_reason");
        result.extraInfo = getString(data, "extra_info");
        result.resultUrl = getString(data, "result_url");
        return result;
    }
}
