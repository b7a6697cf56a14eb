package com.iqiyi.melmetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppServer.await;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.view.View;

import app.base2.CommonShowDialog;
import app.core.UserManager;
import app.util4.AppPreferences;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.melmetor.LiveApplication;
import com.iqiyi.melmetor.LiveApplication2;
import com.iqiyi.melmetor.R;

import java.util.Base64;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import testing.Ground;

/**
 * The start: the manifest's Application, then the launcher, whose first step is the signing-certificate check. A
 * build signed with another key gets the check's notice, on a card of its own with its one button across the card's
 * foot, which closes the app; neither the privacy dialog nor any other screen opens. A fresh phone's first entry, once
 * agreed, opens the sign-in page to one signed out and the home to one signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** A certificate of another signer, made with keytool (CN=Another signer); the start command installs it too. */
    public static final String OTHER_SIGNER = "MIIBSjCB8qADAgECAgkA9vZL5vutgrowCgYIKoZIzj0EAwMwGTEXMBUGA1UEAxMOQW5vdGhlciBzaWduZXIwIBcNMjYxMjE1MTgyMTIxWhgPMjEyNjExMjExODIxMjFaMBkxFzAVBgNVBAMTDkFub3RoZXIgc2lnbmVyMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEmwDD7Ihz1K5auf1LKraq4ZOz8hJ0cvzNHdMCEYlpk+eJ2gghrZHzuxBk1sHXIkYW+0ObGfpezExCzkYfozxjjaMhMB8wHQYDVR0OBBYEFLeeFTOm2F13UuDRxfFBNxAv9uopMAoGCCqGSM49BAMDA0cAMEQCIB0pb8VS4tFWTscgdVc8bMV2BMJhNPw+A+niCerIyGJUAiBxanmS8S3EjMlAnTGqhdeTwAblTY27zwG+OetzoJsd+Q==";

    private ActivityController<SplashActivity> launcher; // the first-entry tests'

    @Test
    public void anotherSignerStopsAtTheSignatureCheck() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof LiveApplication);
        assertSame(app, LiveApplication2.getInstance().getApplication());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(Base64.getDecoder().decode(OTHER_SIGNER))};

        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        ShadowLooper.idleMainLooper();

        CommonShowDialog notice =
                (CommonShowDialog) splash.getSupportFragmentManager().findFragmentByTag("CommonDialogFragment");
        assertEquals(app.getString(R.string.sign_check_tips), notice.titleView.getText().toString());
        assertSame(notice.getDialog(), ShadowDialog.getLatestDialog());
        assertNull(shadowOf(app).getNextStartedActivity());
        View window = notice.getDialog().getWindow().getDecorView();
        assertEquals("", Ground.unread(window, 0xFF9B87ED)); // the code's button colour
        int[] ok = new int[2];
        notice.okButton.getLocationInWindow(ok);
        assertEquals(window.getWidth() / 2f, ok[0] + notice.okButton.getWidth() / 2f, 2); // 确定 in the middle, not at the left

        notice.okButton.performClick();
        assertTrue(splash.isFinishing());
        controller.destroy(); // as the system does with a finished page, which then leaves the app's events
    }

    /** A fresh phone's first entry, signed out: 同意 opens the sign-in page, and its back leads home. */
    @Test
    public void theFirstEntrySignedOutOpensTheSignInPageWhoseBackLeadsHome() throws Exception {
        Intent signIn = shadowOf(agreeOnAFreshPhone()).getNextStartedActivity();
        assertEquals(LiteAccountActivity.class.getName(), signIn.getComponent().getClassName());
        ActivityController<LiteAccountActivity> page = Robolectric.buildActivity(LiteAccountActivity.class, signIn).setup();
        page.get().onBackPressed();
        assertTrue(page.get().isFinishing());
        assertEquals(MainActivity.class.getName(), home());
        page.destroy();
    }

    /** A fresh phone's first entry, signed in: 同意 opens the home directly. */
    @Test
    public void theFirstEntrySignedInOpensTheHomeDirectly() throws Exception {
        UserInfo user = new UserInfo();
        user.setUserStatus(UserInfo.UserStatus.LOGIN);
        UserManager.getInstance().setCurrentUser(user, false);
        agreeOnAFreshPhone();
        assertEquals(MainActivity.class.getName(), home());
    }

    /**
     * The launcher on a phone that never ran the app, then what its privacy dialog's 同意 runs: the privacy dialog opens
     * only for the maker's certificate, which is not in the tree (README), so the test runs it behind the check's notice.
     */
    private SplashActivity agreeOnAFreshPhone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(Base64.getDecoder().decode(OTHER_SIGNER))};
        launcher = Robolectric.buildActivity(SplashActivity.class).setup();
        AppPreferences.getInstance().removeKey("key_device_entered"); // the mark, kept past an earlier test's app
        SplashActivity.splashShown = false; // a new process
        launcher.get().onPrivacyAgreed();
        return launcher.get();
    }

    /** The page that the launcher opens once its start is done and it closes. */
    private String home() throws InterruptedException {
        await(launcher.get()::isFinishing);
        return shadowOf(launcher.get()).getNextStartedActivity().getComponent().getClassName();
    }

    @After
    public void close() {
        if (launcher != null) {
            launcher.destroy();
        }
        UserManager.getInstance().setCurrentUser(new UserInfo(), false);
    }
}
