/*
 * Bottom sheet for using rocket items in the current live room. The builder copies the rocket's
 * name, stock limit, description, image, id and listener into the dialog, and findViews shows
 * them. The minus and plus controls change count, and updateButtons keeps the controls enabled
 * only where a step stays between 1 and maxNum. The use button sends rocketUse for the current
 * room and anchor, and a successful result marks the dialog used and closes it. onDismiss tells
 * the listener 1 or 0 depending on that flag. A configuration change rebuilds the views in place,
 * while count, held as a field, keeps its value.
 */
package com.iqiyi.ishow.consume.gift;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account2.LiveRoomState;
import app.base2.BaseDialogFragment;
import app.net2.ApiHolder;
import app.util4.ToastHelper;
import com.iqiyi.ishow.consume.gift.GiftPanelDialog.DismissListener;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;
import imageloader.ImageLoader2;
import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RocketUseDialog extends BaseDialogFragment implements View.OnClickListener {

    public TextView nameText;
    public TextView contentNameText;
    public TextView numText;
    public ImageView rocketImage;
    public TextView descText;
    public RelativeLayout reduceLayout;
    public RelativeLayout plusLayout;

    public ImageView reduceButton;
    public ImageView plusButton;

    public TextView budgetText;
    public TextView useText;
    public TextView cancelText;

    public String name;
    public int maxNum;
    public String desc;
    public String imageUrl;
    /**
     * Starts at 1; updateButtons disables the minus control at 1 and the plus control at maxNum,
     * which keeps the count in that range through the UI.
     */
    public int count = 1;

    public String rocketId;
    public DismissListener listener;
    /**
     * Set only when the API reports success, and read by onDismiss to choose the value passed to
     * the listener.
     */
    public boolean used;
    /**
     * Blocks a second use request while one is in flight; both callbacks clear it, so a failure or
     * rejection allows a retry.
     */
    private boolean useRequesting;


    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        super.onConfigWindow(params);
        // Uses the input-method slide animation and pins the window full width to the bottom edge.
        params.windowAnimations = android.R.style.Animation_InputMethod;
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewGroup rootView = (ViewGroup) getView();
        if (rootView != null && getContext() != null && getDialog() != null && getDialog().getWindow() != null) {

            // Clears the old views and inflates the same layout into the existing root; both
            // orientation branches use one layout, so the rebuild only refreshes the views.
            rootView.removeAllViewsInLayout();
            LayoutInflater inflater = LayoutInflater.from(getContext());

            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                inflater.inflate(R.layout.dialog_rocket_card, rootView);
            } else {
                inflater.inflate(R.layout.dialog_rocket_card, rootView);
            }
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            if (params != null) {
                // Reapplies this dialog's own window settings, since the configuration change can
                // replace the window's attributes.
                onConfigWindow(params);
                getDialog().getWindow().setAttributes(params);
            }
            // Rebinding reattaches every click listener and redraws the texts from the fields, so
            // the budget shows the count chosen before the change.
            findViews(rootView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_rocket_card, container, false);
    }

    /**
     * Binds views and shows the values copied in by the builder. The budget text shows the
     * current count.
     */
    @Override
    public void findViews(View rootView) {
        nameText = rootView.findViewById(R.id.rocket_name_text);
        contentNameText = rootView.findViewById(R.id.rocket_content_name_text);
        numText = rootView.findViewById(R.id.rocket_num);
        rocketImage = rootView.findViewById(R.id.rocket_image);
        descText = rootView.findViewById(R.id.rocket_content_disc_text);
        reduceLayout = rootView.findViewById(R.id.rocket_init_reduce);
        plusLayout = rootView.findViewById(R.id.rocket_init_plus);

        reduceLayout.setOnClickListener(this);
        plusLayout.setOnClickListener(this);

        reduceButton = rootView.findViewById(R.id.rocket_init_content_reduce);
        plusButton = rootView.findViewById(R.id.rocket_init_content_plus);

        budgetText = rootView.findViewById(R.id.rocket_budget_value);
        useText = rootView.findViewById(R.id.rocket_use);
        useText.setOnClickListener(this);
        cancelText = rootView.findViewById(R.id.rocket_cancel_text);
        cancelText.setOnClickListener(this);

        nameText.setText(name);
        contentNameText.setText(name);
        numText.setText(StringUtils.formatCountW(maxNum));
        ImageLoader2.with(getContext()).load(imageUrl).placeholder(R.drawable.bag_image_default)
                .placeholder(R.drawable.bag_image_default).into(rocketImage);
        descText.setText(desc);
        budgetText.setText(String.valueOf(count));

        // Must run after the minus and plus views are found, because it enables and disables them
        // directly.
        updateButtons();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rocket_init_reduce) {

            // Pre-decrement updates the field before it is shown; updateButtons then disables the
            // minus control once the count reaches 1.
            budgetText.setText(String.valueOf(--count));
            updateButtons();


        } else if (v.getId() == R.id.rocket_init_plus) {

            budgetText.setText(String.valueOf(++count));
            updateButtons();

        } else if (v.getId() == R.id.rocket_use) {
            if (useRequesting) {
                return;
            }
            useRequesting = true;

            // Room and anchor ids are read from LiveRoomState when the button is tapped, not taken
            // from the builder; the count sent is the current budget value.
            ApiHolder.getInstance().getService(QXApi.class).rocketUse(LiveRoomState.getInstance().getRoomId4(), LiveRoomState.getInstance().getAnchorUserId(), rocketId, count).enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    useRequesting = false;

                    if (response.isSuccessful()) {
                        ApiResponse result = response.body();
                        // A non-2xx status or an empty body shows nothing and leaves the dialog
                        // open, so the user can only tell by retrying.
                        if (result != null) {

                            if (result.isSuccessful()) {

                                used = true;
                                dismissAllowingStateLoss();
                            } else {
                                ToastHelper.showText(result.getMsg());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    useRequesting = false;
                    // Shows the throwable's own message as the toast text and keeps the dialog
                    // open.
                    ToastHelper.showText(t.getMessage());
                }
            });
        } else if (v.getId() == R.id.rocket_cancel_text) {

            dismissAllowingStateLoss();

        }
    }

    /**
     * The first branch wins even when count is also at or above maxNum. With maxNum 3, count 1
     * enables plus only, count 2 enables both, and count 3 enables minus only. With maxNum 1,
     * count 1 disables both, because 1 < 1 is false.
     */
    public final void updateButtons() {
        if (count <= 1) {

            reduceButton.setEnabled(false);
            reduceLayout.setEnabled(false);
            plusButton.setEnabled(count < maxNum);
            plusLayout.setEnabled(count < maxNum);

        } else if (count >= maxNum) {

            plusButton.setEnabled(false);
            plusLayout.setEnabled(false);
            reduceButton.setEnabled(true);
            reduceLayout.setEnabled(true);

        } else {

            reduceButton.setEnabled(true);
            reduceLayout.setEnabled(true);

            plusButton.setEnabled(true);
            plusLayout.setEnabled(true);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            // The listener receives 1 after a successful use and 0 otherwise; the used count
            // itself is not passed.
            if (used) {
                listener.onDismiss(1);
            } else {
                listener.onDismiss(0);
            }
        }
    }

    public static final class RocketUseBuilder {
        public String name;
        public int maxNum;
        public String desc;
        public String imageUrl;
        public String rocketId;

        public DismissListener listener;

        public RocketUseBuilder() {
        }

        public RocketUseBuilder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public RocketUseBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public RocketUseBuilder setMaxNum(int maxNum) {
            this.maxNum = maxNum;
            return this;
        }

        public RocketUseBuilder setListener(DismissListener listener) {
            this.listener = listener;
            return this;
        }

        public RocketUseBuilder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public RocketUseBuilder setRocketId(String rocketId) {
            this.rocketId = rocketId;
            return this;
        }

        public RocketUseDialog build() {
            // count is not set here, so every new dialog starts at 1.
            RocketUseDialog rocketUseDialog = new RocketUseDialog();
            rocketUseDialog.name = this.name;
            rocketUseDialog.maxNum = this.maxNum;
            rocketUseDialog.desc = this.desc;
            rocketUseDialog.imageUrl = this.imageUrl;
            rocketUseDialog.rocketId = this.rocketId;
            rocketUseDialog.listener = this.listener;
            return rocketUseDialog;
        }
    }
}
