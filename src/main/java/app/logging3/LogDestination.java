/*
 * Defines where trace records go and which named loggers may emit them.
 */
package app.logging3;

public abstract interface LogDestination {
	public abstract boolean isLoggable(String name);

	public abstract void write(LogRecord2 logRecord);
}
