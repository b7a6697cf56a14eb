/*
 * Shows a floating cast icon in a popup over this activity while casting is active, and forwards
 * volume keys and visibility changes to the DLNA module. onStart calls initCastIcon, which
 * registers for global events, builds the popup the first time and posts a state request. The
 * reply arrives as a CastIconResultEvent in onUserEvent on a background thread, which hops to the
 * UI thread to show or dismiss the popup. A show with a title displays the wide layout first and
 * shrinks it to the icon after a delay. The mIconAllowed flag, window focus and the lifecycle
 * (onStop unregisters and dismisses) decide when requests and shows may happen.
 */
package org.velreren.basecore.widget.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.log3.Logger2;

import device.DisplayUtils;

import hessian.Qimo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.teldetix.video.qimo.eventdata.CastIconInfoEvent;
import org.teldetix.video.qimo.eventdata.CastIconResultEvent;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.qyactivity.R;
import org.velreren.video.dlanmodule.DlanExBean;
import org.velreren.video.module.api.client.IClientApi;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.v2.ModuleManager;

/**
 * Each lifecycle override calls super first and then adds cast-icon or DLNA work, so subclasses
 * that override these must call super to keep the icon and module in step.
 */
public abstract class BaseQimoActivity extends BasePermissionActivity {
    public final static String TAG = "BaseQimoActivity";
    /**
     * The dp sizes below are converted with DisplayUtils.dipToPx at each use, so the pixel widths
     * depend on screen density.
     */
    private static final float CAST_ICON_FULL_LAYOUT_WIDTH_DP = 185;// will change FullLayout's width from 185dp to 50dp
    private static final float CAST_ICON_FULL_LAYOUT_FINAL_WIDTH_DP = 50;
    /**
     * Used as the showAtLocation offsets with CENTER_VERTICAL | LEFT gravity: x is measured from
     * the left edge and y from the vertical centre of the decor view.
     */
    private static final float CAST_ICON_OFFSET_X_DP = 15;
    private static final float CAST_ICON_OFFSET_Y_DP = 170;

    /**
     * With the 200 ms animation below, a titled icon reaches its icon-only state about 2200 ms
     * after it is shown.
     */
    private static final long CAST_ICON_FULL_LAYOUT_SHOW_DURATION = 2000;// show FullLayout's for 2000ms then begin shrink.
    private static final long CAST_ICON_ANIMATION_DURATION = 200;

    /**
     * Filled lazily by getDlanModule; getCurrentVideo and isDlnaProtocol read the module directly
     * instead of this cache.
     */
    private ICommunication<DlanExBean> mDlanModule;
    /**
     * Its enabled state is a click guard: a click disables it, and checkShowIconWithAnimation
     * enables it again on the next show.
     */
    private View mRootLayoutView;
    /**
     * Created once in initCastIcon and kept across onStop; while null, checkRequestCastIconState
     * does nothing.
     */
    private PopupWindow mIconForAllActivities;// new cast icon: showing for every activities
    private TextView mVideoTitle; // video title of full Layout
    private RelativeLayout mFullLayoutView;// full Layout: video Title + iconWithBg
    private ImageView mIconWithBg;// full Layout
    /**
     * Kept so a re-show can remove a pending shrink before it fires on the new layout.
     */
    private Runnable mShrinkRunnable;
    /**
     * The last shrink animator, cancelled before each re-show.
     */
    private ValueAnimator mShrinkAnimator;

    /**
     * Cleared by disableCastIcon and set by enableCastIcon; while false, state requests are
     * skipped and results dismiss the icon.
     */
    private boolean mIconAllowed = true;

    /**
     * Asks for the icon state only when icons are allowed, the window has focus and the popup
     * exists; the reply comes later through onUserEvent.
     */
    private void checkRequestCastIconState() {
        Logger2.i(TAG, "checkRequestCastIconState # ");

        if (!mIconAllowed) {
            Logger2.v(TAG, "checkRequestCastIconState # Not mIconAllowed, ignore!");
            return;
        }

        if (!hasWindowFocus()) {
            Logger2.v(TAG, "checkRequestCastIconState # Not hasWindowFocus, ignore!");
            return;
        }

        if (mIconForAllActivities == null) {
            Logger2.v(TAG, "checkRequestCastIconState # mIconForAllActivities is null, ignore!");
            return;
        }

        Logger2.debug(TAG, "checkRequestCastIconState # send RequestEvent");
        JobManagerUtils.createJob(new Runnable() {
            @Override
            public void run() {
                Logger2.debug(TAG, "checkRequestCastIconState # postGlobalEvent async");
                ModuleManager.postGlobalEvent(new CastIconInfoEvent(101, "player"));
            }
        }, "requestCastIconState");
    }

