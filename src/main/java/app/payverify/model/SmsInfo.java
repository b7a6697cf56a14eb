package app.payverify.model;

/**
 * What a pay SMS code page shows: a title, the tip naming where the code went, the resend
 * countdown in seconds (as text) with the hint after its number, and an optional identifying tip
 * shown as " (" + identifyPrefix + identifyTip + ")".
 */
public class SmsInfo {

    public String title;

    public CharSequence mainTip;

    public String countdownSeconds;

    public String timeTip;

    public String identifyTip;

    public String identifyPrefix;
}
