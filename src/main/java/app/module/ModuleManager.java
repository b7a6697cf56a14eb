package app.module;

import app.account2.ServiceConfig;
import app.router.PageRouter;
import app.router.UserStateHolder;

/**
 * The app's modules as the routes reach them: its pages and its signed-in user, both held by
 * {@link ServiceConfig}.
 */
public class ModuleManager {
    public static final ModuleManager instance = new ModuleManager();

    public static ModuleManager getInstance() {
        return instance;
    }

    public PageRouter getPageRouter() {
        return ServiceConfig.getInstance().getPageRouter();
    }

    public UserStateHolder getUserModule() {
        return ServiceConfig.getInstance().getUserModule();
    }
}
