/*
 * Process-wide holder for the app services that init supplies: a context, a navigation guard, a
 * user state holder, a page listener and a page router. It also keeps a ready flag and a retry
 * limit that defaults to 2. The user state holder and navigation guard are returned through
 * Preconditions2.onDataEmpty, while the context, router and listener are returned as stored and
 * stay null until init runs. The long runs of getters near the end return those same objects under
 * other names. getAuthParam reads from ApiHolder instead of this object's fields.
 */
package app.account2;

import android.content.Context;

import app.router.NavigationGuard;
import app.router.PageListener;
import app.router.PageRouter;
import app.router.UserStateHolder;

import api.params.AuthParam;

import app.net2.ApiHolder;

import preconditions.Preconditions2;

public class ServiceConfig {
    public PageListener pageListener;
    public PageRouter pageRouter;
    public Context context;
    public UserStateHolder userStateHolder;
    /**
     * false until setReady(true); init does not touch it.
     */
    public boolean ready = false;
    public NavigationGuard navigationGuard;
    /**
     * Holds 2 until setRetryLimit changes it.
     */
    public int retryLimit = 2;
    public boolean silent = false;
    public static boolean initialized = false;

    /**
     * The holder's instance is created while ServiceConfig itself initializes, because the static
     * instance field below reads it.
     */
    public static final class ServiceConfigHolder {
        public static final ServiceConfig instance = new ServiceConfig();

        public static ServiceConfig getInstance() {
            return instance;
        }
    }

    /** The same instance, for the callers that read it as a field. */
    public static final ServiceConfig instance = ServiceConfigHolder.instance;

    public static ServiceConfig getInstance() {
        return ServiceConfigHolder.getInstance();
    }

    public ServiceConfig() {
    }

    /**
     * No argument is checked, and calling init again replaces all five references. Callers must
     * run init before asking for any service, or the plain getters return null.
     */
    public void init(Context context, NavigationGuard navigationGuard, UserStateHolder userStateHolder, PageListener callback, PageRouter pageRouter) {
        this.context = context;
        this.navigationGuard = navigationGuard;
        this.userStateHolder = userStateHolder;
        this.pageListener = callback;
        this.pageRouter = pageRouter;
    }

