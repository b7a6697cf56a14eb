package protocol.model;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;

import codec.ProtoWire;

/**
 * The push server's answer to a dual-channel confirm: the message id it names (email) and whether it was verified.
 */
public final class UserAccount extends MessageNano {

    public String email;

    public boolean verified;

    public UserAccount() {
        reset();
    }

    public UserAccount reset() {
        this.email = "";
        this.verified = false;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public UserAccount mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    this.email = input.readString();
                    break;
                case 16:
                    this.verified = input.readBool();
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
        if (!this.email.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.email);
        }
        if (this.verified) {
            size += CodedOutputByteBufferNano.computeBoolSize(2, this.verified);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano out) throws IOException {
        if (!this.email.equals("")) {
            out.writeString(1, this.email);
        }
        if (this.verified) {
            out.writeBool(2, this.verified);
        }
        super.writeTo(out);
    }
}
