package pingback2;

import android.content.Context;

/**
 * Supplies the values of a pingback's common parameters; DelegatingPingbackParams maps them to the
 * short keys.
 */
public interface PingbackParamsSource {

    Context getContext();

    String getDeviceIdValue();

    String getDeviceFingerprint();

    String getUserIdValue();

    String getCustomId();

    String getLang();

    String getSecondaryId();

    String getDefaultHu();

    String getHuValue();

    String getCustomName();

    String getMacAddressValue();

    String getImeiValue();

    String getAndroidIdValue();

    String getPingbackUrl();

    String getQyIdV2();

    String getMachineKey();

    String getModel();

    String getUserId();
}
