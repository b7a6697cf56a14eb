package liveroom.notify;

import android.content.Context;

/**
 * Navigation actions, each started from the given Context with an optional target string.
 */
public interface ContextActions {
    void openHome(Context context);

    void openRoom(Context context, String roomId);

    void openProfile(Context context);

    void openSettings(Context context);

    void openUrl(Context context, String url);

    void openSearch(Context context, String keyword);

    void openFollow(Context context);

    void openShare(Context context, String shareInfo);
}
