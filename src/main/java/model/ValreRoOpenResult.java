package model;

/**
 * What opening a room's lottery box won: its text, the reward's and the gift's pictures and the
 * gift count ("0" when no gift). Gson fills the fields from keys of the same names.
 */
public class ValreRoOpenResult {
    public String description;
    public String subtitle;
    public String rewardIcon;
    public String giftIcon;
    public String giftNum;
}
