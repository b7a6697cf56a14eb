/*
 * Reports which business the SDK is configured for, by mapping the config's business name through
 * `Business.nameOf`. It offers checks for the paopao and hotchat values. A private constructor and
 * a holder class keep it to one instance.
 */
package com.iqiyi.hcim.manager;

import com.iqiyi.hcim.constants.Business;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;

public final class BizManager {

    public static BizManager getInstance() {
        return BizManagerHolder.get();
    }

    private BizManager() {

    }

    /**
     * Reads the config on every call, so the answer follows the current SDK config rather than a
     * cached value.
     */
    public Business currentBiz() {
        HCSDK hcsdk = HCSDK.INSTANCE;
        HCConfig config = hcsdk.getConfig();
        return Business.nameOf(config.getBusiness());
    }

    public boolean isPaopao() {
        return Business.paopao.equals(currentBiz());
    }

    public boolean isHotchat() {
        return Business.hotchat.equals(currentBiz());
    }

    public static class BizManagerHolder {
        public static BizManager instance = new BizManager();

        public static BizManager get() {
            return instance;
        }
    }

}
