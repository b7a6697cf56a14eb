/*
 * Holds the state of one live-room screen and the flow of entering, receiving and switching rooms.
 * enterRoom stores the requested ids and sends either an entry request or a switch request. Switch
 * requests first try a target already queued in PlaybackManager. onRoomInfoReceived later stores
 * the LiveRoomInfoItem, loads extra info, publishes it to global state, records the visit and
 * updates the switch-tracking fields (orientation, pendingRoomId, switchBlocked, switchCount) that
 * canSwitchOrientation reads. The getters prefer values from the received info and fall back to
 * the stored ids or to defaults. Subclasses receive notifications and call into these methods.
 */
package app.chat.effect;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.beans.StreamItem;
import com.iqiyi.ishow.beans.SwitchRoomInfo;
import com.iqiyi.ishow.beans.VisitRecord;
import com.iqiyi.ishow.beans.liveroom.BaseLiveData;
import com.iqiyi.ishow.web.core.QXWebCore;

import app.device4.Orientation;
import app.net3.ShowRequests;
import app.liveroom3.ChatMessageHelper;
import app.liveroom2.RoomStreamView;
import app.player4.PlaybackManager;
import app.log10.Logger2;
import app.notify.NotificationCenter;
import app.account2.ServiceConfig;
import app.account2.LiveRoomState;
import app.account2.RoomStats;
import evnerio.PlayerConfig;
import sensor.SensorReporter;

public abstract class LiveRoomPresenter implements NotificationCenter.Observer {
    /**
     * The room view, set by setListener and cleared by clearListener. Every use in this class
     * checks it for null first.
     */
    public RoomStreamView listener;
    /**
     * Set by enterRoom; the getters return these ids only until received room info provides
     * non-empty values.
     */
    public String roomId = null;
    public String anchorId = null;
    public LiveRoomInfoItem roomInfoItem;
    /**
     * Stays Orientation_NULL until setOrientation is called, and updateSwitchState resets it for
     * plain room info; canSwitchOrientation returns false while it is NULL.
     */
    public Orientation orientation = Orientation.Orientation_NULL;
    public String pendingRoomId = null;

    public boolean switchBlocked = false;
    /**
     * Switch counter: 0 is neutral, 1 follows a "begin" flag, -1 follows an "end" flag, and
     * non-marker updates move it further by one in each step.
     */
    public int switchCount = 0;

    public void recordVisit() {
        // Needs both received room info and a view. When A() holds the history is sent by request;
        // otherwise a VisitRecord is built from LiveRoomState and passed with the view's context.
        if (roomInfoItem == null || listener == null) {
            return;
        }
        if (ServiceConfig.getInstance().getConSource().A()) {
            ShowRequests.addHistory2(getRoomId(), getAnchorId());
        } else {
            VisitRecord record = new VisitRecord();
            record.anchorId = getAnchorId();
            record.anchorName = LiveRoomState.getInstance().getAnchorNickName();
            record.anchorImageUrl = LiveRoomState.getInstance().getAnchorAvatar();
            record.tvId = LiveRoomState.getInstance().getAnchorQipuId();
            ServiceConfig.getInstance().getAuxSource().p(listener.getContext(), record);
        }
    }

