package app.util;

import java.math.BigDecimal;

/** Money kept in fen, shown in yuan. */
public final class AmountFormatter {

    private AmountFormatter() {
    }

    /** The amount in yuan with two decimals, e.g. 1234 gives "12.34". */
    public static String format(long fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).setScale(2).toPlainString();
    }
}
