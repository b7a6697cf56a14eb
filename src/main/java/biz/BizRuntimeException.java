/*
 * Unchecked counterpart of the business exception, with the same message, cause and report
 * members. getThrowable behaves differently: a plain instance wrapping a cause whose simple name
 * is not "Exception" returns that cause instead of itself.
 */
package biz;

import android.text.TextUtils;

import org.velreren.android.bizexception.QYExceptionReporterProxy;

/**
 * 业务层非检查性异常
 */
public class BizRuntimeException extends RuntimeException implements BizThrowable {
    /**
     * Class identity is judged by simple name only, so a same-named class in another package would
     * also match.
     */
    private static final String BASENAME = BizRuntimeException.class.getSimpleName(); // biz异常常量
    private static final String DEFAULTNAME = Exception.class.getSimpleName(); // 普通异常常量

    public String mBizMessage;
    public Throwable mSysThrowable;

    public BizRuntimeException() {
        super("qiyi_biz_exception");
    }

    public BizRuntimeException(String message) {
        super(message);
    }

    public BizRuntimeException(Throwable cause) {
        super(cause);

        mSysThrowable = cause;
    }

    public BizRuntimeException(String message, Throwable cause) {
        super(message, cause);

        mSysThrowable = cause;
    }

    @Override
    public String getBizMessage() {
        return this.mBizMessage;
    }

    @Override
    public final Throwable getThrowable() {
        // Example: new BizRuntimeException(new IOException()) returns the IOException. With a new
        // Exception() cause, no cause, or a subclass instance, it returns this.
        if (returnOriginalThrowable()) {
            return mSysThrowable;
        }

        return this;
    }

    // 仅当不是子类实例，且mSysThrowable存在并且不是普通Exception时，返回mSysThrowable
    private boolean returnOriginalThrowable() {
        // A subclass has a different simple name, so it always falls through to false and reports
        // itself.
        if (TextUtils.equals(this.getClass().getSimpleName(), BASENAME)) {
            // A cause of plain Exception type is treated as carrying no extra detail, so the
            // wrapper is returned instead.
            return mSysThrowable != null && !TextUtils.equals(mSysThrowable.getClass().getSimpleName(), DEFAULTNAME);
        }

        return false;
    }

    public BizThrowable setBizMessage(String message) {
        this.mBizMessage = message;

        return this;
    }

    public void report() {
        QYExceptionReporterProxy.reportAsync(this);
    }
}
