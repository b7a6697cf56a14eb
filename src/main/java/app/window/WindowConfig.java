package app.window;

public class WindowConfig {
    // Gravity.
    public int gravity;
    // Top margin of view.
    public int topMargin;

    // Horizontal left margin of view.
    public int leftMargin;
    // Horizontal right margin of view.
    public int rightMargin;
    // Text.
    public CharSequence text;
    // Text size.
    public float fontSize;
    // Text alpha.
    public float alphaLevel;
    // Padding top of view.
    public int paddingTop;
    // Padding start of view.
    public int paddingStart;
    // Padding bottom of view.
    public int paddingBottom;
    // Max lines.
    public int maxLines;

    // Min lines.
    public int minLines;

    // ms duration to dismiss.
    public int duration;
    // ms delay to show.
    public int priority;

    // Priority level, 50 or 100.
    public int priorityLevel;
    // Alpha of message window view.
    public float alpha;
    // Margin of message window view in screen.
    public int margin;
    // Offset of message window view in screen.
    public int offset;
    public float offsetX;
    public float offsetY;

    public boolean focusable;
    // Set by setOverlay.
    public boolean clickable;
    public boolean dismissible;
    public boolean enabled;
    public boolean clickableAlpha;

    public WindowConfig() {
        // -1 on both offsets is the starting value until a setter replaces it.
        this.offsetX = -1.0f;
        this.offsetY = -1.0f;
        this.enabled = true;
        this.dismissible = true;
        // Defaults to 50, one of the two levels setPriority accepts.
        this.priorityLevel = 50;
    }

    /**
     * Apply MessageStyle.
     *
     * @param messageStyle MessageStyle
     */
    public void applyFrom(MessageStyle messageStyle) {
        // A null style leaves every field as it was.
        if (messageStyle == null) {
            return;
        }
        this.gravity = messageStyle.getGravity();
        this.topMargin = messageStyle.getTopMargin();
        this.fontSize = messageStyle.getFontSize();
        this.alphaLevel = messageStyle.getAlphaLevel();
        this.maxLines = messageStyle.getMaxLines();
        this.minLines = messageStyle.getMinLines();
        this.paddingTop = messageStyle.getPaddingTop();
        this.paddingBottom = messageStyle.getPaddingBottom();
        this.paddingStart = messageStyle.getPaddingStart();
        // One horizontal margin from the style feeds both the left and right margins.
        this.leftMargin = this.rightMargin = messageStyle.getHorizontalMargin();
    }

    /**
     * Sets whether the message can be dismissed.
     *
     * @param dismissible {@code true} if message can be dismissed.
     */
    public void setDismissible(boolean dismissible) {
        // onHidden runs before the flag is stored, and runs on every call with false, even when
        // dismissing is already off.
        if (!dismissible) {
            onHidden();
        }
        this.dismissible = dismissible;
    }

    /**
     * Called when dismissing is turned off.
     */
    public void onHidden() {

    }

    /**
     * Should set whether the message show over other view.
     *
     * @param overlay {@code true} message show over view.
     */
    public void setOverlay(boolean overlay) {
        // Overlay state lives in clickable, which isClickable does not read.
        this.clickable = overlay;
    }

    /**
     * Should set the priority of messageWindow
     *
     * @param level One of the following:<br>
     *              {@code 50},<br>
     *              {@code 100}.<br>
     */
    public void setPriority(int level) {
        // Only 50 and 100 are accepted; any other value throws and keeps the old level.
        if (level != 50 && level != 100) {
            throw new IllegalArgumentException("there's no such number of priority");
        }
        this.priorityLevel = level;
    }

    /**
     * If is enabled.
     *
     * @param enable set whether message is enabled.
     */
    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDelay() {
        // The delay is kept in the field named priority; the priority level is priorityLevel.
        return priority;
    }

    public void setDelay(int delay) {
        this.priority = delay;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public boolean isFocusable() {
        return focusable;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public boolean isClickable() {
        // Reads clickableAlpha, set by setClickable, not the clickable field set by setOverlay.
        return clickableAlpha;
    }

    public void setClickable(boolean clickable) {
        this.clickableAlpha = clickable;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public int getPriority() {
        // Returns the level, 50 or 100, not the delay stored in priority.
        return priorityLevel;
    }

    public boolean isDismissible() {
        return dismissible;
    }
}
