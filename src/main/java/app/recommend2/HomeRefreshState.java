package app.recommend2;

/**
 * Whether the home list is up to date: a refresh of the home page marks it stale (false) until
 * its data arrives.
 */
public class HomeRefreshState {

    public static volatile boolean upToDate = true;

    public static void update(boolean upToDate) {
        HomeRefreshState.upToDate = upToDate;
    }
}
