package app.util;

import android.content.Context;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Locale;

/** Money kept in fen, shown in yuan. */
public final class AmountFormatter {

    private AmountFormatter() {
    }

    /** The amount in yuan with two decimals, e.g. 1234 gives "12.34". */
    public static String format(long fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).setScale(2).toPlainString();
    }

    /** The amount in fen as the pay pages show it (DecpAccountPopActivity): format under that caller's name. */
    public static String formatAmount(long fen) {
        return format(fen);
    }

    /** The symbol of an ISO 4217 currency code as shown in mainland China ("CNY" gives "¥"); an unknown code shows as itself. */
    public static String getCurrencySymbol(Context context, String currencyCode) {
        try {
            return Currency.getInstance(currencyCode).getSymbol(Locale.CHINA);
        } catch (IllegalArgumentException | NullPointerException e) {
            return currencyCode == null ? "" : currencyCode;
        }
    }
}
