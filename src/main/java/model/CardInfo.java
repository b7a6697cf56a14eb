package model;

import com.google.gson.annotations.SerializedName;

/**
 * The card that a typed number names, for the user-info page: bank, type and last digits, what the
 * page must ask (CVV, validity, ID number), the user's known name, ID and phone, the order's
 * subject, fee and offers, and the protocols to accept.
 */
public class CardInfo extends OfferAndGiftModel {
    public String code;
    @SerializedName("msg")
    public String message;
    public String uid;
    @SerializedName("id_card")
    public String idCard;
    @SerializedName("user_name")
    public String userName;
    @SerializedName("bank_code")
    public String bankCode;
    @SerializedName("bank_name")
    public String bankName;
    @SerializedName("card_type")
    public String cardType;
    @SerializedName("card_type_string")
    public String cardTypeString;
    @SerializedName("order_code")
    public String orderCode;
    @SerializedName("card_num_last")
    public String cardNumLast;
    @SerializedName("bank_protocol_url")
    public String bankProtocolUrl;
    @SerializedName("bank_protocol_name")
    public String bankProtocolName;
    @SerializedName("addition_protocol_url")
    public String additionProtocolUrl;
    @SerializedName("addition_protocol_name")
    public String additionProtocolName;
    public ProtocolInfo protocol;
    public String subject;
    public int fee;
    @SerializedName("telphone")
    public String telphoneNum;
    @SerializedName("need_cvv")
    public boolean needCvv;
    @SerializedName("need_expire_time")
    public boolean needExpireTime;
    @SerializedName("show_id_card_num")
    public boolean isShowIdCardNum;
}
