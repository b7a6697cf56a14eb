/*
 * Shows a bottom sheet where the user picks devices to trust, then sends that choice to the device
 * API. onCreateDialog reads the device info and an init flag from the arguments, builds the views
 * and sizes the window. The adapter's selected list seeds devices, which onDeviceChecked keeps in
 * step with the checks and which decides whether add is enabled. Pressing add shows a loading bar
 * and sends the joined device IDs alone (init) or IDs plus names, reporting to the callback from
 * setCallback. Dragging the sheet down moves its root view and fades the dim, and a long enough
 * drag dismisses it.
 */
package app.device5;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.mdevice.MdeviceApiNew;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.psdk.exui.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.base.PBActivity;

import app.callback4.HttpCallback;
import util.StringUtils2;
import config.AppConfigHolder;
import config.ThemeConfig;

public class AddTrustDeviceDialog extends DialogFragment implements View.OnClickListener, TrustDeviceAdapter.OnDeviceCheckListener {
    /**
     * Passed as is to the API call; the dialog never reads the response itself.
     */
    public HttpCallback<JSONObject> callback;
    /**
     * True sends the init request instead of the add request; it comes from the "init" argument.
     */
    public boolean init;
    public PBActivity activity;
    public OnlineDeviceInfoNew deviceInfo;
    public List<OnlineDeviceInfoNew.Device> devices;
    public TextView addButton;
    /**
     * During a move startY holds the current raw Y and lastY the previous one, so their difference
     * is the finger's travel since the last event.
     */
    public float startY;
    public float lastY;
    /**
     * Assigned in onCreateDialog; setDimAmount dereferences it, so it has to be set before any
     * drag or dim call.
     */
    public Window window;
    public View rootView;
    /**
     * Drag distance in pixels, converted from 230 dp, at or beyond which a release dismisses the
     * sheet instead of springing back.
     */
    public final int dismissThreshold = StringUtils2.dp2px(230f);
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a PBActivity; any other host throws ClassCastException
        // here.
        activity = (PBActivity) context;
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close || id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_add) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
            // The request uses the devices list as it is now; an empty list is sent as an empty
            // string.
            if (init) {
                requestInitTrustDevice();
            } else {
                requestAddTrustDevice();
            }
        }
    }
    public void setCallback(HttpCallback<JSONObject> callback) {
        this.callback = callback;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(activity, R.style.psdk_add_trust_dialog);
        View rootView = View.inflate(activity, R.layout.psdk_add_trust_device_dialog, null);
        dialog.setContentView(rootView);
        Bundle arg = getArguments();
        if (arg != null) {
            // Arguments are read before initViews, which uses deviceInfo for the hint and the
            // adapter, so the "info" argument has to be present.
            deviceInfo = arg.getParcelable("info");
            init = arg.getBoolean("init");
            LogUtils2.debug("AddTrustDeviceDialog", "init:" + init);
        }
        // initViews runs before window is assigned; of its calls only updateAddButton runs logic,
        // and it does not touch the window.
        initViews(rootView);
        if (dialog.getWindow() != null) {
            window = dialog.getWindow();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = StringUtils2.dp2px(520.0f);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Starts at half dim, the same value dragTo computes for a zero offset.
            setDimAmount(0.5f);
        }
        return dialog;
    }
    public final void initViews(View view) {
        rootView = view;
        View closeButton = view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        TextView cancelButton = view.findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(this);
        addButton = view.findViewById(R.id.tv_add);
        addButton.setOnClickListener(this);
        setupTouch();
        TextView hintTextView = view.findViewById(R.id.tv_hint);
        String phone = deviceInfo.phone;
        // The phone number is wrapped in a green font tag and put into the tip string, which
        // Html.fromHtml then renders with that color.
        phone = "<font color='#00cc36'>" + phone + "</font>";
        String tips = getString(R.string.psdk_add_verify_device_tips, phone);
        hintTextView.setText(Html.fromHtml(tips));
        RecyclerView deviceList = view.findViewById(R.id.rcv_add_trust);
        deviceList.setLayoutManager(new LinearLayoutManager(activity));
        TrustDeviceAdapter adapter = new TrustDeviceAdapter(activity, deviceInfo);
        // devices starts as the adapter's selected list, so the add button's first state reflects
        // any preselected devices.
        devices = adapter.getSelectedDevices();
        adapter.setListener(this);
        deviceList.setAdapter(adapter);
        updateAddButton(devices.size() > 0);
    }
    // Lets the dialog be dragged down; releasing far enough dismisses it.
    public final void setupTouch() {
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = event.getRawY();
                        lastY = startY;
                        break;
                    case MotionEvent.ACTION_MOVE:{
                        startY = event.getRawY();
                        // Travel is scaled by 1.2: moving the finger 10 px down pushes the sheet
                        // 12 px, upward moves subtract, and clampOffset stops it at its resting
                        // position.
                        float offset = (startY - lastY) * 1.2f;
                        dragTo(getCurrentOffset() + offset);
                        lastY = startY;
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        settleDrag();
                        break;
                }
                // Returning true consumes every event, so the root view keeps getting the move and
                // up events of the gesture.
                return true;
            }
        });
    }
    public final void requestAddTrustDevice() {
        String ids = joinDeviceValues(true);
        String names = joinDeviceValues(false);
        MdeviceApiNew.addTrustDevice(ids, names, callback);
    }
    public final void requestInitTrustDevice() {
        String codes = joinDeviceValues(true);
        MdeviceApiNew.initTrustDevice(codes, callback);
    }
    /**
     * Joins devices with commas, using deviceId when useId is true and deviceName otherwise; IDs
     * "a" and "b" give "a,b". A null or empty list gives an empty string, and a null name is
     * written as the text "null".
     */
    public final String joinDeviceValues(boolean useId) {
        if (devices == null || devices.size() == 0) {
            return "";
        }
        StringBuilder builder = useId
                ? new StringBuilder(devices.get(0).deviceId)
                : new StringBuilder(String.valueOf(devices.get(0).deviceName));
        for (int i = 1; i < devices.size(); i++) {
            if (useId) {
                builder.append(",").append(devices.get(i).deviceId);
            } else {
                builder.append(",").append(devices.get(i).deviceName);
            }
        }
        return builder.toString();
    }
    @Override
    public void onDeviceChecked(boolean checked, OnlineDeviceInfoNew.Device device) {
        if (devices == null) {
            devices = new ArrayList<>();
        }
        // The contains check keeps a device from being added twice if the same check event arrives
        // again.
        if (checked && !devices.contains(device)) {
            devices.add(device);
        }
        if (!checked) {
            devices.remove(device);
        }
        updateAddButton(devices.size() > 0);
    }
    public final void updateAddButton(boolean enabled) {
        if (addButton != null) {
            addButton.setEnabled(enabled);
        }
        // The enabled and disabled colors come as strings from the theme config and are parsed
        // into color ints.
        ThemeConfig config = AppConfigHolder.getInstance().getThemeConfig();
        String enableColor = config.enabledTextColor;
        String disableColor = config.disabledTextColor;
        String textColor = enabled ? enableColor : disableColor;
        addButton.setTextColor(StringUtils2.parseColor(textColor));
    }
    public final void dragTo(float offset) {
        offset = clampOffset(offset);
        if (rootView != null) {
            rootView.setTranslationY(offset);
            // Dim falls linearly from 0.5 at rest to 0 when the sheet has moved its full height;
            // at half height it is 0.25.
            float alpha = 1f - offset / getDialogHeight();
            alpha = 0.5f * alpha;
            setDimAmount(alpha);
        }
    }
    public void settleDrag() {
        // After clampOffset the offset is never negative, so this compares the downward drag with
        // the 230 dp threshold.
        boolean dismissAfterAnimation = Math.abs(getCurrentOffset()) >= dismissThreshold;
        // Animates for 250 ms from the current offset either to the full height, taking the sheet
        // off screen, or back to 0, calling dragTo each frame so the dim follows.
        ValueAnimator animator = ValueAnimator.ofFloat(getCurrentOffset(), dismissAfterAnimation ? getDialogHeight() : 0f).setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                dragTo(value);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) { }
            @Override
            public void onAnimationEnd(Animator animation) {
                // Dismissal waits for the slide out to finish, so the sheet leaves view before the
                // fragment closes.
                if (dismissAfterAnimation) {
                    dismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) { }
            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
        animator.start();
    }
    public final float clampOffset(float offset) {
        // Keeps the offset between 0 and the root view's height, so the sheet can neither rise
        // above its resting place nor move past its own height.
        if (offset > getDialogHeight()) {
            offset = getDialogHeight();
        } else if (offset < 0) {
            offset = 0;
        }
        return offset;
    }
    public final void setDimAmount(float alpha) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = alpha;
        window.setAttributes(lp);
    }
    public final float getCurrentOffset() {
        if (rootView != null) {
            return rootView.getTranslationY();
        }
        return 0f;
    }
    public final float getDialogHeight() {
        // Measured height of the root view; it is 0 until the view has been laid out.
        return rootView.getHeight();
    }
}
