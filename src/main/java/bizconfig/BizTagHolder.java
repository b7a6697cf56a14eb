package bizconfig;

import biz.BizTag;

/**
 * The business tag that the exception reports of this app carry, set once by
 * QYBizExceptionInitializer.init(BizTag). Null until then.
 */
public final class BizTagHolder {
    private static volatile BizTag tag;

    private BizTagHolder() {
    }

    public static void set(BizTag bizTag) {
        tag = bizTag;
    }
}
