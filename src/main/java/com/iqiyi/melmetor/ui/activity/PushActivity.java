/*
 * Handles a push tap: finishes app start-up if needed, then routes on. onStart subscribes to
 * R.id.loginNone and starts a task that runs LaunchDelegate.init when the splash has not been
 * shown yet. On completion the task marks the splash as shown and opens the main page, picking tab
 * 2 for action 60101. When loginNone arrives, the push_argument action goes to ActionRouter and
 * the page closes. onDestroy disposes the pending task and unsubscribes.
 */
package com.iqiyi.melmetor.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import app.action.ActionRouter;
import app.base2.BaseAppCompatPageActivity;
import app.pelmetor.reward.TaskPresenter;
import app.notify.NotificationCenter;
import app.startup.LaunchDelegate;
import app.update.AppPrefs;
import app.util4.ToastHelper;
import cj0.com5;
import cj0.com6;
import cj0.com7;
import cj0.com9;

import com.iqiyi.core.route.bean.MainActivityIntent;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.melmetor.R;

import app.disposable.Disposable;

import push.channel.PushContext;

public class PushActivity extends BaseAppCompatPageActivity implements NotificationCenter.Observer {

    public Disposable disposable;

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
        if (id == R.id.loginNone) {
            // url may be null; TextUtils.isEmpty guards the prefix check, and ActionRouter
            // receives the value as is.
            String url = (String) getIntent().getSerializableExtra("push_argument");
            String message = (String) getIntent().getSerializableExtra("push_message");
            if (getIntent().getBooleanExtra("is_onIMPush", false)) {
                if (!TextUtils.isEmpty(message))
                    PushContext.reportPushToken(this, message);
            }
            // Actions starting with 60003 or 60076 broadcast 2095 before the action itself is
            // handled, e.g. "60003?x" matches because indexOf returns 0.
            if (!TextUtils.isEmpty(url) && (url.indexOf("60003") == 0 || url.indexOf("60076") == 0)) {
                NotificationCenter.getInstance().notifyObservers(2095);
            }
            ActionRouter.getInstance().handleAction(PushActivity.this, url, null);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPrefs appPrefs = AppPrefs.getInstance(this);
        // With the debug flag set, the page shows the unsupported toast and finishes before any
        // layout is set. Finishing inside onCreate also means onStart does not run.
        if (appPrefs.getDebugFlag()) {
            ToastHelper.showShortRes(R.string.live_unsupported_operation);
            finish();
            return;
        }
        // If the splash was already shown in this process, the plain route layout is used;
        // otherwise the splash layout covers start-up.
        if (SplashActivity.splashShown) {
            setContentView(R.layout.activity_route);
        } else {
            setContentView(R.layout.activity_splash);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the start-up task when a disposable was stored and b() is false, so
        // routeToMainActivity does not run for a destroyed page.
        if (disposable != null && !disposable.b()) {
            disposable.dispose();
        }
        NotificationCenter.getInstance().removeObserver(this, R.id.loginNone);
    }

    @Override
    public void onStart() {
        super.onStart();
        NotificationCenter.getInstance().addObserver(this, R.id.loginNone);
        // 后台线程完成启动初始化后，在主线程跳转首页
        com5.e(new com7() {
            @Override
            public void a(com6 emitter) throws Exception {
                if (!SplashActivity.splashShown) {
                    LaunchDelegate launchDelegate = new LaunchDelegate(getApplicationContext());
                    launchDelegate.init();
                }
                emitter.onNext(SplashActivity.splashShown);
                emitter.onComplete();
            }
        }).E(xj0.aux.d())
        .r(scheduler2.AndroidSchedulers.a())
        .c(new com9() {
            @Override
            public void a(Disposable d) {
                // Stored so that onDestroy can dispose the task if the page goes away first.
                disposable = d;
            }
            @Override
            public void onNext(Object o) {
            }
            @Override
            public void onError(Throwable e) {
            }
            @Override
            public void onComplete() {
                if (!SplashActivity.splashShown) {
                    SplashActivity.splashShown = true;
                }
                routeToMainActivity();
            }
        });
        TaskPresenter.pushTask();
    }

    public final void routeToMainActivity() {
        String url = (String) getIntent().getSerializableExtra("push_argument");
        MainActivityIntent intent = new MainActivityIntent("push", getIntent().getStringExtra("qdsource"));
        if (!TextUtils.isEmpty(url)) {
            // Only the part before "?" is compared, e.g. "60101?id=5" selects tab 2. A url without
            // "?" must equal 60101 exactly, and anything else keeps the default tab.
            int idx = url.indexOf("?");
            if (idx != -1) {
                String action = url.substring(0, idx);
                if (!TextUtils.isEmpty(action)) {
                    if (action.equals("60101")) {
                        intent.setTab(2);
                    }
                }
            } else if ("60101".equals(url)) {
                intent.setTab(2);
            }
        }
        QXRoute.toMainActivity(this, intent);
    }

    @Override
    public void showGlobalDialog(int id, Object... args) {
    }
}