    public final boolean switchByDirection(String direction) {
        boolean handled = false;
        // Works only when PlaybackManager has a target. "up" takes the pending A item if one
        // exists, or else sets pending B; "down" mirrors this. Any other direction takes nothing
        // and returns false.
        if (PlaybackManager.getInstance().hasTarget()) {
            Object targetA = null;
            Object targetB = null;
            boolean handlePendingA = false;
            boolean handlePendingB = false;
            if ("up".equals(direction)) {
                if (PlaybackManager.getInstance().hasPendingA()) {
                    handlePendingA = true;
                    targetA = PlaybackManager.getInstance().takeNextA(true);
                } else {
                    PlaybackManager.getInstance().setPendingB(true);
                }
            }
            if ("down".equals(direction)) {
                if (PlaybackManager.getInstance().hasPendingB()) {
                    handlePendingB = true;
                    targetB = PlaybackManager.getInstance().takeNextB(true);
                } else {
                    PlaybackManager.getInstance().setPendingA(true);
                }
            }
            if (handlePendingA || handlePendingB) {
                try {
                    // A taken item is used only when the priority equals 3000; otherwise false
                    // makes enterRoom fall back to switchRoom2.
                    if (PlaybackManager.getInstance().getPriority() != 3000) {
                        return false;
                    }
                    BaseLiveData data = handlePendingA ? (BaseLiveData) targetA : (BaseLiveData) targetB;
                    if (data != null) {
                        String ext = null;
                        // For an action like "x?init_ext=abc", "abc" is stored for the user and
                        // passed to enterRoom. A parse failure leaves ext as whatever was read
                        // before the failure, and entry is still requested.
                        try {
                            Uri uri = Uri.parse(data.getAction());
                            ext = uri.getQueryParameter("init_ext");
                            RoomStats.getInstance().setInitExt(data.getUserId(), ext);
                        } catch (Exception e) {
                            // 解析失败直接忽略
                        }
                        ShowRequests.enterRoom(data.getRoomId(), data.getUserId(), ext);
                    }
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    return false;
                }
                // True even when the taken item was null, so no fallback switch request is sent in
                // that case.
                handled = true;
            }
        }
        return handled;
    }

    public void enterRoom(String roomId, String anchorId, boolean is_swith, String direction) {
        // The ids are stored before any request so the getters can return them until room info
        // arrives.
        this.roomId = roomId;
        this.anchorId = anchorId;

        SensorReporter.ReportTimer.getInstance().markBufferStartTime();
        if (is_swith) {
            if (!switchByDirection(direction)) {
                ShowRequests.switchRoom2(roomId, direction);
            }
        } else {
            String ext = RoomStats.getInstance().getInitExt(anchorId);
            // When ServiceConfig.initialized is true the request uses "0" ids and no ext. Only the
            // local copies change; the fields keep the original ids.
            if (ServiceConfig.initialized) {
                roomId = "0";
                anchorId = "0";
                ext = null;
            }
            ShowRequests.enterRoom(roomId, anchorId, ext);
        }
    }

    /**
     * Only logs and resets ChatMessageHelper; the room fields stay as they are.
     */
    public void exitRoom() {
        Logger2.logOff("LiveRoomLog", "exitChatRoom");
        ChatMessageHelper.reset();
    }

    public String getAnchorId() {
        if (roomInfoItem != null &&
                roomInfoItem.getAnchorInfo() != null &&
                !TextUtils.isEmpty(roomInfoItem.getAnchorInfo().getUserId())) {
            return roomInfoItem.getAnchorInfo().getUserId();
        }
        return anchorId;
    }

    public int getCateId() {
        if (roomInfoItem != null &&
                roomInfoItem.getRoomInfo() != null) {
            return roomInfoItem.getRoomInfo().getFirstLiveCateId();
        }
        return 0;
    }

    public int getLiveId() {
        if (roomInfoItem != null &&
                roomInfoItem.getRoomInfo() != null &&
                !TextUtils.isEmpty(roomInfoItem.getRoomInfo().getLiveId())) {
            // Parses the room info's live id string, for example "123" gives 123; with no room
            // info or an empty id the result is 0.
            return Integer.parseInt(roomInfoItem.getRoomInfo().getLiveId());
        }
        return 0;
    }

    public String getRoomId() {
        if (roomInfoItem != null
                && roomInfoItem.getRoomInfo() != null
                && !TextUtils.isEmpty(roomInfoItem.getRoomInfo().getRoomId())) {
            return roomInfoItem.getRoomInfo().getRoomId();
        }
        return roomId;
    }

    public String getRoomType() {
        if (roomInfoItem != null
                && roomInfoItem.getRoomInfo() != null
                && !TextUtils.isEmpty(roomInfoItem.getRoomInfo().getRoomType())) {
            return roomInfoItem.getRoomInfo().getRoomType();
        }
        return "";
    }

