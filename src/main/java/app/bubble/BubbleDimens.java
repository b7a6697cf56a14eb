package app.bubble;

import app.widget.DensityUtils;

/**
 * The bubbles' sizes, converted from dp by the app's density helper.
 */
public class BubbleDimens extends DensityUtils {
}
