package model;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to the card details that the user-info page submits: the SMS step's cache key and
 * token, the new card's id and the transaction's sequence number.
 */
public class HashUtils {
    public String code;
    @SerializedName("msg")
    public String message;
    @SerializedName("cache_key")
    public String cacheKey;
    public String token;
    @SerializedName("card_id")
    public String cardId;
    @SerializedName("trans_seq")
    public String transSeq;
}
