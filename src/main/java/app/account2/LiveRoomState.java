/*
 * Process-wide state for the live room being shown. It holds the current room info item plus
 * segment index, link mode, marriage code, session key, source tag, user roles and a set of user
 * ids. setRoomItem is the main entry point: it stores the item, writes the item's mic list and
 * segment list back through setMicList and updateSegments (which recomputes marriageCode), then
 * notifies each registered listener. Most queries read through roomItem and answer false, 0, -1,
 * null or an empty list when no room is set. reset clears the per-room fields without notifying
 * listeners, and the methods near the end expose the same state under other names.
 */
package app.account2;

import android.text.TextUtils;

import app.config2.UserSession;

import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.beans.UsersRoles;
import com.iqiyi.ishow.beans.multiPlayer.PelneVelSegment;
import com.iqiyi.ishow.beans.multiPlayer.MarriageSegment;

import evnerio.PlayerConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class LiveRoomState {
    public boolean active;
    public LiveRoomInfoItem roomItem;
    /**
     * -1 means no segment. setSegmentIndex maps null to this value, and isLinkModeActive needs the
     * index to be at least 0.
     */
    public int segmentIndex = -1;
    /**
     * 0 by default and after reset; isLinkModeActive treats only 2 and 4 as active link modes.
     */
    public int linkMode = 0;
    public String sourceTag;
    /**
     * Derived rather than set by callers: updateSegments stores the current marriage segment's
     * code here, or 0 when there is none.
     */
    public int marriageCode = 0;
    public String sessionKey = "";
    /**
     * getUserIdSet hands out this same set, so callers fill it directly; isFollowing reads it, and
     * reset leaves it as it is.
     */
    public Set<Long> userIdSet = new HashSet<>();
    /**
     * Created lazily by the first addListener and null until then, which setRoomItem checks before
     * notifying.
     */
    public List<RoomStateListener> listeners;
    public boolean autoPlay = false;
    public UsersRoles userRoles = null;

    /**
     * The nested holder creates the shared instance when it is first loaded, on the first
     * getInstance call. The public constructor still allows other instances, which getInstance
     * never returns.
     */
    public static final class LiveRoomStateHolder {
        public static final LiveRoomState instance = new LiveRoomState();

        public static LiveRoomState getInstance() {
            return instance;
        }
    }

    public static LiveRoomState getInstance() {
        return LiveRoomStateHolder.getInstance();
    }

    public static String getCurrentRoomId() {
        return getInstance().getRoomId4();
    }

    public LiveRoomState() {
    }

    public UsersRoles getUserRoles() {
        return userRoles;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isFansFollowedOnly() {
        // Only fansFollow "3" counts here; isFansFollowing also accepts "4".
        return getRoomItem() != null && getRoomItem().roomExtraInfo != null && "3".equals(getRoomItem().roomExtraInfo.getFansFollow());
    }

    public boolean isFansFollowing() {
        return getRoomItem() != null && getRoomItem().roomExtraInfo != null && ("3".equals(getRoomItem().roomExtraInfo.getFansFollow()) || "4".equals(getRoomItem().roomExtraInfo.getFansFollow()));
    }

    public boolean isMultiLinkPking2() {
        return getRoomItem() != null && getRoomItem().isMultiLinkPking();
    }

    public boolean isLantaRen3() {
        return getRoomItem() != null && getRoomItem().isLantaRen();
    }

    public boolean isPrivateLantaRen2() {
        return getRoomItem() != null && getRoomItem().isPrivateLantaRen();
    }

    public boolean isAudioRoom() {
        return getRoomItem() != null && getRoomItem().isAudioLiveRoom();
    }

    public boolean isAudioLiveOwner() {
        return getRoomItem() != null && getRoomItem().isAudioLiveOwner();
    }

    public boolean isAudioLivePresenter2() {
        return getRoomItem() != null && getRoomItem().isAudioLivePresenter();
    }

    public int getAudioLiveHostState() {
        // Passes through the room item's int result, or 0 when no room is set.
        return this.roomItem != null ? this.roomItem.isAudioLiveHost() : 0;
    }

    public boolean isLinkModeActive() {
        // For example, a LantaRen room with segmentIndex 0 and linkMode 4 is active; linkMode 3 or
        // segmentIndex -1 is not.
        if (isLantaRen3() && segmentIndex >= 0 && (2 == linkMode || 4 == linkMode)) {
            return true;
        }
        return false;
    }

    public void addListener(RoomStateListener listener) {
        if (listener == null) return;
        // Duplicates are not filtered. A listener added twice is notified twice and needs two
        // removeListener calls, since List.remove drops one occurrence.
        if (listeners == null) {
            listeners = new LinkedList<>();
        }
        listeners.add(listener);
    }


    public void removeListener(RoomStateListener listener) {
        if (listener == null) return;
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public boolean isMarriage2() {
        return getRoomItem() != null && getRoomItem().isMarriage();
    }


    public boolean isPelneVel2() {
        return getRoomItem() != null && getRoomItem().isPelneVel();
    }


    public boolean isMultiLinkPk2() {
        return getRoomItem() != null && getRoomItem().isMultiLinkPk();
    }

    public boolean isNormal2() {
        return getRoomItem() != null && getRoomItem().isNormal();
    }

    public boolean isHeartbeatEnabled() {
        return roomItem != null && "1".equals(roomItem.userHeartBeat);
    }



    public void setActive(boolean status) {
        this.active = status;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }



    /**
     * Looks only in marriage rooms and returns the first segment flagged current. It returns null
     * when no segment is flagged or the list is null or empty.
     */
    public MarriageSegment getCurrentMarriageSegment() {
        List<MarriageSegment> list = getAllSegments();

        if (isMarriage2() && list != null && !list.isEmpty()) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                MarriageSegment segment = list.get(i);
                if (segment != null && segment.getCurrent()) {
                    return segment;
                }
            }
        }
        return null;
    }

    public void setSegmentIndex(Integer segmentIndex) {
        // A null index is stored as -1, the no-segment value.
        this.segmentIndex = segmentIndex == null ? -1 : segmentIndex;
    }

    public void setLinkMode(Integer linkMode) {
        this.linkMode = linkMode == null ? 0 : linkMode;
    }

    public void setSourceTag(String source) {
        sourceTag = source;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setRoomItem(LiveRoomInfoItem roomInfoItem) {
        // roomItem is assigned first so that setMicList and updateSegments write into this new
        // item. With a null item they write nothing and marriageCode falls to 0.
        roomItem = roomInfoItem;
        setMicList(roomInfoItem != null ? roomInfoItem.micList : null);
        updateSegments(roomInfoItem != null ? roomInfoItem.allSegmentList : null);
        // Listeners run after marriageCode is recomputed, so they see the new code. A listener
        // must not add or remove listeners here, because changing the LinkedList during this
        // for-each throws ConcurrentModificationException.
        if (listeners != null) {
            for (RoomStateListener listener : listeners) {
                if (listener != null)
                    listener.onRoomItemChanged(roomInfoItem);
            }
        }
    }

    public void setUserRoles(UsersRoles usersRoles){
        this.userRoles=usersRoles;
    }


    public void setPelneVelSegment(PelneVelSegment pelneVelSegment) {
        if (roomItem != null)
            roomItem.pelneVelSegment = pelneVelSegment;
    }

    public void updateSegments(List<MarriageSegment> segmentList) {
        // The list is written into the item first so getCurrentMarriageSegment reads it back from
        // there. With no room item the list is discarded and the code becomes 0.
        if (roomItem != null)
            roomItem.allSegmentList = segmentList;
        MarriageSegment marriageSegment = getCurrentMarriageSegment();
        this.marriageCode = marriageSegment == null ? 0 : marriageSegment.getCode();
    }

    public void setMultiLinkModeByName(String modeType) {
        if (this.roomItem == null) return;
        // modeType must not be null, since a switch on a null String throws NullPointerException.
        // For example, "group_battle" sets 4, and any unknown name falls back to 1, the same as
        // "basic".
        switch (modeType) {
            case "marriage":
                this.roomItem.multiLinkMode = 3;
                break;
            case "basic":
                this.roomItem.multiLinkMode = 1;
                break;
            case "group_battle":
                this.roomItem.multiLinkMode = 4;
                break;
            default:
                this.roomItem.multiLinkMode = 1;
                break;
        }
    }

    public String getAspectRatio2() {
        return roomItem != null && roomItem.getRoomInfo() != null ? roomItem.getRoomInfo().getAspectRatio() : null;
    }

    public String getLiveId2() {
        return roomItem != null && roomItem.getRoomInfo() != null ? roomItem.getRoomInfo().getLiveId() : null;
    }

    public String getRoomId4() {
        return roomItem != null && roomItem.getRoomInfo() != null ? roomItem.getRoomInfo().getRoomId() : null;
    }

    public String getRoomType3() {
        return roomItem != null && roomItem.getRoomInfo() != null ? roomItem.getRoomInfo().getRoomType() : null;
    }

    public List<LiveRoomInfoItem.MicInfo> getMicList() {
        return roomItem != null ? roomItem.micList : null;
    }

    public List<LiveRoomInfoItem.MicInfo> getOnlineMicList() {
        // Builds a new list on each call from the seats whose userId is not 0. It is empty, not
        // null, when there is no room or mic list.
        List<LiveRoomInfoItem.MicInfo> onlineList = new ArrayList<>();
        if (roomItem == null || roomItem.micList == null || roomItem.micList.isEmpty()) {
            return onlineList;
        }
        for (LiveRoomInfoItem.MicInfo item : roomItem.micList) {
            if (item.userId != 0) {
                onlineList.add(item);
            }
        }
        return onlineList;
    }

    public List<MarriageSegment> getAllSegments() {
        return roomItem != null ? roomItem.allSegmentList : null;
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    public int getMarriageCode() {
        return marriageCode;
    }

    public String getRoomChannel() {
        return roomItem != null && roomItem.getRoomInfo() != null ? roomItem.getRoomInfo().getChannel() : null;
    }

    public String getFullScreenFlag() {
        return roomItem != null && roomItem.getRoomInfo() != null ? roomItem.getRoomInfo().getIsFullScreen() : null;
    }

    public String getAnchorAvatar() {
        return roomItem != null && roomItem.getAnchorInfo() != null ? roomItem.getAnchorInfo().getUserIcon() : null;
    }

    public String getAnchorNickName() {
        return roomItem != null && roomItem.getAnchorInfo() != null ? roomItem.getAnchorInfo().getNickName() : null;
    }

    public String getAnchorRoomId() {
        return roomItem != null && roomItem.getAnchorInfo() != null ? roomItem.getAnchorInfo().getRoomId() : null;
    }

    public String getAnchorQipuId() {
        return roomItem != null && roomItem.getAnchorInfo() != null ? roomItem.getAnchorInfo().getQipuId() : null;
    }

    public String getAnchorUserId() {
        return roomItem != null && roomItem.getAnchorInfo() != null ? roomItem.getAnchorInfo().getUserId() : null;
    }

    public int getFansLevelValue() {
        // The stored level is a string: "5" yields 5, and an absent or empty level yields -1. Text
        // that is not a number makes Integer.parseInt throw NumberFormatException.
        return (getRoomItem() != null && getRoomItem().roomExtraInfo != null && !TextUtils.isEmpty(getRoomItem().roomExtraInfo.getFansLevel())) ? Integer.parseInt(getRoomItem().roomExtraInfo.getFansLevel()) : -1;
    }

    public LiveRoomInfoItem.HwChannelLoginGuide getHwLoginGuide() {
        return roomItem != null &&
                roomItem.roomExtraInfo != null ?
                roomItem.roomExtraInfo.hwLoginGuide : null;
    }


    public LiveRoomInfoItem getRoomItem() {
        return roomItem;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public Set<Long> getUserIdSet() {
        return userIdSet;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    /** The signed-in user's mic seat (posId) in this room, or -1 when the user holds no mic. */
    public int getMicState() {
        List<LiveRoomInfoItem.MicInfo> micInfoList = getMicList();
        String userId = UserSession.getUserId();
        if (micInfoList != null && !TextUtils.isEmpty(userId)) {
            for (LiveRoomInfoItem.MicInfo micItem : micInfoList) {
                // Compares as strings, so seat userId 123 matches session id "123"; the first
                // matching seat's posId is returned.
                if (TextUtils.equals(String.valueOf(micItem.userId), userId)) {
                    return micItem.posId;
                }
            }
        }
        return -1;
    }

    public boolean isUserOnMic(long userId){
        List<LiveRoomInfoItem.MicInfo> micInfoList = getMicList();
        if (micInfoList != null && !micInfoList.isEmpty()) {
            for (LiveRoomInfoItem.MicInfo micItem : micInfoList) {
                // Matches by numeric id over the full mic list. Unlike getOnlineMicList it does
                // not skip seats with userId 0, so asking for 0 returns true whenever any seat has
                // userId 0.
                if (micItem.userId == userId)
                {
                    return  true;
                }
            }
        }
        return false;
    }


    public void setFansStatus(boolean isFans){
        if (roomItem!=null){
            if (roomItem.roomExtraInfo!=null){
               // Stored as "1" for true and "0" for false; nothing changes when no room or extra
               // info is set.
               roomItem.roomExtraInfo.setFansStatus(isFans?"1":"0");
            }
        }
    }
    public void setFansLevel(int fansLevel){
        if(roomItem!=null){
            if (roomItem.roomExtraInfo!=null){
               // Stored as a decimal string, e.g. 7 becomes "7", which getFansLevelValue parses
               // back.
               roomItem.roomExtraInfo.setFansLevel(String.valueOf(fansLevel));
            }
        }
    }

    public interface RoomStateListener {
        void onRoomItemChanged(LiveRoomInfoItem item);
    }

    public void setMicList(List<LiveRoomInfoItem.MicInfo> list) {
        if (roomItem != null) {
            roomItem.micList = list;
        }
    }

    /**
     * Nulls roomItem directly rather than through setRoomItem, so listeners are not told.
     * Listeners, userIdSet, sourceTag, autoPlay and userRoles keep their values. The PlayerConfig
     * singleton is reset as part of the same call.
     */
    public void reset() {
        this.active = false;
        this.roomItem = null;
        this.segmentIndex = -1;
        this.linkMode = 0;
        this.marriageCode = 0;
        this.sessionKey = "";
        PlayerConfig.getInstance().reset();
    }

    // The names under which the room's screens ask for the state above.

    public static LiveRoomState current() {
        return getInstance();
    }

    public String getRoomId() {
        return getRoomId4();
    }

    public String getLiveId() {
        return getLiveId2();
    }

    public LiveRoomInfoItem getRoomInfo() {
        return getRoomItem();
    }

    public LiveRoomInfoItem getLiveRoomInfo() {
        return getRoomItem();
    }

    public void setRoomInfo(LiveRoomInfoItem roomInfoItem) {
        setRoomItem(roomInfoItem);
    }

    public void setUsersRoles(UsersRoles usersRoles) {
        setUserRoles(usersRoles);
    }

    public String getAnchorId() {
        return getAnchorUserId();
    }

    /**
     * Returns the anchor's user id, not the signed-in user's.
     */
    public String getUserId() {
        return getAnchorUserId();
    }

    public String getVideoRatio() {
        return getAspectRatio2();
    }

    public String getScreenType() {
        return getFullScreenFlag();
    }

    public boolean isVoiceLive() {
        return isAudioRoom();
    }

    public boolean isRoomOwner() {
        return isAudioLiveOwner();
    }

    public boolean isMultiMicRoom() {
        return isLantaRen3();
    }

    public boolean isMultiAnchorMode() {
        return isMultiLinkPk2();
    }

    /** Whether the signed-in user is this room's anchor. */
    public boolean isAnchor() {
        String anchorId = getAnchorUserId();
        return !TextUtils.isEmpty(anchorId) && TextUtils.equals(anchorId, UserSession.getUserId());
    }

    /** A room that only its fans' followers may use. */
    public boolean isRestricted() {
        return isFansFollowedOnly();
    }

    public boolean isFollowing(long userId) {
        // The long is boxed to Long for the lookup, so only ids added as Long values match.
        return userIdSet.contains(userId);
    }

    public void clear() {
        reset();
    }
}
