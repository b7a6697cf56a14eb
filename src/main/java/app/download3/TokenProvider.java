package app.download3;

/**
 * Supplies a token string; FileDownloadAgent only stores and returns it.
 */
public interface TokenProvider {
    String getToken();
}
