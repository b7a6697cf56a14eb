package org.velreren.android.video.ui.account.login.finger;

public class PassportFingerLoginActivity extends android.app.Activity {
}
