/*
 * Shows a bare full-screen player for one live stream or recorded video, with a back button that
 * closes the page. onCreate reads a SimplePlayerIntent from the launching Intent and finishes when
 * none is obtained. Otherwise initPlayer creates the player, attaches it to playerView, registers
 * a listener and dispatches the source. The listener dispatches the same source again when
 * playback finishes, and resizes the view through computeVideoSize whenever the video size
 * changes. The pause, resume and destroy callbacks forward to the player only once it exists.
 */
package com.iqiyi.ishow.calritec;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.ishow.core.aroute.intent.SimplePlayerIntent;
import com.iqiyi.ishow.liveroom.R;

import app.alert.AlertManager;
import app.widget.DensityUtils;
import app.env.PlayerLogger;
import app.player.base.BasePlayer;
import app.player.base.PlayerManager;
import app.player5.PlayerExtensionsKt;
import app.player.listener.PlayerListenerAdapter;
import app.player.model.PlayerConfig;

/**
 * 简易播放页
 * * layout {@link R.layout#activity_simple_live_room}
 */
public class VideoPlayerActivity extends FragmentActivity implements View.OnClickListener {
    public RelativeLayout playerView;
    public ImageView backButton;
    public TextView switchButton;//切换线路按钮
    public BasePlayer player;
    /**
     * Display size in pixels, filled in by computeVideoSize and then used for the layout in
     * onVideoSizeChanged.
     */
    public int videoWidth, videoHeight;
    /**
     * Smaller and larger of the screen's width and height, so the fit is computed the same way in
     * either orientation.
     */
    public int shortSide, longSide;
    public SimplePlayerIntent playIntent;


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_live_room);
        playerView = findViewById(R.id.player_view);
        backButton = findViewById(R.id.back);
        switchButton = findViewById(R.id.switch_btn);
        // The line-switch button is hidden here, and nothing in this class shows it again.
        switchButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            // Without an Intent, playIntent stays null and the check below then closes the page.
            playIntent=AlertManager.parseJson(intent, AlertManager.handleJsonParam(this, getLifecycle(), intent), SimplePlayerIntent.class);
        }
        if (playIntent==null){
            finish();
            // Returning before initPlayer leaves player null, which is why the lifecycle callbacks
            // test it first.
            return;
        }
        initPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.resume();
        }
    }

    /**
     * 按视频宽高比计算铺满屏幕时的显示尺寸
     */
    public void computeVideoSize(int w, int h) {
        // Example on a 1080x1920 screen: a 1280x720 video gives k = 0.5625, below 1920/1080 ≈
        // 1.78, so it spans the short side at 1080x607; a 540x1280 video gives k ≈ 2.37, so it
        // spans the long side at 810x1920.
        shortSide = Math.min(DensityUtils.getScreenWidth(this), DensityUtils.getScreenHeight(this));
        longSide = Math.max(DensityUtils.getScreenWidth(this), DensityUtils.getScreenHeight(this));
        // A zero width makes k infinite or NaN, and both take the else branch and yield a width of
        // 0.
        float k = h * 1f / w;
        if (k < longSide * 1f / shortSide) {
            videoHeight = (int) (shortSide * k);
            videoWidth = shortSide;
        } else {
            videoHeight = longSide;
            videoWidth = (int) (longSide / k);
        }
    }

    /**
     * 初始化播放器
     */
    public void initPlayer() {
        // The player starts with a wrap-content layout inside playerView, and onVideoSizeChanged
        // later replaces that with the computed size, centred.
        player = PlayerExtensionsKt.createPlayer(PlayerManager.instance,this, "PLAYERID_FOR_SIMPLE", false, false);
        player.attachToContainer(playerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        player.addListener(new PlayerListenerAdapter() {
            @Override
            public void onMessage(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    PlayerLogger.getInstance().log("____", msg);
                }
            }

            @Override
            public void onPrepareTime(double tm) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onFinished(boolean finish) {
                // When playback finishes, the same source is dispatched again. Keep the source
                // and type choice the same as in initPlayer.
                if (TextUtils.isEmpty(playIntent.getRtmp())) {
                    getPlayer(VideoPlayerActivity.this).dispatch(new PlayerConfig(playIntent.getVideoId(), 0L, ""));
                    return;
                }
                PlayerConfig config= new PlayerConfig(playIntent.getRtmp());
                if (playIntent.isCloud()){
                    config.setType(4);
                }else {
                    config.setType(6);
                }
                getPlayer(VideoPlayerActivity.this).dispatch(config);
            }

            @Override
            public void onVideoSizeChanged(int w, int h) {
                // The landscape flag goes to adjustLayout as the first boolean and its negation as
                // the second.
                Configuration configuration = getResources().getConfiguration();
                boolean isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
                computeVideoSize(w, h);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                if (getPlayer(VideoPlayerActivity.this) != null) {
                    getPlayer(VideoPlayerActivity.this).adjustLayout(lp, isLandscape, !isLandscape);
                }
            }

        });
        // An RTMP address wins over a video id, and its config type is 4 when the intent is marked
        // cloud, otherwise 6.
        if (!TextUtils.isEmpty(playIntent.getRtmp())) {
            PlayerConfig config= new PlayerConfig(playIntent.getRtmp());
            if (playIntent.isCloud()){
                config.setType(4);
            }else {
                config.setType(6);
            }
            player.dispatch(config);
        } else if (!TextUtils.isEmpty(playIntent.getVideoId())) {
            player.dispatch(new PlayerConfig(playIntent.getVideoId(), 0L, ""));
        } else {
            // With neither source the page closes, but the player already created is still
            // released in onDestroy.
            finish();
        }
    }

    /**
     * Lets the anonymous listener reach the current player field through the activity.
     */
    public static BasePlayer getPlayer(VideoPlayerActivity activity) {
        return activity.player;
    }
}
