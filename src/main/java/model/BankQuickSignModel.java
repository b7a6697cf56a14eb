package model;

import java.io.Serializable;
import java.util.List;

/** A bank that signs a card for quick pay in one step (its id and icon), with the user's cards of it. */
public class BankQuickSignModel implements Serializable {
    public String id;
    public String iconUrl;
    public List<BankCardItem> cards;
}
