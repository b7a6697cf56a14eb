/*
 * Describes a resource with a name, several string attributes, a byte payload and three small
 * integer settings, encoded in the protocol buffer wire format through the nano runtime. reset
 * sets the strings to empty, the payload to EMPTY_BYTES, and mode, format and level to 1.
 * mergeFrom reads fields 1, 2, 3 and 5 to 11; field number 4 has no case, so it falls to the
 * unknown-field helper. computeSerializedSize and writeTo share the same default checks, so a
 * freshly reset instance adds no bytes of its own.
 */
package protocol.model;

import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import codec.ProtoWire;
import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;
import java.util.Arrays;

public final class ResourceInfo extends MessageNano {

    public String name;

    public int mode;

    public String label;

    public String summary;

    public String source;

    public String region;

    public String tag;

    public byte[] data;

    public int format;

    public int level;

    public ResourceInfo() {
        reset();
    }

    public ResourceInfo reset() {
        this.name = "";
        this.mode = 1;
        this.label = "";
        this.summary = "";
        this.source = "";
        this.region = "";
        this.tag = "";
        this.data = ProtoWire.EMPTY_BYTES;
        // format and level, like mode, default to 1, which is also the value the encoders treat as
        // absent.
        this.format = 1;
        this.level = 1;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public ResourceInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag == 0) {
                return this;
            }
            switch (tag) {
                case 10:
                    this.name = input.readString();
                    break;
                // Tag 16 is field 2 as a varint. Only 1 is accepted for mode, and 1 is also its
                // default, so a parse can only ever set mode to 1.
                case 16: {
                    // Values outside the accepted set are ignored.
                    int v = input.readInt32();
                    if (v == 1) {
                        this.mode = v;
                    }
                    break;
                }
                case 26:
                    this.label = input.readString();
                    break;
                // Tag 42 carries field 5; the field numbers skip 4, so the tags jump from 26 to
                // 42.
                case 42:
                    this.summary = input.readString();
                    break;
                case 50:
                    this.source = input.readString();
                    break;
                case 58:
                    this.region = input.readString();
                    break;
                case 66:
                    // this.tag is the field named tag, which is distinct from the local variable
                    // tag that holds the wire tag.
                    this.tag = input.readString();
                    break;
                case 74:
                    this.data = input.readBytes();
                    break;
                case 80: {
                    int v = input.readInt32();
                    if (v == 1 || v == 2) {
                        this.format = v;
                    }
                    break;
                }
                // Tag 88 is field 11 as a varint; as with format, values other than 1 or 2 are
                // consumed and discarded, so level keeps its previous value.
                case 88: {
                    int v = input.readInt32();
                    if (v == 1 || v == 2) {
                        this.level = v;
                    }
                    break;
                }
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
        if (!this.name.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
        }
        // mode is counted only when it differs from 1; given the parse rule above, a message
        // decoded into a fresh instance still holds 1, so this field appears only if code sets
        // mode directly.
        if (this.mode != 1) {
            size += CodedOutputByteBufferNano.computeInt32Size(2, this.mode);
        }
        if (!this.label.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, this.label);
        }
        if (!this.summary.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(5, this.summary);
        }
        if (!this.source.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(6, this.source);
        }
        if (!this.region.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(7, this.region);
        }
        if (!this.tag.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(8, this.tag);
        }
        // Worked example: a three-byte data array adds one tag byte, one length byte and three
        // content bytes, 5 in all.
        if (!Arrays.equals(this.data, ProtoWire.EMPTY_BYTES)) {
            size += CodedOutputByteBufferNano.computeBytesSize(9, this.data);
        }
        if (this.format != 1) {
            size += CodedOutputByteBufferNano.computeInt32Size(10, this.format);
        }
        if (this.level != 1) {
            size += CodedOutputByteBufferNano.computeInt32Size(11, this.level);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano out) throws IOException {
        if (!this.name.equals("")) {
            out.writeString(1, this.name);
        }
        if (this.mode != 1) {
            out.writeInt32(2, this.mode);
        }
        if (!this.label.equals("")) {
            out.writeString(3, this.label);
        }
        if (!this.summary.equals("")) {
            out.writeString(5, this.summary);
        }
        if (!this.source.equals("")) {
            out.writeString(6, this.source);
        }
        if (!this.region.equals("")) {
            out.writeString(7, this.region);
        }
        if (!this.tag.equals("")) {
            out.writeString(8, this.tag);
        }
        if (!Arrays.equals(this.data, ProtoWire.EMPTY_BYTES)) {
            out.writeBytes(9, this.data);
        }
        if (this.format != 1) {
            out.writeInt32(10, this.format);
        }
        if (this.level != 1) {
            out.writeInt32(11, this.level);
        }
        super.writeTo(out);
    }
}
