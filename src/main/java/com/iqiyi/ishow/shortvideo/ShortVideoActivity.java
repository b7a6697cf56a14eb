/*
 * Hosts a ShortVideoPlayerFragment built from the launching intent's JSON parameter, reloads it in
 * place when a new intent arrives, and on finish hands the playback time, player state and topic
 * id back to the caller as the activity result. It also shows a login-reward red pack: the check
 * task goes on only when the day of year stored after the last reward differs from today, and when
 * the activity is paused or the user is logged out it sets RedPackManager.pendingShow so the next
 * onResume with a logged-in user shows it instead.
 */
package com.iqiyi.ishow.shortvideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.badoo.mobile.WeakHandler;
import com.iqiyi.ishow.beans.LoginRewardBean;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import app.base2.BasePageActivity;

import app.notify.NotificationCenter;

import app.util4.StatusBarUtil;

import app.config6.RuntimeUtils;

import app.account2.ServiceConfig;

import app.account2.LantaRenDialogs;

import app.widget.DensityUtils;

import device.util.PreferenceStore;

import history.HomeHistory;

import outcome.ApiResponse;

import redpack.RedPackManager;

import redpack.RedPackView;

import shortvideo.RetryCallback;

import shortvideo.player.ShortVideoPlayerFragment;

import java.util.Calendar;

public class ShortVideoActivity extends BasePageActivity implements RetryCallback, NotificationCenter.Observer {

    /**
     * Assigned by initFragment before onCreate's transaction; finish and onBackPressed treat null
     * as no fragment.
     */
    public ShortVideoPlayerFragment shortVideoFragment;

