package pkdialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import com.google.gson.Gson;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import app.account2.LiveRoomState;
import app.util4.ToastHelper;
import lantaren.ui.MatchModes;
import multilink.MultiLinkRepository;
import kotlin.Unit;

/**
 * The anchor's PK launch from the live room: one button that asks the server for a random match
 * for this room (MultiLinkRepository, the same request the assigned launch sends with a target).
 * The callers name no opponent or duration, so none is sent. On success the listener gets the
 * created request as JSON, which the room shows as a pendant.
 */
public class LaunchPkDialog extends DialogFragment {
    private static final String ROOM_ID = "room_id";
    private OnLaunchListener onLaunchListener;

    public interface OnLaunchListener {
        void onLaunched(String pendantData);
    }

    public static LaunchPkDialog newInstance(String roomId) {
        LaunchPkDialog dialog = new LaunchPkDialog();
        Bundle args = new Bundle();
        args.putString(ROOM_ID, roomId);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnLaunchListener(OnLaunchListener listener) {
        onLaunchListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView launch = new TextView(inflater.getContext());
        launch.setText("发起PK");
        launch.setGravity(Gravity.CENTER);
        launch.setMinHeight((int) (48 * inflater.getContext().getResources().getDisplayMetrics().density));
        launch.setOnClickListener(v -> launch());
        return launch;
    }

    private void launch() {
        LiveRoomInfoItem roomItem = LiveRoomState.getInstance().roomItem;
        String roomId = getArguments() != null ? getArguments().getString(ROOM_ID) : null;
        if (roomItem == null || roomItem.getAnchorInfo() == null || roomId == null) {
            dismissAllowingStateLoss();
            return;
        }
        MultiLinkRepository.getInstance().requestMultiLinkPk(roomItem.getAnchorInfo().getUserId(), null, roomId, null,
                MatchModes.randomMode, null, (success, message, data) -> {
                    if (!success) {
                        ToastHelper.showText(message);
                    } else {
                        if (onLaunchListener != null && data != null) {
                            onLaunchListener.onLaunched(new Gson().toJson(data));
                        }
                        if (isAdded()) {
                            dismissAllowingStateLoss();
                        }
                    }
                    return Unit.INSTANCE;
                });
    }
}
