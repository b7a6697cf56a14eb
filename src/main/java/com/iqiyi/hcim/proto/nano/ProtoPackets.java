package com.iqiyi.hcim.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The IM connection's packets (protobuf nano): every frame is a QYOneMessage whose element is one of
 * the packets below; getElementCase() gives its field number (2 message, 3 message response, 4 auth,
 * 5 auth response, 6 ping, 7 pong, 8 command, 9 command response, 10 error, 11 logout, 12 logout
 * response, 13 notice, 14 notice response, 15 negotiation, 16 negotiation response, 17 signal,
 * 18 signal response; 0 none). Strings default to "" (a null string, as callers may set, is left out like an empty one), numbers to 0, sub-packets to null.
 */
public final class ProtoPackets {

    private ProtoPackets() {
    }

    public static final class QUID extends MessageNano {
        public String user = "";
        public String domain = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (user != null && !user.isEmpty()) output.writeString(1, user);
            if (domain != null && !domain.isEmpty()) output.writeString(2, domain);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (user != null && !user.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(1, user);
            if (domain != null && !domain.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(2, domain);
            return size;
        }

        @Override
        public QUID mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        user = input.readString();
                        break;
                    case 18:
                        domain = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        public static QUID parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QUID(), data);
        }
    }

    public static final class QDevice extends MessageNano {
        public String deviceId = "";
        public String deviceIdv1 = "";
        public String deviceModel = "";
        public String deviceName = "";
        public String os = "";
        public String platform = "";
        public String pushDevice = "";
        public String pushToken = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (deviceId != null && !deviceId.isEmpty()) output.writeString(1, deviceId);
            if (deviceIdv1 != null && !deviceIdv1.isEmpty()) output.writeString(2, deviceIdv1);
            if (deviceModel != null && !deviceModel.isEmpty()) output.writeString(3, deviceModel);
            if (deviceName != null && !deviceName.isEmpty()) output.writeString(4, deviceName);
            if (os != null && !os.isEmpty()) output.writeString(5, os);
            if (platform != null && !platform.isEmpty()) output.writeString(6, platform);
            if (pushDevice != null && !pushDevice.isEmpty()) output.writeString(7, pushDevice);
            if (pushToken != null && !pushToken.isEmpty()) output.writeString(8, pushToken);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (deviceId != null && !deviceId.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(1, deviceId);
            if (deviceIdv1 != null && !deviceIdv1.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(2, deviceIdv1);
            if (deviceModel != null && !deviceModel.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(3, deviceModel);
            if (deviceName != null && !deviceName.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(4, deviceName);
            if (os != null && !os.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(5, os);
            if (platform != null && !platform.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(6, platform);
            if (pushDevice != null && !pushDevice.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(7, pushDevice);
            if (pushToken != null && !pushToken.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(8, pushToken);
            return size;
        }

        @Override
        public QDevice mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        deviceId = input.readString();
                        break;
                    case 18:
                        deviceIdv1 = input.readString();
                        break;
                    case 26:
                        deviceModel = input.readString();
                        break;
                    case 34:
                        deviceName = input.readString();
                        break;
                    case 42:
                        os = input.readString();
                        break;
                    case 50:
                        platform = input.readString();
                        break;
                    case 58:
                        pushDevice = input.readString();
                        break;
                    case 66:
                        pushToken = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        public static QDevice parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QDevice(), data);
        }
    }

    public static final class QAuth extends MessageNano {
        public String mId = "";
        public String appVersion = "";
        public String type = "";
        public String userId = "";
        public String authstr = "";
        public String loginType = "";
        public String domain = "";
        public QDevice device = null;
        public String business = "";
        public String extra = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (mId != null && !mId.isEmpty()) output.writeString(1, mId);
            if (appVersion != null && !appVersion.isEmpty()) output.writeString(2, appVersion);
            if (type != null && !type.isEmpty()) output.writeString(3, type);
            if (userId != null && !userId.isEmpty()) output.writeString(4, userId);
            if (authstr != null && !authstr.isEmpty()) output.writeString(5, authstr);
            if (loginType != null && !loginType.isEmpty()) output.writeString(6, loginType);
            if (domain != null && !domain.isEmpty()) output.writeString(7, domain);
            if (device != null) output.writeMessage(8, device);
            if (business != null && !business.isEmpty()) output.writeString(9, business);
            if (extra != null && !extra.isEmpty()) output.writeString(10, extra);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (mId != null && !mId.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(1, mId);
            if (appVersion != null && !appVersion.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(2, appVersion);
            if (type != null && !type.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(3, type);
            if (userId != null && !userId.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(4, userId);
            if (authstr != null && !authstr.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(5, authstr);
            if (loginType != null && !loginType.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(6, loginType);
            if (domain != null && !domain.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(7, domain);
            if (device != null) size += CodedOutputByteBufferNano.computeMessageSize(8, device);
            if (business != null && !business.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(9, business);
            if (extra != null && !extra.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(10, extra);
            return size;
        }

        @Override
        public QAuth mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        mId = input.readString();
                        break;
                    case 18:
                        appVersion = input.readString();
                        break;
                    case 26:
                        type = input.readString();
                        break;
                    case 34:
                        userId = input.readString();
                        break;
                    case 42:
                        authstr = input.readString();
                        break;
                    case 50:
                        loginType = input.readString();
                        break;
                    case 58:
                        domain = input.readString();
                        break;
                    case 66:
                        if (device == null) device = new QDevice();
                        input.readMessage(device);
                        break;
                    case 74:
                        business = input.readString();
                        break;
                    case 82:
                        extra = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        public static QAuth parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QAuth(), data);
        }
    }

    public static final class QAuthResponse extends MessageNano {
        public String mId = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (mId != null && !mId.isEmpty()) output.writeString(1, mId);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (mId != null && !mId.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(1, mId);
            return size;
        }

        @Override
        public QAuthResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        mId = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        public static QAuthResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QAuthResponse(), data);
        }
    }

    public static final class QPing extends MessageNano {
        public String mId = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (mId != null && !mId.isEmpty()) output.writeString(1, mId);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (mId != null && !mId.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(1, mId);
            return size;
        }

        @Override
        public QPing mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        mId = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        public static QPing parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QPing(), data);
        }
    }

    public static final class QPong extends MessageNano {
        public String mId = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (mId != null && !mId.isEmpty()) output.writeString(1, mId);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (mId != null && !mId.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(1, mId);
            return size;
        }

        @Override
        public QPong mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        mId = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        public static QPong parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QPong(), data);
        }
    }

    public static final class QLogout extends MessageNano {
        public String mId = "";
        public String sessionId = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (mId != null && !mId.isEmpty()) output.writeString(1, mId);
            if (sessionId != null && !sessionId.isEmpty()) output.writeString(2, sessionId);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (mId != null && !mId.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(1, mId);
            if (sessionId != null && !sessionId.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(2, sessionId);
            return size;
        }

        @Override
        public QLogout mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        mId = input.readString();
                        break;
                    case 18:
                        sessionId = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        public static QLogout parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QLogout(), data);
        }
    }

    public static final class QLogoutResponse extends MessageNano {
        public String mId = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (mId != null && !mId.isEmpty()) output.writeString(1, mId);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (mId != null && !mId.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(1, mId);
            return size;
        }

        @Override
        public QLogoutResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        mId = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        public static QLogoutResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QLogoutResponse(), data);
        }
    }

    public static final class QNegotiation extends MessageNano {
        public String mId = "";
        public boolean supportTLS = false;

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (mId != null && !mId.isEmpty()) output.writeString(1, mId);
            if (supportTLS) output.writeBool(2, true);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (mId != null && !mId.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(1, mId);
            if (supportTLS) size += CodedOutputByteBufferNano.computeBoolSize(2, true);
            return size;
        }

        @Override
        public QNegotiation mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        mId = input.readString();
                        break;
                    case 16:
                        supportTLS = input.readBool();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        public static QNegotiation parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QNegotiation(), data);
        }
    }

    public static final class QError extends MessageNano {
        public String mId = "";
        public int type = 0;
        public String errorInfo = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (mId != null && !mId.isEmpty()) output.writeString(1, mId);
            if (type != 0) output.writeInt32(2, type);
            if (errorInfo != null && !errorInfo.isEmpty()) output.writeString(3, errorInfo);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (mId != null && !mId.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(1, mId);
            if (type != 0) size += CodedOutputByteBufferNano.computeInt32Size(2, type);
            if (errorInfo != null && !errorInfo.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(3, errorInfo);
            return size;
        }

        @Override
        public QError mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        mId = input.readString();
                        break;
                    case 16:
                        type = input.readInt32();
                        break;
                    case 26:
                        errorInfo = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        public static QError parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QError(), data);
        }
    }

    public static final class QMessageTypeInfo extends MessageNano {
        public int messageType = 0;
        public int privacyType = 0;
        public String typeName = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (messageType != 0) output.writeInt32(1, messageType);
            if (privacyType != 0) output.writeInt32(2, privacyType);
            if (typeName != null && !typeName.isEmpty()) output.writeString(3, typeName);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (messageType != 0) size += CodedOutputByteBufferNano.computeInt32Size(1, messageType);
            if (privacyType != 0) size += CodedOutputByteBufferNano.computeInt32Size(2, privacyType);
            if (typeName != null && !typeName.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(3, typeName);
            return size;
        }

        @Override
        public QMessageTypeInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        messageType = input.readInt32();
                        break;
                    case 16:
                        privacyType = input.readInt32();
                        break;
                    case 26:
                        typeName = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        public static QMessageTypeInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QMessageTypeInfo(), data);
        }
    }

    public static final class QMessageHint extends MessageNano {
        public String hint = "";
        public String at = "";
        public boolean pushswitch = false;

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (hint != null && !hint.isEmpty()) output.writeString(1, hint);
            if (at != null && !at.isEmpty()) output.writeString(2, at);
            if (pushswitch) output.writeBool(3, true);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (hint != null && !hint.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(1, hint);
            if (at != null && !at.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(2, at);
            if (pushswitch) size += CodedOutputByteBufferNano.computeBoolSize(3, true);
            return size;
        }

        @Override
        public QMessageHint mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        hint = input.readString();
                        break;
                    case 18:
                        at = input.readString();
                        break;
                    case 24:
                        pushswitch = input.readBool();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        public static QMessageHint parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QMessageHint(), data);
        }
    }

    public static final class QMessageRequest extends MessageNano {
        public int requestType = 0;

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (requestType != 0) output.writeInt32(1, requestType);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (requestType != 0) size += CodedOutputByteBufferNano.computeInt32Size(1, requestType);
            return size;
        }

        @Override
        public QMessageRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        requestType = input.readInt32();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        public static QMessageRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QMessageRequest(), data);
        }
    }

    public static final class QMessageReceipt extends MessageNano {
        public String messageId = "";
        public long storeId = 0L;
        public int messageStatus = 0;
        public long gid = 0L;
        public int total = 0;
        public int sendTotal = 0;
        public int readTotal = 0;

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (messageId != null && !messageId.isEmpty()) output.writeString(1, messageId);
            if (storeId != 0L) output.writeInt64(2, storeId);
            if (messageStatus != 0) output.writeInt32(3, messageStatus);
            if (gid != 0L) output.writeInt64(4, gid);
            if (total != 0) output.writeInt32(5, total);
            if (sendTotal != 0) output.writeInt32(6, sendTotal);
            if (readTotal != 0) output.writeInt32(7, readTotal);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (messageId != null && !messageId.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(1, messageId);
            if (storeId != 0L) size += CodedOutputByteBufferNano.computeInt64Size(2, storeId);
            if (messageStatus != 0) size += CodedOutputByteBufferNano.computeInt32Size(3, messageStatus);
            if (gid != 0L) size += CodedOutputByteBufferNano.computeInt64Size(4, gid);
            if (total != 0) size += CodedOutputByteBufferNano.computeInt32Size(5, total);
            if (sendTotal != 0) size += CodedOutputByteBufferNano.computeInt32Size(6, sendTotal);
            if (readTotal != 0) size += CodedOutputByteBufferNano.computeInt32Size(7, readTotal);
            return size;
        }

        @Override
        public QMessageReceipt mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        messageId = input.readString();
                        break;
                    case 16:
                        storeId = input.readInt64();
                        break;
                    case 24:
                        messageStatus = input.readInt32();
                        break;
                    case 32:
                        gid = input.readInt64();
                        break;
                    case 40:
                        total = input.readInt32();
                        break;
                    case 48:
                        sendTotal = input.readInt32();
                        break;
                    case 56:
                        readTotal = input.readInt32();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        public static QMessageReceipt parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QMessageReceipt(), data);
        }
    }

    public static final class QMessage extends MessageNano {
        public String mId = "";
        public String messageId = "";
        public long gid = 0L;
        public long createTime = 0L;
        public long storeId = 0L;
        public QMessageTypeInfo msgTypeInfo = null;
        public QUID from = null;
        public QUID to = null;
        public int encType = 0;
        public int sessionType = 0;
        public QMessageHint msgHint = null;
        public String businessType = "";
        public String category = "";
        public QMessageReceipt msgReceipt = null;
        public String bodyContent = "";
        public QMessageRequest msgRequest = null;

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (mId != null && !mId.isEmpty()) output.writeString(1, mId);
            if (messageId != null && !messageId.isEmpty()) output.writeString(2, messageId);
            if (gid != 0L) output.writeInt64(3, gid);
            if (createTime != 0L) output.writeInt64(4, createTime);
            if (storeId != 0L) output.writeInt64(5, storeId);
            if (msgTypeInfo != null) output.writeMessage(6, msgTypeInfo);
            if (from != null) output.writeMessage(7, from);
            if (to != null) output.writeMessage(8, to);
            if (encType != 0) output.writeInt32(9, encType);
            if (sessionType != 0) output.writeInt32(10, sessionType);
            if (msgHint != null) output.writeMessage(11, msgHint);
            if (businessType != null && !businessType.isEmpty()) output.writeString(12, businessType);
            if (category != null && !category.isEmpty()) output.writeString(13, category);
            if (msgReceipt != null) output.writeMessage(14, msgReceipt);
            if (bodyContent != null && !bodyContent.isEmpty()) output.writeString(15, bodyContent);
            if (msgRequest != null) output.writeMessage(16, msgRequest);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (mId != null && !mId.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(1, mId);
            if (messageId != null && !messageId.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(2, messageId);
            if (gid != 0L) size += CodedOutputByteBufferNano.computeInt64Size(3, gid);
            if (createTime != 0L) size += CodedOutputByteBufferNano.computeInt64Size(4, createTime);
            if (storeId != 0L) size += CodedOutputByteBufferNano.computeInt64Size(5, storeId);
            if (msgTypeInfo != null) size += CodedOutputByteBufferNano.computeMessageSize(6, msgTypeInfo);
            if (from != null) size += CodedOutputByteBufferNano.computeMessageSize(7, from);
            if (to != null) size += CodedOutputByteBufferNano.computeMessageSize(8, to);
            if (encType != 0) size += CodedOutputByteBufferNano.computeInt32Size(9, encType);
            if (sessionType != 0) size += CodedOutputByteBufferNano.computeInt32Size(10, sessionType);
            if (msgHint != null) size += CodedOutputByteBufferNano.computeMessageSize(11, msgHint);
            if (businessType != null && !businessType.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(12, businessType);
            if (category != null && !category.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(13, category);
            if (msgReceipt != null) size += CodedOutputByteBufferNano.computeMessageSize(14, msgReceipt);
            if (bodyContent != null && !bodyContent.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(15, bodyContent);
            if (msgRequest != null) size += CodedOutputByteBufferNano.computeMessageSize(16, msgRequest);
            return size;
        }

        @Override
        public QMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        mId = input.readString();
                        break;
                    case 18:
                        messageId = input.readString();
                        break;
                    case 24:
                        gid = input.readInt64();
                        break;
                    case 32:
                        createTime = input.readInt64();
                        break;
                    case 40:
                        storeId = input.readInt64();
                        break;
                    case 50:
                        if (msgTypeInfo == null) msgTypeInfo = new QMessageTypeInfo();
                        input.readMessage(msgTypeInfo);
                        break;
                    case 58:
                        if (from == null) from = new QUID();
                        input.readMessage(from);
                        break;
                    case 66:
                        if (to == null) to = new QUID();
                        input.readMessage(to);
                        break;
                    case 72:
                        encType = input.readInt32();
                        break;
                    case 80:
                        sessionType = input.readInt32();
                        break;
                    case 90:
                        if (msgHint == null) msgHint = new QMessageHint();
                        input.readMessage(msgHint);
                        break;
                    case 98:
                        businessType = input.readString();
                        break;
                    case 106:
                        category = input.readString();
                        break;
                    case 114:
                        if (msgReceipt == null) msgReceipt = new QMessageReceipt();
                        input.readMessage(msgReceipt);
                        break;
                    case 122:
                        bodyContent = input.readString();
                        break;
                    case 130:
                        if (msgRequest == null) msgRequest = new QMessageRequest();
                        input.readMessage(msgRequest);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        public static QMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QMessage(), data);
        }
    }

    public static final class QMessageResponse extends MessageNano {
        public String mId = "";
        public String messageId = "";
        public long ackId = 0L;
        public int sessionType = 0;

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (mId != null && !mId.isEmpty()) output.writeString(1, mId);
            if (messageId != null && !messageId.isEmpty()) output.writeString(2, messageId);
            if (ackId != 0L) output.writeInt64(3, ackId);
            if (sessionType != 0) output.writeInt32(4, sessionType);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (mId != null && !mId.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(1, mId);
            if (messageId != null && !messageId.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(2, messageId);
            if (ackId != 0L) size += CodedOutputByteBufferNano.computeInt64Size(3, ackId);
            if (sessionType != 0) size += CodedOutputByteBufferNano.computeInt32Size(4, sessionType);
            return size;
        }

        @Override
        public QMessageResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        mId = input.readString();
                        break;
                    case 18:
                        messageId = input.readString();
                        break;
                    case 24:
                        ackId = input.readInt64();
                        break;
                    case 32:
                        sessionType = input.readInt32();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        public static QMessageResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QMessageResponse(), data);
        }
    }

    public static final class QCommand extends MessageNano {
        public String mId = "";
        public String cmdId = "";
        public int type = 0;
        public String extTypeName = "";
        public String content = "";
        public String business = "";
        public String category = "";
        public QUID from = null;
        public QUID to = null;
        public long gid = 0L;
        public long createTime = 0L;

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (mId != null && !mId.isEmpty()) output.writeString(1, mId);
            if (cmdId != null && !cmdId.isEmpty()) output.writeString(2, cmdId);
            if (type != 0) output.writeInt32(3, type);
            if (extTypeName != null && !extTypeName.isEmpty()) output.writeString(4, extTypeName);
            if (content != null && !content.isEmpty()) output.writeString(5, content);
            if (business != null && !business.isEmpty()) output.writeString(6, business);
            if (category != null && !category.isEmpty()) output.writeString(7, category);
            if (from != null) output.writeMessage(8, from);
            if (to != null) output.writeMessage(9, to);
            if (gid != 0L) output.writeInt64(10, gid);
            if (createTime != 0L) output.writeInt64(11, createTime);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (mId != null && !mId.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(1, mId);
            if (cmdId != null && !cmdId.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(2, cmdId);
            if (type != 0) size += CodedOutputByteBufferNano.computeInt32Size(3, type);
            if (extTypeName != null && !extTypeName.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(4, extTypeName);
            if (content != null && !content.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(5, content);
            if (business != null && !business.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(6, business);
            if (category != null && !category.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(7, category);
            if (from != null) size += CodedOutputByteBufferNano.computeMessageSize(8, from);
            if (to != null) size += CodedOutputByteBufferNano.computeMessageSize(9, to);
            if (gid != 0L) size += CodedOutputByteBufferNano.computeInt64Size(10, gid);
            if (createTime != 0L) size += CodedOutputByteBufferNano.computeInt64Size(11, createTime);
            return size;
        }

        @Override
        public QCommand mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        mId = input.readString();
                        break;
                    case 18:
                        cmdId = input.readString();
                        break;
                    case 24:
                        type = input.readInt32();
                        break;
                    case 34:
                        extTypeName = input.readString();
                        break;
                    case 42:
                        content = input.readString();
                        break;
                    case 50:
                        business = input.readString();
                        break;
                    case 58:
                        category = input.readString();
                        break;
                    case 66:
                        if (from == null) from = new QUID();
                        input.readMessage(from);
                        break;
                    case 74:
                        if (to == null) to = new QUID();
                        input.readMessage(to);
                        break;
                    case 80:
                        gid = input.readInt64();
                        break;
                    case 88:
                        createTime = input.readInt64();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        public static QCommand parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QCommand(), data);
        }
    }

    public static final class QCommandResponse extends MessageNano {
        public String mId = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (mId != null && !mId.isEmpty()) output.writeString(1, mId);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (mId != null && !mId.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(1, mId);
            return size;
        }

        @Override
        public QCommandResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        mId = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        public static QCommandResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QCommandResponse(), data);
        }
    }

    public static final class QNotice extends MessageNano {
        public String mId = "";
        public String noticeId = "";
        public int type = 0;
        public String extTypeName = "";
        public String content = "";
        public String business = "";
        public String category = "";
        public QUID from = null;
        public QUID to = null;
        public long gid = 0L;
        public long createTime = 0L;

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (mId != null && !mId.isEmpty()) output.writeString(1, mId);
            if (noticeId != null && !noticeId.isEmpty()) output.writeString(2, noticeId);
            if (type != 0) output.writeInt32(3, type);
            if (extTypeName != null && !extTypeName.isEmpty()) output.writeString(4, extTypeName);
            if (content != null && !content.isEmpty()) output.writeString(5, content);
            if (business != null && !business.isEmpty()) output.writeString(6, business);
            if (category != null && !category.isEmpty()) output.writeString(7, category);
            if (from != null) output.writeMessage(8, from);
            if (to != null) output.writeMessage(9, to);
            if (gid != 0L) output.writeInt64(10, gid);
            if (createTime != 0L) output.writeInt64(11, createTime);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (mId != null && !mId.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(1, mId);
            if (noticeId != null && !noticeId.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(2, noticeId);
            if (type != 0) size += CodedOutputByteBufferNano.computeInt32Size(3, type);
            if (extTypeName != null && !extTypeName.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(4, extTypeName);
            if (content != null && !content.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(5, content);
            if (business != null && !business.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(6, business);
            if (category != null && !category.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(7, category);
            if (from != null) size += CodedOutputByteBufferNano.computeMessageSize(8, from);
            if (to != null) size += CodedOutputByteBufferNano.computeMessageSize(9, to);
            if (gid != 0L) size += CodedOutputByteBufferNano.computeInt64Size(10, gid);
            if (createTime != 0L) size += CodedOutputByteBufferNano.computeInt64Size(11, createTime);
            return size;
        }

        @Override
        public QNotice mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        mId = input.readString();
                        break;
                    case 18:
                        noticeId = input.readString();
                        break;
                    case 24:
                        type = input.readInt32();
                        break;
                    case 34:
                        extTypeName = input.readString();
                        break;
                    case 42:
                        content = input.readString();
                        break;
                    case 50:
                        business = input.readString();
                        break;
                    case 58:
                        category = input.readString();
                        break;
                    case 66:
                        if (from == null) from = new QUID();
                        input.readMessage(from);
                        break;
                    case 74:
                        if (to == null) to = new QUID();
                        input.readMessage(to);
                        break;
                    case 80:
                        gid = input.readInt64();
                        break;
                    case 88:
                        createTime = input.readInt64();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        public static QNotice parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QNotice(), data);
        }
    }

    public static final class QNoticeResponse extends MessageNano {
        public String mId = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (mId != null && !mId.isEmpty()) output.writeString(1, mId);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (mId != null && !mId.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(1, mId);
            return size;
        }

        @Override
        public QNoticeResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        mId = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        public static QNoticeResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QNoticeResponse(), data);
        }
    }

    public static final class QSignal extends MessageNano {
        public String messageId = "";
        public String business = "";
        public String content = "";
        public long createTime = 0L;
        public String domain = "";
        public long ttl = 0L;
        public long storeId = 0L;
        public QUID uid = null;
        public String[] devices = WireFormatNano.EMPTY_STRING_ARRAY;
        public int type = 0;

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (messageId != null && !messageId.isEmpty()) output.writeString(1, messageId);
            if (business != null && !business.isEmpty()) output.writeString(2, business);
            if (content != null && !content.isEmpty()) output.writeString(3, content);
            if (createTime != 0L) output.writeInt64(4, createTime);
            if (domain != null && !domain.isEmpty()) output.writeString(5, domain);
            if (ttl != 0L) output.writeInt64(6, ttl);
            if (storeId != 0L) output.writeInt64(7, storeId);
            if (uid != null) output.writeMessage(8, uid);
            for (String s : devices) if (s != null) output.writeString(9, s);
            if (type != 0) output.writeInt32(10, type);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (messageId != null && !messageId.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(1, messageId);
            if (business != null && !business.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(2, business);
            if (content != null && !content.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(3, content);
            if (createTime != 0L) size += CodedOutputByteBufferNano.computeInt64Size(4, createTime);
            if (domain != null && !domain.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(5, domain);
            if (ttl != 0L) size += CodedOutputByteBufferNano.computeInt64Size(6, ttl);
            if (storeId != 0L) size += CodedOutputByteBufferNano.computeInt64Size(7, storeId);
            if (uid != null) size += CodedOutputByteBufferNano.computeMessageSize(8, uid);
            for (String s : devices) if (s != null) size += CodedOutputByteBufferNano.computeStringSize(9, s);
            if (type != 0) size += CodedOutputByteBufferNano.computeInt32Size(10, type);
            return size;
        }

        @Override
        public QSignal mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        messageId = input.readString();
                        break;
                    case 18:
                        business = input.readString();
                        break;
                    case 26:
                        content = input.readString();
                        break;
                    case 32:
                        createTime = input.readInt64();
                        break;
                    case 42:
                        domain = input.readString();
                        break;
                    case 48:
                        ttl = input.readInt64();
                        break;
                    case 56:
                        storeId = input.readInt64();
                        break;
                    case 66:
                        if (uid == null) uid = new QUID();
                        input.readMessage(uid);
                        break;
                    case 74:
                        String[] grown = new String[devices.length + 1];
                        System.arraycopy(devices, 0, grown, 0, devices.length);
                        grown[devices.length] = input.readString();
                        devices = grown;
                        break;
                    case 80:
                        type = input.readInt32();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        public static QSignal parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QSignal(), data);
        }
    }

    public static final class QSignalResponse extends MessageNano {
        public String mId = "";
        public String messageId = "";
        public long ackId = 0L;

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (mId != null && !mId.isEmpty()) output.writeString(1, mId);
            if (messageId != null && !messageId.isEmpty()) output.writeString(2, messageId);
            if (ackId != 0L) output.writeInt64(3, ackId);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (mId != null && !mId.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(1, mId);
            if (messageId != null && !messageId.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(2, messageId);
            if (ackId != 0L) size += CodedOutputByteBufferNano.computeInt64Size(3, ackId);
            return size;
        }

        @Override
        public QSignalResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        mId = input.readString();
                        break;
                    case 18:
                        messageId = input.readString();
                        break;
                    case 24:
                        ackId = input.readInt64();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        public static QSignalResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QSignalResponse(), data);
        }
    }

    public static final class QYOneMessage extends MessageNano {
        public String version = "";
        private int elementCase = 0;
        private MessageNano element;

        public int getElementCase() {
            return elementCase;
        }

        private MessageNano get(int fieldNumber) {
            return elementCase == fieldNumber ? element : null;
        }

        private QYOneMessage set(int fieldNumber, MessageNano value) {
            if (value == null) {
                throw new NullPointerException();
            }
            elementCase = fieldNumber;
            element = value;
            return this;
        }

        public QMessage getMsg() {
            return (QMessage) get(2);
        }

        public QYOneMessage setMsg(QMessage value) {
            return set(2, value);
        }

        public QMessageResponse getMsgrsp() {
            return (QMessageResponse) get(3);
        }

        public QYOneMessage setMsgrsp(QMessageResponse value) {
            return set(3, value);
        }

        public QAuth getAuth() {
            return (QAuth) get(4);
        }

        public QYOneMessage setAuth(QAuth value) {
            return set(4, value);
        }

        public QAuthResponse getAuthrsp() {
            return (QAuthResponse) get(5);
        }

        public QYOneMessage setAuthrsp(QAuthResponse value) {
            return set(5, value);
        }

        public QPing getPing() {
            return (QPing) get(6);
        }

        public QYOneMessage setPing(QPing value) {
            return set(6, value);
        }

        public QPong getPong() {
            return (QPong) get(7);
        }

        public QYOneMessage setPong(QPong value) {
            return set(7, value);
        }

        public QCommand getCmd() {
            return (QCommand) get(8);
        }

        public QYOneMessage setCmd(QCommand value) {
            return set(8, value);
        }

        public QCommandResponse getCmdrsp() {
            return (QCommandResponse) get(9);
        }

        public QYOneMessage setCmdrsp(QCommandResponse value) {
            return set(9, value);
        }

        public QError getError() {
            return (QError) get(10);
        }

        public QYOneMessage setError(QError value) {
            return set(10, value);
        }

        public QLogout getLogout() {
            return (QLogout) get(11);
        }

        public QYOneMessage setLogout(QLogout value) {
            return set(11, value);
        }

        public QLogoutResponse getLogoutrsp() {
            return (QLogoutResponse) get(12);
        }

        public QYOneMessage setLogoutrsp(QLogoutResponse value) {
            return set(12, value);
        }

        public QNotice getNotice() {
            return (QNotice) get(13);
        }

        public QYOneMessage setNotice(QNotice value) {
            return set(13, value);
        }

        public QYOneMessage setNoticersp(QNoticeResponse value) {
            return set(14, value);
        }

        public QNegotiation getNeg() {
            return (QNegotiation) get(15);
        }

        public QYOneMessage setNeg(QNegotiation value) {
            return set(15, value);
        }

        public QNegotiation getNegrsp() {
            return (QNegotiation) get(16);
        }

        public QSignal getSignal() {
            return (QSignal) get(17);
        }

        public QYOneMessage setSignal(QSignal value) {
            return set(17, value);
        }

        public QYOneMessage setSignalResponse(QSignalResponse value) {
            return set(18, value);
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (version != null && !version.isEmpty()) output.writeString(1, version);
            if (element != null) output.writeMessage(elementCase, element);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (version != null && !version.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(1, version);
            if (element != null) size += CodedOutputByteBufferNano.computeMessageSize(elementCase, element);
            return size;
        }

        private static MessageNano newElement(int fieldNumber) {
            switch (fieldNumber) {
                case 2: return new QMessage();
                case 3: return new QMessageResponse();
                case 4: return new QAuth();
                case 5: return new QAuthResponse();
                case 6: return new QPing();
                case 7: return new QPong();
                case 8: return new QCommand();
                case 9: return new QCommandResponse();
                case 10: return new QError();
                case 11: return new QLogout();
                case 12: return new QLogoutResponse();
                case 13: return new QNotice();
                case 14: return new QNoticeResponse();
                case 15: return new QNegotiation();
                case 16: return new QNegotiation();
                case 17: return new QSignal();
                case 18: return new QSignalResponse();
                default: return null;
            }
        }

        @Override
        public QYOneMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                int fieldNumber = WireFormatNano.getTagFieldNumber(tag);
                // Wire type 2: a length-delimited field, as the version and every element are.
                boolean delimited = (tag & 7) == 2;
                MessageNano value = delimited ? newElement(fieldNumber) : null;
                if (fieldNumber == 1 && delimited) {
                    version = input.readString();
                } else if (value != null) {
                    if (elementCase == fieldNumber) {
                        value = element;
                    }
                    input.readMessage(value);
                    set(fieldNumber, value);
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static QYOneMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QYOneMessage(), data);
        }
    }
}
