package bizroute;

import android.content.Context;
import android.os.Bundle;

import org.velreren.video.router.registry.RegistryBean;

/**
 * A business's own router, which ActivityRouter asks, in turn, for each registry url: the first
 * that accepts the parsed bean opens it.
 */
public interface BizRouteHandler {

    boolean accepts(RegistryBean bean);

    void handle(Context context, RegistryBean bean, String url, Bundle extras);
}
