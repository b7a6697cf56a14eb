package org.velreren.basecore.widget.ptr.gray;

/**
 * A view that draws itself gray while the app's gray mode is on.
 */
public interface IGraySkinView {

    void apply(boolean isGrayModel);
}
