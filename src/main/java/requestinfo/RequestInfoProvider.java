package requestinfo;

import android.content.Context;

import java.util.Map;

/**
 * Supplies the service name plus Context-dependent parameters, user agent, device id, version and iqid.
 */
public interface RequestInfoProvider {
    String getServiceName();

    Map<String, String> getCommonParams(Context context);

    String getUserAgent(Context context);

    String getDeviceId(Context context);

    String getAppVersion(Context context);

    String getIqid(Context context);
}
