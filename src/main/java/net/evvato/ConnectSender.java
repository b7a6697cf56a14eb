/*
 * Builds a protobuf-nano Envelope, serializes it and pushes the bytes through the shared
 * Connector, turning every outcome into a UrlEncoder code. send first checks the push service
 * connection, then creates an Envelope with requestId preset and lets the subclass fill it through
 * buildMessage. A null or throwing build ends with REQUEST_PACKET_ERROR. Otherwise the message is
 * logged, encoded and handed to sendBytes, which maps the connector's return code.
 */
package net.evvato;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.connector.ConnectorExceptionCode;
import com.iqiyi.hcim.manager.QuillHelper;

import im.push.ImPushServiceManager;

import com.google.protobuf.nano.MessageNano;

import protocol.model.Envelope;

import veldanor.UrlEncoder;

import app.log12.Logger2;

public abstract class ConnectSender {

    public abstract Envelope buildMessage(Envelope message, Object... params) throws Exception;

    public UrlEncoder send(Object... params) {
        // Returns AUTH_NOT_SUCCESSFUL without building anything when the push service is not
        // connected.
        if (!ImPushServiceManager.isConnected()) {
            return UrlEncoder.AUTH_NOT_SUCCESSFUL;
        }
        Envelope message = createMessage();
        Envelope msg;
        try {
            msg = buildMessage(message, params);
            // A null from buildMessage is turned into an exception so it takes the same
            // REQUEST_PACKET_ERROR path as a failed build.
            if (msg == null) {
                throw new Exception("build message is null.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return UrlEncoder.REQUEST_PACKET_ERROR;
        }
        QuillHelper.writeLog("ConnectSender, send PushOneMessage = " + msg.toString());
        byte[] bytes = MessageNano.toByteArray(msg);
        return sendBytes(bytes);
    }

    public final UrlEncoder sendBytes(byte[] bytes) {
        // Null or empty input is rejected before the connector is touched.
        if (bytes == null || bytes.length == 0) {
            Logger2.e("ConnectSender", "sendMessage data = null");
            return UrlEncoder.REQUEST_PACKET_ERROR;
        }
        try {
            ConnectorExceptionCode returnCode = Connector.INSTANCE.sendData(2, bytes);
            if (returnCode != ConnectorExceptionCode.SUCCESS) {
                QuillHelper.writeLog("[Exception] ConnectSender, sendData result: " + returnCode.name());
            }
            // Example: ERR_NOT_CONNECT maps to SOCKET_TIMEOUT; any code not listed, and any
            // exception thrown by sendData, gives SOCKET_EXCEPTION.
            switch (returnCode) {
                case SUCCESS:
                    return UrlEncoder.SUCCESS;
                case ERR_NOT_INITIALIZE:
                    return UrlEncoder.SOCKET_UN_INIT;
                case ERR_NOT_CONNECT:
                    return UrlEncoder.SOCKET_TIMEOUT;
                case ERR_PACKET_EXCEPTION:
                    return UrlEncoder.REQUEST_PACKET_ERROR;
                case ERR_PACKET_TOO_LARGE:
                    return UrlEncoder.REQUEST_PACKET_TOO_LARGE;
                default:
                    return UrlEncoder.SOCKET_EXCEPTION;
            }
        } catch (Exception e) {
            Logger2.e("ConnectSender", "sendMessage Exception e = " + e);
            e.printStackTrace();
            return UrlEncoder.SOCKET_EXCEPTION;
        }
    }

    /**
     * Every envelope built through send starts here, so buildMessage receives requestId already
     * set and may return this instance or a different one.
     */
    public final Envelope createMessage() {
        Envelope envelope = new Envelope();
        envelope.requestId = 2;
        return envelope;
    }
}
