package protocol.model;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;

import codec.ProtoWire;

/**
 * A dual-channel confirm request: the device (token), the message id (sessionId) and its push token (timestamp).
 */
public final class SessionToken extends MessageNano {

    public String token;

    public String sessionId;

    public long timestamp;

    public SessionToken() {
        reset();
    }

    public SessionToken reset() {
        this.token = "";
        this.sessionId = "";
        this.timestamp = 0L;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public SessionToken mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    this.token = input.readString();
                    break;
                case 18:
                    this.sessionId = input.readString();
                    break;
                case 24:
                    this.timestamp = input.readInt64();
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
        if (!this.token.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.token);
        }
        if (!this.sessionId.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.sessionId);
        }
        if (this.timestamp != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(3, this.timestamp);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano out) throws IOException {
        if (!this.token.equals("")) {
            out.writeString(1, this.token);
        }
        if (!this.sessionId.equals("")) {
            out.writeString(2, this.sessionId);
        }
        if (this.timestamp != 0L) {
            out.writeInt64(3, this.timestamp);
        }
        super.writeTo(out);
    }
}
