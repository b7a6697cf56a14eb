package items;

/** A row of the quick-card list; its type says how it is drawn (2: a card). */
public class QuickCardItemType {
    public int type;
}
