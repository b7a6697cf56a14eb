/*
 * Holds the pingback keys for the live room being entered, as one shared instance: a block key, an
 * event tag and a channel, plus three values each paired with the target user id they belong to.
 * Setters fill these from a room intent or from individual calls. Getters return a paired value
 * only when asked for that same user id, so data stored for another user is not reported. reset
 * clears every field.
 */
package app.account2;

import android.util.Pair;

import com.iqiyi.ishow.beans.publicact.PublicActInfo;
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent;
import com.iqiyi.ishow.utils.StringUtils;

import app.router.SchemeUtils;

public class RoomStats {

    /**
     * The instance is created when this holder class is first loaded, which gives one shared
     * RoomStats without explicit locking.
     */
    public static final class InstanceHolder {
        public static final RoomStats instance = new RoomStats();

        public static RoomStats getInstance() {
            return instance;
        }
    }

    public Pair<String, String> publicLivePair;
    public Pair<String, String> initExtPair;
    public Pair<String, String> rotatePair;
    public String blockKey;
    public String eventTag;
    public String channel;

    public static RoomStats getInstance() {
        return InstanceHolder.getInstance();
    }

    public void reset() {
        blockKey = null;
        eventTag = null;
        initExtPair = null;
        rotatePair = null;
        publicLivePair = null;
        channel = null;
    }

    /**
     * Example: block "b" and rseat "r" give "b*r"; a blank rseat gives just "b". Both inputs pass
     * through nullToEmpty first.
     */
    public final String buildKey(String block, String rseat) {
        block = StringUtils.nullToEmpty(block);
        rseat = StringUtils.nullToEmpty(rseat);
        if (!StringUtils.isBlank(rseat)) {
            return String.format("%s*%s", block, rseat);
        }
        return block;
    }

    public String getInitExt(String targetUid) {
        if (initExtPair != null && StringUtils.equalsNullable(initExtPair.first, targetUid)) {
            return initExtPair.second;
        }

        return null;
    }

    public String getPublicLiveType(String targetUid) {
        String publicId = null;
        // No stored pair, a stored pair for a different user id, or a blank stored id all give
        // "normal".
        if (publicLivePair != null && StringUtils.equalsNullable(publicLivePair.first, targetUid)) {
            publicId = publicLivePair.second;
        }

        return StringUtils.isBlank(publicId) ? "normal" : publicId;
    }

    public String getRotateId(String targetUid) {
        if (rotatePair != null && StringUtils.equalsNullable(rotatePair.first, targetUid)) {
            return rotatePair.second;
        }

        return null;
    }

    /**
     * Sets the fixed block key "sxhua" and clears the event tag.
     */
    public void setDefaultBlock() {
        this.blockKey = "sxhua";
        this.eventTag = null;
    }

    public void setEventKeys(String block, String rseat) {
        this.blockKey = buildKey(block, rseat);
        // The event tag is built from the raw block and rseat, not from the nullToEmpty versions
        // used for the key.
        this.eventTag = SchemeUtils.buildFilterJson(block, rseat);
    }

    public void setInitExt(String targetUid, String initExt) {
        // A blank user id is ignored and the previous pair stays. Only one user's value is kept,
        // and each accepted call replaces it.
        if (StringUtils.isBlank(targetUid)) {
            return;
        }
        initExt = StringUtils.nullToEmpty(initExt);
        initExtPair = new Pair<>(targetUid, initExt);
    }

    public void setFromIntent(LiveRoomIntent intent) {
        if (intent == null) {
            return;
        }
        // Init ext and rotate id are both keyed to the intent's user id, so they are returned only
        // for that user.
        this.blockKey = buildKey(intent.getBlock(), intent.getRseat());
        this.eventTag = intent.getE();
        this.channel = intent.channel_id;
        setInitExt(intent.getUser_id(), intent.getInit_ext());
        setRotate(intent.getUser_id(), intent.getRotate_id());
    }


    public void setPublicLive(String targetUid, PublicActInfo info) {
        // The pair is stored only when the info reports hasPublicLive 1 and status 1; otherwise
        // the previous pair stays.
        if (StringUtils.isBlank(targetUid)
                || info == null || info.getHasPublicLive() != 1
                || info.getStatus() != 1) {
            return;
        }

        String publicId = StringUtils.nullToEmpty(info.getPublicLiveId());
        publicLivePair = new Pair<>(targetUid, publicId);
    }

    /** setPublicLive under the name that the anchor's live page calls. */
    public void setPublicActInfo(String targetUid, PublicActInfo info) {
        setPublicLive(targetUid, info);
    }

    public void setRotate(String targetUid, String rotateId) {
        if (StringUtils.isBlank(targetUid)) {
            return;
        }
        rotateId = StringUtils.nullToEmpty(rotateId);
        this.rotatePair = new Pair<>(targetUid, rotateId);
    }

    public void setBlockKey(String key) {
        // Blank keys are ignored, so this method cannot clear the block key; reset does that.
        if (StringUtils.isBlank(key)) {
            return;
        }
        this.blockKey = key;
    }

    public String getEventTag() {
        return StringUtils.nullToEmpty(eventTag);
    }

    /** The channel the room was entered from (the room intent's channel_id). */
    public String getChannel() {
        return channel;
    }

    /** No level is kept with the room's pingback keys: null for every user. */
    public String getUserLevel(String targetUid) {
        return null;
    }

    public String getBlockKey() {
        return StringUtils.nullToEmpty(blockKey);
    }

}
