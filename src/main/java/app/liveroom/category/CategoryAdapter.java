/*
 * Shows a list of category names as selectable text cells and keeps one selected position in
 * selectedIndex. A tap either reports a reselection, or moves the selection and reports it through
 * CategoryListener. It then rebinds every cell so that only the selected one is highlighted.
 * setSelected2 lets outside code move the selection without firing the listener.
 */
package app.liveroom.category;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.liveroom.R;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    public List<String> items;
    public int selectedIndex = 0;
    public CategoryListener listener;

    public CategoryAdapter(List<String> items) {
        this(items, 0);
    }

    public CategoryAdapter(List<String> items, int selectedIndex) {
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.popup_home_category_item, null);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this cell was bound. Tapping the already
                // selected cell only calls onItemReselected and leaves selectedIndex unchanged.
                if (position == selectedIndex) {
                    if (listener != null) {
                        listener.onItemReselected(position, items.get(position));
                    }
                } else {
                    selectedIndex = position;
                    if (listener != null) {
                        listener.onItemSelected(position, items.get(position));
                    }
                }
                // Rebinding all cells clears the old highlight and draws the new one, so both the
                // previous and the new cell update.
                notifyDataSetChanged();
            }
        });
        holder.textView.setText(items.get(position));
        // The selected cell gets the selected view state and white text, and every other cell gets
        // dark grey text.
        holder.textView.setSelected(position == selectedIndex);
        holder.textView.setTextColor(Color.parseColor(position == selectedIndex ? "#ffffff" : "#333333"));
    }

    @Override
    public int getItemCount() {
        // A null list shows no cells instead of throwing.
        return items == null ? 0 : items.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public CategoryViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
        }
    }

    public void setListener(CategoryListener listener) {
        this.listener = listener;
    }

    public void setSelected2(int index) {
        // Skips the full redraw when the index is unchanged. No listener is called in either case.
        if (this.selectedIndex == index) {
            return;
        }
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    public interface CategoryListener {
        void onItemSelected(int pos, String name);
        void onItemReselected(int pos, String name);
    }
}
