/*
 * Shows a centered dialog explaining why the user could not enter a live room, with tips and
 * buttons arranged by an EnterRoomState. A caller creates it with newInstance, which stores the
 * Context used for string lookups. The caller then sets a CheckUserListener if needed and calls
 * showDialog, which records the state and tip message before showing. onViewCreated then runs
 * updateViews so the layout matches that state. The confirm and cancel controls report cancel to
 * the listener and dismiss, while the noble button only reports onBuyNoble and leaves the dialog
 * open.
 */
package com.iqiyi.ishow.liveroom;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.base2.BaseDialogFragment;

public class EnterRoomDialog extends BaseDialogFragment {


    /**
     * Selects the layout that updateViews builds. NONE and SUCCESS leave the inflated layout
     * untouched, and the two risk-control states show a fixed risk tip above the caller's message.
     */
    public enum EnterRoomState {
        ENTER_ROOM_NONE,
        ENTER_ROOM_SUCCESS,
        ENTER_ROOM_FAILED,
        ENTER_ROOM_FULL,
        ENTER_ROOM_FORBIDDEN,
        ENTER_ROOM_RISK_CONTROL_FORBIDDEN,
        ENTER_ROOM_RIST_CONTROL_AUTH
    }

    /**
     * Callbacks from the dialog's buttons. cancel fires just before the dialog dismisses itself,
     * while onBuyNoble fires without dismissing, so the listener decides whether to close it.
     */
    public interface CheckUserListener {
        void onBuyNoble();

        void cancel();
    }

    public Context context;
    /**
     * Read only in updateViews, which onViewCreated calls, so it must hold the wanted state before
     * the view is created, as showDialog arranges.
     */
    public EnterRoomState state = EnterRoomState.ENTER_ROOM_NONE;
    public CheckUserListener listener;


    public TextView firstTipText;
    public TextView secondTipText;
    public Button submitButton;
    public Button buyNobleButton;
    public TextView submitText;
    public View nobleLayout;
    /**
     * Null means the default enter-failure string is substituted on the next updateViews, so
     * passing null to showDialog shows that default text.
     */
    public String tipMessage = null;

