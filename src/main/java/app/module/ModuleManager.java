package app.module;

import android.content.Context;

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

    /** Opens a business module's page by its type (route actions 60109, 60029, 60043). */
    public interface BizRouter {
        void open(Context context, String bizType);
    }

    public final BizRouter bizRouter = new BizRouter() {
        @Override
        public void open(Context context, String bizType) {
            // The business pages are the game center's; bizType names the entry that opened it.
            getPageRouter().openGameCenter(context, bizType);
        }
    };

    public BizRouter getBizRouter() {
        return bizRouter;
    }

    public UserStateHolder getUserModule() {
        return ServiceConfig.getInstance().getUserModule();
    }
}