    public String getAnchorIcon() {
        if (roomInfoItem != null
                && roomInfoItem.getAnchorInfo() != null
                && !TextUtils.isEmpty(roomInfoItem.getAnchorInfo().getUserIcon())) {
            return roomInfoItem.getAnchorInfo().getUserIcon();
        }
        return null;
    }

    public boolean canSwitchOrientation(Orientation orn) {
        // Needs a set orientation, no block and a pending room. It is then true when the counter
        // is 0, or when it is ±1 and orn differs from the stored orientation. With DOWN stored and
        // count -1, a different orn gives true, DOWN gives false, and count -2 gives false.
        if (orientation != Orientation.Orientation_NULL
                && !switchBlocked
                && pendingRoomId != null) {
            if (switchCount == 0
                    || (orientation != orn
                    && (switchCount == 1 || switchCount == -1))) {
                return true;
            }
        }
        return false;
    }


    public void joinChatRoom(Context context, boolean is_switch) {
        // Reads the room id from getRoomInfo() directly, so room info is expected to be present
        // whenever roomInfoItem is.
        if(roomInfoItem==null){
            return;
        }
        String fromPage = RoomStats.getInstance().getEventTag();
        Logger2.logOff("LiveRoomLog", "joinChatRoom, roomid:" + roomInfoItem.getRoomInfo().getRoomId() + ",fromPage=" + fromPage);
        ChatMessageHelper.sendChatMessage(context, ChatMessageHelper.buildChatParams(context, roomInfoItem, is_switch, fromPage));
    }

    public void onRoomInfoReceived(boolean is_switch, Object... objs) {
        // A switch marks the buffer end for the previous timing, while a fresh entry resets all
        // times. This happens even when the payload is rejected below.
        if (is_switch) {
            SensorReporter.ReportTimer.getInstance().markBufferEndTime();
        } else {
            SensorReporter.ReportTimer.getInstance().resetTimes();
        }
        // A payload that is not a LiveRoomInfoItem keeps the previous info and skips every later
        // step.
        if (objs == null || objs.length < 1 || objs[0] == null || !(objs[0] instanceof LiveRoomInfoItem)) {
            return;
        }
        roomInfoItem = (LiveRoomInfoItem) objs[0];

        if (roomInfoItem == null) {
            return;
        }

        // Runs after the new item is stored, so the getters read the new room's ids rather than
        // the fallbacks.
        ShowRequests.loadRoomExtraInfo(getRoomId(), getAnchorId(), getLiveId(), getCateId(), getRoomType());

        if (roomInfoItem.getAnchorInfo() != null) {
            QXWebCore.getInstance().setRoomInfo(roomInfoItem.getAnchorInfo().getUserId(), roomInfoItem.getAnchorInfo().getRoomId());
            PlayerConfig.getInstance().setCoverUrl(roomInfoItem.getAnchorInfo().getUserIcon());
        }

        if (objs.length >= 2) {
            // Stream info is shown only when an optional second argument is Boolean true.
            if (objs[1] instanceof Boolean && ((Boolean) objs[1])) {
                if (listener != null && roomInfoItem.getAnchorInfo() != null) {
                    listener.showStreamInfo(roomInfoItem.getAnchorInfo().getRoomId(), roomInfoItem.eventid, roomInfoItem.bkt);
                }
            }
        }

        LiveRoomState.getInstance().setRoomItem(roomInfoItem);
        RoomStats.getInstance().setBlockKey(roomInfoItem.getXcErf());
        if(!TextUtils.isEmpty(roomInfoItem.getXcDlfs())){
            ServiceConfig.getInstance().getConSource().setXcDlfs(roomInfoItem.getXcDlfs());
        }

        if (listener != null) {
            // The camera is enabled only for switched rooms.
            listener.setCameraEnabled(is_switch);
        }

        recordVisit();

        // The switch state must be updated after roomInfoItem is replaced, because it reads the
        // new item's type and flag.
        updateSwitchState(is_switch);

        if (ServiceConfig.getInstance().getConSource().A()) {
            ShowRequests.loadTotalUnreadCount(ServiceConfig.getInstance().getConSource().a());
        }

        if (ChatMessageHelper.isPending() && listener != null) {
            listener.setMicEnabled(false);
        }
    }

