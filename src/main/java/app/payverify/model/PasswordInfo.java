package app.payverify.model;

/** What a pay password page shows above its code boxes: a title and a tip. */
public class PasswordInfo {

    public String title;

    public CharSequence tip;
}
