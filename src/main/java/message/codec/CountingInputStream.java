package message.codec;

import java.io.IOException;
import java.io.InputStream;

/**
 * A simple input stram which can keep 
 * count of the number of bytes of data
 * which have passed through it.
 *
 */
public class CountingInputStream extends InputStream {
	public InputStream in;
	public int count;

	public CountingInputStream(InputStream in) {
		this.in = in;
		this.count = 0;
	}

	@Override
	public int read() throws IOException {
		int result = in.read();
		if (result != -1) {
			count++;
		}
		return result;
	}

	public int getCount() {
		return count;
	}
}
