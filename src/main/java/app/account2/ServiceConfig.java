package app.account2;

import android.content.Context;

import app.router.NavigationGuard;
import app.router.PageListener;
import app.router.PageRouter;
import app.router.UserStateHolder;

import checks.Preconditions2;

/**
 * Process-wide holder for routing and user-state collaborators. It is populated by init().
 */
public class ServiceConfig {
    public PageListener pageListener;
    public PageRouter pageRouter;
    public Context context;
    public UserStateHolder userStateHolder;
    public boolean ready = false;
    public NavigationGuard navigationGuard;
    /**
     * Defaults to 2 until setRetryLimit changes it.
     */
    public int retryLimit = 2;
    public boolean silent = false;
    public static boolean initialized = false;

    public static final class ServiceConfigHolder {
        public static final ServiceConfig instance = new ServiceConfig();

        public static ServiceConfig getInstance() {
            return instance;
        }
    }

    public static ServiceConfig getInstance() {
        return ServiceConfigHolder.getInstance();
    }

    public ServiceConfig() {
    }

    /**
     * Stores references only. Nothing is validated, and a second call replaces every collaborator.
     */
    public void init(Context context, NavigationGuard navigationGuard, UserStateHolder userStateHolder, PageListener callback, PageRouter pageRouter) {
        this.context = context;
        this.navigationGuard = navigationGuard;
        this.userStateHolder = userStateHolder;
        this.pageListener = callback;
        this.pageRouter = pageRouter;
    }

    public UserStateHolder getUserStateHolder() {
        // Unlike the plain getters below, these two go through Preconditions2.onDataEmpty.
        return Preconditions2.onDataEmpty(userStateHolder);
    }

    public NavigationGuard getNavigationGuard() {
        return Preconditions2.onDataEmpty(navigationGuard);
    }



    public Context getContext() {
        return context;
    }


    public PageRouter getPageRouter() {
        return pageRouter;
    }

    public PageListener getPageListener() {
        return pageListener;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public boolean isReady() {
        return ready;
    }

    public void setRetryLimit(int limit) {
        this.retryLimit = limit;
    }


    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
