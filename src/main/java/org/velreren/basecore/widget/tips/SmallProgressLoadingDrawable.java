package org.velreren.basecore.widget.tips;

/**
 * The loading drawable at the small dialog's size.
 */
public class SmallProgressLoadingDrawable extends ProgressLoadingDrawable {

    public SmallProgressLoadingDrawable() {
        super(28);
    }
}
