/*
 * Renders a list of GradeNum values as one text row each, using a single layout. The holder looks
 * up its text view once, and bind only copies the gradeNum string into it.
 */
package app.jalsaria.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.liveroom.R;

import recycler.BaseRecyclerAdapter;

public class GradeShopTopAdapter extends BaseRecyclerAdapter<GradeNum, GradeShopTopAdapter.GradeShopTopHolder> {


    @Override
    public GradeShopTopHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_grade_shop_top_item, parent, false);
        return new GradeShopTopHolder(view);
    }

    @Override
    public void onBindViewHolder(GradeShopTopHolder holder, GradeNum item) {
        holder.bind(item);
    }

    public static class GradeShopTopHolder extends RecyclerView.ViewHolder {

        public TextView gradeNumView;

        public GradeShopTopHolder(View itemView) {
            super(itemView);

            gradeNumView = (TextView) itemView.findViewById(R.id.grade_num_tv);
        }

        /**
         * A null gradeNum clears the text, since setText accepts null.
         */
        public void bind(GradeNum item) {
            gradeNumView.setText(item.gradeNum);
        }
    }

}
