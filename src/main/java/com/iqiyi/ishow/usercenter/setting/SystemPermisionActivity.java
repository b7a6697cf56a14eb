/*
 * Settings screen that shows on/off status for camera, microphone, location, storage and
 * floating-window permissions and lets the user change them. Tapping a runtime-permission row
 * opens the app's system permission settings, while the floating-window row goes through
 * FloatPermissionUtil. Each subtitle gets a clickable explanation text that opens an in-app web
 * page, with the page chosen by RuntimeUtils.getTestBuild(). Statuses are re-read in onStart, so
 * they reflect changes made in system settings when the user comes back; this needs the views
 * bound in findViews.
 */
package com.iqiyi.ishow.usercenter.setting;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import app.account2.LantaRenDialogs;
import app.base2.BaseTitleBarActivity;
import app.config6.RuntimeUtils;
import app.permission.PermissionHelper;
import app.permission.PermissionRequester;
import util.FloatPermissionUtil;

import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.WebIntent;
import com.iqiyi.ishow.liveroom.R;

public class SystemPermisionActivity extends BaseTitleBarActivity implements View.OnClickListener {
    public AppCompatTextView cameraStatus;

    public AppCompatTextView micStatus;

    public AppCompatTextView locationStatus;

    public AppCompatTextView storageStatus;

    public AppCompatTextView floatStatus;

    public AppCompatTextView cameraSubTitle;

    public AppCompatTextView storageSubTitle;

    public AppCompatTextView micSubTitle;

    public AppCompatTextView locationSubTitle;

    public AppCompatTextView floatSubTitle;

    public LinearLayout cameraLayout;

    public LinearLayout micLayout;

    public LinearLayout locationLayout;

    public LinearLayout storageLayout;

    public LinearLayout floatLayout;

    @Override
    public void registerNotifications() {

    }

    @Override
    public void showGlobalDialog(int type, Object... objs) {
        LantaRenDialogs.showDialog(this, objs);
    }

    @Override
    public void unRegisterNotifications() {

    }

    /**
     * Binds the status, subtitle and row views, makes this activity the click handler for the five
     * rows and the back icon, and attaches an explanation link to each subtitle.
     */
    @Override
    public void findViews() {
        cameraStatus = (AppCompatTextView) findViewById(R.id.tv_camera_status);
        micStatus = (AppCompatTextView) findViewById(R.id.tv_mic_status);
        locationStatus = (AppCompatTextView) findViewById(R.id.tv_location_status);
        storageStatus = (AppCompatTextView) findViewById(R.id.tv_storage_status);
        floatStatus = (AppCompatTextView) findViewById(R.id.tv_float_status);

        cameraSubTitle = (AppCompatTextView) findViewById(R.id.cameraSubTitleTxt);
        storageSubTitle = (AppCompatTextView) findViewById(R.id.storageSubTitleTxt);
        micSubTitle = (AppCompatTextView) findViewById(R.id.micSubTitleTxt);
        locationSubTitle = (AppCompatTextView) findViewById(R.id.locationSubTitleTxt);
        floatSubTitle = (AppCompatTextView) findViewById(R.id.floatWindowSubTitleTxt);

        cameraLayout = (LinearLayout) findViewById(R.id.ll_camera);
        micLayout = (LinearLayout) findViewById(R.id.ll_mic);
        locationLayout = (LinearLayout) findViewById(R.id.ll_location);
        storageLayout = (LinearLayout) findViewById(R.id.ll_storage);
        floatLayout = (LinearLayout) findViewById(R.id.ll_float);

        cameraLayout.setOnClickListener(this);
        micLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        storageLayout.setOnClickListener(this);
        floatLayout.setOnClickListener(this);
        findViewById(R.id.back_icon).setOnClickListener(this);

        // Each link target is a test-build page or a release page depending on
        // RuntimeUtils.getTestBuild().
        final String cameraRequertURL = RuntimeUtils.getTestBuild() ? "https://staging.example/html/zt/pa_privateh5_camera.html" : "https://app.example/html/zt/privateh5_camera.html";
        setClickableMessage(cameraSubTitle, getString(R.string.str_camera_msg), cameraRequertURL);
        final String storageRequertURL = RuntimeUtils.getTestBuild() ? "https://staging.example/html/zt/pa_privateh5_storage.html" : "https://app.example/html/zt/privateh5_storage.html";
        setClickableMessage(storageSubTitle, getString(R.string.str_storage_msg), storageRequertURL);
        final String locationRequertURL = RuntimeUtils.getTestBuild() ? "https://staging.example/html/zt/pa_privateh5_location.html" : "https://app.example/html/zt/privateh5_location.html";
        setClickableMessage(locationSubTitle, getString(R.string.str_location_msg), locationRequertURL);
        final String micRequertURL = RuntimeUtils.getTestBuild() ? "https://staging.example/html/zt/pa_privateh5_voice.html" : "https://app.example/html/zt/privateh5_voice.html";
        setClickableMessage(micSubTitle, getString(R.string.str_mic_msg), micRequertURL);
        final String floatRequestURL = RuntimeUtils.getTestBuild() ? "https://staging.example/html/zt/pa_privateh5_floating_window.html" : "https://app.example/html/zt/privateh5_floating_window.html";
        setClickableMessage(floatSubTitle, getString(R.string.str_float_red), floatRequestURL);
    }

