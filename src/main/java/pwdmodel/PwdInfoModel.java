package pwdmodel;

/** The user's pay password state: whether one is set and whether a bank card check comes first. */
public class PwdInfoModel {
    public String code;
    public String msg;
    public boolean isSetPwd;
    public boolean needVerify;
}
