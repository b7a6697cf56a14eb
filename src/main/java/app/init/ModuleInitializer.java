/*
 * Keeps one shared initializer that, given a non-null context and info provider, stores the
 * context, installs the provider into InfoHolder and sets logging to its quiet level; either null
 * argument makes init do nothing.
 */
package app.init;

import android.content.Context;

import app.log.LogFacade;
import passport.fingerprint.InfoHolder;
import passport.fingerprint.InfoProvider;

public class ModuleInitializer {

    public Context context;

    public void init(Context context, InfoProvider provider){
        if(provider == null){
            return;
        }

        if(context == null){
            return;
        }

        this.context = context;
        InfoHolder.setProvider(provider);
        LogFacade.setQuietLevel();
    }

    public static class InstanceHolder {
        public static final ModuleInitializer instance = new ModuleInitializer();
    }

    public static ModuleInitializer getInstance(){
        return InstanceHolder.instance;
    }
}
