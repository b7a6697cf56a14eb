package model;

/** The token that a quick sign of a card is asked with ("A00000"), or why there is none. */
public class TokenData {
    public String code;
    public String msg;
    public String token;
}
