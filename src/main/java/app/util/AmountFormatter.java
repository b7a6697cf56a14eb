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

    /** The amount in yuan with two decimals; null counts as 0. */
    public static String formatAmount(Long fen) {
        return format(fen == null ? 0L : fen);
    }

    /**
     * A whole number of 1/unit yuan in yuan, e.g. ("1234", 100) gives "12.34"; text that is not a
     * number is given back as it is.
     */
    public static String formatAmount(String amount, int unit) {
        try {
            return new BigDecimal(amount.trim()).divide(BigDecimal.valueOf(unit)).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return amount;
        }
    }
}
