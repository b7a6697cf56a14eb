package com.iqiyi.hcim.core.im;

import com.google.protobuf.nano.MessageNano;
import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.connector.ConnectorExceptionCode;
import com.iqiyi.hcim.connector.MessageConverter;
import com.iqiyi.hcim.utils.L;

/** Sends a ping on the IM connection, so a dead link shows at once (after the network changes). */
public enum HCPing {
    INSTANCE;

    /** The business of the IM protocol's frames (1 xmpp, 2 push, 3 qim). */
    private static final int BUSINESS_QIM = 3;

    /** Sends one ping on the SDK's worker thread; without a connection there is nothing to ping. */
    public void sendOnChildThread() {
        HCSDK.INSTANCE.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (!Connector.INSTANCE.isNexusConnected()) {
                    L.d("[HCPing] not connected, no ping sent.");
                    return;
                }
                byte[] ping = MessageNano.toByteArray(MessageConverter.wrapInOneMessage(MessageConverter.createPing()));
                ConnectorExceptionCode code = Connector.INSTANCE.sendData(BUSINESS_QIM, ping);
                L.d("[HCPing] ping sent: " + code);
            }
        });
    }
}
