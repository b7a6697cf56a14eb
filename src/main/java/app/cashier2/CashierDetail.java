/*
 * Cashier page display data. The texts default to empty strings, while the amount and channel
 * lists stay null until filled.
 */
package app.cashier2;

import java.util.ArrayList;
import java.util.List;

import app.base4.BaseModel;
import account.model.PayType;

public class CashierDetail extends BaseModel {
    public String title = "";
    public String subtitle = "";
    public String notice = "";
    public String footer = "";
    public String hint = "";
    public ArrayList<AmountItem> amounts = null;
    public List<PayType> channels = null;
    public String actCode = "";
}
