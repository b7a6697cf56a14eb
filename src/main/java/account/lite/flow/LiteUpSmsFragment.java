package account.lite.flow;

import android.os.Bundle;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * The up-SMS step of the lite sign-in (the user sends the SMS): the phone number and area code
 * that the bundle carries go on to the host's up-SMS page.
 */
public class LiteUpSmsFragment {

    public static void show(LiteAccountActivity activity, Bundle bundle) {
        activity.jumpToUpSmsPage(false, false, bundle);
    }
}
