/*
 * Builds a small untitled dialog that closes on an outside touch. Its root is forced to 270 dp
 * wide. Close only dismisses; finish live calls the optional FinishLiveListener first, then
 * dismisses.
 */
package misanex;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.iqiyi.ishow.view.DimenUtils;
import com.iqiyi.melmetor.R;

public class PkTipsDialog extends Dialog implements View.OnClickListener {

    public TextView finishLiveBtn;
    public TextView closeBtn;
    public FinishLiveListener listener;
    public Context context;

    public PkTipsDialog(Context context) {
        super(context, R.style.PopupDialogStyle);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_pk_tips);

        // The width is set after setContentView because root_rl exists only once the layout is
        // inflated; the height stays as the layout defines it.
        View rootView = findViewById(R.id.root_rl);
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        layoutParams.width = DimenUtils.dp2px(context, 270.0F);
        rootView.setLayoutParams(layoutParams);
        bindViews();
        finishLiveBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        // Stored after the views are wired up; nothing in this class reads it.
        this.context = context;
    }

    public final void bindViews() {
        finishLiveBtn = findViewById(R.id.finish_live);
        closeBtn = findViewById(R.id.close_btn);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_btn) {
            dismiss();
        } else if (v.getId() == R.id.finish_live) {
            // The listener is optional; without one, the finish button only closes the dialog.
            if (listener != null)
                listener.onFinishLive();
            dismiss();
        }
    }

    public void setFinishLiveListener(FinishLiveListener listener) {
        this.listener = listener;
    }


    /**
     * Implemented by the caller to react when the user chooses to end the live session from this
     * dialog.
     */
    public interface FinishLiveListener {
        public void onFinishLive();
    }
}
