/*
 * Shows a list of integers in a dropdown popup and reports the pick when the popup closes. The
 * constructor inflates the layout and wires a RecyclerView whose ValueAdapter keeps its own copy
 * of the values. Each row's tag holds its position, and a click stores the matching value in
 * selectedValue and then dismisses. The overridden dismiss hands that value to OnDismissListener,
 * so a close by an outside tap or a direct dismiss call reports -1.
 */
package extension;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.DimenUtils;

import java.util.ArrayList;

public class ExtensionPopup extends PopupWindow {
    public View contentView;
    public FragmentActivity activity;
    public RecyclerView recyclerView;
    public ValueAdapter adapter;
    public ArrayList<Integer> values;
    /**
     * Stays -1 when the popup closes without a pick. It is reset to -1 after each report.
     */
    public int selectedValue = -1;
    public OnDismissListener dismissListener;

    public interface OnDismissListener{
        void onDismiss(int value);
    }

    /**
     * Focusable plus outside-touchable lets a tap outside close the popup through the overridden
     * dismiss. The fully transparent background leaves only the inflated layout visible.
     */
    public ExtensionPopup(FragmentActivity activity, ArrayList<Integer> values,OnDismissListener dismissListener) {
        super(activity);
        this.activity = activity;
        this.values = values;
        this.dismissListener = dismissListener;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_extension_layout, null);
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.PopAnimation);
        recyclerView = contentView.findViewById(R.id.extension_recycle);
        adapter = new ValueAdapter(values);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Places the popup at the location DimenUtils computes for the anchor, moved 20 px higher; a y
     * of 300 becomes 280.
     */
    public void showAt(final View view) {
        int[] l = DimenUtils.getPopupLocation(view, contentView);
        l[1]=l[1]-20;
        showAtLocation(view, Gravity.NO_GRAVITY, l[0], l[1]);
    }

    /**
     * Copies into the adapter's existing list instead of replacing it, because each view holder
     * keeps a reference to that same list for its clicks. Passing null empties the popup.
     */
    public void updateValues(ArrayList<Integer> values){
        if(adapter!=null){
            this.values = values;
            adapter.values.clear();
            if(values!=null){
                adapter.values.addAll(values);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public class ValueViewHolder extends RecyclerView.ViewHolder {
        public ArrayList<Integer> values;
        public TextView valueView;

        public ValueViewHolder(@NonNull View itemView,ArrayList<Integer> values) {
            super(itemView);
            this.values = values;
            valueView = itemView.findViewById(R.id.value_select);
            valueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the adapter position set in onBindViewHolder, so the value is
                    // looked up in the shared adapter list at click time. For example, a click on
                    // row 2 of [10, 20, 50] picks 50.
                    selectedValue = values.get((Integer) v.getTag());
                    dismiss();
                }
            });
        }
    }


    @Override
    public void dismiss() {
        // The value is read and reset before the callback, so the next close starts at -1 even if
        // the listener shows the popup again.
        super.dismiss();
        int value = selectedValue;
        selectedValue = -1;
        if(dismissListener!=null){
            dismissListener.onDismiss(value);
        }
    }

    public class ValueAdapter extends RecyclerView.Adapter<ValueViewHolder> {

        public ArrayList<Integer> values=new ArrayList<>();


        /**
         * The incoming list is copied, so later changes to the caller's list do not reach the rows
         * until updateValues is called.
         */
        public ValueAdapter(ArrayList<Integer> players) {
            this.values.clear();
            if(players!=null){
                this.values.addAll(players);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ValueViewHolder holder,@SuppressLint("RecyclerView") int position) {
            // The click handler reads this tag, and notifyDataSetChanged in updateValues rebinds
            // the rows so the tags stay in step with the list.
            holder.valueView.setTag(position);
            holder.valueView.setText(""+String.valueOf(values.get(position)));
        }


        @NonNull
        @Override
        public ValueViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Passing this.values gives the holder the adapter's own list, which is the list
            // updateValues edits in place.
            ValueViewHolder ownViewHolder = new ValueViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_text_layout, parent, false),  this.values);
            return ownViewHolder;

        }


        @Override
        public int getItemCount() {
            return this.values.size();
        }
    }
}
