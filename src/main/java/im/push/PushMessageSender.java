/*
 * Encodes push-channel messages as Envelope protobufs and writes them to the shared socket through
 * Connector with business id 2. Three builders exist: connect, push acknowledgement and dual
 * confirm. Each validates its inputs, fills one payload message, wraps it in an envelope from
 * createMessage and passes the bytes to sendData. sendData turns any connector result other than
 * SUCCESS into false.
 */
package im.push;

import android.text.TextUtils;

import com.google.protobuf.nano.MessageNano;
import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.connector.ConnectorExceptionCode;
import com.iqiyi.hcim.manager.QuillHelper;

import app.log12.Logger2;
import protocol.model.DeviceInfo2;
import protocol.model.Envelope;
import protocol.model.Notification2;
import protocol.model.SessionToken;
import push.util.FileStore;

public class PushMessageSender {

    /**
     * Requires a non-empty uniqueId and deviceId. The other ConnectParams fields are copied as
     * given, uid goes through FileStore.normalize, and deviceModel is not used.
     */
    public boolean sendConnect(ConnectParams connect) {
        if (TextUtils.isEmpty(connect.uniqueId) || TextUtils.isEmpty(connect.deviceId)) {
            Logger2.logDetail("ImPushMessageManager", "sendConnectMessage deviceId empty");
            return false;
        }

        DeviceInfo2 deviceInfo = new DeviceInfo2();
        deviceInfo.packageName = connect.deviceId;
        deviceInfo.version = connect.uniqueId;
        deviceInfo.platform = connect.appId;
        deviceInfo.locale = connect.appVersion;
        deviceInfo.sdkLevel = connect.sdkVersion;
        deviceInfo.screenDensity = connect.networkType;
        deviceInfo.model = connect.pushChannel;
        deviceInfo.brand = FileStore.normalize(connect.uid);
        // These three values are fixed constants, not taken from ConnectParams.
        deviceInfo.manufacturer = "";
        deviceInfo.rooted = true;
        deviceInfo.emulator = true;
        deviceInfo.carrier = connect.osVersion;
        deviceInfo.country = connect.region;
        deviceInfo.language = connect.userAgent;
        deviceInfo.batteryLevel = connect.platformType;
        deviceInfo.fingerprint = connect.deviceIdentifier;

        Envelope envelope = createMessage();
        envelope.setDeviceInfo(deviceInfo);
        Logger2.logDetail("ImPushMessageManager", "sendConnectMessage oneMessage = " + envelope.toString());
        return sendData("push_connect", MessageNano.toByteArray(envelope));
    }

    /**
     * Empty data is rejected without touching the socket. The tag only appears in the log line.
     */
    public final boolean sendData(String tag, byte[] data) {
        if (data == null || data.length == 0) {
            Logger2.logDetail("ImPushMessageManager", "sendMessage data = null");
            return false;
        }

        try {
            ConnectorExceptionCode result = Connector.INSTANCE.sendData(2, data);
            QuillHelper.writeLog("ImPushMessageManager, push sendMessage result: " + result.name() + ", " + tag + ", isAuthSucc: " + ImPushServiceManager.isConnected());

            if (result == ConnectorExceptionCode.SUCCESS) {
                return true;
            } else {
                // A non-SUCCESS code is turned into its exception, so the single catch below logs
                // it and returns false.
                throw result.getThrowableException();
            }
        } catch (Exception e) {
            QuillHelper.writeLog("[Exception] sendMessage Exception e = " + e.toString());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A pushToken of 0 is accepted; only negative values are rejected. uid and uniqueId pass
     * through FileStore.normalize before encoding.
     */
    public boolean sendPushAck(String deviceId, long pushToken, String uid, String uniqueId) {
        if (TextUtils.isEmpty(deviceId) || pushToken < 0) {
            Logger2.logDetail("ImPushMessageManager", "sendPushAck pushToken empty");
            return false;
        }

        Notification2 notification = new Notification2();
        notification.id = deviceId;
        notification.timestamp = pushToken;
        notification.title = FileStore.normalize(uid);
        notification.body = FileStore.normalize(uniqueId);
        Envelope envelope = createMessage();
        envelope.setPayload(notification);
        Logger2.logDetail("ImPushMessageManager", "sendPushAck oneMessage = " + envelope.toString());
        return sendData("push_ack_" + pushToken, MessageNano.toByteArray(envelope));
    }

    /**
     * Only deviceId is validated. An empty msgID is still sent and becomes part of the log tag.
     */
    public boolean sendDualConfirm(String deviceId, String msgID, long pushToken) {
        if (TextUtils.isEmpty(deviceId)) {
            Logger2.logDetail("ImPushMessageManager", "sendConnectMessage deviceId empty");
            return false;
        }

        SessionToken sessionToken = new SessionToken();
        sessionToken.timestamp = pushToken;
        sessionToken.sessionId = msgID;
        sessionToken.token = deviceId;

        Envelope envelope = createMessage();
        envelope.setSessionToken(sessionToken);
        Logger2.logDetail("ImPushMessageManager", "sendPushDualConfirmReq oneMessage = " + envelope.toString());
        return sendData("dual_confirm_req_" + sessionToken.sessionId, MessageNano.toByteArray(envelope));
    }

    /**
     * Every outgoing envelope carries requestId 2.
     */
    public final Envelope createMessage() {
        Envelope envelope = new Envelope();
        envelope.requestId = 2;
        return envelope;
    }

    /**
     * Holder filled by ImPushServiceManager.sendConnectRequest and read once by sendConnect.
     * deviceModel is filled but never read.
     */
    public static class ConnectParams {
        public String uid;
        public String uniqueId;
        public String deviceId;
        public String deviceIdentifier;
        public int appId;
        public String appVersion;
        public int sdkVersion;
        public int networkType;
        public long deviceModel;
        public String pushChannel;
        public String region;
        public String osVersion;
        public String userAgent;
        public int platformType;
    }
}
