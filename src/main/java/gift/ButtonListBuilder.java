/*
 * Adds room-specific buttons to the front of the last row of a nested button list, then flattens
 * the rows into one list laid out for a five-column grid. addExtraButtons reads LiveRoomState, the
 * debug flag and the two constructor flags to decide what to insert, then sets listBuilt so later
 * calls return the list untouched. buildPagedList calls it, pads each row with id 210 blanks to a
 * multiple of five, and puts an id 211 entry between rows. MoreItemsDialog gives id 211 a full
 * grid row.
 */
package gift;

import android.content.Context;

import com.iqiyi.ishow.beans.PlayConfigEntity;
import com.iqiyi.ishow.liveroom.R;

import app.account2.LiveRoomState;
import app.config6.RuntimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ButtonListBuilder {
    /**
     * Both flags are set once in the constructor and read by addExtraButtons.
     */
    public boolean showMicButton, showOnMicButton;
    /**
     * Keeps the buttons from being inserted twice, because insertion changes the caller's own row
     * list.
     */
    public boolean listBuilt;
    public Context context;

    public ButtonListBuilder(Context context, boolean hasMicButton, boolean hasOnMicButton) {
        this.context = context;
        this.showMicButton = hasMicButton;
        this.showOnMicButton = hasOnMicButton;
    }

    public final List<List<PlayConfigEntity.ButtonIcon>> addExtraButtons(
            List<List<PlayConfigEntity.ButtonIcon>> list) {
        boolean lantaRen = LiveRoomState.getInstance().isLantaRen3();
        boolean audioLive = LiveRoomState.getInstance().isAudioLivePresenter2();
        boolean isPrivateRoom=LiveRoomState.getInstance().isPrivateLantaRen2();
        // An empty list gets no buttons but is still marked as built.
        int rows = list.size();
        if (rows > 0) {
            if (listBuilt) {
                return list;
            }
            // Every insertion uses index 0, so the button added last comes first. Example: in a
            // non-debug, non-private audio room with both flags set and the background button
            // present, the row starts 204, 209, 214, 215, 110, 116, followed by the original
            // buttons.
            List<PlayConfigEntity.ButtonIcon> extraRow = list.get(rows - 1);

            // The room buttons below are added only outside debug builds and only when both room
            // checks hold.
            if (lantaRen && audioLive && !RuntimeUtils.getDebugBuild()) {
                //私密房不显示以下按钮
                if (!isPrivateRoom) {
                    // 背景图
                    if (LiveRoomState.getInstance().isNormal2() && LiveRoomState.getInstance().getSegmentIndex() == 0) {
                        // The background button is added only in the normal state at segment 0.
                        extraRow.add(0, new PlayConfigEntity.ButtonIcon(116, "https://img.example/fix/sc/ic_liveroom_bg.png", "背景图"));
                    }
                    // 管理
                    extraRow.add(0, new PlayConfigEntity.ButtonIcon(110, "http://img.example/fix/ic_manager@3x.png", context.getString(R.string.liveroom_popwindow_manager)));
                    // 私密房
                    extraRow.add(0, new PlayConfigEntity.ButtonIcon(215, R.drawable.ic_private_room, context.getString(R.string.liveroom_popwindow_private_room)));
                    // 修改
                    extraRow.add(0, new PlayConfigEntity.ButtonIcon(214, R.drawable.ic_room_edit, context.getString(R.string.liveroom_popwindow_edit)));
                }

                //房主
                if (isPrivateRoom && LiveRoomState.getInstance().isRoomOwner()) {
                    // 邀请好友
                    extraRow.add(0, new PlayConfigEntity.ButtonIcon(216, R.drawable.ic_private_room_invite,context.getString(R.string.liveroom_popwindow_invite_friends)));
                }
            }

            // 返回首页
            if (RuntimeUtils.getDebugBuild()) {
                // Debug builds get the home button (206) in place of the on-mic button.
                extraRow.add(0, new PlayConfigEntity.ButtonIcon(206, R.drawable.live_room_to_home_btn_no_bg, context.getString(R.string.liveroom_popwindow_to_main)));
            } else {
                if (showOnMicButton) {
                    // 上麦
                    extraRow.add(0, new PlayConfigEntity.ButtonIcon(209, R.drawable.ic_liveroom_on_mic, context.getString(R.string.liveroom_popwindow_on_mic)));
                }
            }


            // Both mic variants share id 204 and differ only in image and label, chosen by the
            // auto-play state.
            if (showMicButton) {
                // 麦位状态显示
                if (LiveRoomState.getInstance().isAutoPlay()) {
                    // 自动上下麦中
                    extraRow.add(0, new PlayConfigEntity.ButtonIcon(204, "https://img.example/fix/sc/ic_liveroom_lianmaizhong.png", context.getString(R.string.liveroom_popwindow_micing)));
                } else {
                    // 申请自动上麦
                    extraRow.add(0, new PlayConfigEntity.ButtonIcon(204, "https://img.example/fix/sc/ic_liveroom_lianmai.png", context.getString(R.string.liveroom_popwindow_request_mic)));
                }
            }
        }
        listBuilt = true;
        return list;
    }

    /**
     * Returns an empty list for no rows or a null list. If an exception is thrown partway through,
     * the entries added so far are returned.
     */
    public List<PlayConfigEntity.ButtonIcon> buildPagedList(List<List<PlayConfigEntity.ButtonIcon>> list) {
        List<PlayConfigEntity.ButtonIcon> iconList = null;
        try {
            iconList = new ArrayList<>();
            List<List<PlayConfigEntity.ButtonIcon>> buttons = addExtraButtons(list);
            if (buttons == null || buttons.isEmpty()) {
                return iconList;
            }

            for (int i = 0, len = buttons.size(); i < len; i++) {
                List<PlayConfigEntity.ButtonIcon> data = buttons.get(i);
                int count = data.size();
                iconList.addAll(data);
                // Example: a row of 7 gets 5 - 7 % 5 = 3 blanks, filling two grid lines of five; a
                // row of 10 gets none.
                if (count % 5 != 0) {
                    count = 5 - count % 5;
                } else {
                    count = 0;
                }
                for (int j = 0; j < count; j++) {
                    iconList.add(new PlayConfigEntity.ButtonIcon(210, 0, ""));
                }
                // The separator goes only between rows, never after the last one.
                if (i != len - 1) {
                    iconList.add(new PlayConfigEntity.ButtonIcon(211, 0, ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iconList;
    }

    public static ButtonListBuilder create(Context context, boolean showMicButton, boolean showOnMicButton) {
        return new ButtonListBuilder(context, showMicButton, showOnMicButton);
    }
}
