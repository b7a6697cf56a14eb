/*
 * Forwards init, getNetwork and disconnect to one controller that TurboControllerFactory.create
 * builds from the context and type given to the constructor.
 */
package network.turbo;

import android.content.Context;

import network.RecommendInfo;

public class TurboControllerWrapper implements TurboController {
    public TurboController delegate;

    public TurboControllerWrapper(Context context,int type) {
        delegate = TurboControllerFactory.create(context,type);
    }

    @Override
    public void init() {
        delegate.init();
    }

    @Override
    public RecommendInfo getNetwork() {
        return delegate.getNetwork();
    }

    @Override
    public void disconnect() {
        delegate.disconnect();
    }
}
