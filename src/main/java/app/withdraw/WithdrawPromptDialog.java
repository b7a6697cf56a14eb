/*
 * Shows a small centered withdrawal prompt whose content depends on the type argument. "bind_wx"
 * shows the WeChat binding section, and any other type shows the message section. "to_app"
 * replaces the message with fixed text and sends page-show and click pingbacks. newInstance packs
 * content, type and action into the arguments bundle, which onViewCreated reads back. The jumped
 * flag links the confirm click to onDestroyView, so a back pingback is sent only when a to_app
 * dialog closes without the jump.
 */
package app.withdraw;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;

import analytics.PingbackReporter;

import app.account2.ServiceConfig;
import app.action.ActionRouter;
import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;

public class WithdrawPromptDialog extends BaseDialogFragment {

    public String content;

    public String type;

    public String action;

    public TextView contentView;
    public TextView confirmButton;
    public TextView gotoBindButton;
    public LinearLayout errorMsgLayout;
    public LinearLayout bindWxLayout;
    public boolean jumped = false;


    /**
     * Values travel in the arguments bundle, which Android restores when the fragment is
     * re-created; these keys must match the ones read in onViewCreated.
     */
    public static WithdrawPromptDialog newInstance(String content, String type, String action) {

        WithdrawPromptDialog dialog = new WithdrawPromptDialog();
        Bundle bundle = new Bundle();
        bundle.putString("contentstr", content);
        bundle.putString("type", type);
        bundle.putString("action", action);

        dialog.setArguments(bundle);
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.dialog_with_draw, container);

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments the fields stay null, which selects the message section and sets null
        // text.
        if (getArguments() != null) {
            this.content = getArguments().getString("contentstr");
            this.type = getArguments().getString("type");
            this.action = getArguments().getString("action");
        }

        if (TextUtils.equals(type, "bind_wx")) {
            // These view fields are assigned only in findViews, so they are null unless it has run
            // before this point.
            bindWxLayout.setVisibility(View.VISIBLE);
            errorMsgLayout.setVisibility(View.GONE);
        } else {
            bindWxLayout.setVisibility(View.GONE);
            errorMsgLayout.setVisibility(View.VISIBLE);
        }

        if (TextUtils.equals(type, "to_app")) {
            contentView.setText("前往奇秀App，就能极速提现啦");
        }else{
            contentView.setText(content);
        }


        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // type is read at click time, so only a to_app dialog routes the action and sends
                // the choice pingback; every type then dismisses.
                if (TextUtils.equals(WithdrawPromptDialog.this.type, "to_app")) {
                    ActionRouter.getInstance().handleAction(getActivity(), action, null);
                    // Set before dismissal so that onDestroyView, which runs during dismissal,
                    // skips the back pingback.
                    jumped = true;
                    PingbackReporter.sendClick("popupbdapp", "popupbdapp_chioce", "popupbdapp_chioce_ljtx");
                }
                dismissAllowingStateLoss();
            }
        });

        gotoBindButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the WeChat binding flow and closes the prompt, whatever the type.
                ServiceConfig.getInstance().getRouteSource().goToBindWeChat(getActivity());
                dismissAllowingStateLoss();

            }
        });

        if (TextUtils.equals(type, "to_app")) {
            PingbackReporter.sendPageShow("popupbdapp");
        }

    }

    @Override
    public void findViews(View view) {
        contentView = findViewById(R.ViewIds.content_tv);
        confirmButton = findViewById(R.ViewIds.confirm_btn);
        gotoBindButton = findViewById(R.ViewIds.goto_bind_btn);
        errorMsgLayout = findViewById(R.ViewIds.error_msg_layout);
        bindWxLayout = findViewById(R.ViewIds.bind_wx_layout);
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams lp) {
        super.onConfigWindow(lp);
        lp.gravity = Gravity.CENTER;
        // A fixed 250 by 195 dp window, converted to pixels for the current screen density.
        lp.width = DensityUtils.dpToPx(getContext(), 250.0f);
        lp.height = DensityUtils.dpToPx(getContext(), 195.0f);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any close of a to_app dialog other than through the confirm jump, such as back or an
        // outside tap, counts as a back choice.
        if (TextUtils.equals(this.type, "to_app") && !jumped) {
            PingbackReporter.sendClick("popupbdapp", "popupbdapp_chioce", "popupbdapp_chioce_back");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title bar and applies the dimmed dialog style; this must happen in onCreate,
        // before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_NoTitle_Dim);
    }
}
