package org.velreren.basecore.widget.ptr.internal;

/**
 * Marks an adapter that a pull-to-refresh list takes through setIAdapter: each list accepts the
 * adapter kind its content view holds (a RecyclerView.Adapter or a ListAdapter).
 */
public interface IAdapter {
}
