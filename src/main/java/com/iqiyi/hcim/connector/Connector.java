package com.iqiyi.hcim.connector;

/**
 * The IM long connection ("nexus") that the IM and push parts send their frames on. A frame is a
 * Spell header for the business (1 xmpp, 2 push, 3 qim) and the body. The connection's output is
 * set once the IM SDK connects; nothing in the tree opens the connection yet, so until then it
 * answers that it is not connected.
 */
public enum Connector {
    INSTANCE;

    private volatile ConnectorOutputStream output;

    public boolean isNexusConnected() {
        return output != null;
    }

    public ConnectorExceptionCode sendData(int business, byte[] data) {
        if (data == null || data.length == 0) {
            return ConnectorExceptionCode.ERR_PACKET_EXCEPTION;
        }
        ConnectorOutputStream out = output;
        if (out == null) {
            return ConnectorExceptionCode.ERR_NOT_CONNECT;
        }
        try {
            synchronized (this) {
                out.write(new Arcane(Spell.forBody(business, data), data));
                out.flush();
            }
            return ConnectorExceptionCode.SUCCESS;
        } catch (java.io.IOException e) {
            return ConnectorExceptionCode.ERR_SOCKET_EXCEPTION.setCustomMessage(e.getMessage());
        }
    }
}
