package veldanor;

/**
 * The result of sending a message over the IM connection (ConnectSender), and of reading a
 * cached reply (ResponseCache); each has a numeric code, SUCCESS being 0.
 */
public enum UrlEncoder {
    SUCCESS(0),
    AUTH_NOT_SUCCESSFUL(1),
    REQUEST_PACKET_ERROR(2),
    REQUEST_PACKET_TOO_LARGE(3),
    SOCKET_UN_INIT(4),
    SOCKET_TIMEOUT(5),
    SOCKET_EXCEPTION(6),
    RESPONSE_DECOMPRESSED_FAILURE(7);

    private final int code;

    UrlEncoder(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
