package model;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's bound cards for the bank card check of the password pages, and which of the card's
 * details the check asks for.
 */
public class BankCardInfo {
    public String code;
    public String msg;
    public String cardId;
    public String realName;
    public String idNumber;
    public boolean needBankCardNum;
    public boolean needRealName;
    public boolean needIdNumber;
    public boolean needSecurityCode;
    public boolean needValidity;
    public List<BankCardItem> cards = new ArrayList<>();
}
