package app.startup;

import android.content.Context;

import com.iqiyi.ishow.beans.shortvideo.BaseVideoBean;

import java.lang.ref.SoftReference;
import java.util.LinkedHashSet;
import java.util.List;

import app.account2.VideoFeedCallback;

/**
 * The home's short-video preload queue, set as the process's VideoFeedCallback: the videos from
 * the played position on are queued once each, in order, and the listener learns each video id
 * as it is pushed.
 */
public class PreLoadManager implements VideoFeedCallback {

    private static final PreLoadManager INSTANCE = new PreLoadManager();

    private final LinkedHashSet<String> queued = new LinkedHashSet<>();
    private SoftReference<ProgramPushListener> programListener;

    public static PreLoadManager getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized void setProgramListener(SoftReference<ProgramPushListener> programListener) {
        this.programListener = programListener;
    }

    /** A new list replaces the queue. */
    @Override
    public synchronized void refreshVideos(List<? extends BaseVideoBean> videos, int curIndex, int source) {
        queued.clear();
        addVideos(videos, curIndex);
    }

    @Override
    public synchronized void addVideos(List<? extends BaseVideoBean> videoBeans, int curIndex) {
        if (videoBeans == null || curIndex < 0) {
            return;
        }
        for (int i = curIndex; i < videoBeans.size(); i++) {
            BaseVideoBean video = videoBeans.get(i);
            if (video != null && video.getVideoId() != null && queued.add(video.getVideoId())) {
                ProgramPushListener listener = programListener == null ? null : programListener.get();
                if (listener != null) {
                    listener.OnProgramPushed(video.getVideoId());
                }
            }
        }
    }

    /** The home shows no separate preload entry; the queue alone carries the videos. */
    @Override
    public void showEntry(int i, Context mContext) {
    }

    @Override
    public synchronized void release() {
        queued.clear();
        programListener = null;
    }
}
