/*
 * Dialog that shows the outcome of a chip conversion: the item's animated effect, icon, name,
 * count and remaining days, plus one action button. The caller passes in the item with setChip
 * before the view exists. onViewCreated then applies the orientation layout, fills the views and
 * wires the buttons. For name plates and cars the action button sends an equip request, and the
 * reply toasts and closes the dialog. For any other type it closes the dialog and dispatches a
 * notification. Rotations re-run applyOrientationLayout, which resizes views from the screen size
 * or from fixed dp values.
 */
package app.chip;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.ChipConvert;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;

import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;
import app.log10.DrawableUtils;
import app.log10.LogHelper;
import app.net2.ApiHolder;
import app.net3.ResponseCallback;
import app.notify.NotificationCenter;
import app.util4.ToastHelper;
import outcome.ApiResponse;
import image3.ImageHelper;
import image3.ImageOptions;
import imageloader.ImageLoader2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChipResultFragment extends BaseDialogFragment {

    public ImageView iconView;
    public TextView nameView;
    public TextView numView;
    public TextView titleView;
    public TextView tipsView;
    public TextView goPackageView;
    /**
     * Only setChip writes this. onViewCreated dismisses when it is null, and every later read,
     * including the click listener, assumes it is non-null.
     */
    private ChipConvert chip;
    public SimpleDraweeView effectView;
    public FrameLayout centerLayout;
    public LinearLayout nameLayout;
    public TextView lastDaysView;
    /**
     * True when fragmentType is name_plate or car. It selects the button label, hides the count,
     * shows the tips and picks the tighter 6dp button margin in both orientations.
     */
    public boolean plateOrCar;
    public ImageView closeButton;

    @Override
    public void findViews(View root) {
        iconView = (ImageView) root.findViewById(R.id.chip_icon_iv);
        nameView = (TextView) root.findViewById(R.id.chip_name_tv);
        nameLayout = (LinearLayout) root.findViewById(R.id.chip_name_ll);
        numView = (TextView) root.findViewById(R.id.chip_num_tv);
        lastDaysView = (TextView) root.findViewById(R.id.tv_last_day);
        titleView = (TextView) root.findViewById(R.id.chip_title_tv);
        tipsView = (TextView) root.findViewById(R.id.tv_tips);
        goPackageView = (TextView) root.findViewById(R.id.go_package_view);
        effectView = (SimpleDraweeView) root.findViewById(R.id.chip_result_effect_view);
        centerLayout = (FrameLayout) root.findViewById(R.id.chip_center_fl);
        closeButton = (ImageView) root.findViewById(R.id.close_btn);
    }

    /**
     * Must be called before the view is created; onViewCreated dismisses the dialog when chip is
     * null. plateOrCar stays false when chip is null.
     */
    public void setChip(ChipConvert chip) {
        this.chip = chip;
        if (chip != null) {
            plateOrCar = StringUtils.equalsNullable(chip.fragmentType, "name_plate")
                    || StringUtils.equalsNullable(chip.fragmentType, "car");
        }
    }

    public void equipCar(String productId) {
        ApiHolder.getInstance().create(QXApi.class)
                .setCarEffects(productId, 1)
                .enqueue(new ResponseCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(Response<ApiResponse> response) {
                        // A reply with no body or a blank message is ignored. There is no toast,
                        // and the dialog stays open even if the HTTP call succeeded.
                        if (response == null || response.body() == null) {
                            return;
                        }
                        if (StringUtils.isBlank(response.body().getMsg())) {
                            return;
                        }
                        // isSuccessful reflects a 2xx HTTP status, so a 2xx reply shows the fixed
                        // success text and anything else shows the server's message. Both paths
                        // then close the dialog.
                        ToastHelper.showText(
                                response.isSuccessful() ? "佩戴成功" : response.body().getMsg());
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A transport failure only shows a toast; the dialog stays open.
                        ToastHelper.showText("佩戴失败");
                    }
                });
    }

    public void equipNameplate(String productId, String nameplateId) {
        // Same reply handling as equipCar, but through a plain Retrofit Callback, so transport
        // failures arrive in onFailure.
        ApiHolder.getInstance().create(QXApi.class)
                .wearNameplate(productId, nameplateId)
                .enqueue(new Callback<ApiResponse<ChipConvert>>() {
                    @Override
                    public void onResponse(
                            Call<ApiResponse<ChipConvert>> call,
                            Response<ApiResponse<ChipConvert>> response) {
                        if (response == null || response.body() == null) {
                            return;
                        }
                        if (StringUtils.isBlank(response.body().getMsg())) {
                            return;
                        }
                        ToastHelper.showText(
                                response.isSuccessful() ? "佩戴成功" : response.body().getMsg());
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onFailure(
                            Call<ApiResponse<ChipConvert>> call,
                            Throwable throwable) {
                        ToastHelper.showText("佩戴失败");
                    }
                });
    }

    /**
     * Resizes views by editing their layout params in place. Each cast assumes that view's parent
     * type in the inflated layout; a different parent throws ClassCastException.
     */
    public final void applyOrientationLayout(Configuration config) {
        final int heightPx = DensityUtils.getScreenHeight();
        final int widthPx = DensityUtils.getScreenWidth();

        // Landscape sizes come from the screen width. For example, 1920px gives a 960px square
        // center block and a 480px icon.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogHelper.logOff("devuser1111 ChipConvertResultFragme", "ORIENTATION_LANDSCAPE ");

            ((LinearLayout.LayoutParams) titleView.getLayoutParams()).setMargins(0, 0, 0, 0);

            ((LinearLayout.LayoutParams) goPackageView.getLayoutParams()).setMargins(
                    0,
                    DensityUtils.dp2px(getContext(), plateOrCar ? 6.0f : 10.0f),
                    0,
                    0);

            ((LinearLayout.LayoutParams) closeButton.getLayoutParams())
                    .setMargins(0, DensityUtils.dp2px(getContext(), 10.0f), 0, 0);

            ((FrameLayout.LayoutParams) lastDaysView.getLayoutParams()).setMargins(
                    0,
                    DensityUtils.dp2px(getContext(), 20.0f),
                    DensityUtils.dp2px(getContext(), 50.0f),
                    0);

            centerLayout.getLayoutParams().width = widthPx / 2;
            centerLayout.getLayoutParams().height = widthPx / 2;

            iconView.getLayoutParams().width = widthPx / 4;
            iconView.getLayoutParams().height = widthPx / 4;
        } else {
            // Portrait pulls the center block and name row up by 40dp each. The landscape branch
            // never touches those two margins, so after a portrait pass they keep the -40dp
            // offset.
            LogHelper.logOff("devuser1111 ChipConvertResultFragme", "ORIENTATION_portSCAPE ");

            ((LinearLayout.LayoutParams) titleView.getLayoutParams())
                    .setMargins(0, heightPx / 5, 0, 0);

            ((LinearLayout.LayoutParams) goPackageView.getLayoutParams()).setMargins(
                    0,
                    DensityUtils.dp2px(getContext(), plateOrCar ? 6.0f : 21.0f),
                    0,
                    0);

            ((LinearLayout.LayoutParams) closeButton.getLayoutParams())
                    .setMargins(0, DensityUtils.dp2px(getContext(), 20.0f), 0, 0);

            ((LinearLayout.LayoutParams) centerLayout.getLayoutParams())
                    .setMargins(0, DensityUtils.dp2px(getContext(), -40.0f), 0, 0);

            ((LinearLayout.LayoutParams) nameLayout.getLayoutParams())
                    .setMargins(0, DensityUtils.dp2px(getContext(), -40.0f), 0, 0);

            ((FrameLayout.LayoutParams) lastDaysView.getLayoutParams()).setMargins(
                    0,
                    DensityUtils.dp2px(getContext(), 60.0f),
                    DensityUtils.dp2px(getContext(), 50.0f),
                    0);

            // Fixed 300dp center block and 120dp icon, regardless of screen size, unlike the
            // landscape fractions.
            centerLayout.getLayoutParams().width = DensityUtils.dp2px(getContext(), 300.0f);
            centerLayout.getLayoutParams().height = DensityUtils.dp2px(getContext(), 300.0f);

            iconView.getLayoutParams().width = DensityUtils.dp2px(getContext(), 120.0f);
            iconView.getLayoutParams().height = DensityUtils.dp2px(getContext(), 120.0f);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogHelper.logOff("devuser1111 ChipConvertResultFragme", "onConfigurationChanged ");
        // The layout is re-applied only while a dialog window exists. It reads the resources'
        // current configuration rather than newConfig.
        if (getDialog() != null && getDialog().getWindow() != null) {
            applyOrientationLayout(getResources().getConfiguration());
        }
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        // Only logs; the window params are left unchanged.
        LogHelper.logOff("devuser1111 ChipConvertResultFragme", "onConfigWindow ");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.logOff("devuser1111 ChipConvertResultFragme", "onCreate ");
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_chip_convert_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogHelper.logOff("devuser1111 ChipConvertResultFragme", "onViewCreated ");

        // Runs before the null check, so the layout is applied even when the dialog is about to
        // close. It reads the view fields, so findViews must already have bound them.
        applyOrientationLayout(getResources().getConfiguration());

        // Covers setChip never being called or being given null. Everything below dereferences
        // chip.
        if (chip == null) {
            dismissAllowingStateLoss();
            return;
        }

        ImageHelper.displayUrlWithOptions(
                effectView,
                chip.effectUrl,
                new ImageOptions.ImageOptionsBuilder()
                        .setAutoPlayEnabled(true)
                        .setFadeDirection(false)
                        .build());

        ImageLoader2.with(getContext()).load(chip.pic).into(iconView);

        nameView.setText(chip.name);
        // For example, num 3 shows "x3".
        numView.setText("x" + chip.num);

        // Text is set only for a positive count, and the next line hides the view otherwise. So
        // lastDays 0 leaves the view hidden with its layout text.
        if (chip.lastDays > 0) {
            lastDaysView.setText(chip.lastDays + "天");
        }

        DrawableUtils.setVisibilityCompat(lastDaysView, chip.lastDays > 0);

        // Plate and car items show the tips line instead of the count and get the equip label.
        if (plateOrCar) {
            DrawableUtils.setVisibilityCompat(tipsView, true);
            DrawableUtils.setVisibilityCompat(numView, false);
            goPackageView.setText("立即佩戴");
        } else {
            goPackageView.setText("去看看");
            DrawableUtils.setVisibilityCompat(tipsView, false);
            DrawableUtils.setVisibilityCompat(numView, true);
        }

        goPackageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.logOff("devuser1111 ChipConvertResultFragme", "去看看 ");
                // The branch is chosen again from fragmentType, the same test that set plateOrCar.
                // name_plate equips with nameplateId "1", car equips with the product id alone,
                // and any other type closes the dialog before dispatching 2133 with "999".
                if (StringUtils.equalsNullable(chip.fragmentType, "name_plate")) {
                    equipNameplate(chip.productId, "1");
                } else if (StringUtils.equalsNullable(chip.fragmentType, "car")) {
                    equipCar(chip.productId);
                } else {
                    dismissAllowingStateLoss();
                    NotificationCenter.getInstance().dispatch(2133, "999");
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }
}
