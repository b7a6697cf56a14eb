/*
 * Describes a file by name, size, MIME type, path, raw content and an encoding value, and moves it
 * through the nano protocol buffer wire format. reset sets the defaults, including encoding 1.
 * mergeFrom applies tags from the input. computeSerializedSize and writeTo both leave out fields
 * that still hold their defaults, so encoding is written only when it differs from 1.
 */
package protocol.model;

import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import codec.ProtoWire;
import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;
import java.util.Arrays;

public final class FileEntry extends MessageNano {

    public String name;

    public int size;

    public String mimeType;

    public String path;

    public byte[] content;

    public int encoding;

    public FileEntry() {
        reset();
    }

    public FileEntry reset() {
        this.name = "";
        this.size = 0;
        this.mimeType = "";
        this.path = "";
        this.content = ProtoWire.EMPTY_BYTES;
        // Encoding defaults to 1 rather than 0, so the omission checks below compare against 1.
        this.encoding = 1;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public FileEntry mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag == 0) {
                return this;
            }
            switch (tag) {
                case 10:
                    this.name = input.readString();
                    break;
                case 16:
                    this.size = input.readInt32();
                    break;
                case 26:
                    this.mimeType = input.readString();
                    break;
                case 34:
                    this.path = input.readString();
                    break;
                case 42:
                    // Field 5 is length-delimited, so the length prefix is consumed and the bytes
                    // that follow become content.
                    this.content = input.readBytes();
                    break;
                // Tag 48 is field 6 as a varint. Only 1 and 2 are accepted; any other value, such
                // as 0 or 3, is read and dropped, and encoding keeps its previous value.
                case 48: {
                    int v = input.readInt32();
                    if (v == 1 || v == 2) {
                        this.encoding = v;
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
        if (this.size != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(2, this.size);
        }
        if (!this.mimeType.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, this.mimeType);
        }
        if (!this.path.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, this.path);
        }
        // Arrays.equals compares length and contents, so any array that matches EMPTY_BYTES byte
        // for byte is omitted, not only that same instance.
        if (!Arrays.equals(this.content, ProtoWire.EMPTY_BYTES)) {
            size += CodedOutputByteBufferNano.computeBytesSize(5, this.content);
        }
        // Worked example: encoding 2 adds one tag byte plus one value byte, 2 in all; encoding 1
        // adds nothing and reads back as 1 because reset supplied it.
        if (this.encoding != 1) {
            size += CodedOutputByteBufferNano.computeInt32Size(6, this.encoding);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano out) throws IOException {
        if (!this.name.equals("")) {
            out.writeString(1, this.name);
        }
        if (this.size != 0) {
            out.writeInt32(2, this.size);
        }
        if (!this.mimeType.equals("")) {
            out.writeString(3, this.mimeType);
        }
        if (!this.path.equals("")) {
            out.writeString(4, this.path);
        }
        if (!Arrays.equals(this.content, ProtoWire.EMPTY_BYTES)) {
            out.writeBytes(5, this.content);
        }
        if (this.encoding != 1) {
            out.writeInt32(6, this.encoding);
        }
        super.writeTo(out);
    }
}
