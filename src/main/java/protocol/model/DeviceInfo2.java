package protocol.model;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;

import codec.ProtoWire;

/**
 * A push connect request: the device's push key (packageName), unique id (version), app id (platform), app version (locale), sdk version, network type (screenDensity), channel (model), user id (brand), os version (carrier), region (country), user agent (language), platform type (batteryLevel) and device identifier (fingerprint).
 */
public final class DeviceInfo2 extends MessageNano {

    public String packageName;

    public String version;

    public int platform;

    public String locale;

    public int sdkLevel;

    public int screenDensity;

    public String model;

    public String brand;

    public String manufacturer;

    public boolean rooted;

    public boolean emulator;

    public String carrier;

    public String country;

    public String language;

    public int batteryLevel;

    public String fingerprint;

    public DeviceInfo2() {
        reset();
    }

    public DeviceInfo2 reset() {
        this.packageName = "";
        this.version = "";
        this.platform = 0;
        this.locale = "";
        this.sdkLevel = 0;
        this.screenDensity = 0;
        this.model = "";
        this.brand = "";
        this.manufacturer = "";
        this.rooted = false;
        this.emulator = false;
        this.carrier = "";
        this.country = "";
        this.language = "";
        this.batteryLevel = 0;
        this.fingerprint = "";
        this.cachedSize = -1;
        return this;
    }

    @Override
    public DeviceInfo2 mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    this.packageName = input.readString();
                    break;
                case 18:
                    this.version = input.readString();
                    break;
                case 24:
                    this.platform = input.readInt32();
                    break;
                case 34:
                    this.locale = input.readString();
                    break;
                case 40:
                    this.sdkLevel = input.readInt32();
                    break;
                case 48:
                    this.screenDensity = input.readInt32();
                    break;
                case 58:
                    this.model = input.readString();
                    break;
                case 66:
                    this.brand = input.readString();
                    break;
                case 74:
                    this.manufacturer = input.readString();
                    break;
                case 80:
                    this.rooted = input.readBool();
                    break;
                case 88:
                    this.emulator = input.readBool();
                    break;
                case 98:
                    this.carrier = input.readString();
                    break;
                case 106:
                    this.country = input.readString();
                    break;
                case 114:
                    this.language = input.readString();
                    break;
                case 120:
                    this.batteryLevel = input.readInt32();
                    break;
                case 130:
                    this.fingerprint = input.readString();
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
        if (!this.packageName.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.packageName);
        }
        if (!this.version.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.version);
        }
        if (this.platform != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(3, this.platform);
        }
        if (!this.locale.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, this.locale);
        }
        if (this.sdkLevel != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(5, this.sdkLevel);
        }
        if (this.screenDensity != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(6, this.screenDensity);
        }
        if (!this.model.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(7, this.model);
        }
        if (!this.brand.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(8, this.brand);
        }
        if (!this.manufacturer.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(9, this.manufacturer);
        }
        if (this.rooted) {
            size += CodedOutputByteBufferNano.computeBoolSize(10, this.rooted);
        }
        if (this.emulator) {
            size += CodedOutputByteBufferNano.computeBoolSize(11, this.emulator);
        }
        if (!this.carrier.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(12, this.carrier);
        }
        if (!this.country.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(13, this.country);
        }
        if (!this.language.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(14, this.language);
        }
        if (this.batteryLevel != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(15, this.batteryLevel);
        }
        if (!this.fingerprint.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(16, this.fingerprint);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano out) throws IOException {
        if (!this.packageName.equals("")) {
            out.writeString(1, this.packageName);
        }
        if (!this.version.equals("")) {
            out.writeString(2, this.version);
        }
        if (this.platform != 0) {
            out.writeInt32(3, this.platform);
        }
        if (!this.locale.equals("")) {
            out.writeString(4, this.locale);
        }
        if (this.sdkLevel != 0) {
            out.writeInt32(5, this.sdkLevel);
        }
        if (this.screenDensity != 0) {
            out.writeInt32(6, this.screenDensity);
        }
        if (!this.model.equals("")) {
            out.writeString(7, this.model);
        }
        if (!this.brand.equals("")) {
            out.writeString(8, this.brand);
        }
        if (!this.manufacturer.equals("")) {
            out.writeString(9, this.manufacturer);
        }
        if (this.rooted) {
            out.writeBool(10, this.rooted);
        }
        if (this.emulator) {
            out.writeBool(11, this.emulator);
        }
        if (!this.carrier.equals("")) {
            out.writeString(12, this.carrier);
        }
        if (!this.country.equals("")) {
            out.writeString(13, this.country);
        }
        if (!this.language.equals("")) {
            out.writeString(14, this.language);
        }
        if (this.batteryLevel != 0) {
            out.writeInt32(15, this.batteryLevel);
        }
        if (!this.fingerprint.equals("")) {
            out.writeString(16, this.fingerprint);
        }
        super.writeTo(out);
    }
}
