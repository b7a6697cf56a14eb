/*
 * Contract that feeds InfoHolder; InfoHolder calls these methods only while an implementation is
 * installed through setProvider, and passes signWithParams arguments through unchanged.
 */
package passport.fingerprint;

import java.util.Map;

/**
 * Supplies the business information served through {@link InfoHolder}.
 */
public interface InfoProvider {

    String getAppId();

    String getSessionToken();

    String signWithParams(Map<String, String> params, String urlToken);

    String getDeviceModel();

    String getOsVersion();

    String getUserAgent();

    String getBizId();

    String getVersion();

    String getChannel();

}
