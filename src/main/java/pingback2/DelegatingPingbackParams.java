/*
 * Adapts a PingbackParamsSource to the PingbackParams interface by forwarding each short-named
 * method to one source getter. The names do not always match: for example v maps to
 * getUserIdValue, p1 to getCustomId, platformId to getCustomName, gps to getSecondaryId and
 * huMirror to getDefaultHu. grayv and hwt are not forwarded, so they keep PingbackParamsBase's
 * empty strings.
 */
package pingback2;

import android.content.Context;

public final class DelegatingPingbackParams extends PingbackParamsBase {

    /**
     * Wraps the shared DefaultPingbackParams, so each forwarded identity value goes through its
     * logging getUnsetValue and comes back empty.
     */
    public static final PingbackParams DEFAULT_PARAMS = new DelegatingPingbackParams(DefaultPingbackParams.getDefault());
    public final PingbackParamsSource delegate;

    public DelegatingPingbackParams(final PingbackParamsSource delegate) {
        // A null source is swapped for the shared default, so delegate is never null and no
        // forwarded call needs a null check.
        this.delegate = delegate != null ? delegate : DefaultPingbackParams.getDefault();
    }

    @Override
    public Context getContext() {
        return delegate.getContext();
    }

    @Override
    public String de() {
        return delegate.getDeviceIdValue();
    }

    @Override
    public String dfp() {
        return delegate.getDeviceFingerprint();
    }

    @Override
    public String v() {
        // Forwards getUserIdValue; with a LegacyPingbackParams source that getter returns
        // DeviceInfo2.getAppVersion().
        return delegate.getUserIdValue();
    }

    @Override
    public String p1() {
        return delegate.getCustomId();
    }

    @Override
    public String lang() {
        return delegate.getLang();
    }

    @Override
    public String huMirror() {
        // huMirror and hu are forwarded separately, so a source can give them different values.
        // LegacyPingbackParams makes both "-1".
        return delegate.getDefaultHu();
    }

    @Override
    public String hu() {
        return delegate.getHuValue();
    }

    @Override
    public String imei() {
        return delegate.getImeiValue();
    }

    @Override
    public String mkey() {
        return delegate.getMachineKey();
    }

    @Override
    public String mod() {
        return delegate.getModel();
    }

    @Override
    public String platformId() {
        // Comes from getCustomName, which on a LegacyPingbackParams source is "" until
        // setCustomName is called.
        return delegate.getCustomName();
    }

    @Override
    public String macAddress() {
        return delegate.getMacAddressValue();
    }

    @Override
    public String gps() {
        // Comes from getSecondaryId, which LegacyPingbackParams fixes at "".
        return delegate.getSecondaryId();
    }

    @Override
    public String androidId() {
        return delegate.getAndroidIdValue();
    }

    @Override
    public String pu() {
        return delegate.getPingbackUrl();
    }

    @Override
    public String qyidv2() {
        return delegate.getQyIdV2();
    }

    @Override
    public String u() {
        // On the default source this logs an error and returns "".
        return delegate.getUserId();
    }
}