    /**
     * Returns early for a null view; otherwise makes the whole message one clickable span and
     * appends it after the view's existing text rather than replacing it.
     */
    public void setClickableMessage(AppCompatTextView tv, String msg, String requestURL) {
        if (tv == null) {
            return;
        }
        SpannableString spannableString = new SpannableString(msg);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // An empty URL makes the link do nothing.
                if (!TextUtils.isEmpty(requestURL)) {
                    QXRoute.toInnerWebActivity(tv.getContext(), new WebIntent(requestURL));
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in the secondary text color with no underline, so it looks like
                // ordinary subtitle text.
                ds.setColor(getResources().getColor(R.color.app_text_secondary_color));
                ds.setUnderlineText(false);
            }
        }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.append(spannableString);
        // LinkMovementMethod is what routes touches to the ClickableSpan; the transparent
        // highlight keeps a colored box from showing when it is pressed.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs, so each tapped id is tested against every branch.
        int id = v.getId();
        if (id == R.id.back_icon) {
            finish();
        }
        if (id == R.id.ll_camera || id == R.id.ll_storage || id == R.id.ll_mic || id == R.id.ll_location || id == R.id.ll_storage) {
            // All four runtime-permission rows lead to the same settings page.
            PermissionRequester.openPermissionSettings(this);
        }
        if (id == R.id.ll_float) {
            FloatPermissionUtil.requestPermission(getActivity(), 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_setting);
    }

    /**
     * Refreshing here runs both on first show and on every return to this screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        refreshPermissionStatus();
    }

    public final void refreshPermissionStatus() {
        // Each row reads "on" or "off" from a single check; storage is judged by
        // WRITE_EXTERNAL_STORAGE and the floating window by FloatPermissionUtil.hasPermission.
        cameraStatus.setText(PermissionHelper.isGranted(this, Manifest.permission.CAMERA) ? R.string.permission_status_on : R.string.permission_status_off);
        micStatus.setText(PermissionHelper.isGranted(this, Manifest.permission.RECORD_AUDIO) ? R.string.permission_status_on : R.string.permission_status_off);
        locationStatus.setText(PermissionHelper.isGranted(this, Manifest.permission.ACCESS_FINE_LOCATION) ? R.string.permission_status_on : R.string.permission_status_off);
        storageStatus.setText(PermissionHelper.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ? R.string.permission_status_on : R.string.permission_status_off);
        floatStatus.setText(FloatPermissionUtil.hasPermission(this) ? R.string.permission_status_on : R.string.permission_status_off);
    }

    /**
     * Only forwards to the base class; this screen handles no notification itself.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
    }
}
