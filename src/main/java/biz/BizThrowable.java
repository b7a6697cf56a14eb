/*
 * Contract for exceptions exposing a business message and a throwable to report.
 */
package biz;

public interface BizThrowable {
    public String getBizMessage();

    public Throwable getThrowable();
}
