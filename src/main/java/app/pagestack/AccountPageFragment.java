package app.pagestack;

import android.content.Context;
import android.view.KeyEvent;
import org.velreren.android.video.ui.account.base.PUIPageActivity;

/**
 * A page of the passport's page stack, hosted by a {@link PUIPageActivity}. The stack hands it
 * the keys first through {@link #onKeyDown}.
 */
public class AccountPageFragment extends PageFragment {

    public PUIPageActivity mActivity;
    public PUIPageActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PUIPageActivity) {
            mActivity = (PUIPageActivity) context;
            activity = mActivity;
        }
    }

    /** The page's name for the statistics. */
    public String getRpage() {
        return "";
    }

    /** The page's name in the login records, such as "LoginBySMSUI". */
    public String getPageTag() {
        return getClass().getSimpleName();
    }

    public String getPageName() {
        return getPageTag();
    }

    /** @return true when the page used the key. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        return onKeyDown(keyCode, event);
    }
}
