package app.pagestack;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.util7.LogUtil2;
import app.util7.PingbackSender;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;

/**
 * A passport page: it shows the layout that {@link #getLayoutResId()} (or {@link #getLayoutId()})
 * names, and once its views are set up ({@link #onPageReady()} and its other names) it is counted
 * as shown under its rpage.
 */
public abstract class BaseAccountPage extends AccountPageFragment {

    public PUIPageActivity pageActivity;
    public PUIPageActivity hostActivity;
    public View rootView;
    public View contentView;
    public View mContentView;
    /** The same host activity and content view under the short names the verify pages read. */
    public PUIPageActivity b;
    public View c;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        pageActivity = mActivity;
        hostActivity = mActivity;
        b = mActivity;
    }

    public String getLogTag() {
        return getClass().getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        contentView = rootView;
        mContentView = rootView;
        c = rootView;
        return rootView;
    }

    /** The page's views are set up: it is now shown. */
    public void onPageReady() {
        LogUtil2.log(getLogTag(), "page ready: ", getRpage());
        PingbackSender.sendPageShow(getRpage());
    }

    public void onViewsReady() {
        onPageReady();
    }

    public void afterViewsInitialized() {
        onPageReady();
    }

    public void afterInitViews() {
        onPageReady();
    }

    public void afterViewCreated() {
        onPageReady();
    }

    public void onPageViewReady() {
        onPageReady();
    }

    public void onPageViewCreated() {
        onPageReady();
    }

    public void initViewsAfter() {
        onPageReady();
    }

    public void onUiReady() {
        onPageReady();
    }

    /** Hides the button at the right of the account activity's title bar. */
    public void hideTopRightButton() {
        if (pageActivity instanceof PhoneAccountActivity) {
            TextView button = ((PhoneAccountActivity) pageActivity).getTopRightButton();
            if (button != null) {
                button.setVisibility(View.GONE);
            }
        }
    }

    /** Whether the host shows its title bar over this page; a page that draws its own header says false. */
    public boolean shouldShowTitleBar() {
        return true;
    }

    /** Whether the activity may verify through an SMS sent up by the user for the given command. */
    public boolean canUseUpSms(int cmd) {
        return pageActivity != null && pageActivity.canVerifyUpSMS(cmd);
    }
}
