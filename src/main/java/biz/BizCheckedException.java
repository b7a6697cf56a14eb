/*
 * Checked business exception that carries an optional business message and the cause passed at
 * construction. getThrowable always returns this instance. report passes it to the asynchronous
 * reporter proxy.
 */
package biz;

import org.velreren.android.bizexception.QYExceptionReporterProxy;

/**
 * 业务层检查性异常
 */
public class BizCheckedException extends Exception implements BizThrowable {
    public String mBizMessage;
    public Throwable mSysThrowable;

    /**
     * With no arguments, the default "qiyi_biz_exception" message is used.
     */
    public BizCheckedException() {
        super("qiyi_biz_exception");
    }

    public BizCheckedException(String message) {
        super(message);
    }

    public BizCheckedException(Throwable cause) {
        super(cause);

        // mSysThrowable is set only by the cause-taking constructors; otherwise it stays null.
        mSysThrowable = cause;
    }

    public BizCheckedException(String message, Throwable cause) {
        super(message, cause);

        mSysThrowable = cause;
    }

    @Override
    public String getBizMessage() {
        return this.mBizMessage;
    }

    @Override
    public final Throwable getThrowable() {
        return this;
    }

    public BizThrowable setBizMessage(String message) {
        this.mBizMessage = message;

        // Returning this lets callers chain, e.g. throw (Throwable)
        // e.setBizMessage(...).getThrowable().
        return this;
    }

    public void report() {
        QYExceptionReporterProxy.reportAsync(this);
    }
}
