/*
 * Parsed account-list reply. loggedIn is true only after a success code, and each AccountItem
 * repeats the reply-wide phone and area code.
 */
package account.multi.data;

import java.util.List;

public class MultiAccountResult {
    public boolean loggedIn = false;
    public String msg;
    public String phone;
    public String areaCode;
    public List<AccountItem> accounts;

    public static class AccountItem{
        public String token;
        public String name;
        public String vipType;
        public String phone;
        public String areaCode;
    }
}
