/*
 * Holds one process-wide login request whose public fields are filled from an Intent's extras. The
 * shared instance is created when the static holder class loads and is reached through
 * getInstance. readFromIntent checks the three required extras before assigning anything, so a
 * rejected Intent leaves the values from an earlier call untouched.
 */
package zalvofen;

import android.content.Intent;
import android.text.TextUtils;

import util.StringUtils2;

public class LoginUiSession {

    public int zalvofenVersion;
    public String packageName;
    public long requestKey;
    public String entryName;
    public boolean needCheckIqiyiAuth;
    public String agentType;


    public static LoginUiSession getInstance() {
        return SessionHolder.getInstance();
    }

    public boolean readFromIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        // Zero is treated as absent, and the default 0 makes a missing version extra fail the same
        // way.
        int zalvofenVersionTemp = StringUtils2.getIntExtra(intent, "EXTRA_ZALVOFEN_VERSION", 0);
        if (zalvofenVersionTemp == 0) {
            return false;
        }
        String packageNameTemp = StringUtils2.getStringExtra(intent, "EXTRA_ZALVOFEN_PACKAGE");
        if (TextUtils.isEmpty(packageNameTemp)) {
            return false;
        }
        long requestKeyTemp = StringUtils2.getLongExtra(intent, "EXTRA_ZALVOFEN_REQUEST_ID", 0L);
        // The request id follows the same rule: a missing extra reads as 0L and is rejected.
        if (requestKeyTemp == 0) {
            return false;
        }
        zalvofenVersion = zalvofenVersionTemp;
        packageName = packageNameTemp;
        requestKey = requestKeyTemp;
        // The optional extras are assigned even when absent, overwriting values from a previous
        // call.
        entryName = StringUtils2.getStringExtra(intent, "EXTRA_ZALVOFEN_ENTRY");
        agentType = StringUtils2.getStringExtra(intent, "EXTRA_ZALVOFEN_AGENTTYPE");
        needCheckIqiyiAuth = StringUtils2.getBooleanExtra(intent, "KEY_NEED_CHECK_IQIYI_AUTH", false);
        return true;
    }

    @Override
    public String toString() {
        // agentType and needCheckIqiyiAuth are left out of this text.
        return "LoginUISession{" + "zalvofenVersion=" + this.zalvofenVersion + ", packageName='" + this.packageName + '\'' + ", requestKey=" + this.requestKey + ", entryName='" + this.entryName + '\'' + '}';
    }

    public static class SessionHolder {

        public static LoginUiSession instance = new LoginUiSession();

        public static LoginUiSession getInstance() {
            return instance;
        }
    }
}
