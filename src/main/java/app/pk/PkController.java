package app.pk;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.iqiyi.ishow.beans.MisaNexResult;
import com.iqiyi.ishow.beans.SearchAnchorData;
import com.iqiyi.ishow.beans.chat.ChatMessagePKKill;
import com.iqiyi.ishow.beans.chat.ChatMessagePKTaskState;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;

import app.net2.ApiHolder;
import app.net2.ResultMapper;
import app.notify.NotificationCenter;
import app.pk2.PkShowBoxDialog;
import app.util4.ToastHelper;
import outcome.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The PK pendant's controller: loads the room's PK state, follows the room's PK messages while the
 * pendant is attached and hands each to its view (PkViewCallback); mutes the opponent's sound,
 * starts the next PK and opens a finished task's box.
 */
public class PkController implements NotificationCenter.Observer {

    /** The PK state of a room. */
    public interface PkService {
        @FormUrlEncoded
        @POST("/v2/multilink/misa_nex_get_pk_info.json")
        Call<ApiResponse<MisaNexResult>> getPkInfo(@Field("room_id") String roomId);
    }

    /** Task state messages: a task starts with status -1, moves on with 0 and ends, its box won, with 1. */
    private static final int TASK_STARTED = -1;
    private static final int TASK_PROGRESS = 0;
    private static final int TASK_BOX_WON = 1;
    /** Kill messages: status -1 starts the kill round, other states are its result. */
    private static final int KILL_STARTED = -1;

    public final Context context;
    public final PkViewCallback view;
    public final String roomId;
    /** Whether the opponent's sound is off. */
    public boolean muteOpen;
    /** The last state loaded: its id is the PK's, its two sides the anchors. */
    public MisaNexResult lastResult;
    /** The box art of the last task that started. */
    public String boxEffectUrl = "";
    private boolean loaded;

    public PkController(Context context, PkViewCallback view, String roomId) {
        this.context = context;
        this.view = view;
        this.roomId = roomId;
    }

    public void onAttach() {
        NotificationCenter center = NotificationCenter.getInstance();
        center.addObserver(this, 102009);
        center.addObserver(this, 7606);
        center.addObserver(this, 7607);
        center.addObserver(this, 7608);
        load();
    }

    public void onDetach() {
        NotificationCenter center = NotificationCenter.getInstance();
        center.removeObserver(this, 102009);
        center.removeObserver(this, 7606);
        center.removeObserver(this, 7607);
        center.removeObserver(this, 7608);
    }

    /** Loads the PK state; the first state that arrives shows its toast bubble. */
    public void load() {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        ApiHolder.getInstance().getService(PkService.class).getPkInfo(roomId)
                .enqueue(new Callback<ApiResponse<MisaNexResult>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<MisaNexResult>> call, Response<ApiResponse<MisaNexResult>> response) {
                        if (!ResultMapper.fromResponse(response).success || response.body().getData() == null) {
                            return;
                        }
                        lastResult = response.body().getData();
                        boolean first = !loaded;
                        loaded = true;
                        view.onPkStateChange(lastResult, first);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<MisaNexResult>> call, Throwable t) {
                    }
                });
    }

    /** Turns the opponent's sound off or on again (anchorId is the opponent). */
    public void toggleMute(String anchorId) {
        final boolean mute = !muteOpen;
        ApiHolder.getInstance().getService(QXApi.class).muteOpposite(roomId, anchorId, mute ? 1 : 0)
                .enqueue(new Callback<ApiResponse<Object>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                        ResultMapper.Result2 result = ResultMapper.fromResponse(response);
                        if (!result.success) {
                            ToastHelper.showText(result.message);
                            return;
                        }
                        muteOpen = mute;
                        view.onMuteChanged(muteOpen);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                        ToastHelper.showText(ResultMapper.fromThrowable(t).message);
                    }
                });
    }

    /** Another round against the same opponent: the live page opens its PK waiting dialog. */
    public void startNewPk(MisaNexResult pkResult) {
        if (pkResult == null) {
            return;
        }
        SearchAnchorData opponent = new SearchAnchorData();
        if (pkResult.pkRight != null) {
            opponent.user_icon = pkResult.pkRight.userIconMobile;
            opponent.nick_name = pkResult.pkRight.nickName;
        }
        NotificationCenter.getInstance().notifyObservers(R.id.START_NEW_PK, opponent, pkResult.id, pkResult.pkType);
    }

    /** Opens the box of a finished task of the PK boxId, won by the anchor of the given room. */
    public void showBoxDialog(String currentRoomId, String boxId, int boxType, FragmentManager fragmentManager,
                              DialogInterface.OnDismissListener onDismissListener) {
        if (fragmentManager == null) {
            return;
        }
        String anchorId = "";
        if (lastResult != null) {
            MisaNexResult.PkBean side = lastResult.pkRight != null && TextUtils.equals(currentRoomId, lastResult.pkRight.roomId)
                    ? lastResult.pkRight : lastResult.pkLeft;
            if (side != null && side.anchorId != null) {
                anchorId = side.anchorId;
            }
        }
        PkShowBoxDialog.Factory.newInstance(boxEffectUrl, boxId, anchorId, boxType, 1)
                .setOnDismissListener(onDismissListener)
                .showDialog(fragmentManager);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        Object message = args != null && args.length > 0 ? args[0] : null;
        if (id == 102009) {
            view.onPkPlayingChanged(true);
            load();
        } else if (id == 7607) {
            load();
        } else if (id == 7606 && message instanceof ChatMessagePKKill) {
            ChatMessagePKKill.OpInfoBean opInfo = ((ChatMessagePKKill) message).opInfo;
            if (opInfo == null) {
                return;
            }
            if (opInfo.status == KILL_STARTED) {
                view.onKillRemainTime(opInfo.time_length);
            } else {
                view.showKillResult(opInfo.status);
            }
        } else if (id == 7608 && message instanceof ChatMessagePKTaskState) {
            ChatMessagePKTaskState.OpInfoBean opInfo = ((ChatMessagePKTaskState) message).opInfo;
            if (opInfo == null) {
                return;
            }
            if (opInfo.status == TASK_STARTED && opInfo.taskData != null) {
                if (!TextUtils.isEmpty(opInfo.effectUrl)) {
                    boxEffectUrl = opInfo.effectUrl;
                }
                view.onTaskOpInfo(opInfo);
            } else if (opInfo.status == TASK_PROGRESS && opInfo.taskData != null) {
                view.onTaskUpdate(opInfo.taskData);
            } else if (opInfo.taskData != null) {
                view.onTaskEnd(opInfo.status == TASK_BOX_WON, opInfo.taskData.taskType,
                        lastResult != null ? lastResult.id : null);
            }
        }
    }
}
