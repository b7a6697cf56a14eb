/*
 * Builds an outgoing connect packet from client id, session, keep-alive, will and credential
 * settings. getPayload writes the protocol name, version 3, a flags byte and the keep-alive.
 * getVariableHeader writes the client id, then the optional will topic and message, then the
 * optional user name and password. MqttPacket.toBytes frames the result.
 */
package message.codec;

import org.eclipse.paho.client.mqttv3.MqttException;
import mqtt.MqttPayload;
import mqtt.Will;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class MqttConnect extends MqttPacket {
	public String clientId;

	public boolean cleanSession;

	public int keepAlive;

	public String userName;

	public char[] password;

	public Will will;

	public MqttPayload willTopic;

	public MqttConnect(String clientId, boolean cleanSession, int keepAlive,
			String userName, char[] password, Will will, MqttPayload willTopic) {
		super((byte) 1);
		this.clientId = clientId;
		this.cleanSession = cleanSession;
		this.keepAlive = keepAlive;
		this.userName = userName;
		this.password = password;
		this.will = will;
		this.willTopic = willTopic;
	}

	@Override
	public byte[] getVariableHeader() throws MqttException {

		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeUTF(clientId);
			if (will != null) {
				// willTopic must be non-null whenever will is set, because its tags become the
				// will topic string; the will message follows with a two-byte length prefix.
				dos.writeUTF(willTopic.getTags());
				dos.writeShort(will.getPayload().length);
				dos.write(will.getPayload());
			}
			if (userName != null) {
				writeString(dos, userName);
				if (password != null) {
					dos.writeUTF(new String(password));
				}

			}
			dos.flush();
			return bos.toByteArray();
		} catch (IOException ex) {
			throw new MqttException(ex);
		}
	}

	@Override
	public byte[] getPayload() throws MqttException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeUTF("MQIsdp");
			dos.write(3);
			byte s = (byte) 0;
			if (cleanSession) {
				// Flag bits: 0x02 clean session, 0x04 will, will QoS in bits 3–4, 0x20 will
				// retain, 0x40 password, 0x80 user name; e.g. clean session with user name and
				// password gives 0x02|0x80|0x40 = 0xC2.
				s = (byte) (s | 2);
			}
			if (will != null) {
				s = (byte) (s | 4);
				s = (byte) (s | (will.getQos() << 3));
				if (will.isRetained()) {
					s = (byte) (s | 0x20);
				}
			}
			if (userName != null) {
				s = (byte) (s | 0x80);
				// The password bit is set only together with a user name, matching
				// getVariableHeader, which writes a password only after a user name.
				if (password != null) {
					s = (byte) (s | 0x40);

				}
			}

			dos.write(s);
			dos.writeShort(keepAlive);
			dos.flush();
			return bos.toByteArray();
		} catch (IOException ex) {
			throw new MqttException(ex);
		}
	}

	public void writeString(DataOutputStream dos, String value)
			throws MqttException {
		try {
			byte[] valueb = value.getBytes("UTF-8");
			// Writes a big-endian two-byte length and then the UTF-8 bytes; e.g. a 300-byte value
			// gets the prefix 0x01 0x2C. Lengths above 65535 keep only their low 16 bits.
			byte valLenMsb = (byte) ((valueb.length >>> 8) & 0xFF);
			byte valLenLsb = (byte) ((valueb.length >>> 0) & 0xFF);
			dos.write(valLenMsb);
			dos.write(valLenLsb);
			dos.write(valueb);
		} catch (UnsupportedEncodingException ex) {
			throw new MqttException(ex);

		} catch (IOException ex) {
			throw new MqttException(ex);

		}

	}

	@Override
	public byte getType() {
		return 0;
	}

	@Override
	public boolean hasPayload() {
		return false;
	}

}
