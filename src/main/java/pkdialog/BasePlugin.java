package pkdialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.iqiyi.ishow.beans.MisaNexResult;

/**
 * The PK result's level effect: its image (the effect's image item, else its background) over the
 * room for a few seconds, or until tapped; the dismiss listener then runs (the pendant goes on to
 * the MVP dialog).
 */
public class BasePlugin extends DialogFragment {

    private static final String EFFECT = "effect";
    private static final long SHOW_MS = 3000;

    private DialogInterface.OnDismissListener onDismissListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            dismissAllowingStateLoss();
        }
    };

    public static BasePlugin newInstance(MisaNexResult.CommonEffect effect) {
        BasePlugin dialog = new BasePlugin();
        Bundle args = new Bundle();
        args.putSerializable(EFFECT, effect);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        ImageView image = new ImageView(inflater.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        MisaNexResult.CommonEffect effect = getArguments() == null ? null
                : (MisaNexResult.CommonEffect) getArguments().getSerializable(EFFECT);
        if (effect != null) {
            String url = !TextUtils.isEmpty(effect.getIconUrl()) ? effect.getIconUrl() : effect.bgUrl;
            Glide.with(this).load(url).into(image);
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return image;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        handler.postDelayed(autoDismiss, SHOW_MS);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        handler.removeCallbacks(autoDismiss);
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
