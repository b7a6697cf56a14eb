package model;

import java.util.List;

import items.QuickCardItemType;

/**
 * The add-card page's list of cards that can be added in one step: its title, the list's own title,
 * the rows, and the page and block they are tracked under.
 */
public class BankCardQuickInfo {
    public String title;
    public String recyclerTitle;
    public List<QuickCardItemType> cardList;
    public String rPage;
    public String block;
}
