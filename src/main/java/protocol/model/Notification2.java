/*
 * Carries a notification's id, timestamp, title and body, and converts them to and from the
 * protocol buffer wire format using the nano runtime. After reset every string is empty and the
 * timestamp is 0. mergeFrom fills fields from tags 10, 16, 26 and 34, and serialisation writes
 * fields 1 to 4 in number order, skipping any field left at its default.
 */
package protocol.model;

import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import codec.ProtoWire;
import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

public final class Notification2 extends MessageNano {

    public String id;

    public long timestamp;

    public String title;

    public String body;

    public Notification2() {
        reset();
    }

    public Notification2 reset() {
        this.id = "";
        this.timestamp = 0L;
        this.title = "";
        this.body = "";
        this.cachedSize = -1;
        return this;
    }

    @Override
    public Notification2 mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag == 0) {
                return this;
            }
            switch (tag) {
                case 10:
                    this.id = input.readString();
                    break;
                case 16:
                    // The timestamp is a signed varint; a negative value costs ten bytes on the
                    // wire, as computeInt64Size reflects.
                    this.timestamp = input.readInt64();
                    break;
                case 26:
                    this.title = input.readString();
                    break;
                case 34:
                    this.body = input.readString();
                    break;
                default:
                    // Unknown tags are handed to the helper; a false result ends the loop early,
                    // and the fields read so far are kept.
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
        if (!this.id.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.id);
        }
        if (this.timestamp != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(2, this.timestamp);
        }
        if (!this.title.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, this.title);
        }
        if (!this.body.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, this.body);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano out) throws IOException {
        // These checks mirror computeSerializedSize exactly, so the byte count it returns matches
        // what is written.
        if (!this.id.equals("")) {
            out.writeString(1, this.id);
        }
        if (this.timestamp != 0L) {
            out.writeInt64(2, this.timestamp);
        }
        if (!this.title.equals("")) {
            out.writeString(3, this.title);
        }
        if (!this.body.equals("")) {
            out.writeString(4, this.body);
        }
        super.writeTo(out);
    }
}
