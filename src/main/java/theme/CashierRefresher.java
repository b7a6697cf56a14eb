package theme;

import util.ThemeManager;

/**
 * Makes the cashier's theme keys resolve afresh after CashierThemeStore changed the look.
 */
public final class CashierRefresher {

    private CashierRefresher() {
    }

    public static void refresh() {
        ThemeManager.getInstance().clearCache();
    }

    public static void reset() {
        ThemeManager.getInstance().clearCache();
    }
}
