/*
 * Entry activity for incoming deep links that waits for privacy consent and app start-up before
 * routing. onStart quits when privacy is not agreed; otherwise it runs LaunchDelegate init on a
 * background scheduler if the splash has not been shown, then on the main thread marks the splash
 * shown and calls doAction. doAction stores the link's page code and query values in fields,
 * starts the main activity and subscribes to the loginNone notification. Only when that
 * notification arrives does doTransferPage act on the stored fields, once per start, opening a
 * room list, live room, replay or generic action and finishing this activity.
 */
package com.iqiyi.melmetor.ui.activity;

import app.update.AppPrefs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cj0.com5;
import cj0.com6;
import cj0.com7;
import cj0.com9;

import com.iqiyi.core.route.bean.MainActivityIntent;
import com.iqiyi.ishow.beans.ShareGoTo;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent;
import com.iqiyi.ishow.core.aroute.intent.VideoReplayIntent;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.melmetor.R;
import com.iqiyi.melmetor.api.QXApi;

import app.disposable.Disposable;

import app.base2.BaseAppCompatPageActivity;

import app.notify.NotificationCenter;
import app.log10.Logger2;
import app.router.PageRouter;
import app.account2.ServiceConfig;
import app.api.network.ApiManager;
import app.action.ActionRouter;
import app.startup.LaunchDelegate;
import xj0.aux;
import scheduler2.AndroidSchedulers;
import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RouteActivity extends BaseAppCompatPageActivity implements NotificationCenter.Observer {
    /**
     * Last path segment of the incoming link, empty when there is none; this and the fields below
     * are filled by parseUriParams and read later by doTransferPage and goToBanner.
     */
    public String pageIndex;  // start page
    public String from;
    public String qdSource;
    public String roomId;
    public String userId;
    public String showGift;
    public String liveId;
    public String tvid;
    public String actionType;
    /**
     * The raw link, kept for the default branch, which passes it whole to ActionRouter.
     */
    public Uri uri;
    /**
     * Handle of the start-up subscription, disposed in onDestroy if it is still active.
     */
    public Disposable disposable;
    /**
     * Guards didReceivedNotification so a page transfer runs at most once, and is reset on each
     * onStart.
     */
    public boolean transferred = false;

    @Override
    public void showGlobalDialog(int resId, Object... args) {
        //Melmetor Don't show GlobalDialog
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Until the first start-up has run, the splash layout is shown while onStart does the init
        // work.
        if (SplashActivity.splashShown) {
            setContentView(R.layout.activity_route);
        } else {
            setContentView(R.layout.activity_splash);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without privacy consent nothing is initialised or routed, and the activity closes.
        boolean isPrivacyAgree = AppPrefs.getInstance(this).isPrivacyAgreed();
        if (!isPrivacyAgree) {
            finish();
            return;
        }
        transferred = false;
        com5.create(new com7<Object>() {
            @Override
            public void subscribe(com6 e) throws Exception {
                // LaunchDelegate init runs only while splashShown is false, so later starts skip
                // straight to completion.
                if (!SplashActivity.splashShown) {
                    new LaunchDelegate(getApplicationContext()).init();
                }
                e.onNext(SplashActivity.splashShown);
                e.onComplete();
            }
        })
                .subscribeOn(aux.getBackground())
                .observeOn(AndroidSchedulers.getMainScheduler())
                .subscribe(new com9<Object>() {
                    @Override
                    public void onComplete() {
                        // Set on the main thread after init, so later creations use the route
                        // layout and skip init.
                        if (!SplashActivity.splashShown) {
                            SplashActivity.splashShown = true;
                        }
                        doAction();
                    }

                    // An init error ends the chain without calling doAction.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                });
    }

    public final void doAction() {
        try {
            // Fields are parsed before the main activity opens; an exception in either is printed,
            // and observer registration still happens.
            parseUriParams(getIntent());
            goToMainActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger2.logOff("gdwang", "RouteActivity doAction and addObserver...");
        // doTransferPage waits for the loginNone notification registered here and is not called
        // directly.
        NotificationCenter.getInstance().addObserver(this, R.ViewIds.loginNone);
    }

    public final void parseUriParams(Intent intent) {
        Logger2.logOff("gdwang", "RouteActivity parseUriSetParams ...");
        if (intent == null) {
            Logger2.logOff("RouteActivity", "intent is null,go home");
            return;
        }
         // uri is reset first so a link from an earlier intent is not reused when this intent has
         // none.
         uri = null;
        try {
            uri = intent.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (uri == null) {
            Logger2.logOff("RouteActivity", "uri is null,go home");
            return;
        }
        Logger2.logOff("RouteActivity", "uri--->" + uri.toString());
        String page = "";
        String path = uri.getPath();
        // Same rule as QXWebActivity: /page/6 gives 6, while a trailing slash or a missing path
        // gives an empty code.
        if (path != null && path.lastIndexOf("/") + 1 < path.length()) {
            page = path.substring(path.lastIndexOf("/") + 1);
        }
        this.pageIndex = page;
        // Query parameters that are missing leave their fields null.
        String roomId = uri.getQueryParameter("room_id");
        this.roomId = roomId;
        String userId = uri.getQueryParameter("user_id");
        this.userId = userId;
        String guestGift = uri.getQueryParameter("show_gift");
        this.showGift = guestGift;
        String liveId = uri.getQueryParameter("live_id");
        this.liveId = liveId;
        String melmetor_from = uri.getQueryParameter("from");
        this.from = melmetor_from;
        String streamName = uri.getQueryParameter("qdsource");
        this.qdSource = streamName;
        this.actionType = uri.getQueryParameter("actionType");
    }

    public final void doTransferPage() {

        // An empty page code means a plain launch; the method returns without finishing, and only
        // the main activity has been opened.
        if(TextUtils.isEmpty(pageIndex)){
            Logger2.logOff("RouteActivity", "PageIndex is empty,go home");
            return;
        }

        Logger2.logOff("gdwang", "doTransferPage：" + pageIndex);
        // 3 opens the room list, 1 does nothing more, 6 dispatches OPEN_OPEN_LIVE_ROOM with from
        // and userId, 2 resolves a banner, and other codes run the whole link as an action when
        // actionType is set.
        switch (pageIndex) {
            case "3":
                PageRouter auxSource = ServiceConfig.getInstance().getAuxSource();
                auxSource.openRoomList(RouteActivity.this, userId);
                finish();
                break;
            case "1":
                finish();
                break;
            case "6":
                NotificationCenter.getInstance().dispatch(R.ViewIds.OPEN_OPEN_LIVE_ROOM, from, userId);
                break;
            case "2":
                goToBanner(userId, liveId, roomId);
                break;
            default:
                if (!StringUtils.isBlank(actionType)) {
                    ActionRouter.getInstance().handleAction(this, uri.toString(), null);
                    // actionType is cleared so the same action is not handled a second time.
                    actionType = null;
                }
                break;
        }
        // finish runs for every code, including 2, so the banner reply arrives after this activity
        // is already finishing; its callbacks still start activities from it and call finish
        // again.
        finish();
    }

    public final void goToBanner(String targetUserId, final String targetLiveId, String targetRoomId) {
        // The request is skipped only when user id and room id are both empty, whereas
        // QXWebActivity needs a user id.
        if (("".equals(targetUserId) || TextUtils.isEmpty(targetUserId)) && TextUtils.isEmpty(targetRoomId)) {
            return;
        }
        Logger2.logOff("gdwang", "bannerGoto：" + pageIndex);
        ApiManager.getInstance().getApi(QXApi.class).bannerPush(targetLiveId, targetUserId, targetRoomId).enqueue(new Callback<ApiResponse<ShareGoTo>>() {
            @Override
            public void onResponse(Call<ApiResponse<ShareGoTo>> call, Response<ApiResponse<ShareGoTo>> response) {
                // The callbacks read the fields userId, roomId and showGift rather than the
                // parameters; only the replay uses the parameter targetLiveId.
                if (response == null || response.body() == null || response.body().getData() == null) {
                    PageRouter auxSource = ServiceConfig.getInstance().getAuxSource();
                    auxSource.openRoomList(RouteActivity.this, userId);
                    finish();
                    return;
                }
                ShareGoTo body = response.body().getData();
                String page = body.page;
                if (body.extra != null) {
                    // tvid is stored in the field and then passed to the replay intent below.
                    tvid = body.extra.tvid;
                }
                if (page.equals("room")) {
                    QXRoute.toLiveRoomActivity(RouteActivity.this, new LiveRoomIntent(roomId, userId, showGift));
                } else if (page.equals("history")) {
                    QXRoute.toVideoReplayActivity(RouteActivity.this, new VideoReplayIntent(true, targetLiveId, tvid));
                } else {
                    PageRouter auxSource = ServiceConfig.getInstance().getAuxSource();
                    auxSource.openRoomList(RouteActivity.this, userId);
                }
                finish();
            }

            @Override
            public void onFailure(Call<ApiResponse<ShareGoTo>> call, Throwable t) {
                // A failed request still opens the live room, without the showGift value.
                QXRoute.toLiveRoomActivity(RouteActivity.this, new LiveRoomIntent(roomId, userId));
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        Logger2.logOff("gdwang", "RouteActivity onDestroy and removeObserver...");
        // The observer is removed before super.onDestroy, and the start-up subscription is
        // disposed if it is still running.
        NotificationCenter.getInstance().removeObserver(this, R.ViewIds.loginNone);
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public final void goToMainActivity() {
        // Passes on from and qdsource from the link; both are null for a plain launch.
        MainActivityIntent intent = new MainActivityIntent(from, qdSource);
        QXRoute.toMainActivity(this, intent);
    }

    /**
     * NotificationCenter Observer
     */
    @Override
    public void didReceivedNotification(int which, Object... args) {
        super.didReceivedNotification(which, args);
        Logger2.logOff("gdwang", "RouteActivity didReceivedNotification ...");
        // transferred keeps routing to once per onStart even if loginNone arrives several times.
        if (transferred) {
            return;
        }
        if (which == R.ViewIds.loginNone) {
            Logger2.logOff("gdwang", "RouteActivity didReceivedNotification and doTransferPage...");
            doTransferPage();
            transferred = true;
        }
    }
}
