package model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One of the user's bank cards as the pay server lists it (snake_case JSON keys): its id, bank,
 * type ("信用卡" for a credit card), last digits, icon, and what paying with it asks for (validity
 * date, CVV2, a second identity check). A blank item stands for the "add a card" row.
 */
public class BankCardItem implements java.io.Serializable {
    public String cardId;
    public String bankCode;
    public String bankId;
    public String bankName;
    public String cardType;
    public String cardTypeName = "";
    public String cardNumLast;
    public String cardTail;
    public String iconUrl;
    public boolean secondCheckIdentity;
    public boolean cardValidityDisplay;
    public boolean cardCvv2Display;
    public boolean selected;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Fills the item from a card of the order's JSON. */
    public void parseJson(JSONObject json) {
        cardId = json.optString("card_id");
        bankCode = json.optString("bank_code");
        bankId = json.optString("bank_id");
        bankName = json.optString("bank_name");
        cardType = json.optString("card_type");
        cardTypeName = json.optString("card_type_name");
        cardNumLast = json.optString("card_num_last");
        cardTail = json.optString("card_tail");
        iconUrl = json.optString("icon_url");
        secondCheckIdentity = json.optBoolean("second_check_identity");
        cardValidityDisplay = json.optBoolean("card_validity_display");
        cardCvv2Display = json.optBoolean("card_cvv2_display");
    }

    /** Fills the item from the card JSON that a caller hands over as text; bad text leaves it blank. */
    public void parseExtra(String extra) {
        try {
            parseJson(new JSONObject(extra));
        } catch (JSONException e) {
            // a blank item
        }
    }
}
