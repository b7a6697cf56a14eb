/*
 * Generic base ViewHolder that keeps the item view's context and the bound item, and has
 * subclasses look up their views when constructed.
 */
package com.iqiyi.ishow.comment.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class TypedHolder<T> extends RecyclerView.ViewHolder {
    public Context context;
    public T item;

    public TypedHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        // Runs before subclass constructors and field initializers. Any subclass field assigned in
        // initViews must have no initializer, or the initializer would overwrite it, and fields
        // such as item are still unset at this point.
        initViews(itemView);
    }

    public abstract void initViews(View itemView);

    public void setItem(T item) {
        this.item = item;
    }
}
