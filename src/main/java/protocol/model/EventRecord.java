package protocol.model;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;

import codec.ProtoWire;

/**
 * A signal that the push server sends to one device (message holds the device's unique id): its id (eventSource), business (eventLabel), content (eventAction), domain, creation time and time to live.
 */
public final class EventRecord extends MessageNano {

    public String eventSource;

    public String eventLabel;

    public String eventAction;

    public String eventCategory;

    public String eventName;

    public String message;

    public long startTime;

    public long endTime;

    public int severity;

    public EventRecord() {
        reset();
    }

    public EventRecord reset() {
        this.eventSource = "";
        this.eventLabel = "";
        this.eventAction = "";
        this.eventCategory = "";
        this.eventName = "";
        this.message = "";
        this.startTime = 0L;
        this.endTime = 0L;
        this.severity = 0;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public EventRecord mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    this.eventSource = input.readString();
                    break;
                case 18:
                    this.eventLabel = input.readString();
                    break;
                case 26:
                    this.eventAction = input.readString();
                    break;
                case 34:
                    this.eventCategory = input.readString();
                    break;
                case 42:
                    this.eventName = input.readString();
                    break;
                case 50:
                    this.message = input.readString();
                    break;
                case 56:
                    this.startTime = input.readInt64();
                    break;
                case 64:
                    this.endTime = input.readInt64();
                    break;
                case 72:
                    this.severity = input.readInt32();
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
        if (!this.eventSource.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.eventSource);
        }
        if (!this.eventLabel.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.eventLabel);
        }
        if (!this.eventAction.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, this.eventAction);
        }
        if (!this.eventCategory.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, this.eventCategory);
        }
        if (!this.eventName.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(5, this.eventName);
        }
        if (!this.message.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(6, this.message);
        }
        if (this.startTime != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(7, this.startTime);
        }
        if (this.endTime != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(8, this.endTime);
        }
        if (this.severity != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(9, this.severity);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano out) throws IOException {
        if (!this.eventSource.equals("")) {
            out.writeString(1, this.eventSource);
        }
        if (!this.eventLabel.equals("")) {
            out.writeString(2, this.eventLabel);
        }
        if (!this.eventAction.equals("")) {
            out.writeString(3, this.eventAction);
        }
        if (!this.eventCategory.equals("")) {
            out.writeString(4, this.eventCategory);
        }
        if (!this.eventName.equals("")) {
            out.writeString(5, this.eventName);
        }
        if (!this.message.equals("")) {
            out.writeString(6, this.message);
        }
        if (this.startTime != 0L) {
            out.writeInt64(7, this.startTime);
        }
        if (this.endTime != 0L) {
            out.writeInt64(8, this.endTime);
        }
        if (this.severity != 0) {
            out.writeInt32(9, this.severity);
        }
        super.writeTo(out);
    }
}
