/*
 * Stores a key, value, comment, owner, group and an integer count as one protocol buffer message
 * built on the nano runtime. reset gives empty strings and a zero count. mergeFrom overwrites a
 * field only when its tag appears. computeSerializedSize and writeTo walk fields 1 to 6 in the
 * same order with the same default checks, so empty strings and a zero count never reach the wire.
 */
package protocol.model;

import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import codec.ProtoWire;
import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

public final class Record extends MessageNano {

    public String key;

    public String value;

    public String comment;

    public String owner;

    public String group;

    public int count;

    public Record() {
        reset();
    }

    public Record reset() {
        this.key = "";
        this.value = "";
        this.comment = "";
        this.owner = "";
        this.group = "";
        this.count = 0;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public Record mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag == 0) {
                return this;
            }
            switch (tag) {
                case 10:
                    this.key = input.readString();
                    break;
                case 18:
                    this.value = input.readString();
                    break;
                case 26:
                    this.comment = input.readString();
                    break;
                case 34:
                    this.owner = input.readString();
                    break;
                case 42:
                    this.group = input.readString();
                    break;
                // Tag 48 is field 6 with wire type 0, a varint; the string fields use wire type 2,
                // giving tags 10 through 42 in steps of 8.
                case 48:
                    this.count = input.readInt32();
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
        if (!this.key.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.key);
        }
        if (!this.value.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.value);
        }
        if (!this.comment.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, this.comment);
        }
        if (!this.owner.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, this.owner);
        }
        if (!this.group.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(5, this.group);
        }
        // A negative count is still sized as a ten-byte varint under int32 encoding, so a count of
        // -1 adds eleven bytes including its tag.
        if (this.count != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(6, this.count);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano out) throws IOException {
        // Every string must be non-null; calling equals on a null field throws
        // NullPointerException before anything is written.
        if (!this.key.equals("")) {
            out.writeString(1, this.key);
        }
        if (!this.value.equals("")) {
            out.writeString(2, this.value);
        }
        if (!this.comment.equals("")) {
            out.writeString(3, this.comment);
        }
        if (!this.owner.equals("")) {
            out.writeString(4, this.owner);
        }
        if (!this.group.equals("")) {
            out.writeString(5, this.group);
        }
        if (this.count != 0) {
            out.writeInt32(6, this.count);
        }
        super.writeTo(out);
    }
}
