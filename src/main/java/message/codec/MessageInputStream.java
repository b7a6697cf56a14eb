package message.codec;

import message.codec.lpt6;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class implements an InputStream allowing
 * messages to be read.
 */
public class MessageInputStream extends InputStream {
	public DataInputStream data;

	public MessageInputStream(InputStream in) {
		data = new DataInputStream(in);
	}

	/**
	 * @return the decoded message.
	 */
	public lpt6 readMessage() throws IOException, cg.com2 {

		ByteArrayOutputStream header = new ByteArrayOutputStream();

		// read ahead
		byte first = data.readByte();
		byte type = (byte) ((first >>> 4) & 0x0f);
		if ((type < 1) || (type > 14)) {
			throw dg.com4.a(32108);
		}

		long l = lpt6.s(data).a();
		// rebuild the final header
		header.write(first);
		header.write(lpt6.j(l));

		// read the rest of the packet
		if (l < 0 || l > Integer.MAX_VALUE - header.size()) {
			throw dg.com4.a(32108);
		}
		int len = (int) (l + header.size());
		byte[] rest = new byte[len];
		data.readFully(rest, header.size(), len - header.size());

		// swap it into the new header
		byte[] headerBytes = header.toByteArray();
		System.arraycopy(headerBytes, 0, rest, 0, headerBytes.length);

		// decode the whole packet
		return lpt6.i(rest);
	}

	@Override
	public int available() throws IOException {
		return data.available();
	}

	@Override
	public void close() throws IOException {
		data.close();
	}

	@Override
	public int read() throws IOException {
		return data.read();
	}
}
