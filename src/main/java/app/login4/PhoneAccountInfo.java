package app.login4;

/**
 * What the passport knows of a phone number's account when it is verified: whether it is new, can
 * or must be bound (bind type 0 or 1, login flag 0 or 1), and the account it already belongs to.
 */
public class PhoneAccountInfo {
    public int newUser;
    public int toBind;
    public int notAllowBindOld;
    public int bindType;
    public int loginFlag;
    public int primaryFlag;
    public String accountType;
    public String name;
    public String maskedPhone;
    public String phoneNumber;
}
