/*
 * Builds a one-time "share succeeded" notice with two variants. One is for signed-in users, and
 * one is for signed-out users, whose OK button also opens the login page. create checks a stored
 * flag per variant, so each variant is offered once per preference store. Chained setters record
 * the text and OK callback before the view exists, and onViewCreated copies them into the views.
 * show adds the fragment with a state-loss-tolerant commit, and onStart sets the window to a fixed
 * size with a transparent background.
 */
package share;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;
import device.util.PreferenceStore;
import app.account2.ServiceConfig;

public class ShareSuccessDialog extends DialogFragment {


    public interface ShareDialogListener {
        void onClose(DialogFragment dialog);
    }

    public String title;
    public String message;
    public String okText;

    public TextView titleView;
    public ImageView closeButton;
    public TextView contentView;
    public Button okButton;
    /**
     * This default only dismisses, so a dialog built without setListener still closes on OK.
     */
    public ShareDialogListener listener = new ShareDialogListener() {
        @Override
        public void onClose(DialogFragment dialog) {
            dialog.dismissAllowingStateLoss();
        }
    };

    /**
     * Returns null when the context is null or the matching variant has already been offered. The
     * flag is written before the dialog is returned, so the variant counts as shown even if the
     * caller never shows it. For example, a first signed-out call returns the login variant and a
     * second returns null. After sign-in, the other key is still false, so that variant appears
     * once.
     */
    public static ShareSuccessDialog create(final Context context) {
        if (context == null) {
            return null;
        }
        // Login state picks both the preference key and the content and button text.
        boolean isLogin = ServiceConfig.getInstance().getUserService().isLogin();
        if (isLogin) {
            boolean isShowed = PreferenceStore.getInstance(context).getBoolean("SHORT_VIDEO_SHARE_SUCCESS_DIALOG_LOGIN", false);
            if (!isShowed) {
                PreferenceStore.getInstance(context).putBoolean("SHORT_VIDEO_SHARE_SUCCESS_DIALOG_LOGIN", true);
                return new ShareSuccessDialog()
                        .setTitle(context.getString(R.string.title_share_success))
                        .setMessage(context.getString(R.string.msg_shortvideo_share_success_content))
                        .setOkText(context.getString(R.string.msg_i_know))
                        .setListener(new ShareDialogListener() {
                            @Override
                            public void onClose(DialogFragment dialog) {
                                dialog.dismissAllowingStateLoss();
                            }
                        });
            }
        } else {
            boolean isShowed = PreferenceStore.getInstance(context).getBoolean("SHORT_VIDEO_SHARE_SUCCESS_DIALOG_UNLOGIN", false);
            if (!isShowed) {
                PreferenceStore.getInstance(context).putBoolean("SHORT_VIDEO_SHARE_SUCCESS_DIALOG_UNLOGIN", true);
                return new ShareSuccessDialog()
                        .setTitle(context.getString(R.string.title_share_success))
                        .setMessage(context.getString(R.string.msg_shortvideo_share_and_login_content))
                        .setOkText(context.getString(R.string.msg_to_login))
                        .setListener(new ShareDialogListener() {
                            @Override
                            public void onClose(DialogFragment dialog) {
                                dialog.dismissAllowingStateLoss();
                                // The context captured in create is used here to open the login
                                // page after the dialog is dismissed.
                                ServiceConfig.getInstance().getPageRouter().openLogin(context);
                            }
                        });
            }
        }
        return null;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_shortvideo_share, container, false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme and only removes the title area.
        this.setStyle(STYLE_NO_TITLE, 0);

    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Outside taps do not close the dialog, so only the two buttons can dismiss it.
        getDialog().setCanceledOnTouchOutside(false);
        // A transparent window background lets the layout's own shape and corners show.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);

        if (params == null) {
            return;
        }
        // The window gets fixed sizes of 250 and 195 passed through DensityUtils.dpToPx, whatever
        // the content height.
        params.width = DensityUtils.dpToPx(getContext(), 250.0F);
        params.height = DensityUtils.dpToPx(getContext(), 195.0F);
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = (TextView) view.findViewById(R.id.title);
        closeButton = (ImageView) view.findViewById(R.id.btn_close);
        contentView = (TextView) view.findViewById(R.id.content);
        okButton = (Button) view.findViewById(R.id.btn_ok);

        // These fields are read only once, here. A setter called after the view exists does not
        // update the views.
        titleView.setText(title);
        contentView.setText(message);
        okButton.setText(okText);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close skips the listener, so the signed-out variant opens the login page only
                // from OK.
                ShareSuccessDialog.this.dismissAllowingStateLoss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK passes this dialog to the listener, which must dismiss it itself. Both
                // listeners built in create and the default do so.
                listener.onClose(ShareSuccessDialog.this);
            }
        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // show is overridden to use commitAllowingStateLoss, so showing after the host has saved
        // its state does not throw IllegalStateException.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();//show
    }

    /**
     * Each setter returns this so that create can chain the configuration in one expression.
     */
    public ShareSuccessDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareSuccessDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public ShareSuccessDialog setOkText(String okText) {
        this.okText = okText;
        return this;
    }

    public ShareSuccessDialog setListener(ShareDialogListener listener) {
        this.listener = listener;
        return this;
    }
}
