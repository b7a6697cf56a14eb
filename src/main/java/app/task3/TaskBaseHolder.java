/*
 * Plain ViewHolder base that TaskBannerHolder and TaskHeaderHolder extend, adding no behavior.
 */
package app.task3;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TaskBaseHolder extends RecyclerView.ViewHolder {
    public TaskBaseHolder(View itemView) {
        super(itemView);
    }
}
