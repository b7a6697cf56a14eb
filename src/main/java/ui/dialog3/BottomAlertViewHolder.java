/*
 * Holds one row of the bottom alert list, looking up its text view and divider line once when the
 * row view is created.
 */
package ui.dialog3;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.qxcommon.R;

public class BottomAlertViewHolder extends RecyclerView.ViewHolder {
    public AppCompatTextView contentView;
    public View dividerView;
    public BottomAlertViewHolder(final View itemView) {
        super(itemView);
        contentView = itemView.findViewById(R.id.tv_bottom_content);
        dividerView = itemView.findViewById(R.id.divide_line);

    }


}
