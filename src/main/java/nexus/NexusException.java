/*
 * Checked exception that can carry a message, a packet error and a separately stored cause.
 * getMessage falls back to the packet error's text when no message was given. toString joins the
 * message, the error and the cause. The printStackTrace overloads print the stored cause's trace
 * after the exception's own, under a "Nested Exception:" line.
 */
package nexus;

import java.io.PrintStream;
import java.io.PrintWriter;

import packet.PacketError;

public class NexusException extends Exception {
    /**
     * Kept in its own field rather than passed to the superclass, so Throwable.getCause does not
     * return it; getWrappedThrowable does.
     */
    public Throwable cause;
    public PacketError error = null;

    public NexusException() {
        this.cause = null;
    }

    public Throwable getWrappedThrowable() {
        return this.cause;
    }

    @Override
    public String getMessage() {
        String message = super.getMessage();
        if (message == null && this.error != null) {
            return this.error.toString();
        }
        return message;
    }

    public NexusException(Throwable cause) {
        this.cause = cause;
    }

    public NexusException(String message, PacketError error, Throwable cause) {
        super(message);
        this.error = error;
        this.cause = cause;
    }

    @Override
    public void printStackTrace() {
        // Routes to the PrintStream overload, so the nested cause is printed too.
        printStackTrace(System.err);
    }

    @Override
    public String toString() {
        // For example, message "x", error E and cause C give "x: E  -- caused by: C"; with none of
        // the three the result is empty.
        StringBuilder sb = new StringBuilder();
        String message = super.getMessage();
        if (message != null) {
            sb.append(message).append(": ");
        }
        if (this.error != null) {
            sb.append(this.error);
        }
        if (this.cause != null) {
            sb.append("  -- caused by: ").append(this.cause);
        }
        return sb.toString();
    }

    @Override
    public void printStackTrace(PrintStream printStream) {
        super.printStackTrace(printStream);
        if (this.cause != null) {
            printStream.println("Nested Exception: ");
            this.cause.printStackTrace(printStream);
        }
    }

    @Override
    public void printStackTrace(PrintWriter printWriter) {
        super.printStackTrace(printWriter);
        if (this.cause != null) {
            printWriter.println("Nested Exception: ");
            this.cause.printStackTrace(printWriter);
        }
    }
}
