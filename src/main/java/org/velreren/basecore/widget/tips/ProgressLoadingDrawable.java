package org.velreren.basecore.widget.tips;

public class ProgressLoadingDrawable extends android.graphics.drawable.Drawable {
}
