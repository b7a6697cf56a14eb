/*
 * Exposes a check by uid, the current topic id, and follow updates on a ShortVideoEntity.
 */
package shortvideo;

import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;

public interface ShortVideoActions {
    boolean isSelected(String uid);

    String getTopicId();

    void updateFollow(ShortVideoEntity target, boolean follow);
}
