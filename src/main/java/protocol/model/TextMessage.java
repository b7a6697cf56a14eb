/*
 * Wraps a single text string as a one-field protocol buffer message using the nano runtime,
 * reading it from tag 10 and writing it as field 1 only when it is not empty.
 */
package protocol.model;

import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import codec.ProtoWire;
import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

public final class TextMessage extends MessageNano {

    public String text;

    public TextMessage() {
        reset();
    }

    public TextMessage reset() {
        this.text = "";
        this.cachedSize = -1;
        return this;
    }

    @Override
    public TextMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag == 0) {
                return this;
            }
            // Tag 10 is field 1, length-delimited; any other tag goes to the skip helper, which
            // may end parsing early by returning false.
            switch (tag) {
                case 10:
                    this.text = input.readString();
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
        // Example: the text "hi" gives one tag byte, one length byte and two UTF-8 bytes, 4 in
        // all; an empty string adds 0.
        if (!this.text.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.text);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano out) throws IOException {
        if (!this.text.equals("")) {
            out.writeString(1, this.text);
        }
        super.writeTo(out);
    }
}
