package items;

import model.BankCardItem;

/**
 * A card row of the quick-card list: the bank, its description and icon, where it sits in the list,
 * how it is tracked and where a tap leads; the card and its holder it stands for.
 */
public class QuickCardItem extends QuickCardItemType {
    public String bankName;
    public String bankDesc;
    public String iconUrl;
    public String bankId;
    public String cardType;
    public String cardTail;
    public String userName;
    public String idNumber;
    public BankCardItem bankCardItem;
    public boolean isFirst;
    public boolean isLast;
    public String rpage;
    public String block;
    public String rseat;
    public String jumpType;
    public String jumpInfo;
    public String jumpExtra;

    public QuickCardItem() {
        type = 2;
    }
}
