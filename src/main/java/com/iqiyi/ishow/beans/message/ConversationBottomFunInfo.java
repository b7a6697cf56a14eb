package com.iqiyi.ishow.beans.message;

import android.view.View;

/**
 * One function button under the chat input (games, gift, video or voice call): whether it is on,
 * its name, id, icons and the view that shows it.
 */
public class ConversationBottomFunInfo {
    public boolean bEnable;
    public String name;
    public int id;
    public String normalIcon;
    public String selectedIcon;
    public View view;

    public String getNormalIcon() {
        return normalIcon;
    }

    public String getSelectedIcon() {
        return selectedIcon;
    }
}
