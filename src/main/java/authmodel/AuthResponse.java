package authmodel;

/** The answer to an identity check: its code ("SUC00000" verified) and message. */
public class AuthResponse {
    public String code;
    public String msg;
}
