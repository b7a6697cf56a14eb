package protocol.model;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;

import codec.ProtoWire;

/**
 * A message that the push server sends down the long connection: its id, app, type (1 asks for an ack), content and times.
 */
public final class PushMessage extends MessageNano {

    public long msgId;

    public int appId;

    public int msgType;

    public String content;

    public String route;

    public long timestamp;

    public long netTime;

    public boolean enabled;

    public boolean verbose;

    public PushMessage() {
        reset();
    }

    public PushMessage reset() {
        this.msgId = 0L;
        this.appId = 0;
        this.msgType = 0;
        this.content = "";
        this.route = "";
        this.timestamp = 0L;
        this.netTime = 0L;
        this.enabled = false;
        this.verbose = false;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public PushMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    this.msgId = input.readInt64();
                    break;
                case 16:
                    this.appId = input.readInt32();
                    break;
                case 24:
                    this.msgType = input.readInt32();
                    break;
                case 34:
                    this.content = input.readString();
                    break;
                case 42:
                    this.route = input.readString();
                    break;
                case 48:
                    this.timestamp = input.readInt64();
                    break;
                case 56:
                    this.netTime = input.readInt64();
                    break;
                case 64:
                    this.enabled = input.readBool();
                    break;
                case 72:
                    this.verbose = input.readBool();
                    break;
                default:
                    if (!ProtoWire.skipUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.msgId != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(1, this.msgId);
        }
        if (this.appId != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(2, this.appId);
        }
        if (this.msgType != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(3, this.msgType);
        }
        if (!this.content.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, this.content);
        }
        if (!this.route.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(5, this.route);
        }
        if (this.timestamp != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(6, this.timestamp);
        }
        if (this.netTime != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(7, this.netTime);
        }
        if (this.enabled) {
            size += CodedOutputByteBufferNano.computeBoolSize(8, this.enabled);
        }
        if (this.verbose) {
            size += CodedOutputByteBufferNano.computeBoolSize(9, this.verbose);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano out) throws IOException {
        if (this.msgId != 0L) {
            out.writeInt64(1, this.msgId);
        }
        if (this.appId != 0) {
            out.writeInt32(2, this.appId);
        }
        if (this.msgType != 0) {
            out.writeInt32(3, this.msgType);
        }
        if (!this.content.equals("")) {
            out.writeString(4, this.content);
        }
        if (!this.route.equals("")) {
            out.writeString(5, this.route);
        }
        if (this.timestamp != 0L) {
            out.writeInt64(6, this.timestamp);
        }
        if (this.netTime != 0L) {
            out.writeInt64(7, this.netTime);
        }
        if (this.enabled) {
            out.writeBool(8, this.enabled);
        }
        if (this.verbose) {
            out.writeBool(9, this.verbose);
        }
        super.writeTo(out);
    }
}
