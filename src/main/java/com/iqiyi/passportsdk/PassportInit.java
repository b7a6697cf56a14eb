/*
 * Sets up the passport SDK lazily. init wraps the context and process name in a PassportInit,
 * stores it in InitializerHolder and triggers PassportInitLoader.createAndInit. realInit builds
 * the PassportConfig, installs the account-page and UI hooks, then launches the passport with the
 * process check.
 */
package com.iqiyi.passportsdk;

import android.content.Context;

import androidx.annotation.Keep;

import org.velreren.context.QyContext;

import passport.api.PassportConfig;
import passport.ui.AccountUiManager;
import passport.ui.PhoneAccountPage;

import account.AccountActionHandler;
import account.AccountRouteHandler;

import app.passport2.InitializerHolder;
import app.passport2.LazyInitializer;
import app.passport2.PassportInitLoader;
import app.passport2.PassportLauncher;

import passport.login.DefaultUiStyle;
import passport.login.DeviceInfoProvider;
import passport.login.PassportUiHandler;
import passport.login.SessionEventAdapter;

import storage.ChargeInterceptor;

@Keep
public class PassportInit extends LazyInitializer {

    @Override
    public void realInit() {
        PassportConfig option = new PassportConfig.Builder()
                .setAccountSettings(new DeviceInfoProvider())
                .setBridge(new PassportUiHandler())
                .setDisplaySettings(new DefaultUiStyle())
                .build();
        // The account pages' host: its page routes and its answers to the passport's UI questions.
        PhoneAccountPage.pageCallback = AccountRouteHandler::new;
        AccountUiManager.delegate = new AccountActionHandler();
        // processName is null when init(Context) was used; context and processName are inherited
        // fields that the constructors assign.
        PassportLauncher.launchWithProcessCheck(context, option, new SessionEventAdapter(), processName);
    }

    public static void init(Context context) {
        init(context, null);
    }

    public static void init(Context context, String processName) {
        // Each call replaces the held instance before loading starts.
        InitializerHolder.instance = new PassportInit(context, processName);
        // start init
        PassportInitLoader.createAndInit();
    }

    public static void initDB(Context context) {
        // Only constructs ChargeInterceptor and drops the reference, so any setup happens in its
        // constructor.
        new ChargeInterceptor(context);
    }

    public PassportInit(Context context, String processName) {
        this.context = context;
        this.processName = processName;
    }

    public PassportInit() {
        // Takes the context from QyContext and leaves processName as the superclass has it.
        context = QyContext.getAppContext();
    }
}
