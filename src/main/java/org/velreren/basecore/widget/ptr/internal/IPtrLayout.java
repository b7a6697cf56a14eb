package org.velreren.basecore.widget.ptr.internal;

/**
 * A callback that brings its own views: the layout hands itself over when the callback is added
 * and when it is removed.
 */
public interface IPtrLayout {

    void addToLayout(IPtrLayoutControl control);

    void removeFromLayout(IPtrLayoutControl control);
}
