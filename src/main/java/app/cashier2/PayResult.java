/*
 * Payment outcome and query result fields parsed from a reply. toInternalResult copies them into a
 * CashierPayResultInternal for callers.
 */
package app.cashier2;

import com.iqiyi.payment.model.CashierPayResultInternal;

import app.base4.BaseModel;

public class PayResult extends BaseModel {
    public String status;
    public String statusText;
    public String orderId;
    public String payAmount;
    public String payType;
    public String payTime;
    public String payerName;
    public String bankName;
    public String bankCode;
    public String cardNo; 	///卡号
    public String cardType;  //银行类型
    public String cardTail;  //银行卡后四位
    public String failReason;
    public String extraInfo;

    /**
     * 查询结果
     */
    public String resultCode;
    public String resultMsg;
    public String resultUrl;

    /**
     * Builds a new result on each call, copies the payment fields, the query fields and the raw
     * reply text, and marks the result as both queried and finished.
     */
    public CashierPayResultInternal toInternalResult() {
        CashierPayResultInternal result = new CashierPayResultInternal();
        result.setOrderId(orderId);
        result.setPayerName(payerName);
        result.setPayAmount(payAmount);
        result.setPayType(payType);
        result.setPayTime(payTime);
        result.setBankName(bankName);
        result.setBankCode(bankCode);
        result.setCardNo(cardNo);
        result.setStatus(status);
        result.setStatusText(statusText);
        result.setResultCode(resultCode);
        result.setResultUrl(resultUrl);
        result.setResultMsg(resultMsg);
        result.setExtraInfo(extraInfo);
        // getText holds the raw JSON when this model came through BaseParser.parseJson without
        // text of its own.
        result.setText(getText());
        result.queried = true;
        result.finished = true;
        return result;
    }
}
