package backnav;

/**
 * Whether leaving the web container at the start of its history should open the main page
 * (QYWebContainer.goBack); one-shot, cleared by the container when it fires. Off until set.
 */
public final class BackToMainState {

    private static volatile boolean enabled;

    private BackToMainState() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
