package jalsaria.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import app.base2.BaseDialogFragment;

import app.widget.DensityUtils;
import app.net2.ApiHolder;
import app.net2.ResultMapper;
import app.notify.NotificationCenter;
import app.util4.ToastHelper;
import outcome.ApiResponse;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Confirmation dialog for switching a group's automatic lighting on or off. A factory sets
 * groupId, mode and flags, and findViews uses them to choose the title, texts and open-button
 * action. A click on open goes through dispatchResult to updateLightStatus, which sends the chosen
 * status for groupId through QXApi. On success the listener gets onResult and the dialog closes;
 * on a rejected or failed request the listener gets onCancel, a toast shows and the dialog stays
 * open. The static accessors let the anonymous callbacks read this instance's fields.
 */
public class AutoLightDialog extends BaseDialogFragment {

    public FragmentManager fragmentManager;
    public TextView titleView;
    public TextView generalView;
    public TextView stableView;
    public TextView cancelView;
    public TextView openView;
    /**
     * 100 always offers to switch on; 101 chooses by autoLightFlag. With any other value the open
     * button gets no listener, and only cancel responds.
     */
    public int mode;
    public String groupId;
    public int status;
    /**
     * True makes mode 101 offer switching on; false makes it show the shutdown confirmation.
     */
    public boolean autoLightFlag;
    public AutoLightListener listener;

    /**
     * Picks between two spec strings for generalView; newInstanceForLight leaves it false, so that
     * path shows spec_2.
     */
    public boolean useSpecOne;

    public static AutoLightDialog newInstanceForLight(String groupId, int mode, boolean autoLightFlag, int status) {
        AutoLightDialog autoLightDialog = new AutoLightDialog();
        autoLightDialog.autoLightFlag = autoLightFlag;
        autoLightDialog.groupId = groupId;
        autoLightDialog.mode = mode;
        autoLightDialog.status = status;
        return autoLightDialog;
    }

    /**
     * Leaves autoLightFlag false and status 0; with mode 100 the flag is not consulted.
     */
    public static AutoLightDialog newInstanceForFans(String groupId, boolean useSpecOne, int mode) {
        AutoLightDialog dialog = new AutoLightDialog();
        dialog.groupId = groupId;
        dialog.useSpecOne = useSpecOne;
        dialog.mode = mode;
        return dialog;
    }

    public void setListener(AutoLightListener listener) {
        this.listener = listener;
    }

    @Override
    public void findViews(View mRootView) {
        titleView = (TextView) mRootView.findViewById(R.id.tv_title);
        cancelView = (TextView) mRootView.findViewById(R.id.tv_cancel);
        openView = (TextView) mRootView.findViewById(R.id.tv_open);

        generalView = (TextView) mRootView.findViewById(R.id.tv_light_general);
        stableView = (TextView) mRootView.findViewById(R.id.tv_light_stable);
        // Set before the mode branch so the shutdown branch can overwrite this text.
        generalView.setText(getString(useSpecOne ? R.string.love_group_auto_light_spec_1 : R.string.love_group_auto_light_spec_2));

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        if (mode == 100) {
            titleView.setText("开通真爱团自动点亮服务");
            openView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Status 1 is the value sent to switch lighting on.
                    dispatchResult(AutoLightDialog.this, 1);
                }
            });
        } else if (mode == 101) {
            if (autoLightFlag) {
                titleView.setText("开通真爱团自动点亮服务");
                openView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dispatchResult(AutoLightDialog.this, 1);
                    }
                });
            } else {
                // Shutdown path: the title, both body texts and the open button's label are
                // replaced.
                titleView.setText("温馨提示");
                generalView.setText(getString(R.string.auto_light_group_shutdown_confirm));
                stableView.setText(getString(R.string.auto_light_group_shutdown_confirm_stable));
                openView.setText("确认");
                openView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The flag is read at click time, so 2 is sent unless autoLightFlag has
                        // been set to true since setup.
                        dispatchResult(AutoLightDialog.this, isAutoLightEnabled(AutoLightDialog.this) ? 1 : 2);
                    }
                });
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_auto_light, container, false);
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        super.onConfigWindow(params);
        // Only the width is fixed here (270 dp); the height is whatever the base configuration
        // leaves.
        params.width = DensityUtils.dpToPx(getContext(),270.0F);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The style is set before super.onCreate.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_NoTitle_Dim);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getDialog() != null) {
            // Outside taps do not dismiss; cancel or a successful request close the dialog.
            getDialog().setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Status 1 switches on and 2 switches off, as chosen by the click handlers. An empty groupId
     * returns at once: no request, no listener call, and the dialog stays open.
     */
    public final void updateLightStatus(int status) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }

        ApiHolder.getInstance().getService(QXApi.class).updateJalsaRiaLightStatus(groupId, status).enqueue(new Callback<ApiResponse<ApiResponse>>() {
            @Override
            public void onResponse(Call<ApiResponse<ApiResponse>> call, Response<ApiResponse<ApiResponse>> response) {
                // ResultMapper reduces the HTTP response to a success flag and a message.
                ResultMapper.Result result = ResultMapper.fromResponse(response);
                if (result.success) {
                    if (getListener(AutoLightDialog.this) != null) {
                        // The listener receives the status that was sent, not a value read from
                        // the response.
                        getListener(AutoLightDialog.this).onResult(status);
                    }
                    // Event ids 2195 and 2194 are broadcast through NotificationCenter before the
                    // dialog closes.
                    NotificationCenter.getInstance().notifyObservers(2195);
                    NotificationCenter.getInstance().dispatch(2194);
                    AutoLightDialog.this.dismiss();
                } else {
                    // A rejected request leaves the dialog open and shows the server's message.
                    if (getListener(AutoLightDialog.this) != null) {
                        getListener(AutoLightDialog.this).onCancel();
                    }
                    ToastHelper.showText(result.message);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<ApiResponse>> call, Throwable t) {
                if (getListener(AutoLightDialog.this) != null) {
                    // A network failure also reports onCancel and toasts the exception message.
                    getListener(AutoLightDialog.this).onCancel();
                }
                ToastHelper.showText(t.getMessage());
            }
        });
    }

    public void showDialog(FragmentManager fm) {
        this.fragmentManager = fm;
        if (fm == null) {
            return;
        }
        show(fm, "");
    }

    /**
     * Static helpers used by the anonymous listeners to reach this instance.
     */
    public static void dispatchResult(AutoLightDialog dialog, int status) {
        dialog.updateLightStatus(status);
    }

    public static boolean isAutoLightEnabled(AutoLightDialog dialog) {
        return dialog.autoLightFlag;
    }

    public static AutoLightListener getListener(AutoLightDialog dialog) {
        return dialog.listener;
    }

    /**
     * onResult runs only after a successful update; onCancel after any rejection or failure.
     */
    public interface AutoLightListener {
        void onResult(int status);
        void onCancel();
    }
}
