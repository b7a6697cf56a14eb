package redpack;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iqiyi.ishow.beans.LoginRewardBean;
import com.iqiyi.ishow.liveroom.R;

/**
 * The login reward red pack over a page: the reward's image, tapped for its alert action, and a
 * close button. RedPackManager makes and places it.
 */
public class RedPackView extends FrameLayout {

    /** What the page does on the two taps (onAction and onAlertAction name the same tap). */
    public interface RedPackListener {
        void onClose(RedPackView view, LoginRewardBean bean);

        default void onAction(RedPackView view, LoginRewardBean bean) {
            onAlertAction(view, bean);
        }

        default void onAlertAction(RedPackView view, LoginRewardBean bean) {
        }
    }

    private final ImageView image;
    private LoginRewardBean bean;
    private RedPackListener listener;

    public RedPackView(Context context) {
        super(context);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setAdjustViewBounds(true);
        addView(image, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(RedPackView.this, bean);
                }
            }
        });
        TextView close = new TextView(context);
        close.setText(R.string.redpack_close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose(RedPackView.this, bean);
                } else {
                    dismiss();
                }
            }
        });
        addView(close, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void bind(LoginRewardBean bean) {
        this.bean = bean;
        Glide.with(getContext()).load(bean.getImage()).into(image);
    }

    public void setListener(RedPackListener listener) {
        this.listener = listener;
    }

    /** Hidden, still in its page. */
    public void hide() {
        setVisibility(GONE);
    }

    /** Taken out of its page. */
    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
