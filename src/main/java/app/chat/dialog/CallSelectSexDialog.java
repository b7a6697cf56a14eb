/*
 * Shows a bottom-docked dialog with two gradient buttons that lets the user pick one of two sex
 * codes, and broadcasts the choice through NotificationCenter as event 1992. newInstance derives a
 * default code from its argument. findViews wires the buttons and places the selection indicator
 * beside the button for that default. A button tap posts that button's code, and a cancel posts
 * the default, so both ways of closing through the UI report one value. The dialog also switches
 * the host activity to portrait when it is built.
 */
package app.chat.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.iqiyi.ishow.liveroom.R;

import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;
import app.notify.NotificationCenter;

public class CallSelectSexDialog extends BaseDialogFragment {
    public TextView femaleButton;
    public TextView maleButton;
    public ImageView selectIndicator;
    public FragmentManager fragmentManager;
    /**
     * Default code, used to place the indicator and posted on cancel; the click handlers show that
     * 1 belongs to the male button and 2 to the female button.
     */
    public int sex = 0;

    public CallSelectSexDialog() {
    }

    public static CallSelectSexDialog newInstance(int silenceSex) {
        CallSelectSexDialog dialog = new CallSelectSexDialog();
        // Maps the argument to the opposite code: silenceSex 1 gives sex 2, which preselects the
        // female button, and any other value, such as 0 or 2, gives 1.
        dialog.sex = silenceSex==1?2:1;
        return dialog;
    }

    @Override
    public void findViews(View view) {
        super.findViews(view);
        femaleButton = view.findViewById(R.id.btn_female);
        maleButton = view.findViewById(R.id.btn_male);
        selectIndicator = view.findViewById(R.id.image_select);
        initButtons();
        // Must run after the views are found, because alignIndicator reads and rewrites
        // selectIndicator's layout params.
        alignIndicator(sex);
    }

    /**
     * Only code 1 aligns to the male button; every other value, including 0, aligns to the female
     * button. The rule is added only when the indicator sits in a RelativeLayout, and
     * setLayoutParams is called afterwards so the changed params take effect.
     */
    public final void alignIndicator(int sex) {
        ViewGroup.LayoutParams layoutParams = selectIndicator.getLayoutParams();
        if (sex == 1) {
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_RIGHT,R.id.btn_male);
            }
        } else {
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_RIGHT,R.id.btn_female);
            }
        }
        selectIndicator.setLayoutParams(layoutParams);
    }

    public final void initButtons() {
        // Each button gets a two-stop gradient; the first color is the left end and the second the
        // right end.
        int[] femaleColors = {Color.parseColor("#ff99e7"), Color.parseColor("#ff72ba")};
        applyGradientBackground(femaleButton, femaleColors);

        int[] maleColors = {Color.parseColor("#85ccff"), Color.parseColor("#7287ff")};
        applyGradientBackground(maleButton, maleColors);

        femaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                postSexSelection(2);
                // dismiss() does not trigger onCancel, so a tap posts exactly one code.
                dismiss();

            }

        });

        maleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postSexSelection(1);
                dismiss();
            }
        });
    }


    public void postSexSelection(int sex) {
        // Observers registered for event 1992 receive the chosen code as the payload.
        NotificationCenter.getInstance().notifyObservers(1992, sex);
    }

    public final void applyGradientBackground(View button, int[] colors) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColors(colors);
        // The 30dp corner radius is converted to pixels for the current screen density.
        gd.setCornerRadius(DensityUtils.dpToPx(getContext(), 30));
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        button.setBackgroundDrawable(gd);

    }

    @Override
    public int contentLayoutId() {
        return R.layout.fragment_call_select_sex_dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A back press or outside touch cancels the dialog, and the default code is posted so
        // listeners still receive a value.
        postSexSelection(sex);
    }


    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Locks the host activity to portrait each time the dialog is created.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return dialog;
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        configWindowParams(params);
    }

    public void configWindowParams(WindowManager.LayoutParams params) {
        if (params == null) {
            return;
        }
        // Docks the window at the bottom, full width and 150dp tall, and uses the platform's
        // input-method slide animation.
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = DensityUtils.dpToPx(getContext(), 150);
        params.windowAnimations = android.R.style.Animation_InputMethod;
        getDialog().getWindow().setAttributes(params);
    }


    public void showDialog(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        if (fragmentManager == null) {
            return;
        }
        // The tag lets the fragment manager find this dialog by name later.
        show(fragmentManager, "CallSelectSexDialog");
    }
}
