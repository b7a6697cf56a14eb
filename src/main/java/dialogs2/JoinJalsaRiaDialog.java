/*
 * Shows a 280dp-wide, wrap-content dialog with a text message, a close icon and a join button;
 * newInstance stores the message before the fragment is shown. onViewCreated calls initSize and
 * binds the views. onStart, which the fragment lifecycle runs after the view exists, copies that
 * size into the window attributes. The close icon only dismisses, while the join button first
 * dispatches a NotificationCenter event and then dismisses.
 */
package dialogs2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import app.widget.DensityUtils;
import app.notify.NotificationCenter;
import com.iqiyi.ishow.liveroom.R;

public class JoinJalsaRiaDialog extends DialogFragment {


    public AppCompatImageView ivClose;
    public AppCompatTextView tvContent;
    public AppCompatButton btnJoin;

    /**
     * Listeners are fields so onViewCreated can attach them; dismissAllowingStateLoss avoids
     * failing when the state is already saved.
     */
    public View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JoinJalsaRiaDialog.this.dismissAllowingStateLoss();
        }
    };

    public View.OnClickListener joinListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends id 2252 with true and 10001 to the NotificationCenter observers of that id
            // before the dialog closes.
            NotificationCenter.getInstance().dispatch(2252, true, 10001);
            JoinJalsaRiaDialog.this.dismissAllowingStateLoss();

        }
    };

    /**
     * Zero until initSize runs; onStart depends on onViewCreated having set them first.
     */
    public int dialogWidth;
    public int dialogHeight;
    public String content;

    public static JoinJalsaRiaDialog newInstance(String content) {
        JoinJalsaRiaDialog joinJalsaRiaDialog = new JoinJalsaRiaDialog();
        joinJalsaRiaDialog.content = content;
        return joinJalsaRiaDialog;
    }

    /**
     * Needs a context for the dp conversion, so it runs from onViewCreated rather than from
     * newInstance.
     */
    public final void initSize() {
        dialogWidth = DensityUtils.dp2px(getContext(), 280.0F);
        dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_join_jalsaria, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();

        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);

        if (layoutParams == null) {
            return;
        }
        layoutParams.width = dialogWidth;
        layoutParams.height = dialogHeight;

        getDialog().getWindow().setAttributes(layoutParams);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before onStart reads the size; called later, width and height would still be
        // zero there.
        initSize();
        ivClose = view.findViewById(R.id.iv_close);
        tvContent = view.findViewById(R.id.tv_content);
        btnJoin = view.findViewById(R.id.btn_join);

        ivClose.setOnClickListener(closeListener);
        btnJoin.setOnClickListener(joinListener);

        tvContent.setText(content);
    }
}
