/*
 * Shows the qidou amount entries of a SortableList in a RecyclerView. Each entry's enabled flag
 * marks the current selection, and syncSelection keeps the flags in line with selectedPosition.
 * Tapping an unselected card moves selectedPosition, notifies the QidouSelectListener, resyncs the
 * flags and rebinds every row. When the last entry is selected it shows an input for a yuan
 * amount. A per-holder watcher stores that amount ×100 in the entry's label, clamped by bounds
 * taken from the model. The listener hears about the typed amount again on the Done key or when
 * the input loses focus.
 */
package app.cashier.amount;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.commoncashier.R;

import java.util.List;

import app.cashier2.SortableList;

import app.format.NumberFormatter;
import util.StringUtils2;
import util.ViewStyleUtils;
import log2.LogUtils2;

/**
 * Adapter used to render qidou amount items
 */
public class QidouAdapter extends RecyclerView.Adapter<QidouAdapter.QidouViewHolder> {

    public static class QidouViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootPanel;

        public TextView moneyView;
        public TextView douNumberView;
        public EditText amountInput;
        /**
         * Kept on the holder so a rebind can remove the previous watcher before attaching a new
         * one.
         */
        private TextWatcher amountWatcher;

        public QidouViewHolder(View item) {
            super(item);
            rootPanel = (RelativeLayout) item.findViewById(R.id.root_pannel);
            moneyView = (TextView) item.findViewById(R.id.money);
            douNumberView = (TextView) item.findViewById(R.id.dou_number);
            amountInput = (EditText) item.findViewById(R.id.amount_input);
        }

        public static RelativeLayout getRootPanel(QidouViewHolder i) {
            return i.rootPanel;
        }

        public static TextView getMoneyView(QidouViewHolder i) {
            return i.moneyView;
        }

        public static TextView getDouNumberView(QidouViewHolder i) {
            return i.douNumberView;
        }

