package app.account2;

import android.content.Context;

import com.iqiyi.ishow.beans.shortvideo.BaseVideoBean;

import java.lang.ref.SoftReference;
import java.util.List;

public interface VideoFeedCallback {

    interface ProgramPushListener {
        void OnProgramPushed(String message);
    }

    /**
     * The listener is held softly; implementations must expect get() to return null once the
     * garbage collector clears it.
     */
    void setProgramListener(SoftReference<VideoFeedCallback.ProgramPushListener> programListener);

    void refreshVideos(List<? extends BaseVideoBean> videos, int curIndex, int source);

    void addVideos(List<? extends BaseVideoBean> videoBeans, int curIndex);

    void showEntry(int i, Context mContext);

    void release();

    /**
     * Told each time the short-video pager moves from lastIndex to currentIndex: the videos from
     * the current one on are the ones to preload next.
     */
    default void onItemPlayed(List<? extends BaseVideoBean> videos, int lastIndex, int currentIndex) {
        addVideos(videos, currentIndex);
    }
}
