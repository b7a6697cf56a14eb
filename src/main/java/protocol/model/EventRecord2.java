/*
 * Holds one event's timing values, counters, host and route strings, a numeric code and two flags,
 * and converts them to and from the protocol buffer wire format through the nano runtime. The
 * constructor calls reset, so a new instance starts with zero, empty-string and false defaults.
 * mergeFrom reads tags until the input ends. computeSerializedSize sums the encoded bytes, and
 * writeTo emits fields 1 to 9 in order. Both skip any field still at its default, so a freshly
 * reset record adds no bytes of its own.
 */
package protocol.model;

import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import codec.ProtoWire;
import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

public final class EventRecord2 extends MessageNano {

    public long startTime;

    public int sequence;

    public int retries;

    public long duration;

    public String host;

    public String route;

    public int code;

    public boolean enabled;

    public boolean verbose;

    public EventRecord2() {
        reset();
    }

    /**
     * Restores every field to its default and sets cachedSize to -1, which the nano runtime treats
     * as a size not yet computed; returns this so calls can be chained.
     */
    public EventRecord2 reset() {
        this.startTime = 0L;
        this.sequence = 0;
        this.retries = 0;
        this.duration = 0L;
        this.host = "";
        this.route = "";
        this.code = 0;
        this.enabled = false;
        this.verbose = false;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public EventRecord2 mergeFrom(CodedInputByteBufferNano input) throws IOException {
        // Each tag is the field number shifted left three bits plus the wire type, so 8 is field 1
        // as a varint and 42 is field 5 as length-delimited; a tag of 0 marks the end of input.
        // Fields absent from the input keep their current values, and if a tag repeats, the last
        // occurrence wins.
        while (true) {
            int tag = input.readTag();
            if (tag == 0) {
                return this;
            }
            switch (tag) {
                case 8:
                    this.startTime = input.readInt64();
                    break;
                case 16:
                    this.sequence = input.readInt32();
                    break;
                case 24:
                    this.retries = input.readInt32();
                    break;
                case 32:
                    // Read as an unsigned varint into a signed long, so values above
                    // Long.MAX_VALUE appear negative here.
                    this.duration = input.readUInt64();
                    break;
                case 42:
                    this.host = input.readString();
                    break;
                case 50:
                    this.route = input.readString();
                    break;
                case 56:
                    this.code = input.readUInt32();
                    break;
                case 64:
                    this.enabled = input.readBool();
                    break;
                case 72:
                    this.verbose = input.readBool();
                    break;
                default:
                    // Unrecognised tags go to the shared helper; when it returns false, parsing
                    // stops and the message keeps what it has read so far.
                    if (!ProtoWire.skipUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    @Override
    public int computeSerializedSize() {
        // The conditions here must match writeTo one for one, because the runtime sizes output
        // buffers from this value; a mismatch leaves the buffer the wrong size for the bytes
        // actually written.
        int size = super.computeSerializedSize();
        if (this.startTime != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(1, this.startTime);
        }
        if (this.sequence != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(2, this.sequence);
        }
        if (this.retries != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(3, this.retries);
        }
        if (this.duration != 0L) {
            size += CodedOutputByteBufferNano.computeUInt64Size(4, this.duration);
        }
        // host and route must not be null: calling equals on a null reference throws
        // NullPointerException, both here and in writeTo.
        if (!this.host.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(5, this.host);
        }
        if (!this.route.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(6, this.route);
        }
        if (this.code != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(7, this.code);
        }
        if (this.enabled) {
            size += CodedOutputByteBufferNano.computeBoolSize(8, this.enabled);
        }
        if (this.verbose) {
            size += CodedOutputByteBufferNano.computeBoolSize(9, this.verbose);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano out) throws IOException {
        if (this.startTime != 0L) {
            out.writeInt64(1, this.startTime);
        }
        if (this.sequence != 0) {
            out.writeInt32(2, this.sequence);
        }
        if (this.retries != 0) {
            out.writeInt32(3, this.retries);
        }
        if (this.duration != 0L) {
            out.writeUInt64(4, this.duration);
        }
        if (!this.host.equals("")) {
            out.writeString(5, this.host);
        }
        if (!this.route.equals("")) {
            out.writeString(6, this.route);
        }
        if (this.code != 0) {
            out.writeUInt32(7, this.code);
        }
        if (this.enabled) {
            out.writeBool(8, this.enabled);
        }
        if (this.verbose) {
            out.writeBool(9, this.verbose);
        }
        super.writeTo(out);
    }
}
