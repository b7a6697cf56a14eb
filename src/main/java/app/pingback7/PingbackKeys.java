/*
 * Sign-key sets passed to setSignKeys by PingbackFactory, one per report kind.
 */
package app.pingback7;

/**
 * 各类上报使用的参数键集合。
 */
public final class PingbackKeys {

    public static final String[] FULL_KEYS = {"t", "rpage", "block", "rseat"};
    public static final String[] CT_KEYS = {"t", "ct"};
    public static final String[] CT_ONLY_KEYS = {"ct"};
    public static final String[] T_ONLY_KEYS = {"t"};
}
