/*
 * Holds one shared set of share data, an id and a title, reached through getInstance. The fields
 * are public, so callers write them directly.
 */
package app.share4;

import org.velreren.android.corejar.deliver.share.ShareModuleData;

public class ShareInfo2 {

    public ShareModuleData shareData;
    public long id = 0;
    public String title = "";

    public static ShareInfo2 getInstance() {
        return Holder.getInstance();
    }

    public ShareInfo2() {

    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public ShareModuleData getShareData() {
        return shareData;
    }

    /**
     * The JVM creates INSTANCE when Holder is first used, which happens on the first getInstance
     * call.
     */
    public static class Holder {
        public static final ShareInfo2 INSTANCE = new ShareInfo2();

        public static ShareInfo2 getInstance() {
            return INSTANCE;
        }
    }
}
