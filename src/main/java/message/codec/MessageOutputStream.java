package message.codec;

import message.codec.lpt6;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This class implements an OutputStream allowing
 * messages to be written.
 */
public class MessageOutputStream extends OutputStream {
	public DataOutputStream data;

	public MessageOutputStream(OutputStream out) {
		data = new DataOutputStream(out);
	}

	/**
	 * Writes the header and then the payload of the message.
	 */
	public void writeMessage(lpt6 msg) throws IOException, cg.com2 {
		msg.l();
		msg.o();
		data.write(msg.l());
		data.write(msg.o());
	}

	@Override
	public void close() throws IOException {
		data.close();
	}

	@Override
	public void flush() throws IOException {
		data.flush();
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		data.write(b, off, len);
	}

	@Override
	public void write(byte[] b) throws IOException {
		data.write(b);
	}

	@Override
	public void write(int b) throws IOException {
		data.write(b);
	}
}
