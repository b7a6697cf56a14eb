package org.velreren.basecore.widget;

/**
 * How PagerSlidingTabStrip marks the current tab: a straight line, a curved "smile" line, or a
 * line with a colour gradient.
 */
public enum TabStripIndicatorType {
    LINE,
    SMILE,
    GRADIENT
}
