package org.velreren.basecore.widget.ptr.internal;

import android.view.View;

/**
 * The views a pull-to-refresh layout lays out beside its content, which a callback adds and
 * removes through it.
 */
public interface IPtrLayoutControl {

    void addToLayoutList(View view, PtrAbstractLayout.LayoutParams params);

    void addToLayoutList(View view, int index, PtrAbstractLayout.LayoutParams params);

    void addSpecialToLayoutList(View view, int index, PtrAbstractLayout.LayoutParams params);

    void removeFromLayoutList(View view);
}
