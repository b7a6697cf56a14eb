/*
 * Holds the state of one short-video list in a single shared instance reached through getInstance:
 * the loaded videos, paging numbers, a topic id, a ListListener and topicInfo. The enum Holder
 * creates that instance once. Callers read it through the getters or the public fields and
 * overwrite it with setAll, update or reset.
 */
package app.shortvideo;

import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;

import app.pingback3.ShortVideoPingback;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoListState {
    public List<ShortVideoEntity> videos = new ArrayList<>();
    /**
     * Defaults before any setAll: total 10000, offset 0, first page 1 and 12 items per page.
     */
    public int total = 10000;
    public int offset = 0;
    public int startPage = 1;
    public int pageSize = 12;
    public String topicId;

    /**
     * The enum constant owns the shared instance; calling new ShortVideoListState() directly gives
     * a separate object that getInstance never returns.
     */
    public enum Holder {
        INSTANCE;

        public ShortVideoListState state = new ShortVideoListState();

        public ShortVideoListState getState() {
            return state;
        }
    }

    public ListListener listener;
    public ShortVideoPingback topicInfo;

    public ShortVideoListState() {
    }

    /**
     * Leaves videos null, the numbers at zero and topicId as the literal text topicId, so
     * getVideos callers must handle null after a reset.
     */
    public void reset(){
        this.videos = null;
        this.total = 0;
        this.offset = 0;
        this.startPage = 0;
        this.pageSize = 0;
        this.topicId = "topicId";
        this.listener = null;
        this.topicInfo = null;
    }

    /**
     * Replaces every field except topicInfo, which only reset or a direct field write changes.
     */
    public void setAll(List<ShortVideoEntity> videos1, int total1, int offset1, int startPage1, int pageSize1, String topicId1, ListListener listener1) {
        this.videos = videos1;
        this.total = total1;
        this.offset = offset1;
        this.startPage = startPage1;
        this.pageSize = pageSize1;
        this.topicId = topicId1;
        this.listener = listener1;
    }

    public static ShortVideoListState getInstance() {
        return Holder.INSTANCE.getState();
    }

    public ListListener getListener() {
        return listener;
    }

    public int getStartPage() {
        return startPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getOffset() {
        return offset;
    }

    public ShortVideoPingback getTopicInfo() {
        return topicInfo;
    }

    public List<ShortVideoEntity> getVideos() {
        return videos;
    }

    public String getTopicId() {
        return topicId;
    }

    /**
     * Same as setAll, but the listener is always cleared to null.
     */
    public void update(List<ShortVideoEntity> videos1, int total1, int offset1, int startPage1, int pageSize1, String topicId1) {
        setAll(videos1, total1, offset1, startPage1, pageSize1, topicId1, null);
    }

    public interface ListListener {
        void onLoaded(List<ShortVideoEntity> videos, boolean isEnd, int page);

        void onError(int page);
    }
}
