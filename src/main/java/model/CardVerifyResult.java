package model;

import com.google.gson.annotations.SerializedName;

/** The answer to a quick sign of a card: what the sign gave (card_info), handed back to the host. */
public class CardVerifyResult {
    @SerializedName("card_info")
    public String cardInfo;
}
