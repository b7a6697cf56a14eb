/*
 * Routes dialog requests, passed as an Object varargs array, to the matching fragment dialog.
 * values[0] is an Integer key and the later slots carry that key's arguments. showDialog guards
 * against a missing or finishing activity, stamps the shared lastActionTime with the current time,
 * and hands the array to dispatch; dispatch can also be called directly with a FragmentManager.
 * Most keys add 1000 ms to lastActionTime before showing, and the award dialog receives that
 * value. A wrong argument count or type ends the request silently, either through an explicit
 * break or through the catch that absorbs any exception.
 */
package app.account2;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.iqiyi.ishow.beans.message.VoiceRoomInviteResultEntity;

import app.pelnevel.result.TransactNoticeDialog;
import app.pelnevel.result.UpMicDialog;
import app.pelnevel.result.VoiceInviteDialog;

import app.util4.ToastHelper;

import app.debug.DebugConfigDialog;
import app.debug.DebugConfigDialog2;
import app.debug.DebugSettingsDialog;

import app.notify.NotificationCenter;

import gift.AwardDownloadDialog;

import com.iqiyi.ishow.liveroom.multiplayervoicelive.entity.TempParams;
import com.iqiyi.ishow.liveroom.multiplayervoicelive.entity.TransactParams;

public class LantaRenDialogs {

    // 上次弹窗的时间
    public static long lastActionTime = System.currentTimeMillis();