    public static EnterRoomDialog newInstance(Context context) {
        EnterRoomDialog dialog = new EnterRoomDialog();
        dialog.setContext(context);
        return dialog;
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The submit button and the submit text act alike, so whichever of the two control
            // sets is visible, confirming tells the listener to cancel and closes the dialog.
            if (id == R.ViewIds.liveroom_checkuserdlg_btn_submit || id == R.ViewIds.liveroom_checkuserdlg_txt_submit) {
                if (listener != null) {
                    listener.cancel();
                }
                // dismissAllowingStateLoss lets the dismissal go through even if the host has
                // already saved its instance state.
                dismissAllowingStateLoss();
            } else if (id == R.ViewIds.liveroom_checkuserdlg_btn_buynoble) {
                if (listener != null) {
                    listener.onBuyNoble();
                }
            }
        }
    };

    @Override
    public void findViews(View rootView) {
        firstTipText = (TextView) rootView.findViewById(R.ViewIds.liveroom_checkuserdlg_linetip_first);
        secondTipText = (TextView) rootView.findViewById(R.ViewIds.liveroom_checkuserdlg_linetip_second);
        submitButton = (Button) rootView.findViewById(R.ViewIds.liveroom_checkuserdlg_btn_submit);
        submitButton.setOnClickListener(clickListener);
        buyNobleButton = (Button) rootView.findViewById(R.ViewIds.liveroom_checkuserdlg_btn_buynoble);
        buyNobleButton.setOnClickListener(clickListener);
        submitText = (TextView) rootView.findViewById(R.ViewIds.liveroom_checkuserdlg_txt_submit);
        submitText.setOnClickListener(clickListener);
        nobleLayout = rootView.findViewById(R.ViewIds.liveroom_checkuserdlg_ll_layout);
    }

    public final void updateViews() {
        // Without an attached activity or a stored context nothing is updated, and the views keep
        // their inflated contents.
        if (getActivity() != null && context != null) {
            if (tipMessage == null) {
                tipMessage = context.getResources().getString(R.string.liveroom_enterfail_tip);
            }
            switch (state) {
                case ENTER_ROOM_FAILED:
                    secondTipText.setVisibility(View.GONE);
                    setNobleLayoutVisible(false);
                    String confirmText = context.getResources().getString(R.string.liveroom_enterroom_submit);
                    firstTipText.setText(tipMessage);
                    submitText.setText(confirmText);
                    break;
                // A full room shows both tip lines and the noble layout, with the submit button
                // relabelled as cancel and the second button offering the noble purchase. The
                // second tip's text is not set here, so it keeps whatever the layout provides.
                case ENTER_ROOM_FULL:
                    secondTipText.setVisibility(View.VISIBLE);
                    setNobleLayoutVisible(true);
                    String cancelText = context.getResources().getString(R.string.liveroom_enterroom_cancel);
                    String buyNobleText = context.getResources().getString(R.string.liveroom_enterroom_buynoble);
                    firstTipText.setText(tipMessage);
                    submitButton.setText(cancelText);
                    buyNobleButton.setText(buyNobleText);
                    break;
                case ENTER_ROOM_FORBIDDEN:
                    secondTipText.setVisibility(View.GONE);
                    setNobleLayoutVisible(false);
                    String confirmText1 = context.getResources().getString(R.string.liveroom_enterroom_submit);
                    firstTipText.setText(tipMessage);
                    submitText.setText(confirmText1);
                    // Repeats the non-cancelable setting from onCreate; in this state the visible
                    // submit text is the only control that closes the dialog.
                    setCancelable(false);
                    break;
                case ENTER_ROOM_RISK_CONTROL_FORBIDDEN:
                    firstTipText.setVisibility(View.VISIBLE);
                    secondTipText.setVisibility(View.VISIBLE);
                    setNobleLayoutVisible(false);
                    firstTipText.setText(context.getResources().getString(R.string.liveroom_enterroom_risktip));
                    secondTipText.setText(tipMessage);
                    submitText.setText(context.getResources().getString(R.string.liveroom_enterroom_submit));
                    break;
                // Auth also uses the noble layout, but the second button carries the auth label.
                // Its click still goes to onBuyNoble, so that one callback serves both purchase
                // and authentication.
                case ENTER_ROOM_RIST_CONTROL_AUTH:
                    firstTipText.setVisibility(View.VISIBLE);
                    secondTipText.setVisibility(View.VISIBLE);
                    setNobleLayoutVisible(true);
                    firstTipText.setText(context.getResources().getString(R.string.liveroom_enterroom_risktip));
                    secondTipText.setText(tipMessage);
                    submitButton.setText(context.getResources().getString(R.string.liveroom_enterroom_cancel));
                    buyNobleButton.setText(context.getResources().getString(R.string.liveroom_enterroom_auth));
                    break;
                case ENTER_ROOM_NONE:
                case ENTER_ROOM_SUCCESS:
                default:
                    break;
            }
        }
    }

    /**
     * 贵族区域的显示与隐藏，同时设置提交按钮的显示与隐藏
     */
    public final void setNobleLayoutVisible(boolean visible) {
        if (visible) {
            nobleLayout.setVisibility(View.VISIBLE);
            submitText.setVisibility(View.GONE);
        } else {
            nobleLayout.setVisibility(View.GONE);
            submitText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigWindow(android.view.WindowManager.LayoutParams params) {
        super.onConfigWindow(params);
        // Edits the dialog window's current attribute object to center the window and wrap it to
        // its content.
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press and outside touches cannot close the dialog in any state; only the clicks
        // handled in clickListener dismiss it.
        setCancelable(false);
        setStyle(STYLE_NO_FRAME, R.style.checkuserenterroom_dialog_style);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_checkuserenter_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 更新各UI显示元素
        updateViews();
    }

    public void showDialog(FragmentManager fm, EnterRoomState state, String tipMessage) {
        this.state = state;
        this.tipMessage = tipMessage;
        // The tag identifies this dialog inside the FragmentManager.
        showAllowingStateLoss(fm, "LiveRoomCannotEnterDialog");
    }

    public void setListener(CheckUserListener listener) {
        this.listener = listener;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

}
