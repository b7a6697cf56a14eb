package codec;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Stand-in for the protobuf wire-format helpers that the protocol.model messages use under this
 * name; it hands on to protobuf-javanano's WireFormatNano.
 */
public final class ProtoWire {
    public static final byte[] EMPTY_BYTES = WireFormatNano.EMPTY_BYTES;

    private ProtoWire() {
    }

    /** Skips the field of the given tag; false when the tag ends the message. */
    public static boolean skipUnknownField(CodedInputByteBufferNano input, int tag) throws IOException {
        return WireFormatNano.parseUnknownField(input, tag);
    }
}
