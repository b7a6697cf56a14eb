package com.iqiyi.payment.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.cashier2.PayResult;

/**
 * The cashier's view of a finished payment: what the order check answered (code, pay status, order,
 * amounts) and how the result page shows it (titles, the finger and pay-code offers).
 */
public class CashierPayResultInternal implements Parcelable {
    private String code;
    private String msg;
    private String payStatus;
    private String bizId;
    private String partner;
    private String statExtra;
    private String payType;
    private String orderCode;
    private String orderId;
    private String toastMessage;
    private String payAmount;
    private String amount;
    private String offPrice;
    private String pageTitle;
    private String resultTitle;
    private String payerName;
    private String payTime;
    private String bankName;
    private String bankCode;
    private String cardNo;
    private String status;
    private String statusText;
    private String resultCode;
    private String resultUrl;
    private String resultMsg;
    private String extraInfo;
    private String text;
    public boolean fingerprintEnabled;
    public boolean fingerprintSet;
    public boolean payCodeEnabled;
    public boolean payCodeSet;
    public boolean showAltResult;
    public boolean showResultPage;
    public boolean half;
    public boolean queried;
    public boolean finished;

    public CashierPayResultInternal() {
    }

    protected CashierPayResultInternal(Parcel in) {
        code = in.readString();
        msg = in.readString();
        payStatus = in.readString();
        bizId = in.readString();
        partner = in.readString();
        statExtra = in.readString();
        payType = in.readString();
        orderCode = in.readString();
        orderId = in.readString();
        toastMessage = in.readString();
        payAmount = in.readString();
        amount = in.readString();
        offPrice = in.readString();
        pageTitle = in.readString();
        resultTitle = in.readString();
        payerName = in.readString();
        payTime = in.readString();
        bankName = in.readString();
        bankCode = in.readString();
        cardNo = in.readString();
        status = in.readString();
        statusText = in.readString();
        resultCode = in.readString();
        resultUrl = in.readString();
        resultMsg = in.readString();
        extraInfo = in.readString();
        text = in.readString();
        fingerprintEnabled = in.readByte() != 0;
        fingerprintSet = in.readByte() != 0;
        payCodeEnabled = in.readByte() != 0;
        payCodeSet = in.readByte() != 0;
        showAltResult = in.readByte() != 0;
        showResultPage = in.readByte() != 0;
        half = in.readByte() != 0;
        queried = in.readByte() != 0;
        finished = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(msg);
        dest.writeString(payStatus);
        dest.writeString(bizId);
        dest.writeString(partner);
        dest.writeString(statExtra);
        dest.writeString(payType);
        dest.writeString(orderCode);
        dest.writeString(orderId);
        dest.writeString(toastMessage);
        dest.writeString(payAmount);
        dest.writeString(amount);
        dest.writeString(offPrice);
        dest.writeString(pageTitle);
        dest.writeString(resultTitle);
        dest.writeString(payerName);
        dest.writeString(payTime);
        dest.writeString(bankName);
        dest.writeString(bankCode);
        dest.writeString(cardNo);
        dest.writeString(status);
        dest.writeString(statusText);
        dest.writeString(resultCode);
        dest.writeString(resultUrl);
        dest.writeString(resultMsg);
        dest.writeString(extraInfo);
        dest.writeString(text);
        dest.writeByte((byte) (fingerprintEnabled ? 1 : 0));
        dest.writeByte((byte) (fingerprintSet ? 1 : 0));
        dest.writeByte((byte) (payCodeEnabled ? 1 : 0));
        dest.writeByte((byte) (payCodeSet ? 1 : 0));
        dest.writeByte((byte) (showAltResult ? 1 : 0));
        dest.writeByte((byte) (showResultPage ? 1 : 0));
        dest.writeByte((byte) (half ? 1 : 0));
        dest.writeByte((byte) (queried ? 1 : 0));
        dest.writeByte((byte) (finished ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CashierPayResultInternal> CREATOR = new Creator<CashierPayResultInternal>() {
        @Override
        public CashierPayResultInternal createFromParcel(Parcel in) {
            return new CashierPayResultInternal(in);
        }

        @Override
        public CashierPayResultInternal[] newArray(int size) {
            return new CashierPayResultInternal[size];
        }
    };

    public String getCode() { return code; }
    public String getPayStatus() { return payStatus; }
    public String getBizId() { return bizId; }
    public String getPartner() { return partner; }
    public String getStatExtra() { return statExtra; }
    public String getPayType() { return payType; }
    public String getOrderCode() { return orderCode; }
    public String getToastMessage() { return toastMessage; }
    public String getPayAmount() { return payAmount; }
    public String getAmount() { return amount; }
    public String getOffPrice() { return offPrice; }
    public String getPageTitle() { return pageTitle; }
    public String getResultTitle() { return resultTitle; }
    public void setOrderId(String value) { orderId = value; }
    public void setPayerName(String value) { payerName = value; }
    public void setPayAmount(String value) { payAmount = value; }
    public void setPayType(String value) { payType = value; }
    public void setPayTime(String value) { payTime = value; }
    public void setBankName(String value) { bankName = value; }
    public void setBankCode(String value) { bankCode = value; }
    public void setCardNo(String value) { cardNo = value; }
    public void setStatus(String value) { status = value; }
    public void setStatusText(String value) { statusText = value; }
    public void setResultCode(String value) { resultCode = value; }
    public void setResultUrl(String value) { resultUrl = value; }
    public void setResultMsg(String value) { resultMsg = value; }
    public void setExtraInfo(String value) { extraInfo = value; }
    public void setText(String value) { text = value; }

    /** The same payment as the result page hands it back to the caller; the inverse of PayResult.toInternalResult. */
    public PayResult toPayResult() {
        PayResult result = new PayResult();
        result.orderId = orderId;
        result.payerName = payerName;
        result.payAmount = payAmount;
        result.payType = payType;
        result.payTime = payTime;
        result.bankName = bankName;
        result.bankCode = bankCode;
        result.cardNo = cardNo;
        result.status = status;
        result.statusText = statusText;
        result.resultCode = resultCode;
        result.resultUrl = resultUrl;
        result.resultMsg = resultMsg;
        result.extraInfo = extraInfo;
        return result;
    }
}
