package app.download3;

/**
 * Supplies a token string; FileDownloadAgent only stores and returns it.
 */
public interface TokenProvider {
    String getToken();

    /** The token's state, for the download diagnostics' network report. */
    String getTokenStatus();
}
