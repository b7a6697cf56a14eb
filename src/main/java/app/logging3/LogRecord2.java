/*
 * Holds one trace event, stamped with the calling thread's name and the current time when it is
 * constructed.
 */
package app.logging3;

public class LogRecord2 {
	public short sequence;
	public String threadName;
	public long timestamp;
	public byte level;
	public byte type;
	public short code;
	public Object[] args;
	public Throwable throwable;

	public LogRecord2(short resourceBundleID, byte level, byte traceId, int code,
			Throwable ex, Object[] args) {
		sequence = resourceBundleID;
		threadName = Thread.currentThread().getName();
		timestamp = System.currentTimeMillis();
		this.level = level;
		type = traceId;
		// The int code is narrowed to short, so 40000 is stored as -25536.
		this.code = (short) code;
		throwable = ex;
		this.args = args;
	}
}