    public void onStreamItemChanged(boolean is_switch, Object... objs) {
        // The source string is objs[0] when switching and objs[1] otherwise; it stays null when
        // that slot is missing.
        String sourc = null;
        if (is_switch) {
            if (objs != null && objs.length > 0 && objs[0] != null) {
                sourc = (String) objs[0];
            }
        } else {
            if (objs != null && objs.length > 1 && objs[1] != null) {
                sourc = (String) objs[1];
            }
        }
        if (is_switch) {
            SensorReporter.ReportTimer.getInstance().resetTimes();
            if (listener != null) {
                listener.switchStream(null, sourc);
            }
        } else {
            // Without a stream item the seek end is still marked; the view is switched only when
            // objs[0] is a StreamItem.
            if (objs == null || objs.length <= 0 || objs[0] == null) {
                SensorReporter.ReportTimer.getInstance().markSeekEndTime();
                return;
            }
            SensorReporter.ReportTimer.getInstance().markSeekEndTime();
            if (listener != null && objs[0] instanceof StreamItem) {
                listener.switchStream((StreamItem) objs[0], sourc);
            }
        }
    }

    public void notifyChatRefresh() {
        // Its only effect is asking the view to show the stream-ended state.
        if (listener != null) {
            listener.showStreamEnded();
        }
    }

    public final void updateSwitchState(boolean is_switch) {
        if(roomInfoItem==null ||  roomInfoItem.getRoomInfo()==null){
            return;
        }
        // Plain room info resets tracking. pendingRoomId becomes the room id only when switching,
        // and orientation returns to NULL, so canSwitchOrientation stays false until
        // setOrientation runs again.
        if (!(roomInfoItem instanceof SwitchRoomInfo)) {
            pendingRoomId = is_switch ? roomInfoItem.getRoomInfo().getRoomId() : null;
            orientation = Orientation.Orientation_NULL;
            switchBlocked = false;
            switchCount = 0;
        } else if (is_switch) {
            String flag = ((SwitchRoomInfo) roomInfoItem).flag;
            // The first switch with no flag on an unblocked zero counter blocks further switching
            // and clears the pending room.
            if (flag == null && !switchBlocked && switchCount == 0) {
                switchBlocked = true;
                pendingRoomId = null;
            } else if (flag != null) {
                // With DOWN stored, "end" on count 0 blocks and sets -1, "end" on any other count
                // resets to 0, and any other flag decrements. For example, 0 with "end" gives -1,
                // and a later "x" gives -2. Other orientations mirror this with "begin" and +1.
                if (orientation == Orientation.Orientation_DOWN) {
                    if (flag.equals("end")) {
                        if (switchCount == 0) {
                            switchBlocked = true;
                            switchCount = -1;
                        } else {
                            switchCount = 0;
                        }
                    } else {
                        switchCount--;
                    }
                } else {
                    if (flag.equals("begin")) {
                        if (switchCount == 0) {
                            switchBlocked = true;
                            switchCount = 1;
                        } else {
                            switchCount = 0;
                        }
                    } else {
                        switchCount++;
                    }
                }
            } else {
                // A null flag outside the first-switch case only moves the counter in the stored
                // orientation's direction.
                if (orientation == Orientation.Orientation_DOWN) {
                    switchCount--;
                } else {
                    switchCount++;
                }
            }
        }
    }

    /**
     * Subclasses override this to register observers; this base version only stores the view.
     */
    public void setListener(RoomStreamView listener) {
        this.listener = listener;
    }

    public LiveRoomInfoItem getRoomInfoItem() {
        return roomInfoItem;
    }

    public void clearListener() {
        this.listener = null;
    }

    public void sendChatMessage(String streamId) {
        // Only delegates the given id to ShowRequests.loadStream.
        ShowRequests.loadStream(streamId);
    }

    public String getPendingRoomId() {
        return pendingRoomId;
    }

    public void setOrientation(Orientation orn) {
        // The only place a non-NULL orientation is set.
        orientation = orn;
    }

}
