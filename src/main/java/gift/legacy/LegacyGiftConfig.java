/*
 * Pingback parameter set that supplies a fixed p1 value and a null u.
 */
package gift.legacy;

import pingback2.PingbackParamsBase;

public class LegacyGiftConfig extends PingbackParamsBase {
    @Override
    public String p1() {
        return "7_72_105";
    }

    @Override
    public String u() {
        return null;
    }
}
