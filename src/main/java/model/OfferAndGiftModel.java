package model;

import com.google.gson.annotations.SerializedName;

/** The offer (an amount off, in fen) and the gift that paying an order with a card brings. */
public class OfferAndGiftModel {
    @SerializedName("has_off")
    public boolean hasOff;
    @SerializedName("off_price")
    public int offPrice;
    @SerializedName("has_gift")
    public boolean hasGift;
    @SerializedName("gift_msg")
    public String giftMsg;
}
