/*
 * Value type for a payment region keyed by an integer code. Its five constants cover codes 0 to 4,
 * and getCountryCode maps 1 to 4 to two-letter codes and any other code to UNKNOWN. Equality
 * compares only code, so new Region2(1) equals CHINA. hashCode is Arrays.hashCode of the boxed
 * code, which is 31 plus the code, for example 32 for CHINA.
 */
package app.payment;

import java.util.Arrays;

public final class Region2 {
    public final static Region2 UNSPECIFIED = new Region2(0);
    public final static Region2 CHINA = new Region2(1);
    public final static Region2 GERMANY = new Region2(2);
    public final static Region2 RUSSIA = new Region2(3);
    public final static Region2 SINGAPORE = new Region2(4);

    public String getCountryCode() {
        switch (code) {
            case 1/*china*/:
                return "CN";
            case 2/*germany*/:
                return "DE";
            case 3/*russia*/:
                return "RU";
            case 4/*singapore*/:
                return "SG";
            default:
                return "UNKNOWN";
        }
    }

    public Region2(int code) {
        this.code = code;
    }
    public final int code;

    public final int hashValues(Object... values) {
        return Arrays.hashCode(values);
    }
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Region2.class != o.getClass()) return false;
        Region2 that = (Region2) o;
        return code == that.code;
    }
    @Override public int hashCode() {
        return hashValues(this.code);
    }
}
