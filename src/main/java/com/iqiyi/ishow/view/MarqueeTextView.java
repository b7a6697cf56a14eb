/*
 * A single-line text view that scrolls its content horizontally by posting itself as a Runnable.
 * Each run moves the scroll x by speed × direction and wraps once the text has left the view. It
 * reposts itself 16ms later, adding delayTime when the text is back near its resting position. The
 * first post is left to the caller, and setting paused stops the loop because run returns without
 * reposting.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.ishow.qxcommon.R;

public class MarqueeTextView extends AppCompatTextView implements Runnable {

    public int direction = 1;   //1 ->,  -1 <-

    public int speed = 4;

    /**
     * Pixel width of the whole text on one line, refreshed by setText and used as a wrap limit in
     * run.
     */
    public float textWidth = 0;

    public int scrollPosition = 0;

    public int delayTime = 3000;

    /**
     * Extra blank pixels added to the jump position when the text wraps.
     */
    public int offsetDistance = 300;

    public boolean startFromInitPosition = false;

    public boolean paused = false;

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MarqueeTextView);
            direction = typedArray.getInteger(R.styleable.MarqueeTextView_direction, direction);
            speed = typedArray.getInteger(R.styleable.MarqueeTextView_speed, speed);
            delayTime = typedArray.getInteger(R.styleable.MarqueeTextView_delayTime, delayTime);
            offsetDistance = typedArray.getInteger(R.styleable.MarqueeTextView_offsetDistance, offsetDistance);
            startFromInitPosition = typedArray.getBoolean(R.styleable.MarqueeTextView_startFromInitPosition, startFromInitPosition);

            // Field initializers run after the superclass constructor has applied the XML text,
            // which resets textWidth to 0, so setting the text again measures it anew.
            // setSingleLine keeps the text on one line so it overflows sideways.
            setText(getText());
            setSingleLine();
        }
    }

    @Override
    public void run() {
        if (paused) {
            return;
        }
        scrollPosition += (speed * direction);
        scrollTo(scrollPosition, 0);

        switch (direction) {
            case -1:
                // For direction -1, once the scroll has gone a full view width negative, it jumps
                // to textWidth + offsetDistance and comes back from the other side.
                if (scrollPosition <= -getWidth()) {
                    scrollPosition = (int) (textWidth + offsetDistance);
                }
                break;
            case 1:
                // Example for direction 1 with width 200, textWidth 500, offsetDistance 300 and
                // speed 4: the position climbs to 500, jumps to -500, then climbs again through 0.
                if (scrollPosition >= textWidth) {
                    scrollPosition = -(getWidth() + offsetDistance);
                }
                break;
        }
        // The window is exactly one step wide, so each pass lands in it once; with speed 4,
        // positions -4, 0, 4 pause only at 0, for 16 + delayTime ms.
        if (scrollPosition >= -.5 * speed && scrollPosition < .5 * speed) {
            postDelayed(this, 16 + delayTime);
        } else {
            postDelayed(this, 16);
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // Measures the plain string with the current paint, so a null text gives 0, and a later
        // text size change only updates textWidth on the next setText.
        textWidth = text == null ? 0 : getPaint().measureText(text.toString());
    }

}