    public UserStateHolder getUserStateHolder() {
        // Every user-state getter below ends here, so whatever onDataEmpty does with this value
        // applies to all of them alike.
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

    /**
     * Any int is stored as given; no range is enforced.
     */
    public void setRetryLimit(int limit) {
        this.retryLimit = limit;
    }


    public void setReady(boolean ready) {
        this.ready = ready;
    }

    // The user state under each name that its callers ask for it by.

    public UserStateHolder getConSource() {
        // Each getter in this run, down to accountModule, returns getUserStateHolder(), so each
        // yields the same object through the same check.
        return getUserStateHolder();
    }

    public UserStateHolder getAccount() {
        return getUserStateHolder();
    }

    public UserStateHolder getUserInfo() {
        return getUserStateHolder();
    }

    public UserStateHolder getAccountSource() {
        return getUserStateHolder();
    }

    public UserStateHolder getUserService() {
        return getUserStateHolder();
    }

    public UserStateHolder getUserSource() {
        return getUserStateHolder();
    }

    public UserStateHolder getAccountService() {
        return getUserStateHolder();
    }

    public UserStateHolder getUserProvider() {
        return getUserStateHolder();
    }

    public UserStateHolder getUserCenter() {
        return getUserStateHolder();
    }

    public UserStateHolder getUserAccount() {
        return getUserStateHolder();
    }

    public UserStateHolder getAccountInfo() {
        return getUserStateHolder();
    }

    public UserStateHolder getAccountState() {
        return getUserStateHolder();
    }

    public UserStateHolder getUserState() {
        return getUserStateHolder();
    }

    public UserStateHolder getDataSource() {
        return getUserStateHolder();
    }

    public UserStateHolder getAppDelegate() {
        return getUserStateHolder();
    }

    public UserStateHolder getConfigSource() {
        return getUserStateHolder();
    }

    public UserStateHolder getUserModule() {
        return getUserStateHolder();
    }

    public UserStateHolder getUserSession() {
        return getUserStateHolder();
    }

    public UserStateHolder getSource() {
        return getUserStateHolder();
    }

    public UserStateHolder getSourceUser() {
        return getUserStateHolder();
    }

    public UserStateHolder getCurrentUser() {
        return getUserStateHolder();
    }

    public UserStateHolder getNulSource() {
        return getUserStateHolder();
    }

    public UserStateHolder getUserInfoProvider() {
        return getUserStateHolder();
    }

    public UserStateHolder getRoleChecker() {
        return getUserStateHolder();
    }

    public UserStateHolder getAppConfig() {
        return getUserStateHolder();
    }

    public UserStateHolder getAppInfo() {
        return getUserStateHolder();
    }

    public UserStateHolder getRuntimeConfig() {
        return getUserStateHolder();
    }

    public UserStateHolder getPlaybackSettings() {
        return getUserStateHolder();
    }

    public UserStateHolder getCurrentConfig() {
        return getUserStateHolder();
    }

    public UserStateHolder getRoomSource() {
        return getUserStateHolder();
    }

    public UserStateHolder getSettings() {
        return getUserStateHolder();
    }

    public UserStateHolder getPayConfig() {
        return getUserStateHolder();
    }

    public UserStateHolder getLogoutHandler() {
        return getUserStateHolder();
    }

    public UserStateHolder getFeedbackRouter() {
        return getUserStateHolder();
    }

    public UserStateHolder accountModule() {
        return getUserStateHolder();
    }

    // The page router under each name that its callers ask for it by.

    public PageRouter getAuxSource() {
        // Each getter in this run, down to routeModule, returns the pageRouter field as stored,
        // which is null before init.
        return getPageRouter();
    }

    public PageRouter getRouter() {
        return getPageRouter();
    }

    public PageRouter getNavigator() {
        return getPageRouter();
    }

    public PageRouter getLoginSource() {
        return getPageRouter();
    }

    public PageRouter getLoginRouter() {
        return getPageRouter();
    }

    public PageRouter getActions() {
        return getPageRouter();
    }

    public PageRouter getActionService() {
        return getPageRouter();
    }

    public PageRouter getActionSource() {
        return getPageRouter();
    }

    public PageRouter getActionModule() {
        return getPageRouter();
    }

    public PageRouter getActionProvider() {
        return getPageRouter();
    }

    public PageRouter getActionRouter() {
        return getPageRouter();
    }

    public PageRouter getActionHandler() {
        return getPageRouter();
    }

    public PageRouter getNavigationService() {
        return getPageRouter();
    }

    public PageRouter getNavigationSource() {
        return getPageRouter();
    }

    public PageRouter getRouteSource() {
        return getPageRouter();
    }

    public PageRouter getRouteService() {
        return getPageRouter();
    }

    public PageRouter getRouterService() {
        return getPageRouter();
    }

    public PageRouter getPageService() {
        return getPageRouter();
    }

    public PageRouter getPageSource() {
        return getPageRouter();
    }

    public PageRouter getPageNavigator() {
        return getPageRouter();
    }

    public PageRouter getLoginHandler() {
        return getPageRouter();
    }

    public PageRouter getLoginHelper() {
        return getPageRouter();
    }

    public PageRouter getLoginManager() {
        return getPageRouter();
    }

    public PageRouter getLoginService() {
        return getPageRouter();
    }

    public PageRouter getAuthSource() {
        return getPageRouter();
    }

    public PageRouter getPublishService() {
        return getPageRouter();
    }

    public PageRouter getPubShowService() {
        return getPageRouter();
    }

    public PageRouter getPayAction() {
        return getPageRouter();
    }

    public PageRouter getPaySource() {
        return getPageRouter();
    }

    public PageRouter getUserRouter() {
        return getPageRouter();
    }

    public PageRouter getMatchService() {
        return getPageRouter();
    }

    public PageRouter getStatSource() {
        return getPageRouter();
    }

    public PageRouter getEventReporter() {
        return getPageRouter();
    }

    public PageRouter routeModule() {
        return getPageRouter();
    }

    public NavigationGuard getActivityChecker() {
        // Goes through getNavigationGuard, so it gets the same onDataEmpty handling as the direct
        // getter.
        return getNavigationGuard();
    }

    /** The request parameters of the signed-in user, as the API layer holds them. */
    public AuthParam getAuthParam() {
        // Reads ApiHolder's singleton on each call, so it reflects that holder's current value
        // rather than anything init stored here.
        return ApiHolder.getInstance().getAuthParam();
    }
}
