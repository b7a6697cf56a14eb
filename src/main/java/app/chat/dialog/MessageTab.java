package app.chat.dialog;

import android.view.View;
import android.widget.TextView;

/**
 * One tab of the message panel's header: its title, its pager position, and the views that
 * MessageTabHeader inflates for it.
 */
public class MessageTab {
    public String title;
    public int position;
    public View tabView;
    public TextView tabText;
    public View indicatorLayout;
    public View indicatorView;

    public MessageTab(String title, int position) {
        this.title = title;
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }
}