        public static EditText getAmountInput(QidouViewHolder i) {
            return i.amountInput;
        }
    }

    /**
     * pos is the adapter position of the entry reported.
     */
    public static interface QidouSelectListener {
        public void onQidouSelected(SortableList.SortableEntry item, int pos);
    }

    public Context context;
    public SortableList model;
    /**
     * The model's own list, shared rather than copied. Flag changes here are visible through the
     * model.
     */
    public List<SortableList.SortableEntry> items;
    /**
     * -1 means no entry is selected.
     */
    public int selectedPosition = -1;

    public QidouSelectListener listener;

    public QidouAdapter(Context context, SortableList model, int defaultSelected) {
        this.context = context;
        this.model = model;
        this.items = model.items;

        if (null != items) {
            // An out-of-range default leaves selectedPosition at -1 and enables no entry. Flags
            // already set on other entries are not cleared.
            if (0 <= defaultSelected && defaultSelected < items.size()) {
                selectedPosition = defaultSelected;
                items.get(defaultSelected).enabled = true;
            }
        }
    }

    public SortableList.SortableEntry getItemAt(int pos) {
        // The bound comes from getItemCount, so a null list always yields null here.
        if (0 <= pos && pos < getItemCount()) {
            return items.get(pos);
        }
        return null;
    }


    @Override
    public void onBindViewHolder(final QidouViewHolder holder, int position) {
        final SortableList.SortableEntry item = getItemAt(position);
        if (null == item) {
            return;
        }

        bindCard(holder, item, position);
        bindPriceAndInput(holder, item, position);
    }

    public void bindCard(final QidouViewHolder holder, final SortableList.SortableEntry item, final int position) {
        final int enabledBgColor = 0xFFFC6320;
        final int disabledBgColor = 0xFFF5F5F5;
        final int strokeColor = 0xFF303030;

        if (item.enabled) {
            ViewStyleUtils.setRoundedBackground(QidouViewHolder.getRootPanel(holder), enabledBgColor, enabledBgColor, 8);
        } else {
            ViewStyleUtils.setRoundedBackground(QidouViewHolder.getRootPanel(holder), disabledBgColor, strokeColor, 8);
        }

        QidouViewHolder.getRootPanel(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the already selected card does nothing, because only entries that are
                // not enabled react. The position is the one captured at bind time.
                if (null != listener && !item.enabled) {
                    selectedPosition = position;
                    listener.onQidouSelected(item, position);
                    syncSelection();
                    // A full refresh is needed because the previously selected card must also
                    // redraw as unselected.
                    notifyDataSetChanged();
                }
            }
        });
    }

    public void bindPriceAndInput(final QidouViewHolder holder, final SortableList.SortableEntry item, final int position) {
        final int enabledTextColor = 0xFFFFFFFF;
        final int enabledNoticeColor = 0xFFFFFFFF;
        final int disabledTextColor = 0xFF333333;
        final int disabledNoticeColor = 0xFF999999;

        final String priceText = "¥ ";
        // The label holds the entry's qidou count, for example "1000". It is formatted for display
        // after the currency sign.
        String fullPrice = priceText + NumberFormatter.formatTrimmedDefault(item.label);

        if (item.enabled && position == getItemCount() - 1) {
            // The selected last entry shows only the sign, because its number lives in the
            // editable input.
            fullPrice = priceText;
        }

        Spannable sp = new SpannableString(fullPrice);
        // Characters from index 1 to the end use 32dip and the currency sign at index 0 uses
        // 22dip. This relies on fullPrice having at least one character.
        sp.setSpan(new AbsoluteSizeSpan(StringUtils2.dipToPx(context, 32)), 1, fullPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(StringUtils2.dipToPx(context, 22)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        QidouViewHolder.getMoneyView(holder).setText(sp);
        if (!StringUtils2.isEmpty(item.label)) {
            String douNumberStr = item.label + context.getString(R.string.p_qidou);
            QidouViewHolder.getDouNumberView(holder).setVisibility(View.VISIBLE);
            QidouViewHolder.getDouNumberView(holder).setText(douNumberStr);
        } else {
            QidouViewHolder.getDouNumberView(holder).setVisibility(View.GONE);
        }

        if (item.enabled) {
            if (position == getItemCount() - 1) {
                QidouViewHolder.getAmountInput(holder).setVisibility(View.VISIBLE);
                // The old watcher is removed before setText, so prefilling the input does not run
                // the watcher and change the label.
                if (null != holder.amountWatcher) {
                    QidouViewHolder.getAmountInput(holder).removeTextChangedListener(holder.amountWatcher);
                }

                try {
                    // Converts qidou to yuan by integer division. For example, "1000" gives "10"
                    // and "50" gives 0, which leaves the field empty.
                    int price = Integer.parseInt(item.label) / 100;
                    String priceStr;
                    if (price > 0) {
                        priceStr = String.valueOf(price);
                        QidouViewHolder.getAmountInput(holder).setText(priceStr);
                    } else {
                        QidouViewHolder.getAmountInput(holder).setText("");
                    }
                } catch (NumberFormatException e) {
                    LogUtils2.logThrowable(e);
                    QidouViewHolder.getAmountInput(holder).setText("");

                }

                holder.amountWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        String input = editable.toString();
                        if (!StringUtils2.isEmpty(input)) {
                            // A leading zero wipes the whole input. The clear re-enters this
                            // watcher with empty text, which hides the notice, and then the lines
                            // after it show the must-be-above-zero message again.
                            if (input.startsWith("0")) {
                                editable.clear();
                                item.label = "";
                                QidouViewHolder.getDouNumberView(holder).setText(R.string.p_input_must_gt_0);
                                QidouViewHolder.getDouNumberView(holder).setVisibility(View.VISIBLE);
                            } else {
                                int minPrice = 0;
                                int maxPrice = 0;
                                try {
                                    int reqPrice = Integer.parseInt(input);
                                    // The lower bound comes from model.maxCount and the upper from
                                    // model.selectedIndex, both divided by 100. A result of 0
                                    // turns that bound off.
                                    minPrice = model.maxCount / 100;
                                    maxPrice = model.selectedIndex / 100;

                                    if (minPrice > 0 && reqPrice < minPrice) {
                                        // For example, with maxCount 600 the minimum is 6, so
                                        // typing 3 rewrites the field to "6" and stores label
                                        // "600". The nested watcher call sets the normal count
                                        // text, which the min-exceed message below then replaces.
                                        QidouViewHolder.getAmountInput(holder).setText(String.valueOf(minPrice));
                                        item.label = String.valueOf(minPrice * 100);
                                        QidouViewHolder.getDouNumberView(holder).setText(context.getString(R.string.p_input_min_exceed)
                                                + minPrice);
                                    } else if (maxPrice > 0 && reqPrice > maxPrice) {
                                        QidouViewHolder.getAmountInput(holder).setText(String.valueOf(maxPrice));
                                        item.label = String.valueOf(maxPrice * 100);
                                        QidouViewHolder.getDouNumberView(holder).setText(context.getString(R.string.p_input_max_exceed)
                                                + maxPrice);
                                    } else {
                                        // An in-range entry is stored in qidou, for example 25
                                        // becomes label "2500", and the count is shown beside it.
                                        item.label = String.valueOf(reqPrice * 100);
                                        String douNumberStr = item.label + context.getString(R.string.p_qidou);
                                        QidouViewHolder.getDouNumberView(holder).setText(douNumberStr);
                                    }

                                    QidouViewHolder.getDouNumberView(holder).setVisibility(View.VISIBLE);
                                } catch (NumberFormatException e) {
                                    LogUtils2.logThrowable(e);
                                }
                            }
                        } else {
                            // Clearing the field also clears the label, so the last entry counts
                            // as empty.
                            item.label = "";
                            QidouViewHolder.getDouNumberView(holder).setVisibility(View.GONE);
                        }
                    }
                };
                QidouViewHolder.getAmountInput(holder).addTextChangedListener(holder.amountWatcher);

                QidouViewHolder.getAmountInput(holder).setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            // The typed amount is reported only while the last entry is the
                            // current selection.
                            if (null != listener && selectedPosition == getItemCount() - 1) {
                                listener.onQidouSelected(item, selectedPosition);
                            }

                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (null != imm) {
                                if (imm.isActive()) {
                                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                }
                            }
                        }
                        // Returning false lets the default Done handling run after the keyboard is
                        // hidden.
                        return false;
                    }
                });

                QidouViewHolder.getAmountInput(holder).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // report the entered amount once the input loses focus
                        if (!hasFocus) {
                            // Losing focus reports the amount the same way as the Done key, so
                            // leaving the field without pressing Done still notifies the listener.
                            if (null != listener && selectedPosition == getItemCount() - 1) {
                                listener.onQidouSelected(item, selectedPosition);
                            }
                        }
                    }
                });
            } else {
                QidouViewHolder.getAmountInput(holder).setVisibility(View.GONE);
            }

            ViewStyleUtils.setTextColor(QidouViewHolder.getAmountInput(holder), enabledTextColor, enabledTextColor);
            ViewStyleUtils.setTextColor(QidouViewHolder.getMoneyView(holder), enabledTextColor, enabledTextColor);
            ViewStyleUtils.setTextColor(QidouViewHolder.getDouNumberView(holder), enabledNoticeColor, enabledNoticeColor);
        } else {
            // An unselected last entry with no label shows a fixed literal caption instead of a
            // price.
            if (position == getItemCount() - 1 && StringUtils2.isEmpty(item.label)) {
                QidouViewHolder.getMoneyView(holder).setText("其他金额");
                QidouViewHolder.getDouNumberView(holder).setVisibility(View.GONE);
            } else {
                // For other rows this forces the count view visible, overriding the earlier
                // empty-label hide.
                QidouViewHolder.getDouNumberView(holder).setVisibility(View.VISIBLE);
            }
            QidouViewHolder.getAmountInput(holder).setVisibility(View.GONE);

            ViewStyleUtils.setTextColor(QidouViewHolder.getMoneyView(holder), disabledTextColor, disabledNoticeColor);
            ViewStyleUtils.setTextColor(QidouViewHolder.getDouNumberView(holder), disabledTextColor, disabledNoticeColor);
        }
    }

    /**
     * Makes exactly the entry at selectedPosition enabled. With -1 every entry is cleared. The
     * item list must be non-null.
     */
    public final void syncSelection() {
        for (int i = 0; i < items.size(); i++) {
            if (i == selectedPosition) {
                items.get(i).enabled = true;
            } else {
                items.get(i).enabled = false;
            }
        }
    }

    @Override
    public int getItemCount() {
        if (null != items) {
            return items.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public QidouViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater li = LayoutInflater.from(context);
        // Inflates against the parent without attaching, as RecyclerView adds the view itself.
        View item = li.inflate(R.layout.p_qidou_unit, parent, false);
        return new QidouViewHolder(item);
    }

    public void setListener(QidouSelectListener listener) {
        this.listener = listener;
    }
}