    /**
     * Returns without showing anything for a null or finishing activity, or for a null or empty
     * values array. Only after those checks pass is lastActionTime reset, so a rejected call
     * leaves it unchanged.
     */
    public static void showDialog(FragmentActivity activity, Object... values) {
        if (activity == null)
            return;
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager == null || activity.isFinishing() || values == null || values.length < 1) return;
        // The reset comes before dispatch, so the 1000 ms that most keys add counts from this
        // moment. For example, at time t, key 1000006 leaves lastActionTime at t + 1000.
        lastActionTime = System.currentTimeMillis();
        dispatch(manager, values);
    }

    /**
     * A direct call skips the activity checks and the reset. Repeated direct calls therefore stack
     * 1000 ms per bumping key onto the previous value, e.g. two calls with key 1000007 add 2000.
     */
    public static void dispatch(FragmentManager manager, Object... values) {
        try {
            if (values == null || values.length < 1)
                return;
            // Unboxing cast: a key that is not an Integer throws ClassCastException, which the
            // catch absorbs, so nothing is shown.
            int key = (int) values[0];
            switch (key) {
                // Keys 1000000, 1000011 and 1000012 show their dialogs without touching
                // lastActionTime.
                case 1000000:
                    DebugSettingsDialog.newInstance().show(manager, "SingerWaitDialog");
                    break;
                case 1000004:
                    // values[1] must be a String, and instanceof also rejects null. The time is
                    // bumped only in that case, and the award dialog gets the bumped value.
                    if (values.length >= 2 && values[1] != null && values[1] instanceof String) {
                        lastActionTime += 1000;
                        AwardDownloadDialog.newInstance(values[1], lastActionTime).show(manager, "RewardForDownloadDialogFragment");
                    }
                    break;
                case 1000006:
                    lastActionTime += 1000;
                    DebugConfigDialog.newInstance().show(manager, "OtherConfigDialog");
                    break;
                case 1000007:
                    lastActionTime += 1000;
                    DebugConfigDialog2.newInstance().show(manager, "DebugConfigDialog2");
                    break;
                case 1000008:
                    // Needs at least three slots and a non-empty action in values[1]; a non-String
                    // there throws ClassCastException into the catch. An unrecognised action still
                    // bumps the time but shows nothing.
                    if (values.length < 3 || TextUtils.isEmpty((String) values[1]))
                        break;
                    lastActionTime += 1000;
                    if (TextUtils.equals((String) values[1], "create_private_voice_room")) {
                        TransactParams.Builder builder = new TransactParams.Builder();
                        builder.setAction("create_private_voice_room");
                        builder.setTitle("创建声音剧场");
                        builder.setMessage("将创建一个声音剧场房间，该房间仅你和邀请的人可进入～");
                        builder.setCancelable(true);
                        builder.setShowCancel(true);
                        builder.setShowConfirm(true);
                        builder.setConfirmText("创建");
                        builder.setCancelText("取消");
                        TransactNoticeDialog.newInstance(builder.build()).show(manager, "VoiceLiveCommonDialog");
                    } else if (TextUtils.equals((String) values[1], "inviteto_private_voice_room")) {
                        // values[2] is the invitee's display text and values[3] the room id.
                        // Without a non-empty room id the invite is dropped, while an empty or
                        // null name just leaves a gap in the message.
                        String text = "";
                        String roomId = "";
                        if (values.length >= 4 && !TextUtils.isEmpty((String) values[3]))
                            roomId = (String) values[3];
                        if (TextUtils.isEmpty(roomId)) {
                            break;
                        }
                        if (!TextUtils.isEmpty((String) values[2]))
                            text = (String) values[2];
                        TransactParams.Builder builder = new TransactParams.Builder();
                        builder.setAction("inviteto_private_voice_room");
                        builder.setTitle("邀请");
                        builder.setMessage("已向 " + text + " 发送私聊邀请，等待用户接受中…");
                        builder.setCancelable(true);
                        builder.setShowCancel(true);
                        builder.setShowConfirm(false);
                        builder.setCancelText("取消");
                        // The waiting dialog counts down 30 seconds and carries the room id as its
                        // extra, with no confirm button.
                        builder.setCountDownSeconds(30);
                        builder.setExtra(roomId);
                        TransactNoticeDialog.newInstance(builder.build()).show(manager, "VoiceLiveCommonDialog");
                    }
                    break;
                case 1000009:
                    if (values.length < 2)
                        break;
                    lastActionTime += 1000;
                    // This builder is declared in the switch's own block scope, so the 1000010 to
                    // 1000012 cases reuse the variable by plain assignment. Moving this
                    // declaration inside a braced case would stop those cases compiling.
                    TransactParams.Builder builder = new TransactParams.Builder();
                    builder.setAction("open_pr_invite_list");
                    // A null second slot becomes an empty extra rather than an exception.
                    builder.setExtra(values[1] != null ? values[1].toString() : "");
                    VoiceInviteDialog.newInstance(builder.build()).show(manager, "VoiceLiveInviteDialog");
                    break;
                case 1000010:
                    // Only a VoiceRoomInviteResultEntity goes on. subType "new" shows the accept
                    // dialog with the entity as extra. "cancel" and "timeout" both notify
                    // observers under 2026 with the invite action, and only "cancel" also shows a
                    // toast. Any other subType does nothing beyond the time bump.
                    if (values.length < 2 || values[1] == null || !(values[1] instanceof VoiceRoomInviteResultEntity))
                        break;
                    VoiceRoomInviteResultEntity entity = (VoiceRoomInviteResultEntity) values[1];
                    if (entity == null)
                        break;
                    lastActionTime += 1000;
                    if (!TextUtils.isEmpty(entity.subType) && TextUtils.equals(entity.subType, "new")) {
                        // The sender's name comes from from_user and goes into the message
                        // unchecked, so a null name prints as "null".
                        String toBeInvitedUser = entity.from_user;
                        builder = new TransactParams.Builder();
                        builder.setAction("beinvited_private_voice_room");
                        builder.setTitle("声音剧场进房邀请");
                        builder.setMessage(toBeInvitedUser + " 邀请你进入TA的声音剧场房间进行互动哦～");
                        builder.setCancelable(true);
                        builder.setShowCancel(true);
                        builder.setShowConfirm(true);
                        builder.setCancelText("取消");
                        builder.setConfirmText("接受");
                        builder.setExtra(entity);
                        TransactNoticeDialog.newInstance(builder.build()).show(manager, "VoiceLiveCommonDialog");
                    } else if (!TextUtils.isEmpty(entity.subType) && TextUtils.equals(entity.subType, "cancel")) {
                        NotificationCenter.getInstance().notifyObservers(2026, "beinvited_private_voice_room");
                        ToastHelper.showText("对方已取消邀请");
                    } else if (!TextUtils.isEmpty(entity.subType) && TextUtils.equals(entity.subType, "timeout")) {
                        NotificationCenter.getInstance().notifyObservers(2026, "beinvited_private_voice_room");
                    }
                    break;
                case 1000011:
                    if (values.length < 2 || values[1] == null || !(values[1] instanceof Boolean))
                        break;
                    builder = new TransactParams.Builder();
                    builder.setAction("close_private_voice_room");
                    // true selects the text warning that the room will be closed on exit; false
                    // selects the text warning that the user cannot come back on their own.
                    builder.setMessage((boolean) values[1] ? "退出后本房间将被关闭，确认退出么？" : "退出后将无法主动返回本房间，确定现在就退出么？");
                    builder.setCancelable(false);
                    builder.setShowCancel(true);
                    builder.setShowConfirm(true);
                    builder.setCancelText("取消");
                    builder.setConfirmText("确定");
                    TransactNoticeDialog.newInstance(builder.build()).show(manager, "VoiceLiveCommonDialog");
                    break;
                case 1000012:
                    if (values.length < 2 || values[1] == null || !(values[1] instanceof String))
                        break;
                    builder = new TransactParams.Builder();
                    builder.setAction("open_lantaren_teams_list");
                    // values[2], or -1 (UpMicDialog's first tab) when absent, is passed through as is,
                    // with no null or type check.
                    builder.setExtra(new TempParams(values[1].toString(), values.length > 2 ? values[2] : -1));
                    UpMicDialog.newInstance(builder.build()).show(manager, "VoiceLiveApplyMicDialog");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
