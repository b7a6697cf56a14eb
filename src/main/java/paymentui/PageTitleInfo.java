package paymentui;

import android.view.View;

/** What a page's title bar needs from its presenter: the listener of its buttons. */
public interface PageTitleInfo {
    View.OnClickListener getClickListener();
}
