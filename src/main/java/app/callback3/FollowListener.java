/*
 * Callbacks for a follower list: loaded data, per-user follow changes, errors, removals and
 * additions by position, and page switches.
 */
package app.callback3;

import com.iqiyi.ishow.beans.attention.MyFollowersBean;

public interface FollowListener {
    void onFollowersLoaded(MyFollowersBean data);

    void onFollowStateChanged(String userId, int position);

    void onFollowError(String userId, int position);

    void onFollowRemoved(String userId, int position);

    void onFollowAdded(String userId, int position);

    void onPageChanged(int index);
}
