/*
 * Shows a full-window dialog fragment, anchored at the bottom, that asks the user to accept or
 * refuse and reports the choice through a ResultCallback. newInstance packs a
 * UserInfoDialogCommonModel, a page name and a dark-mode flag into the fragment arguments.
 * onCreateView binds the views, then readArguments fills in the texts and picks the button
 * backgrounds from the model's brand. Each button logs a click with PayEventTracker and calls the
 * listener with 1 for accept or 0 for refuse, passing the dialog itself. Destroying the view also
 * finishes the host activity when it is a UserInfoDialogActivity.
 */
package userinfodialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import app.finance.ClickThrottle;
import tracker.PayEventTracker;
import callback2.ResultCallback;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.compliance.activity.UserInfoDialogActivity;
import com.velreren.financesdk.forpay.compliance.models.UserInfoDialogCommonModel;

import util.StringUtils2;

/**
 * Half screen dialog,pop up from the bottom
 */
public class UserInfoHalfDialog extends DialogFragment implements DialogInterface.OnKeyListener{
    public ConstraintLayout contentLayout;
    public TextView titleTv;
    public TextView subtitleTv;
    public TextView contentTv;
    public TextView cancelBtn;
    public TextView acceptBtn;
    /**
     * Set through setListener; while it is null, a button tap only logs the tracking event.
     */
    public ResultCallback listener;
    public UserInfoDialogCommonModel commonModel;
    /**
     * These defaults stay in effect when the fragment has no arguments, because readArguments then
     * returns early.
     */
    public String brand = "";
    public boolean darkMode;
    public String fpage = "";

    /**
     * The keys used here must match those read in readArguments; fragment arguments are kept when
     * the framework re-creates the fragment.
     */
    public static UserInfoHalfDialog newInstance(UserInfoDialogCommonModel commonModel, String fpage, boolean isDarkMode) {
        Bundle args = new Bundle();
        args.putParcelable("userinfo_common_model_key", commonModel);
        args.putString("userinfo_fpage_key", fpage);
        args.putBoolean("userinfo_isdark_key", isDarkMode);
        UserInfoHalfDialog fragment = new UserInfoHalfDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied in onCreate so the style is in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Finance_Occupation_FullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestFeature has to be called before content is added to the window, which is why it
        // runs at the start of onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setWindowAnimations(R.style.BottomMenuAnimationNoExit);
        // onViewCreated later replaces this key listener on the dialog, so the dismiss-on-back
        // logic in onKey stops applying once the view exists.
        getDialog().setOnKeyListener(this);
        View view= inflater.inflate(R.layout.f_user_info_half_fragment_dialog, container, false);
        // bindViews must come before readArguments, which sets text and backgrounds on the bound
        // views.
        bindViews(view);
        readArguments(getArguments());
        // Logs a block display for this page each time the view is created.
        PayEventTracker.sendBlockShow(fpage, "card_accredit");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only a host that is a UserInfoDialogActivity is finished, and only if it is not already
        // finishing; any other host stays open.
        if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof UserInfoDialogActivity) {
            getActivity().finish();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupWindow();
        // From here on, back presses are consumed by returning true without dismissing, and all
        // other keys pass through unhandled.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return (keyCode == KeyEvent.KEYCODE_BACK);
            }
        });
    }

    public final void setupWindow() {
        Window window = getDialog().getWindow();
        // Bottom gravity and MATCH_PARENT sizing are combined with a transparent window
        // background, so only the inflated layout's own drawables are visible.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        //Full Screen
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().setCanceledOnTouchOutside(false);  //点击外部不消失
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public final void bindViews(View view) {
        titleTv = view.findViewById(R.ViewIds.user_info_title_tv);
        subtitleTv = view.findViewById(R.ViewIds.user_info_subtitle_tv);
        contentTv = view.findViewById(R.ViewIds.user_info_content_tv);
        acceptBtn = view.findViewById(R.ViewIds.accept_step_btn);
        cancelBtn = view.findViewById(R.ViewIds.cancel_step_btn);
        contentLayout = view.findViewById(R.ViewIds.content_cl);
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickThrottle.isFastClick flags are ignored before any logging or
                // callback.
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                PayEventTracker.sendClick(fpage, "card_accredit", "accredit");
                if (listener != null) {
                    listener.onResult(1,UserInfoHalfDialog.this);
                }

            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                PayEventTracker.sendClick(fpage, "card_accredit", "refuse");
                if (listener != null) {
                    listener.onResult(0,UserInfoHalfDialog.this);
                }

            }
        });
    }

    public final void readArguments(Bundle args) {
        if (args == null) {
            return;
        }
        commonModel = args.getParcelable("userinfo_common_model_key");
        fpage = args.getString("userinfo_fpage_key");
        darkMode = args.getBoolean("userinfo_isdark_key");
        if (commonModel != null) {
            brand = commonModel.brand;
            // The brand picks the accept-button background; a null or unrecognised brand falls
            // back to the dark drawable, and the equals calls on the literals tolerate a null
            // brand.
            if("ownbrand".equals(brand)){
                acceptBtn.setBackgroundResource(R.drawable.f_ob_user_info_half_dialog_button_bg);
            } else if("loan".equals(brand)){
                acceptBtn.setBackgroundResource(R.drawable.f_loan_user_info_half_dialog_button_bg);
            } else if("small_changes".equals(brand)){
                acceptBtn.setBackgroundResource(R.drawable.f_small_changes_user_info_half_dialog_button_bg);
            } else{
                acceptBtn.setBackgroundResource(R.drawable.f_user_info_half_dialog_accept_button_dark_bg);
            }
            // Missing or empty model texts are shown as empty strings.
            titleTv.setText(StringUtils2.isEmpty(commonModel.title) ? "" : commonModel.title);
            subtitleTv.setText(StringUtils2.isEmpty(commonModel.subTitle) ? "" : commonModel.subTitle);
            contentTv.setText(StringUtils2.isEmpty(commonModel.content) ? "" : commonModel.content);
        }
        // Runs after the brand styling, so in dark mode the accept button always ends up with the
        // dark background, whatever the brand.
        if (darkMode) {
            applyDarkTheme();
        }
    }

    public void applyDarkTheme() {
        contentLayout.setBackgroundResource(R.drawable.f_user_info_half_dialog_dark_bg);
        cancelBtn.setBackgroundResource(R.drawable.f_user_info_half_dialog_cancel_button_dark_bg);
        acceptBtn.setBackgroundResource(R.drawable.f_user_info_half_dialog_accept_button_dark_bg);
        titleTv.setTextColor(Color.parseColor("#dbffffff"));
        subtitleTv.setTextColor(Color.parseColor("#dbffffff"));
        contentTv.setTextColor(Color.parseColor("#75ffffff"));
    }

    /**
     * Returns true to mark the back key handled after dismissing; other keys return false so
     * default handling continues.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        } else {
            return false;
        }
    }

}
