/*
 * Tells the caller whether a report submission succeeded or failed.
 */
package app.report;

public interface ReportCallback {
    void onSuccess();

    void onFail();
}
