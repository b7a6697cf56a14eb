package com.iqiyi.melmetor.minihome;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.ishow.core.aroute.intent.SimplePlayerIntent;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.melmetor.LiveApplication2;
import com.iqiyi.melmetor.R;
import com.iqiyi.melmetor.ui.activity.SplashActivity;

import app.alert.AlertManager;
import app.widget.DensityUtils;
import app.env.PlayerLogger;
import app.player.base.BasePlayer;
import app.player.base.PlayerManager;
import app.player5.PlayerExtensionsKt;
import app.player.listener.PlayerListenerAdapter;
import app.player.model.PlayerConfig;
import app.update.AppPrefs;
import app.privacy2.PrivacyDialog;

public class SimpleRoomVerticalActivity extends FragmentActivity implements View.OnClickListener {

    public RelativeLayout playerContainer;
    public BasePlayer player;
    public ImageView backButton;
    public TextView switchButton;

    public int screenWidth, screenHeight;
    public SimplePlayerIntent playerIntent;
    public PrivacyDialog confirmDialog;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.switch_btn) {
            confirmDialog = new PrivacyDialog(this, false);
            confirmDialog.setListener(new PrivacyDialog.PrivacyListener() {
                @Override
                public void onAgree() {
                    AppPrefs.getInstance(SimpleRoomVerticalActivity.this).setPrivacyAgreement(true);
                    AppPrefs.getInstance(SimpleRoomVerticalActivity.this).setGuestMode(false);
                    LiveApplication2.getInstance().onPrivacyAccepted();
                    LiveApplication2.getInstance().onPrivacyAgreed();
                    goToSplash();
                }

                @Override
                public void onDisagree() {

                }
            });
            confirmDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_live_room);

        playerContainer = (RelativeLayout) findViewById(R.id.player_view);
        backButton = (ImageView) findViewById(R.id.back);
        switchButton = (TextView) findViewById(R.id.switch_btn);
        backButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            playerIntent = AlertManager.parseJson(intent, AlertManager.handleJsonParam(this, getLifecycle(), intent), SimplePlayerIntent.class);
        }

        if (playerIntent == null) {
            finish();
            return;
        }

        startPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != player) {
            player.destroy();
        }

        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (null != player) {
            player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != player) {
            player.resume();
        }
    }

    public void startPlayer() {
        boolean isFullScreen = StringUtils.equalsNullable("1", playerIntent.getIs_fullscreen());
        computeScreenSize(isFullScreen, playerIntent.getAspect_ratio());

        player = PlayerExtensionsKt.createPlayer(PlayerManager.INSTANCE, this, "PLAYERID_FOR_SIMPLE", false, false);
        player.attachToContainer(playerContainer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        player.addListener(new PlayerListenerAdapter() {
            @Override
            public void onPrepareTime(double usedTime) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onMessage(String message) {
                if (!TextUtils.isEmpty(message)) {
                    PlayerLogger.getInstance().log("____", message);
                }
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onFinished(boolean isFinished) {

            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                if (getPlayer(SimpleRoomVerticalActivity.this) != null) {
                    getPlayer(SimpleRoomVerticalActivity.this).adjustLayout(params, landscape, !landscape);
                }

            }

        });

        if (!TextUtils.isEmpty(playerIntent.getRtmp())) {
            player.dispatch(new PlayerConfig(playerIntent.getRtmp()));
        } else if (!TextUtils.isEmpty(playerIntent.getVideoId())) {
            player.dispatch(new PlayerConfig(playerIntent.getVideoId(), 0L, ""));
        } else {
            finish();
        }
    }

    public void computeScreenSize(boolean isFullScreen, String aspectRatio) {
        float videoRatio = -1;
        if (!TextUtils.isEmpty(aspectRatio)) {
            String[] ratios = aspectRatio.split(":");
            if (ratios != null && ratios.length > 1) {
                videoRatio = Float.parseFloat(ratios[0])
                        / Float.parseFloat(ratios[1]);
            }
        }

        int orientation = this.getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            screenWidth = Math.min(DensityUtils.getDisplayWidth(this), DensityUtils.getDisplayHeight(this));
            screenHeight = Math.max(DensityUtils.getDisplayWidth(this), DensityUtils.getDisplayHeight(this));

            if (!isFullScreen) {
                screenHeight = screenWidth * 3 / 4;
                if (videoRatio != -1
                        && videoRatio != (float) 4 / 3) {
                    screenHeight = (int) (screenWidth / videoRatio);
                }
            }

        } else if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            screenWidth = Math.max(DensityUtils.getScreenWidth(), DensityUtils
                    .getScreenHeight());
            screenHeight = Math.min(DensityUtils.getScreenWidth(), DensityUtils
                    .getScreenHeight());
            screenHeight = screenHeight - DensityUtils.getStatusBarHeight(this);
        }
    }


    public void goToSplash() {
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        finish();
    }

    public static BasePlayer getPlayer(SimpleRoomVerticalActivity activity) {
        return activity.player;
    }
}
