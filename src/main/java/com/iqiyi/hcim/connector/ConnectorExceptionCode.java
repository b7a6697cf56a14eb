package com.iqiyi.hcim.connector;

/**
 * The result of sending on the IM connection; ERR_SOCKET_EXCEPTION carries the last failure's text.
 */
public enum ConnectorExceptionCode {
    SUCCESS, ERR_NOT_INITIALIZE, ERR_NOT_CONNECT, ERR_PACKET_EXCEPTION, ERR_PACKET_TOO_LARGE, ERR_SOCKET_EXCEPTION;

    private volatile String customMessage;

    public ConnectorExceptionCode setCustomMessage(String message) {
        customMessage = message;
        return this;
    }

    public String getCustomMessage() {
        return customMessage;
    }

    /** The failure as an exception to throw: the code's name and, when set, its message. */
    public Exception getThrowableException() {
        return new Exception(customMessage == null ? name() : name() + ": " + customMessage);
    }
}
