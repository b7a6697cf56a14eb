package app.webview;

import app.widget.DensityUtils;

/**
 * The web container's size conversions: the app's density helper.
 */
public class DimenUtils extends DensityUtils {
}
