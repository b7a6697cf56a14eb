package app.pagestack;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

    /** The page's layout; 0 when the page makes its view another way. */
    public int getLayoutId() {
        return 0;
    }

    public int getLayoutResId() {
        return 0;
    }

    /** The layout of a page that names it by this member (the up-SMS page); else getLayoutResId's. */
    public int getContentLayoutId() {
        return getLayoutResId();
    }

    /** Inflates the page's layout when it names one: by getLayoutId, which a subclass gives over its base's other names, or else by the other names. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            layoutId = getContentLayoutId();
        }
        return layoutId == 0 ? super.onCreateView(inflater, container, savedInstanceState)
                : inflater.inflate(layoutId, container, false);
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
