package mqtt;

/**
 * A stored packet as two windows of bytes, the first holding its header and the second its payload,
 * as MqttPacket.fromConnection reads them.
 */
public interface ConnectionOptions {

    byte[] getFirstBuffer();

    int getFirstOffset();

    int getFirstLength();

    byte[] getSecondBuffer();

    int getSecondOffset();

    int getSecondLength();
}
