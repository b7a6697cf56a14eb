package account.model;

/**
 * One way to pay offered by the cashier (a channel, a bound card or an account), as the server's
 * pay type lists describe it; PayTypeParser fills it.
 */
public class PayType implements app.base4.BaseModel.Sortable, java.io.Serializable {

    public String accountId;
    public long acctLimit;
    public String actCode;
    public long balance;
    public String cardId;
    public String channelCode;
    public String checked;
    public boolean disabled;
    public String dutAgreementName;
    public String dutAgreementUrl;
    public String dutTips;
    public double exchangeRatio;
    public String fixedPayUrl;
    public String giftMsg;
    public boolean hasGift;
    public boolean hasOff;
    public String iconUrl;
    public String isHide;
    public int itemType;
    public String marketingCode;
    public int minusFee;
    public String name;
    public long offPrice;
    public String passwordFreeOpenTips;
    public boolean passwordFreeOpened;
    public String payType;
    public String payUrl;
    public String promotion;
    public String pwdFreePayLeftBtn;
    public String pwdFreePayRightBtn;
    public String pwdFreePayWarning;
    public boolean pwdFreeSupported;
    public String scanPayUrl;
    public int sort;
    /** The price of one unit of this channel, in yuan (PhoneRechargePayFragment: 0.5 is 50 fen). */
    public double prosign;
    public String subPromotion;
    public String orderCode;
    public int type;
    public String logoUrl;
    public String title;
    public String promoTag;
    public String promoText;
    public String payCode;
    public String manyPaymentImg;
    public String foldFlag;
    public String group;
    public String defaultFlag;
    public String subtitle;
    public Long id;
    public String payTypeCode;
    public String promotionTag;
    public String promotionText;
    public boolean aliPwdFree;
    public String pwdFreeTitle;
    public String pwdFreeContent;
    public String pwdFreeButton;
    public String activityId;
    public String fold;
    public String code;
    public String cardNo;
    public String walletFlag;
    public boolean needSign;
    public String selected;
    public String groupFlag;
    public long amountLimit;
    public long amountCap;
    public boolean sufficient;
    public String deduction;
    public String channelType;
    public boolean needVerify;
    public String isDefault;
    public String label;
    public boolean hasDiscount;
    public Long discountAmount;
    public boolean hasTip;
    public String tip;

    /** Pay type lists are shown in ascending sort order (BaseModel.sortItems). */
    @Override
    public int sortKey() {
        return sort;
    }
}
