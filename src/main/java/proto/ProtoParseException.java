package proto;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

/** Bytes that do not parse as the protocol message that was asked for. */
public class ProtoParseException extends InvalidProtocolBufferNanoException {

    public ProtoParseException(String message) {
        super(message);
    }
}
