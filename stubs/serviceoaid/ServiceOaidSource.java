package serviceoaid;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Stand-in for a phone maker's OAID service SDK. init answers 1 only where the device offers the
 * maker's id service; no machine here does, so the source stays unsupported and gives no id.
 */
public class ServiceOaidSource {

    private static final String SERVICE_ACTION = "com.bun.msa.action.bindto.service";

    private boolean supported;

    /** @return 1 when the id service exists on the device, 0 when not. */
    public int init(Context context, Object listener) {
        Intent intent = new Intent(SERVICE_ACTION);
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        supported = services != null && !services.isEmpty();
        return supported ? 1 : 0;
    }

    public boolean isSupported() {
        return supported;
    }

    /** The maker's service is not bound here, so there is no id to hand back. */
    public String getOaid() {
        return null;
    }
}
