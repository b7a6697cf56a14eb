package payutil;

import java.math.BigDecimal;

/** Prices of the card pages, which the pay server gives in fen. */
public final class PriceUtil {
    private PriceUtil() {
    }

    /** The amount in yuan with two decimals, for an amount counted in units of fen (1) or yuan (100). */
    public static String formatPrice(long amount, int unit) {
        return BigDecimal.valueOf(amount).multiply(BigDecimal.valueOf(unit)).movePointLeft(2).setScale(2).toPlainString();
    }
}
