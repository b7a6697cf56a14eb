/*
 * Base for pages hosted by PhoneAccountActivity. It has lifecycle hooks that mirror an activity's,
 * plus two intent methods that return one of the result codes 0, 1 or 2. Pages are created through
 * the static PageFactory pageCallback.
 */
package passport.ui;

import android.content.Intent;

import org.velreren.android.video.ui.account.PhoneAccountActivity;

public abstract class PhoneAccountPage {
    /**
     * These codes and REQUEST_CODE (101) are public non-final statics, so any code can reassign
     * them.
     */
    public static int RESULT_NONE = 0;
    public static int RESULT_SUCCESS = RESULT_NONE + 1;
    public static int RESULT_FAILED = RESULT_NONE + 2;
    public static int REQUEST_CODE = RESULT_NONE + 101;

    public static PageFactory pageCallback;

    public PhoneAccountActivity activity;
    public boolean active;

    public abstract void onCreate();

    public abstract int handleIntent(Intent intent);

    public abstract int checkIntent(Intent intent);

    public abstract void onDestroy();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onResume();

    public abstract void onPause();

    public interface PageFactory {
        PhoneAccountPage create(PhoneAccountActivity activity);
    }
}
