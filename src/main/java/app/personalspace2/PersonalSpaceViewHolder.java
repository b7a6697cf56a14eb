/*
 * Base holder for personal-space rows. It inflates the layout without attaching it, keeps the
 * parent and calls the findViews hook; bindData and onBindBean are empty hooks for subclasses to
 * override.
 */
package app.personalspace2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class PersonalSpaceViewHolder<T> extends RecyclerView.ViewHolder {
    public ViewGroup parent;

    public PersonalSpaceViewHolder(ViewGroup parent, int layout) {
        super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        this.parent = parent;
        if(itemView != null){
            // Runs during construction, before any subclass constructor body or field initializer,
            // so a subclass's findViews must not depend on those fields.
            findViews(itemView);
        }
    }

    public void findViews(View itemView){

    }

    public void bindData(T t, Object o){

    }

    public void onBindBean(T t){

    }
}
