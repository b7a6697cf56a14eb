/*
 * Shows a bottom-anchored list of gift quantities and reports the chosen value when the dialog
 * closes. Each row tap parses that row's num into selectedNum and dismisses. The custom-input
 * entry sets selectedNum to -1, and a tap on the outer area dismisses with it unchanged. onDismiss
 * hands selectedNum to the DismissListener, so every way of closing produces exactly one report.
 * The adapter and its holders are inner classes, so they write selectedNum and call dismiss on the
 * enclosing dialog directly.
 */
package com.iqiyi.ishow.consume.gift;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base2.BaseDialogFragment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.present.NumIconInfos;
import com.iqiyi.ishow.consume.gift.GiftPanelDialog.DismissListener;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import image3.ImageHelper;

import java.util.ArrayList;

public class NumSelectDialog extends BaseDialogFragment implements View.OnClickListener {

    public NumAdapter adapter;
    public RecyclerView recyclerView;
    public ArrayList<NumIconInfos> numInfos;
    public ArrayList<String> numTexts;
    public String defaultNum;
    /**
     * 0 means no choice was made, -1 means the custom-input entry was tapped, and any other value
     * is the number parsed from a row.
     */
    public int selectedNum = 0;
    public DismissListener listener;

    public NumSelectDialog() {
    }

    /**
     * These values are read later, when findViews builds the adapter, so they must be set before
     * the dialog's views are created.
     */
    public NumSelectDialog(ArrayList<NumIconInfos> numInfos, ArrayList<String> numTexts, String defaultNum) {
        this.numInfos = numInfos;
        this.numTexts = numTexts;
        this.defaultNum = defaultNum;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL,
                R.style.Dialog_NoTitle_No_Dim_Web_NoAnim);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs once the dialog exists, stretching its window to full width with wrapped height and
        // pinning it to the bottom edge.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);
    }

    /**
     * Left empty, so the window's size and position come only from onStart.
     */
    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_count_list, container, false);
    }

    @Override
    public void findViews(View rootView) {
        // Clears dimming and blurring so the content behind the list stays fully visible.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND
                | WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        TextView inputNum = (TextView) rootView.findViewById(R.id.tv_input_num);
        // With a default of "1" the custom-input entry is hidden and only list values can be
        // chosen; any other value, null included, shows it and makes it clickable.
        if ("1".equals(defaultNum)) {
            inputNum.setVisibility(View.GONE);
        } else {
            inputNum.setVisibility(View.VISIBLE);
            inputNum.setOnClickListener(this);
        }
        // A tap on the outer area closes the dialog with selectedNum unchanged, normally 0.
        rootView.findViewById(R.id.fl_outer).setOnClickListener(this);
        recyclerView = rootView.findViewById(R.id.rv_select_num);
        adapter = new NumAdapter(numInfos, numTexts);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) {
            recyclerView = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_input_num) {
            // Sets -1 before dismissing, so that onDismiss reports this sentinel instead of a
            // number.
            selectedNum = -1;
            dismiss();
        } else if (id == R.id.fl_outer) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Also runs on back press or any other dismissal, and reports whatever selectedNum holds
        // at that moment.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss(selectedNum);
        }
    }

    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    public class NumAdapter extends RecyclerView.Adapter<NumViewHolder> {

        public ArrayList<NumIconInfos> items = new ArrayList<>();
        public ArrayList<String> texts = new ArrayList<>();

        /**
         * Copies the given lists into the adapter's own lists, so a null argument yields an empty
         * list instead of a crash in getItemCount.
         */
        public NumAdapter(ArrayList<NumIconInfos> items, ArrayList<String> texts) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            this.texts.clear();
            if (texts != null) {
                this.texts.addAll(texts);
            }
        }


        @NonNull
        @Override
        public NumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new NumViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_select_gift_num, parent, false), items);
        }

        @Override
        public void onBindViewHolder(@NonNull NumViewHolder holder, int position) {

            // The position is stored as the row's tag so the holder's click handler can find its
            // item without asking the adapter.
            holder.itemView.setTag(position);
            holder.numText.setText(items.get(position).num);
            // A blank icon is made INVISIBLE rather than GONE, so the row keeps its width and the
            // numbers stay aligned.
            if (!StringUtils.isBlank(items.get(position).icon)) {
                holder.iconView.setVisibility(View.VISIBLE);
                ImageHelper.displayUrl(holder.iconView, items.get(position).icon);
            } else {
                holder.iconView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }

    public class NumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Refers to the same list instance as the adapter, so a tag always indexes the list that
         * was bound.
         */
        public ArrayList<NumIconInfos> items;
        public TextView numText;
        public SimpleDraweeView iconView;

        public NumViewHolder(@NonNull View itemView, ArrayList<NumIconInfos> items) {
            super(itemView);
            this.items = items;
            numText = itemView.findViewById(R.id.tv_select_num);
            iconView = itemView.findViewById(R.id.iv_select_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            // The row's text is parsed into the value reported on dismiss; for example, a row
            // showing "66" yields 66.
            selectedNum = StringUtils.toInt(items.get(position).num);
            dismiss();
        }
    }
}
