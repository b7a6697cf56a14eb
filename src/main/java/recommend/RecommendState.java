package recommend;

/** Whether the home recommendation is active; the home card list clears it when it refreshes. */
public final class RecommendState {

    private static volatile boolean active;

    public static void setActive(boolean value) {
        active = value;
    }

    private RecommendState() {
    }
}
