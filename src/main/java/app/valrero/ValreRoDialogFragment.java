/*
 * Shows a small centred dialog whose image is loaded from the manager's room id. Tapping the image
 * sends a login request if the user is logged out. Otherwise it calls the open API for the live
 * room and current uid. A successful result replaces this dialog with the reward dialog, and a
 * business failure shows the server message. The dialog also dismisses itself after 180000 ms
 * (three minutes) unless its view is destroyed first.
 */
package app.valrero;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.valrero.ValreRoApi;

import app.account2.LiveRoomState;
import app.account2.ServiceConfig;
import app.widget.DensityUtils;
import app.net2.ApiHolder;
import app.notify.AppHelper;
import app.util4.ToastHelper;
import app.base2.BaseDialogFragment;
import imageloader.ImageLoader2;
import model.ValreRoOpenResult;
import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 展示弹框
 */
public class ValreRoDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    public ImageView valreRoImage;

    public Handler dismissHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.luck_box_layout, container, false);
    }

    @Override
    public void findViews(View root) {
        valreRoImage = root.findViewById(R.id.luck_box_image);
        valreRoImage.setOnClickListener(this);
        // The room id string held by ValreRoManager is passed to the loader as the image source.
        ImageLoader2.with(getContext()).load(ValreRoManager.getInstance().getRoomId()).into(valreRoImage);
    }

    /**
     * With no network, shows a toast and sends no request. The room id comes from LiveRoomState,
     * but the uid comes from ValreRoManager.
     */
    public final void openValreRo() {
        if (!AppHelper.isNetworkAvailable()) {
            ToastHelper.showLongText(getString(R.string.network_inavaliable_tip));
            return;
        }
        ApiHolder.getInstance().getService(ValreRoApi.class)
                .valreRoOpen(LiveRoomState.getInstance().getRoomId4(), ValreRoManager.getInstance().getUid())
                .enqueue(new Callback<ApiResponse<ValreRoOpenResult>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<ValreRoOpenResult>> call, Response<ApiResponse<ValreRoOpenResult>> response) {
                        // The callback can arrive after the fragment has been hidden, removed or
                        // detached, so it drops the response rather than touching a dead UI.
                        if (getActivity() == null || isRemoving() || isHidden() || !isAdded() || response == null) {
                            return;
                        }
                        // Non-2xx HTTP responses and empty bodies are ignored without any message.
                        if (response.isSuccessful()) {
                            ApiResponse<ValreRoOpenResult> apiResponse = response.body();
                            if (apiResponse == null) {
                                return;
                            }
                            if (apiResponse.isSuccessful()) {
                                showRewardDialog(apiResponse.getData());
                            } else {
                                ToastHelper.showLongText(apiResponse.getMsg());
                            }
                        }
                    }

                    // Network failures are dropped silently; the dialog stays open.
                    @Override
                    public void onFailure(Call<ApiResponse<ValreRoOpenResult>> call, Throwable t) {
                    }
                });
    }

    private void showRewardDialog(ValreRoOpenResult result) {
        if (getActivity() == null || isHidden() || !isAdded() || result == null) {
            return;
        }
        ValreRoRewardDialogFragment dialogFragment = new ValreRoRewardDialogFragment();
        // The reward dialog is shown before this one is dismissed; state loss is allowed so this
        // also works after the state has been saved.
        dialogFragment.setReward(result).show(getFragmentManager(), "ValreRoRewardDialogFragment");
        dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the image is wired to this listener; a logged-out user is sent to login and no
        // request is made.
        if (id == R.id.luck_box_image) {
            if (ServiceConfig.getInstance().getAccount().isLoggedIn()) {
                openValreRo();
            } else {
                ServiceConfig.getInstance().getNavigator().toLogin(getActivity());
            }
        }
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        params.gravity = Gravity.CENTER;
        // A 160 dp square, converted to pixels for this device.
        int d = DensityUtils.dp2px(getContext(), 160);
        params.width = d;
        params.height = d;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dismissHandler = new Handler();
        // The Handler is bound to the thread that calls onViewCreated, and the delayed task checks
        // again that the fragment is still shown before it dismisses.
        dismissHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || !isAdded() || isHidden()) {
                    return;
                }
                dismissAllowingStateLoss();
            }
        }, 180000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dismissHandler != null) {
            // Removing every pending callback keeps the three-minute dismiss from running after
            // the view is gone.
            dismissHandler.removeCallbacksAndMessages(null);
            dismissHandler = null;
        }
    }
}
