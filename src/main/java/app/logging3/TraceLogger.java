/*
 * Creates numbered trace loggers that send records to one shared destination, which is loaded by
 * reflection on first use. getLogger fills the static destination if it is absent, then builds a
 * logger whose enabled flag is fixed at construction. Each log method writes a LogRecord2 only
 * when that flag is set.
 */
package app.logging3;

import app.log6.TopicUtils;

public class TraceLogger {
	public short id;
	public String name;
	public boolean enabled;
	public static short sequence;
	public static LogDestination destination;

	public TraceLogger(short id, String name) {
		this.id = id;
		this.name = name;
		// Computed once, so a logger made while no destination exists stays disabled.
		enabled = (destination != null) && destination.isLoggable(name);
	}

	public static synchronized TraceLogger getLogger(String resourceBundleName) {

		// If loading fails the destination stays null, and the load is retried on the next
		// getLogger call.
		if ((destination == null) && (TopicUtils.isClassPresent("java.io.File"))) {
			try {
				destination = (LogDestination) Class
						.forName(
								"org.eclipse.paho.client.mqttv3.internal.trace.TraceFileDestination")
						.newInstance();
			} catch (Exception ex) {
				// tracing stays disabled when the destination cannot be loaded
			}
		}
		TraceLogger logger = new TraceLogger(sequence, resourceBundleName);
		// The short counter wraps from 32767 to -32768, so ids repeat after 65536 loggers.
		sequence = (short) (sequence + 1);
		return logger;
	}

	public void logEvent(byte traceID, int inserts) {
		if (enabled) {
			// All three log methods pass the same level value 5; they differ only in the throwable
			// and args they hand on.
			destination.write(new LogRecord2(id, (byte) 5, traceID, inserts,
					null, null));
		}
	}

	public void logEventWithArgs(byte traceID, int inserts, Object[] args) {
		if (enabled) {
			destination.write(new LogRecord2(id, (byte) 5, traceID, inserts,
					null, args));
		}
	}

	public void logErrorEvent(byte traceID, int inserts, Object[] args,
			Throwable thrown) {
		if (enabled) {
			destination.write(new LogRecord2(id, (byte) 5, traceID, inserts,
					thrown, args));
		}
	}

	public boolean isEnabled() {
		return enabled;
	}
}