    /**
     * Runs on the UI thread via showCastIcon and does one of four things. It ignores the call,
     * only clears the title, shows the icon alone, or shows the wide layout and then shrinks it.
     * Example: if "A" is showing, a new "A" returns, a new "" just clears the text, and "B"
     * dismisses and re-shows with animation.
     */
    private void checkShowIconWithAnimation(String videoTitle) {
        // Before animation, check if MainActivity still exist.
        if (!isMainActivityRunning()) {
            Logger2.e(TAG, " checkShowIconWithAnimation # MainActivity not Exist, ignore!");
            return;
        }
        // Re-enables the root after a click disabled it, so the re-shown icon accepts taps again.
        mRootLayoutView.setEnabled(true);
        mIconForAllActivities.setFocusable(true);
        boolean isShowing = mIconForAllActivities.isShowing();
        // The popup is left non-focusable, as it was constructed in initCastIcon.
        mIconForAllActivities.setFocusable(false);

        // Treats null as "" so the comparison below matches the "" that String.valueOf gives for
        // empty TextView text.
        if(TextUtils.isEmpty(videoTitle)){
            videoTitle = "";
        }
        String lastVideoTitle = String.valueOf(mVideoTitle.getText());
        boolean isTitleChanged = !TextUtils.equals(lastVideoTitle, videoTitle);
        Logger2.logAll(TAG, " checkShowIconWithAnimation # isShowing:", isShowing, ",videoTitle:",
                videoTitle, ",lastVideoTitle:", lastVideoTitle, ",isTitleChanged:", isTitleChanged);

        // if currently is showing, and videoTiele is not changed, ignore!
        if (isShowing) {
            if (!isTitleChanged) {
                Logger2.e(TAG, " checkShowIconWithAnimation # is showing and Not isTitleChanged,Ignore!");
                return;
            }

            if (TextUtils.isEmpty(videoTitle)) {
                Logger2.e(TAG, " checkShowIconWithAnimation # is showing and isTitleChanged,set Empty videoTitle!");
                mVideoTitle.setText(videoTitle);
                return;
            }
        }

        // Dismissing and dropping any pending shrink or animation first means a new show never
        // inherits the old timer. Cancelling an Android animator also fires onAnimationEnd, which
        // swaps to icon-only until the visibility is set again below.
        Logger2.e(TAG, " checkShowIconWithAnimation # Do dimiss first.");
        mIconForAllActivities.dismiss();
        mRootLayoutView.removeCallbacks(mShrinkRunnable);
        if (mShrinkAnimator != null) {
            mShrinkAnimator.cancel();
        }

        mVideoTitle.setText(videoTitle);

        int offsetX = DisplayUtils.dipToPx(this, CAST_ICON_OFFSET_X_DP);
        int offsetY = DisplayUtils.dipToPx(this, CAST_ICON_OFFSET_Y_DP);

        // if videoTitle is not exist, show iconWithBg directly.
        if (TextUtils.isEmpty(videoTitle)) {
            Logger2.e(TAG, " checkShowIconWithAnimation # not is showing and Empty videoTitle, show Without Animation!");
            if (isMainActivityRunning()) {
                View decorView = getWindow().getDecorView();
                // showAtLocation needs an attached decor view as its parent token, so the show is
                // skipped when the decor view is not attached.
                if (isAttachedToWindow(decorView)) {
                    Logger2.e(TAG, " checkShowIconWithAnimation # show Without Animation!");
                    mIconWithBg.setVisibility(View.VISIBLE);
                    mFullLayoutView.setVisibility(View.INVISIBLE);
                    mIconForAllActivities.showAtLocation(decorView, Gravity.CENTER_VERTICAL | Gravity.LEFT, offsetX, offsetY);
                } else {
                    Logger2.logAll(TAG, " checkShowIconWithAnimation # show Without Animation, decorView not isAttachedToWindow,",
                            " ignore!");
                }
            } else {
                Logger2.e(TAG, " checkShowIconWithAnimation # show Without Animation, MainActivity not Exist, ignore!");
            }

            return;
        }

        if (isMainActivityRunning()) {
            View decorView = getWindow().getDecorView();
            if (isAttachedToWindow(decorView)) {
                Logger2.e(TAG, " checkShowIconWithAnimation # init Views for Animation.");
                mIconWithBg.setVisibility(View.INVISIBLE);
                mFullLayoutView.setVisibility(View.VISIBLE);
                // The width is reset to the full size because a previous shrink left it at the
                // final width.
                mFullLayoutView.getLayoutParams().width = DisplayUtils.dipToPx(
                        this, CAST_ICON_FULL_LAYOUT_WIDTH_DP);

                mIconForAllActivities.showAtLocation(decorView, Gravity.CENTER_VERTICAL | Gravity.LEFT, offsetX, offsetY);

                final int startWidth = DisplayUtils.dipToPx(this, CAST_ICON_FULL_LAYOUT_WIDTH_DP);
                final int endWidth = DisplayUtils.dipToPx(this, CAST_ICON_FULL_LAYOUT_FINAL_WIDTH_DP);

                // The runnable is stored in mShrinkRunnable so the next call can cancel it with
                // removeCallbacks.
                mRootLayoutView.postDelayed(mShrinkRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Animates pixel widths linearly; at density 2.0 that is 370 to 100 px
                        // over 200 ms, about 1.35 px per ms.
                        ValueAnimator valueAnimator = mShrinkAnimator = ValueAnimator.ofInt(startWidth, endWidth);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                // The params are written back with setLayoutParams so each frame
                                // triggers a relayout.
                                ViewGroup.LayoutParams para = mFullLayoutView.getLayoutParams();
                                para.width = (Integer) animation.getAnimatedValue();
                                mFullLayoutView.setLayoutParams(para);
                            }
                        });
                        valueAnimator.setDuration(CAST_ICON_ANIMATION_DURATION);
                        valueAnimator.setInterpolator(new LinearInterpolator());
                        valueAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mIconWithBg.setVisibility(View.VISIBLE);
                                mFullLayoutView.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        valueAnimator.start();
                    }
                }, CAST_ICON_FULL_LAYOUT_SHOW_DURATION);
            } else {
                Logger2.e(TAG, " checkShowIconWithAnimation # show With Animation, decorView not isAttachedToWindow, ignore!");
                return;
            }
        } else {
            Logger2.e(TAG, " checkShowIconWithAnimation # show With Animation MainActivity not Exist, ignore!");
            return;
        }
    }

    /**
     * Null-safe wrapper around View.isAttachedToWindow.
     */
    private boolean isAttachedToWindow(View view){
        if(view == null){
            return false;
        }
        return view.isAttachedToWindow();
    }

    /**
     * Returns a message for the first missing view in the listed order, or "" when all five exist.
     * initCastIcon treats a non-empty result as "not yet built", so a partly failed build is
     * retried on the next start.
     */
    private String getCastIconInitErrorDesc() {
        String errorDesc = "";

        if (mIconForAllActivities == null) {
            errorDesc = " showCastIcon # mIconForAllActivities is null!";
        } else if (mRootLayoutView == null) {
            errorDesc = " showCastIcon # mRootLayoutView is null!";
        } else if (mFullLayoutView == null) {
            errorDesc = " showCastIcon # mFullLayoutView is null!";
        } else if (mVideoTitle == null) {
            errorDesc = " showCastIcon # mVideoTitle is null!";
        } else if (mIconWithBg == null) {
            errorDesc = " showCastIcon # mIconWithBg is null!";
        }

        return errorDesc;
    }

    /**
     * Returns "" only when showing is allowed and the popup is fully built. Policy problems are
     * logged, but an init problem replaces them in the result. For example, no focus plus a null
     * popup logs the focus message and returns the popup message.
     */
    private String getShowCastIconErrorDesc() {
        String showErrorDesc = "";

        if (!mIconAllowed) {
            showErrorDesc = " showCastIcon # DON'T show it, mIconAllowed false";
        } else if (!hasWindowFocus()) {
            showErrorDesc = " showCastIcon # DON'T show it, no window focus";
        }

        if (!TextUtils.isEmpty(showErrorDesc)) {
            Logger2.e(TAG, showErrorDesc);
        }

        String initErrorDesc = getCastIconInitErrorDesc();
        if (!TextUtils.isEmpty(initErrorDesc)) {
            showErrorDesc = initErrorDesc;
        }
        return showErrorDesc;
    }

    private boolean isMainActivityRunning() {
        return ModuleManager.getModule("qiyi_client", IClientApi.class).isMainActivityRunning();
    }

    /**
     * Called from the popup's click listener to report the tap as a global event.
     */
    private void sendCastIconClickedEvent() {
        Logger2.i(TAG, "sendCastIconClickedEvent # ");
        ModuleManager.postGlobalEvent(new CastIconInfoEvent(102, "player"));
    }

    /**
     * The flag stays off until enableCastIcon, so later results dismiss instead of showing.
     */
    public void disableCastIcon() {
        Logger2.i(TAG, "disableCastIcon # ");
        mIconAllowed = false;
        dismissCastIcon();
    }

    /**
     * Safe to call from any thread. The popup dismissal is posted to the UI thread, and the DLNA
     * module is told the small window is gone in an async job, even when no popup exists.
     */
    public void dismissCastIcon() {
        Logger2.debug(TAG, "dismissCastIcon #");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mIconForAllActivities != null) {
                    Logger2.debug(TAG, "dismissCastIcon # do dismiss");
                    mIconForAllActivities.dismiss();
                }
            }
        });

        JobManagerUtils.createAsyncJob(new Runnable() {
            @Override
            public void run() {
                setSmallWindowExist(false);
            }
        }, 502, 0, "", "BaseQimoActivity.dismissCastIcon");
    }

    /**
     * The request runs on the UI thread, where the focus check and popup field are read.
     */
    public void enableCastIcon() {
        Logger2.i(TAG, "enableCastIcon # ");
        mIconAllowed = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                checkRequestCastIconState();
            }
        });
    }

    /**
     * Returns whatever object the module hands back, cast to Qimo; callers check it for null.
     */
    public Qimo getCurrentVideo() {
        return (Qimo) org.velreren.video.module.icommunication.ModuleManager.getInstance().getDlanModule().
                getDataFromModule(DlanExBean.obtain(1543));
    }

    @SuppressWarnings("unchecked")
    public ICommunication<DlanExBean> getDlanModule() {
        if (mDlanModule == null) {
            mDlanModule = org.velreren.video.module.icommunication.ModuleManager.getInstance().getDlanModule();
        }
        return mDlanModule;
    }

    /**
     * A null answer from the module counts as false.
     */
    public boolean getDlnaInUse() {
        DlanExBean exBean = DlanExBean.obtain(524);
        Boolean result = (Boolean) getDlanModule().getDataFromModule(exBean);
        if (result != null) {
            return result;
        }
        return false;
    }

    /**
     * Runs on every onStart, and each registration is paired with the unregister in onStop. The
     * views are only inflated when the check above finds one missing. An inflation failure is
     * logged and swallowed, which can leave the fields partly set. The state request is then made
     * in every case, but it does nothing while the popup is null.
     */
    public void initCastIcon() {
        Logger2.i(TAG, "initCastIcon #");
        registerEventSubscriber();
        String initCastIconErrorDesc = getCastIconInitErrorDesc();
        if (!TextUtils.isEmpty(initCastIconErrorDesc)) {
            Logger2.e(TAG, initCastIconErrorDesc);
            try {
                mRootLayoutView = getLayoutInflater().inflate(R.layout.qimo_popicon, null);
                mRootLayoutView.setEnabled(true);
                mRootLayoutView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logger2.i(TAG, "CastIcon clicked");
                        if (view != null) {
                            // Disabling the root ignores repeat taps until the next show
                            // re-enables it.
                            view.setEnabled(false);
                        }
                        sendCastIconClickedEvent();
                    }
                });

                mVideoTitle = (TextView) mRootLayoutView.findViewById(R.id.title);
                mIconWithBg = (ImageView) mRootLayoutView.findViewById(R.id.icon_with_bg);
                mFullLayoutView = (RelativeLayout) mRootLayoutView.findViewById(R.id.full_layout);

                // A non-focusable, wrap-content popup, so the activity window behind it keeps key
                // focus.
                mIconForAllActivities = new PopupWindow(
                        mRootLayoutView,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        false);
                mIconForAllActivities.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            } catch (Exception e) {
                Logger2.logValues(TAG, "initCastIcon # catch exception: ", e.toString());
            }
        } else {
            Logger2.debug(TAG, "initCastIcon # already init, ignore!");
        }

        checkRequestCastIconState();
    }

    public boolean isDlnaProtocol() {
        Boolean result = (Boolean) org.velreren.video.module.icommunication.ModuleManager.getInstance().getDlanModule().
                getDataFromModule(DlanExBean.obtain(552));
        if (result != null) {
            return result;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are mirrored to the DLNA module only while DLNA is in use. The event still
        // goes to super and is not consumed here.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (getDlnaInUse()) {
                sendVolumeChangeToDlanModule(keyCode == KeyEvent.KEYCODE_VOLUME_UP);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tells the DLNA module the activity is no longer in the foreground; onResume sends the
        // matching true.
        sendActivityVisibilityChanged(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        sendActivityVisibilityChanged(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with uninitCastIcon in onStop, so the event subscription lives from start to
        // stop.
        initCastIcon();
    }

    @Override
    public void onStop() {
        super.onStop();
        uninitCastIcon();
    }

    /**
     * Delivered on a background thread (ThreadMode.ASYNC), which is why show and dismiss post
     * their view work to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onUserEvent(CastIconResultEvent eventData) {
        if (eventData == null) {
            Logger2.v(TAG, "onUserEvent # CastIconResultEvent # eventData is null!");
            return;
        }

        int castIconState = eventData.getIconState();
        Logger2.logValues(TAG, "onUserEvent # CastIconResultEvent # castIconState: ", String.valueOf(castIconState));
        // State 0 dismisses, states 1 and 2 are handled alike by trying to show, and any other
        // state is only logged.
        switch (castIconState) {

            case 0: {
                Logger2.debug(TAG, "onUserEvent # CastIconResultEvent # dismissCastIcon");
                dismissCastIcon();
                break;
            }

            case 1:
            case 2: {
                String showIconErrorDesc = getShowCastIconErrorDesc();
                if (TextUtils.isEmpty(showIconErrorDesc)) {
                    Logger2.debug(TAG, "onUserEvent # CastIconResultEvent # check showCastIcon");
                    String videoTitle = "";
                    // The title comes from the DLNA module's current video only for "player"
                    // callers on the DLNA protocol; otherwise, or when that name is empty, the
                    // event's extra info is used.
                    if ("player".equals(eventData.getCallerPackageName())) {
                        if (isDlnaProtocol()) {
                            Qimo video = getCurrentVideo();
                            if (video != null) {
                                videoTitle = video.getVideoName();
                            }
                        }
                    }
                    if (TextUtils.isEmpty(videoTitle)) {
                        videoTitle = eventData.getExtraInfo();
                    }
                    showCastIcon(videoTitle);
                } else {
                    Logger2.e(TAG, showIconErrorDesc);
                    Logger2.debug(TAG, "onUserEvent # CastIconResultEvent # check dismissCastIcon");
                    dismissCastIcon();
                }
                break;
            }
            default: {
                Logger2.d(TAG, "onUserEvent # CastIconResultEvent # unknow State:", String.valueOf(castIconState));
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        Logger2.logValues(TAG, "onWindowFocusChanged # hasFocus is ", hasFocus);

        // Gaining focus re-requests the state, since showing needs focus; losing it dismisses the
        // icon and marks the small window absent.
        if(hasFocus){
            checkRequestCastIconState();
        }else{
            dismissCastIcon();
        }
    }

    /**
     * Sends the visibility flag to the DLNA module under the bundle key "isVisiable".
     */
    public void sendActivityVisibilityChanged(boolean isVisiable) {
        DlanExBean dlanExBean = DlanExBean.obtain(543);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isVisiable", isVisiable);
        dlanExBean.setBundle(bundle);
        getDlanModule().sendDataToModule(dlanExBean);
    }

    /**
     * Send volume change value to the dlna module.
     */
    public void sendVolumeChangeToDlanModule(boolean isUp) {
        DlanExBean exBean = DlanExBean.obtain(526);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isup", isUp);
        exBean.setBundle(bundle);
        getDlanModule().sendDataToModule(exBean);
    }

    /**
     * Reports to the DLNA module whether the floating icon window exists, via the "isExist" bundle
     * key.
     */
    public void setSmallWindowExist(boolean exist) {
        DlanExBean dlanExBean = DlanExBean.obtain(530);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isExist", exist);
        dlanExBean.setBundle(bundle);
        getDlanModule().sendDataToModule(dlanExBean);
    }

    /**
     * The view work is posted to the UI thread, while the module is told the small window exists
     * in an async job. That message is sent even if checkShowIconWithAnimation later ignores the
     * show.
     */
    public void showCastIcon(final String videoTitle) {
        Logger2.e(TAG, " showCastIcon # show it");

        synchronized (this) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkShowIconWithAnimation(videoTitle);
                }
            });
        }

        JobManagerUtils.createAsyncJob(new Runnable() {
            @Override
            public void run() {
                setSmallWindowExist(true);
            }
        }, 502, 0, "", "BaseQimoActivity.showCastIcon");
    }

    /**
     * Called from onStop. Unregistering first stops new results from re-showing the icon that is
     * being dismissed.
     */
    public void uninitCastIcon() {
        Logger2.i(TAG, "uninitCastIcon #");
        unregisterEventSubscriber();
        dismissCastIcon();
    }

    public void registerEventSubscriber() {
        // Registration is what routes CastIconResultEvent deliveries to onUserEvent.
        ModuleManager.registerEventSubscriber(this);
    }

    public void unregisterEventSubscriber() {
        ModuleManager.unregisterEventSubscriber(this);
    }
}
