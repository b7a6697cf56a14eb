/*
 * Shows a row of flame images that spell out a count, placed near either the top or the bottom of
 * this view. showEffect stores the mode and count, then moves the inflated container with fixed
 * margins and clears it. It asks buildFireCodes for a character sequence and adds one ImageView
 * per character, each loading the drawable named "fire_" plus that character. clearEffect empties
 * the row. The container is looked up once at construction, and if the layout lacks it, showEffect
 * and clearEffect do nothing.
 */
package com.iqiyi.ishow.liveroom.component.effect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.DimenUtils;

import app.widget.DensityUtils;

public class MessageTextEffectLayout extends RelativeLayout {

    /**
     * Last mode and count passed to showEffect; they are recorded but not read back anywhere in
     * this class.
     */
    public boolean topAligned = false;
    public int count = 0;

    public LinearLayout container = null;

    public MessageTextEffectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageTextEffectLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Inflates into this view first, because findViewById can only find the container once it has
     * been added as a child.
     */
    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.message_text_effect_layout, this);
        container = (LinearLayout) findViewById(R.ViewIds.dynamic_container);
    }

    /**
     * A new call replaces the previous row entirely, so calls do not stack images.
     */
    public void showEffect(boolean stopAligned, int count) {
        this.topAligned = stopAligned;
        this.count = count;

        if (container != null) {
            if (stopAligned) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                // Top mode pins the row 92 dp below the top edge and centres it; bottom mode pins
                // it 199 dp above the bottom edge and aligns it to the end.
                lp.topMargin = DimenUtils.dpToPx(getContext(), 92);
                container.setLayoutParams(lp);
                container.setGravity(Gravity.CENTER);
                container.setOrientation(LinearLayout.HORIZONTAL);
            } else {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.bottomMargin = DimenUtils.dpToPx(getContext(), 199);
                container.setLayoutParams(lp);
                container.setGravity(Gravity.END);
                container.setOrientation(LinearLayout.HORIZONTAL);
            }

            // Old images go before new ones are added; a negative count therefore leaves the row
            // empty.
            container.removeAllViews();
            char[] fireCodes = buildFireCodes(stopAligned, count);
            if (fireCodes != null) {
                for (int index = 0; index < fireCodes.length; ++index) {
                    ImageView imageItem = new ImageView(getContext());
                    LinearLayout.LayoutParams lp_item = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    imageItem.setLayoutParams(lp_item);

                    // each code maps to a drawable named "fire_<code>"
                    int res_id = getResources().getIdentifier("fire_" + String.valueOf(fireCodes[index]), "drawable", DensityUtils.getAppPackageName());
                    // Images are added in code order, so with count 12 in top mode the row shows
                    // fire_b, fire_a, fire_1, fire_2, fire_p left to right.
                    imageItem.setImageResource(res_id);
                    container.addView(imageItem);
                }
            }
        }
    }

    public void clearEffect() {
        if (container != null) {
            container.removeAllViews();
        }
    }

    // top aligned: 'b', 'a', digits, 'p'; otherwise: 'a', digits
    public char[] buildFireCodes(boolean stopAligned, int count) {
        // A negative count returns null, which the caller treats as nothing to draw.
        if (count < 0) {
            return null;
        }

        // Zero gives the single digit '0', so the row is never empty for a non-negative count.
        char[] chars = String.valueOf(count).toCharArray();
        // Top mode adds three marker codes and bottom mode adds one, e.g. count 345 gives 6 and 4
        // slots.
        int len = chars.length + (stopAligned ? 3 : 1);
        char[] fireCodes = new char[len];
        if (stopAligned) {
            fireCodes[0] = 'b';
            fireCodes[1] = 'a';
        } else {
            fireCodes[0] = 'a';
        }
        for (int index = 0; index < chars.length; ++index) {
            // The digits start after the leading markers: offset 2 in top mode, 1 otherwise.
            fireCodes[index + (stopAligned ? 2 : 1)] = chars[index];
        }
        if (stopAligned) {
            fireCodes[len - 1] = 'p';
        }
        return fireCodes;
    }
}
