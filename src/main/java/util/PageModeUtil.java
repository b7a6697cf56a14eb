package util;

/**
 * The password pages' mode: the action id that WPayPwdControllerActivity was started with (1000
 * set the pay password, 1001 reset it, 1002 modify it), kept for the pages and presenters it opens.
 */
public class PageModeUtil {
    private static int actionId = -1;

    public static void setActionId(int id) {
        actionId = id;
    }

    public static int getActionId() {
        return actionId;
    }

    /** The presenters' name for it. */
    public static int getMode() {
        return actionId;
    }

    /** The pages' name for it. */
    public static int getPageMode() {
        return actionId;
    }
}
