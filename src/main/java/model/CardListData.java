package model;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's cards for a partner: all of them, split into credit and debit cards by the picker,
 * the card the page came with and the one picked, the notices the picker shows, and the server's
 * message.
 */
public class CardListData {
    public ArrayList<BankCardItem> cards = new ArrayList<>();
    public ArrayList<BankCardItem> creditCards = new ArrayList<>();
    public ArrayList<BankCardItem> debitCards = new ArrayList<>();
    public String selectedId;
    public List<String> noticeList;
    public String msg;
}
