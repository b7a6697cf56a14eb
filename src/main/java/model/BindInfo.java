package model;

import com.google.gson.annotations.SerializedName;
import com.velreren.financesdk.forpay.compliance.models.UserInfoDialogCommonModel;

import java.util.ArrayList;
import java.util.List;

/**
 * What the add-card page loads before a number is typed: the user's name and ID number when known,
 * the bound phone, the cards that can be added in one step, the promotion lines, the protocol to
 * accept, the scan setting and the personal-information notice.
 */
public class BindInfo {
    @SerializedName("bind_phone")
    public String bindPhone;
    @SerializedName("card_bound")
    public boolean cardBound;
    @SerializedName("user_name")
    public String userName;
    @SerializedName("id_number")
    public String idNumber;
    @SerializedName("cards")
    public List<BankCardItem> cardItems;
    @SerializedName("quick_card_title")
    public String quickCardData;
    @SerializedName("show_promotion")
    public boolean showPromotion;
    @SerializedName("promotion_texts")
    public ArrayList<String> promotionTexts;
    @SerializedName("has_off")
    public boolean hasOff;
    @SerializedName("off_price")
    public int offPrice;
    @SerializedName("scan_config")
    public String scanConfig;
    @SerializedName("protocol")
    public ProtocolInfo protocolInfo;
    @SerializedName("user_info_dialog")
    public UserInfoDialogCommonModel userInfoDialogModel;
}
