/*
 * A subscribe button built from an inflated child layout. Its inner button forwards clicks to the
 * listener set on this view, passing this view as the source. A click on an unselected button
 * makes the next setSubscribeState(true) animate: show2 shows a toast, fades the label out and
 * hides the button, then show3 plays an animation and fades the selected label back in. Without a
 * pending click, or before layout, setSubscribeState applies the final state at once. Label
 * strings are read only when a state is applied, so the text setters take effect on the next
 * setSubscribeState call.
 */
package org.velreren.basecore.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import org.velreren.widget.R;

public class FilmSubscribeButton extends RelativeLayout implements View.OnClickListener {
    private View btn;
    private ImageView imageView;
    private TextView txt;
    private String str_normal;
    private String str_selected;
    /**
     * Asset name of the Lottie animation loaded into imageView when the layout supplies a
     * LottieAnimationView.
     */
    private static final String ANIMA_WRITE = "sub.json";
    /**
     * Width of the inner button, captured in setSubscribeState. The animated path runs only when
     * it is above zero, so a button not yet laid out goes straight to the final state.
     */
    private int width;
    private View.OnClickListener clickListener;
    private String toastText;

    private void hideTextAnimation() {
        ObjectAnimator.ofFloat(
                txt,
                "alpha",
                1.0f, 0.0f).setDuration(300).start();
    }

    /**
     * The 300 ms delay matches the fade-out, so the label has faded before show3 starts. Disabling
     * the button first keeps a second click from arriving mid-animation.
     */
    private void show2(){
        if(!TextUtils.isEmpty(toastText)) {
            ToastUtils.defaultToast(getContext(), toastText);
        }
        hideTextAnimation();
        btn.setEnabled(false);
        imageView.postDelayed(new Runnable() {
            public void run() {
                btn.setVisibility(View.GONE);
                show3();
            }
        },300);
    }

    /**
     * Set by onClick on an unselected button and cleared when setSubscribeState(true) starts the
     * animation. It stays set across setSubscribeState(false) calls.
     */
    private boolean toAnima;

    public void setToastText(String str){
        this.toastText = str;
    }


    /**
     * Runs from every constructor, so the three string fields are still null here and always take
     * their resource defaults. Setters called later replace them.
     */
    private void init() {
        if (str_normal == null) {
            str_normal = getContext().getString(R.string.subscribe_txt_normal);
        }
        if (str_selected == null) {
            str_selected = getContext().getString(R.string.subscribe_txt_done);
        }
        if(toastText == null){
            toastText = getContext().getString(R.string.subscirbe_txt_toast);
        }
        View childView = null;
        // If inflating or wiring the film layout throws, the catch block repeats the same steps
        // with a second layout and sets no Lottie animation.
        try {

            childView = RelativeLayout.inflate(getContext(),
                    R.layout.layout_button_film_subscribe
                    , null);
            LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
            );
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            addView(childView, params);
            imageView = (ImageView) childView.findViewById(R.id.img_c);
            if (imageView instanceof LottieAnimationView) {
                ((LottieAnimationView) imageView).setAnimation(ANIMA_WRITE);
            }
            imageView.setVisibility(View.GONE);

            txt = (TextView) childView.findViewById(R.id.txt);

            btn = childView.findViewById(R.id.btn_click);
            btn.setOnClickListener(this);
            // The button starts disabled and only setSubscribeState enables it, so clicks are
            // ignored until a state has been applied.
            btn.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
            childView = RelativeLayout.inflate(getContext(),
                    R.layout.layout_button_subscribe_1
                    , null);
            LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
            );
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            addView(childView, params);
            imageView = (ImageView) childView.findViewById(R.id.img_c);
            imageView.setVisibility(View.GONE);

            txt = (TextView) childView.findViewById(R.id.txt);

            btn = childView.findViewById(R.id.btn_click);
            btn.setOnClickListener(this);
            btn.setEnabled(false);
        }


    }

    public FilmSubscribeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FilmSubscribeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FilmSubscribeButton(Context context) {
        super(context);
        init();
    }


    public TextView getTxt() {
        return txt;
    }

    /**
     * The Lottie path staggers two callbacks on imageView. At 1230 ms the selected label, text
     * color and transparent background appear and fade in over the running animation. At 2300 ms
     * the animation view is hidden, and the button gets its selected background and becomes
     * clickable. Any other ImageView skips the delays.
     */
    private void show3() {
        if (imageView instanceof LottieAnimationView) {
            imageView.setVisibility(VISIBLE);
            try {
                ((LottieAnimationView) imageView).playAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
            imageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTextColor(0xff23d41e);
                    txt.setText(str_selected);

                    btn.setBackgroundColor(0);
                    btn.setVisibility(VISIBLE);
                    showTextAnimation();
                }
            }, 1230);
            imageView.postDelayed(new Runnable() {
                @Override
                public void run() {


                    imageView.setVisibility(GONE);

                    setBackgroud(R.drawable.bg_film_btn_green);
                    btn.setEnabled(true);
                    btn.setSelected(true);
                }
            }, 2300);
        } else {
            btn.setEnabled(true);
            btn.setSelected(true);
            txt.setText(str_selected);
            btn.setVisibility(VISIBLE);
            showTextAnimation();
        }
    }

    public void setBackgroud(int resId) {
        if(btn != null) {
            btn.setBackgroundDrawable(getContext().getResources().getDrawable(resId));
        }
    }

    public void setTextColor(int color){
        if(txt != null) {
            txt.setTextColor(color);
        }
    }

    private void showTextAnimation() {
        ObjectAnimator.ofFloat(
                txt,
                "alpha",
                0.0f, 1.0f).setDuration(300).start();
    }

    /**
     * Only stores the strings; the visible label keeps its text until setSubscribeState next runs.
     */
    public void setText(String normal, String selected) {
        str_normal = normal;
        str_selected = selected;
    }

    /**
     * Always enables the button first. For true, the animated path runs at most once per click and
     * only after layout. Otherwise label, alpha, color and background are set directly, which also
     * resets any alpha left by a fade.
     */
    public void setSubscribeState(boolean v) {
        btn.setEnabled(true);
        if (v) {
            width = btn.getWidth();
            if (toAnima && width > 0) {
                toAnima = false;
                show2();
            } else {
                btn.setSelected(true);
                txt.setText(str_selected);
                txt.setAlpha(1.0f);
                setTextColor(0xff23d41e);
                setBackgroud(R.drawable.bg_film_btn_green);
            }
        } else {
            btn.setSelected(false);
            setBackgroud(R.drawable.round_rect_green);
            setTextColor(0xffFFFFFF);
            txt.setText(str_normal);
            txt.setAlpha(1.0f);
        }
    }

    /**
     * Keeps the listener instead of registering it on this layout, so clicks reach it only through
     * the inner button's onClick below.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    @Override
    public void onClick(View v) {
        // Only an unselected button arms the animation, so clicking an already subscribed button
        // forwards the click without animating the next state change.
        if(!btn.isSelected()) {
            toAnima = true;
        }
        if (clickListener != null) {
            clickListener.onClick(FilmSubscribeButton.this);
        }
    }

    public void setNormalText(String normal) {
        str_normal = normal;
    }

    public void setSelectedText(String selected) {
        str_selected = selected;
    }
}
