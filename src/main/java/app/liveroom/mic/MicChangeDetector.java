/*
 * Decides how a profile card's bottom bar reacts when a mic slot changes from oldMic to newMic,
 * then applies that decision to the dialog. resolveAction maps the two mics and an isLastOne flag
 * to a MicAction. applyAction calls the matching dialog method. The dialog is held through a
 * WeakReference, so the detector does not keep it alive and does nothing once it has been
 * collected.
 */
package app.liveroom.mic;

import com.iqiyi.ishow.beans.LiveRoomInfoItem;

import java.lang.ref.WeakReference;

public class MicChangeDetector {

    public enum MicAction {
        HIDE_ALL,
        SHOW_MIC_INVITATION,
        SHOW_SEND_GIFT,
        HIDE_LAST_ONE,
        NOT_CHANGE
    }

    public WeakReference<ProfileAbsCardDialog> ownerRef;

    public MicChangeDetector(ProfileAbsCardDialog dialog) {
        ownerRef = new WeakReference<>(dialog);
    }

    /**
     * Cases are checked in order. Both null gives HIDE_LAST_ONE if isLastOne, otherwise
     * NOT_CHANGE. The same nonzero user gives HIDE_ALL. An old host whose slot becomes null or a
     * non-guest gives SHOW_MIC_INVITATION. Otherwise a null new mic gives HIDE_ALL, and a new mic
     * that is neither guest nor host gives HIDE_LAST_ONE. For example, an old host replaced by a
     * guest stays NOT_CHANGE.
     */
    public final MicAction resolveAction(LiveRoomInfoItem.MicInfo oldMic, LiveRoomInfoItem.MicInfo newMic, boolean isLastOne) {
        MicAction action = MicAction.NOT_CHANGE;
        if (oldMic == null && newMic == null) {
            // isLastOne matters only in this both-null case.
            if (isLastOne) action = MicAction.HIDE_LAST_ONE;
            return action;
        }
        if (isSameUser(oldMic, newMic)) {
            action = MicAction.HIDE_ALL;
        } else {
            if (oldMic != null && oldMic.isHost()) {
                if (newMic == null) {
                    action = MicAction.SHOW_MIC_INVITATION;
                } else if (!newMic.isGuest()) {
                    action = MicAction.SHOW_MIC_INVITATION;
                }
            } else {
                if (newMic == null) {
                    action = MicAction.HIDE_ALL;
                } else if (!newMic.isGuest() && !newMic.isHost()) {
                    action = MicAction.HIDE_LAST_ONE;
                }
            }
        }
        return action;
    }

    public void applyAction(LiveRoomInfoItem.MicInfo oldMic, LiveRoomInfoItem.MicInfo newMic, boolean isLastOne) {
        MicAction action = resolveAction(oldMic, newMic, isLastOne);
        // The action is resolved before the owner is checked, so resolution runs even if the
        // dialog is already gone.
        ProfileAbsCardDialog owner = ownerRef.get();
        if (owner == null) return;
        switch (action) {
            case HIDE_ALL:
                owner.hideBottomBar();
                break;
            case SHOW_MIC_INVITATION:
                owner.showInviteButton();
                break;
            case SHOW_SEND_GIFT:
                owner.showSendGiftButton();
                break;
            case HIDE_LAST_ONE:
                owner.hideGoUserCenter();
                break;
            // NOT_CHANGE still shows the bottom bar rather than leaving it untouched.
            case NOT_CHANGE:
                owner.showBottomBar();
                break;
        }
    }

    /**
     * User id 0 never matches, so two mics that both carry id 0 count as different users.
     */
    public final boolean isSameUser(LiveRoomInfoItem.MicInfo old, LiveRoomInfoItem.MicInfo current) {
        return null != old
                && null != current
                && old.userId == current.userId
                && current.userId != 0;
    }
}
