/*
 * Holds the process-wide IDeliverContext that delivery code reads through context().
 */
package org.velreren.android.corejar.deliver;

import app.log3.Logger2;

/**
 * Deliver SDK接入启动类
 */
public class Deliver {

    /**
     * Until init succeeds, this default reports DeliverHelper.sHuiduVersion; volatile makes a
     * replacement visible to other threads.
     */
    private static volatile IDeliverContext deliverContext = new IDeliverContext() {
        @Override
        public String getHuiduVersion() {
            return DeliverHelper.sHuiduVersion;
        }
    };


    /**
     * 接入参数初始化函数
     *
     * @param deliverContext 参数封装类
     */
    public static void init(IDeliverContext deliverContext) {
        // A null argument is logged and ignored, and the previous context is kept.
        if (deliverContext == null) {
            Logger2.logVerbose("Deliver", "deliverContext null");
            return;
        }
        Deliver.deliverContext = deliverContext;
    }

    public static IDeliverContext context() {
        return deliverContext;
    }
}
