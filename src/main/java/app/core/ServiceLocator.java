/*
 * Process-wide, lazily created holder for the passport collaborators and a map of registered
 * services. The getters for the bridge, account settings, display settings and service map call
 * PassportInitLoader.createAndInit() when their field is still null, then return the field as it
 * stands afterwards. The HTTP dispatcher falls back to a new PassportHttpProxy. The logger and
 * route handler have no fallback and stay null until their setters run.
 */
package app.core;

import passport.api.AccountSettings;
import passport.api.DebugLogger;
import passport.api.DisplaySettings;
import passport.api.PassportBridge;
import passport.api.RouteHandler;

import app.callback4.HttpDispatcher;
import app.passport2.PassportInitLoader;

import passport.http.PassportHttpProxy;
import passport.http.ServiceFactory;

import java.util.HashMap;

public class ServiceLocator {
    /**
     * Volatile so that the double-checked locking in getInstance never lets another thread see a
     * half-built instance.
     */
    public static volatile ServiceLocator instance;
    /**
     * Keyed by fully qualified class name and created on the first registerService call.
     */
    public HashMap<String, Object> services;
    public PassportBridge passportBridge;
    public AccountSettings accountSettings;
    public HttpDispatcher httpDispatcher;
    public RouteHandler routeHandler;
    public DebugLogger debugLogger;
    public DisplaySettings displaySettings;

    public ServiceLocator() {
    }

    /**
     * The lock is taken only while instance is still null, and the second check inside it stops
     * two racing threads from each creating an instance.
     */
    public static ServiceLocator getInstance() {
        if (instance == null) {
            synchronized (ServiceLocator.class) {
                if (instance == null) {
                    instance = new ServiceLocator();
                }
            }
        }
        return instance;
    }

    /**
     * The key is cls.getName(), so registering the same class again replaces the earlier
     * ServiceFactory.create result.
     */
    public void registerService(Class cls) {
        if (services == null) {
            services = new HashMap<>();
        }
        services.put(cls.getName(), ServiceFactory.create(cls));
    }

    /**
     * If the bridge is missing, initialization runs first, and whatever the field holds afterwards
     * is returned.
     */
    public PassportBridge getPassportBridge() {
        if (passportBridge == null) {
            PassportInitLoader.createAndInit();
        }
        return passportBridge;
    }

    public AccountSettings getAccountSettings() {
        if (accountSettings == null) {
            PassportInitLoader.createAndInit();
        }

        return accountSettings;
    }

    /**
     * The lookup uses the same class-name key as registerService, so an unregistered class yields
     * null; the cast to T is unchecked.
     */
    public <T> T getService(Class<T> cls) {
        if (services == null) {
            PassportInitLoader.createAndInit();
        }

        return (T) services.get(cls.getName());
    }

    /**
     * A dispatcher installed through setHttpDispatcher beforehand is kept; otherwise one proxy is
     * created on first use and reused.
     */
    public HttpDispatcher getHttpDispatcher() {
        if (httpDispatcher == null) {
            httpDispatcher = new PassportHttpProxy();
        }
        return httpDispatcher;
    }

    public DisplaySettings getDisplaySettings() {
        if (displaySettings == null) {
            PassportInitLoader.createAndInit();
        }
        return displaySettings;
    }

    /**
     * There is no lazy initialization here: this returns null until setDebugLogger has been
     * called.
     */
    public DebugLogger getDebugLogger() {
        return debugLogger;
    }

    public RouteHandler getRouteHandler() {
        return routeHandler;
    }


    /**
     * The setters are plain assignments with no locking, and a later call replaces the earlier
     * value.
     */
    public void setPassportBridge(PassportBridge request) {
        this.passportBridge = request;
    }

    public void setAccountSettings(AccountSettings response) {
        accountSettings = response;
    }

    public void setHttpDispatcher(HttpDispatcher httpExecutor) {
        this.httpDispatcher = httpExecutor;
    }

    public void setDebugLogger(DebugLogger logger) {
        this.debugLogger = logger;
    }


    public void setRouteHandler(RouteHandler serviceProxy) {
        this.routeHandler = serviceProxy;
    }

    public void setDisplaySettings(DisplaySettings settingPref) {
        this.displaySettings = settingPref;
    }
}
