/*
 * Singleton that wires up exception reporting. One init overload stores a BizTag in BizTagHolder,
 * and the other passes an ErrorHandler to QYExceptionReporterProxy. Both return the same instance
 * so the calls can be chained.
 */
package org.velreren.android.bizexception;

import androidx.annotation.Keep;

import bizconfig.BizTagHolder;
import biz.BizTag;
import biz.ErrorHandler;

/**
 *异常上报辅助工具
 *
 */
@Keep
public final class QYBizExceptionInitializer {


    @Keep
    public QYBizExceptionInitializer init(BizTag bizTag) {
        BizTagHolder.set(bizTag);
        return this;
    }

    @Keep
    public QYBizExceptionInitializer init(ErrorHandler reporter) {
        QYExceptionReporterProxy.initReporter(reporter);
        return this;
    }

    @Keep
    public static QYBizExceptionInitializer getInstance() {
        return InstanceHolder.instance;
    }

    private QYBizExceptionInitializer() {
    }

    /**
     * The instance is built when this holder class is first loaded.
     */
    public static class InstanceHolder {
        public static QYBizExceptionInitializer instance = new QYBizExceptionInitializer();
    }
}
