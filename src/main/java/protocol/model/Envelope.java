package protocol.model;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;

import codec.ProtoWire;
import proto.ProtoParseException;

/**
 * One message of the push long connection: the request id (field 1) and one element, whose field
 * number getElementCase gives (0 for none): 2 push_connect, 3 push_connect_resp, 4 push_message, 5 push_ack, 8 dual_confirm_req, 9 dual_push_resp, 10 dual_push_message, 12 gateway_response, 13 signal, 14 signal_resp.
 */
public final class Envelope extends MessageNano {

    public int requestId;

    private int elementCase;

    private MessageNano element;

    public Envelope() {
        this.requestId = 0;
        this.elementCase = 0;
        this.element = null;
        this.cachedSize = -1;
    }

    public static Envelope parseFrom(byte[] data) throws ProtoParseException {
        try {
            return MessageNano.mergeFrom(new Envelope(), data);
        } catch (InvalidProtocolBufferNanoException e) {
            throw new ProtoParseException(e.getMessage());
        }
    }

    public int getElementCase() {
        return elementCase;
    }

    private MessageNano get(int number) {
        return elementCase == number ? element : null;
    }

    private void set(int number, MessageNano value) {
        elementCase = value == null ? 0 : number;
        element = value;
    }

    public DeviceInfo2 getDeviceInfo() {
        return (DeviceInfo2) get(2);
    }

    public Envelope setDeviceInfo(DeviceInfo2 value) {
        set(2, value);
        return this;
    }

    public Endpoint getEndpoint() {
        return (Endpoint) get(3);
    }

    public Envelope setEndpoint(Endpoint value) {
        set(3, value);
        return this;
    }

    public PushMessage getPushMessage() {
        return (PushMessage) get(4);
    }

    public Envelope setPushMessage(PushMessage value) {
        set(4, value);
        return this;
    }

    public Notification2 getPayload() {
        return (Notification2) get(5);
    }

    public Envelope setPayload(Notification2 value) {
        set(5, value);
        return this;
    }

    public SessionToken getSessionToken() {
        return (SessionToken) get(8);
    }

    public Envelope setSessionToken(SessionToken value) {
        set(8, value);
        return this;
    }

    public UserAccount getAccount() {
        return (UserAccount) get(9);
    }

    public Envelope setAccount(UserAccount value) {
        set(9, value);
        return this;
    }

    public EventRecord2 getFeature() {
        return (EventRecord2) get(10);
    }

    public Envelope setFeature(EventRecord2 value) {
        set(10, value);
        return this;
    }

    public FileEntry getReport() {
        return (FileEntry) get(12);
    }

    public Envelope setReport(FileEntry value) {
        set(12, value);
        return this;
    }

    public EventRecord getEvent() {
        return (EventRecord) get(13);
    }

    public Envelope setEvent(EventRecord value) {
        set(13, value);
        return this;
    }

    public Record getSettings() {
        return (Record) get(14);
    }

    public Envelope setSettings(Record value) {
        set(14, value);
        return this;
    }

    @Override
    public Envelope mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    this.requestId = input.readInt32();
                    break;
                case 18: {
                    DeviceInfo2 value = new DeviceInfo2();
                    input.readMessage(value);
                    set(2, value);
                    break;
                }
                case 26: {
                    Endpoint value = new Endpoint();
                    input.readMessage(value);
                    set(3, value);
                    break;
                }
                case 34: {
                    PushMessage value = new PushMessage();
                    input.readMessage(value);
                    set(4, value);
                    break;
                }
                case 42: {
                    Notification2 value = new Notification2();
                    input.readMessage(value);
                    set(5, value);
                    break;
                }
                case 66: {
                    SessionToken value = new SessionToken();
                    input.readMessage(value);
                    set(8, value);
                    break;
                }
                case 74: {
                    UserAccount value = new UserAccount();
                    input.readMessage(value);
                    set(9, value);
                    break;
                }
                case 82: {
                    EventRecord2 value = new EventRecord2();
                    input.readMessage(value);
                    set(10, value);
                    break;
                }
                case 98: {
                    FileEntry value = new FileEntry();
                    input.readMessage(value);
                    set(12, value);
                    break;
                }
                case 106: {
                    EventRecord value = new EventRecord();
                    input.readMessage(value);
                    set(13, value);
                    break;
                }
                case 114: {
                    Record value = new Record();
                    input.readMessage(value);
                    set(14, value);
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
        if (this.requestId != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.requestId);
        }
        if (this.element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(this.elementCase, this.element);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano out) throws IOException {
        if (this.requestId != 0) {
            out.writeInt32(1, this.requestId);
        }
        if (this.element != null) {
            out.writeMessage(this.elementCase, this.element);
        }
        super.writeTo(out);
    }
}
