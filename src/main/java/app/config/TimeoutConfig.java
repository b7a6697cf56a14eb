/*
 * Timeout values built from a 60 * 1000 base: retry 60001, connect 60002, and a mutable
 * socketTimeout starting at 60003.
 */
package app.config;

public class TimeoutConfig {
    public static final int DEFAULT_TIMEOUT = 60 * 1000;

    public static final int RETRY_TIMEOUT = DEFAULT_TIMEOUT + 1;

    public static int socketTimeout = RETRY_TIMEOUT + 2;

    public static final int CONNECT_TIMEOUT = RETRY_TIMEOUT + 1;
}
