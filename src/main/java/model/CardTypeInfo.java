package model;

import com.google.gson.annotations.SerializedName;

/**
 * The bank and card type that the first digits of a card number name ("A00000"), or why they name
 * none ("CARD00001", with the message to show).
 */
public class CardTypeInfo {
    public String code;
    @SerializedName("msg")
    public String errorMsg;
    @SerializedName("bank_name")
    public String bankName;
    @SerializedName("bank_icon")
    public String bankIconUrl;
}
