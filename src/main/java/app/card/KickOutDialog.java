/*
 * Centered, frameless dialog that shows a tip text and a submit button whose tap is forwarded to a
 * SubmitListener. The tip can be set before or after the view exists: setTipText stores it in
 * tipText, and onCreateView applies the stored text once findViews has bound the views. showSafely
 * adds the dialog through its own transaction unless it is already added.
 */
package app.card;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base2.BaseDialogFragment;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

public class KickOutDialog extends BaseDialogFragment {

    private View rootView;
    private TextView tipView;
    private TextView submitButton;
    /**
     * Cached tip; it starts empty, so onCreateView leaves the layout's default text unless a
     * non-blank value was set.
     */
    private String tipText = "";
    private SubmitListener submitListener;

    @Override
    public void findViews(View rootView) {


        tipView = (TextView) rootView.findViewById(R.id.tip_text);
        submitButton = (TextView) rootView.findViewById(R.id.submit_btn);

        submitButton.setOnClickListener(clickListener);
    }


    public void setTipText(String text) {
        // Blank input is ignored, which keeps any earlier tip rather than clearing it.
        if (StringUtils.isBlank(text)) {
            return;
        }
        tipText = text;
        // tipView is null until onCreateView runs; in that case the cached tipText is applied
        // later.
        if (null != tipView) {
            tipView.setText(text);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.submit_btn && submitListener != null) {
                submitListener.onSubmit();
            }
        }
    };


    public interface SubmitListener {
        void onSubmit();
    }

    public void setSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    @Override
    public void onResume() {
        super.onResume();
	}

    /**
     * 若当前dialog已经attach到activity中，直接返回
     */
    public void showSafely(@NonNull FragmentManager fragmentManager) {
        try {
            // Skipping when already added avoids a second add of the same fragment instance.
            if (!isAdded()) {
                final String TAG = "LiveRoomKickOutDialog";
                final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(this, TAG);
                fragmentTransaction.commit();
            }
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        }
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {

        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.checkuserenterroom_dialog_style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_alert_dialog, container, false);

        // findViews must run before the tip is applied, since it is what assigns tipView.
        findViews(rootView);

        if (!StringUtils.isBlank(tipText)) {
            tipView.setText(tipText);
        }
        return rootView;
    }

}
