package com.iqiyi.melmetor.minihome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.melmetor.LiveApplication2;
import com.iqiyi.melmetor.R;
import com.iqiyi.melmetor.ui.activity.SplashActivity;

import app.action.ActionRouter;
import app.base2.BaseAppCompatPageActivity;
import app.account2.LantaRenDialogs;
import app.home.MiniRecommendFragment;
import app.notify.NotificationCenter;
import privacy.PingbackCache;
import app.update.AppPrefs;
import app.privacy2.PrivacyDialog;
import app.util4.StatusBarUtil;

public class MiniMainActivity extends BaseAppCompatPageActivity implements NotificationCenter.Observer, View.OnClickListener {

    public PrivacyDialog confirmDialog;

    public TextView switchButton;

    public void goToSplash() {
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.switch_btn) {
            confirmDialog = new PrivacyDialog(this, false);
            confirmDialog.setListener(new PrivacyDialog.PrivacyListener() {
                @Override
                public void onAgree() {
                    AppPrefs.getInstance(MiniMainActivity.this).setPrivacyAgreement(true);
                    AppPrefs.getInstance(MiniMainActivity.this).setGuestMode(false);
                    LiveApplication2.getInstance().onPrivacyAccepted();
                    LiveApplication2.getInstance().onPrivacyAgreed();
                    PingbackCache.INSTANCE.setAgreed(true);
                    goToSplash();
                }

                @Override
                public void onDisagree() {

                }
            });
            confirmDialog.show();
        } else if (v.getId() == R.id.sdv_setting) {
            ActionRouter.route(this, "", null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mini_activity);
        StatusBarUtil.init(this);

        switchButton = findViewById(R.id.switch_btn);
        switchButton.setOnClickListener(this);
        findViewById(R.id.sdv_setting).setOnClickListener(this);

        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, new MiniRecommendFragment())
                .commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    @Override
    public void showGlobalDialog(int id, Object... args) {
        LantaRenDialogs.showDialog(this, args);
    }
}