    @Override
    public void finish() {
        Intent intent = new Intent();
        // Without a fragment no result is set, so the caller gets RESULT_CANCELED with no data.
        if (shortVideoFragment != null) {
            intent.putExtra("start_time", shortVideoFragment.getPlaybackTime());
            intent.putExtra("is_replay", shortVideoFragment.isPlayerActive());
            // ve is added only for a non-blank topic id, so callers find it absent instead of
            // empty.
            if (!StringUtils.isBlank(shortVideoFragment.getTopicId())) {
                intent.putExtra("ve", shortVideoFragment.getTopicId());
            }
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // When the fragment reports back as enabled the press stops here and the activity stays
        // open; otherwise the default back handling runs.
        if (shortVideoFragment == null || !shortVideoFragment.isBackEnabled()) {
            super.onBackPressed();
        }
    }

    //红包
    public boolean isResumed = false;
    /**
     * Kept across rewards and handed back to createRedPackView as its previous view.
     */
    public RedPackView redPackView;
    public WeakHandler handler = new WeakHandler();
    //检查是否需要显示红包
    public Runnable redPackCheckTask = new Runnable() {
        @Override
        public void run() {
            if (RuntimeUtils.getDebugBuild()) {
                return;
            }
            // -1 when no day was ever stored, which never equals a DAY_OF_YEAR value (1 to 366),
            // so the first check can show.
            int saveDay = PreferenceStore.getPreferences(ShortVideoActivity.this).getInt("REDPACK_SHOW_DAY", -1);
            boolean canShow = saveDay != Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            if (canShow) {
                // Showing needs a resumed screen and a login; otherwise the flag defers it to
                // onResume.
                if (isResumed && ServiceConfig.getInstance().getConSource().isLoggedIn()) {
                    showRedPack(false);
                } else {
                    RedPackManager.pendingShow = true;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        setContentView(R.layout.activity_short_video);
        // initFragment must run before the transaction, which replaces the container with the
        // fragment it creates; commitAllowingStateLoss lets the commit go through even after state
        // has been saved.
        initFragment(getIntent());
        getSupportFragmentManager().beginTransaction().replace(R.id.container, shortVideoFragment).commitAllowingStateLoss();

        handler.c(redPackCheckTask, 60 * 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Receives the same Runnable instance given to handler.c in onCreate.
        handler.d(redPackCheckTask);
    }

    @Override
    public void didReceivedNotification(int i, Object... objects) {
        super.didReceivedNotification(i, objects);
    }

    @Override
    public void unRegisterNotifications() {
    }

    @Override
    public void showGlobalDialog(int type, Object... params) {
        LantaRenDialogs.showDialog(this, params);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the one the
        // activity started with.
        setIntent(intent);
        if (shortVideoFragment != null) {
            // The existing fragment reloads with the new JSON instead of being replaced.
            shortVideoFragment.reloadWithParams(getIntentJsonParam(intent));
        }
    }

    public final void initFragment(Intent intent) {
        Bundle args = new Bundle();
        args.putString("json_param", getIntentJsonParam(intent));
        // newInstance also gets this activity as its RetryCallback, whose onRetry closes the
        // screen.
        shortVideoFragment = ShortVideoPlayerFragment.newInstance(args, this);
    }

    @Override
    public void onRetry() {
        // Retrying means finishing, which still delivers the playback result built in finish.
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so that a red pack check running while paused defers through pendingShow.
        isResumed = false;
    }

    @Override
    public void onResume() {
        getSupportFragmentManager().beginTransaction().add(new ShortVideoPlayerFragment(), "");
        super.onResume();
        isResumed = true;
        // Picks up a show deferred by redPackCheckTask once a logged-in user is back on the
        // screen.
        if (RedPackManager.pendingShow && ServiceConfig.getInstance().getConSource().isLoggedIn()) {
            showRedPack(false);
        }
        // Saved on every resume, not only the first.
        HomeHistory.saveHomeHistory(this);
    }

    public void showRedPack(boolean fromUser) {
        // Debug builds never show the red pack, like the check task.
        if (RuntimeUtils.getDebugBuild()) {
            return;
        }
        if (!RedPackManager.canShow(this)) {
            return;
        }
        //用户主动触发，不受登录约束
        if (fromUser || ServiceConfig.getInstance().getConSource().isLoggedIn() || RedPackManager.forceShow) {
            RedPackManager.fetchRedPack(new RedPackManager.RedPackCallback() {
                @Override
                public void onReward(LoginRewardBean bean) {
                    // A null or empty reward leaves the stored day unchanged, so a later check can
                    // still show one.
                    if (bean == null || bean.isEmpty()) {
                        return;
                    }
                    // rl_top must exist in activity_short_video; the previous view is passed in
                    // and the returned one replaces it.
                    redPackView = RedPackManager.createRedPackView((ViewGroup) findViewById(R.id.rl_top), bean, redPackView);
                    if (redPackView != null) {
                        redPackView.setListener(new RedPackView.RedPackListener() {
                            @Override
                            public void onClose(RedPackView entity, LoginRewardBean bean) {
                                entity.dismiss();
                                // Closing ends a forced show, so the next attempt again needs a
                                // login or a user action.
                                RedPackManager.forceShow = false;
                                ServiceConfig.getInstance().getConSource().isLoggedIn();
                            }

                            @Override
                            public void onAlertAction(RedPackView entity, LoginRewardBean bean) {
                                // A reward with no alert action ignores the tap.
                                if (bean.getAlertAction() == null || bean.getAlertAction().isEmpty()) {
                                    return;
                                }
                                // Logged-out users keep the red pack on screen while the action
                                // opens.
                                if (ServiceConfig.getInstance().getConSource().isLoggedIn()) {
                                    entity.dismiss();
                                }
                                RedPackManager.openAlertAction(ShortVideoActivity.this, bean.getAlertAction());
                            }
                        });
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) redPackView.getLayoutParams();
                        // The layout params must be RelativeLayout.LayoutParams; 43 dp becomes
                        // pixels for the screen density, e.g. 129 px at density 3.
                        layoutParams.bottomMargin = DensityUtils.dpToPx( ShortVideoActivity.this , 43.0F ) ;
                        redPackView.setLayoutParams(layoutParams);
                    }
                    // Stored for any non-empty reward, even if no view was created, which keeps
                    // redPackCheckTask from showing again until the day of year changes.
                    PreferenceStore.getPreferences(ShortVideoActivity.this).putInt("REDPACK_SHOW_DAY", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
                }

                @Override
                public void onError(ApiResponse<LoginRewardBean> err) {
                }
            });
        }
    }
}
