package org.velreren.android.video.ui.account.extraapi;

public class PassportExtraApi {
}
