package protocol.model;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;

import codec.ProtoWire;

/**
 * The push server's answer to a push connect: its result code (host, "A00000" when connected) and message (path).
 */
public final class Endpoint extends MessageNano {

    public String host;

    public String path;

    public Endpoint() {
        reset();
    }

    public Endpoint reset() {
        this.host = "";
        this.path = "";
        this.cachedSize = -1;
        return this;
    }

    @Override
    public Endpoint mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    this.host = input.readString();
                    break;
                case 18:
                    this.path = input.readString();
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
        if (!this.host.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.host);
        }
        if (!this.path.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.path);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano out) throws IOException {
        if (!this.host.equals("")) {
            out.writeString(1, this.host);
        }
        if (!this.path.equals("")) {
            out.writeString(2, this.path);
        }
        super.writeTo(out);
    }
}
