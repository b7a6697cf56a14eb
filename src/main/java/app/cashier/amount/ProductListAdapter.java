/*
 * Renders amount items as selectable cards in a list, and reports the chosen item and amount to a
 * ProductSelectListener. getView binds each recycled row through bindCard, bindNameAndUnit,
 * bindAmountInput and bindPromotion, reading the item's selected and custom flags. A card click
 * goes through selectItem, which updates the selected flags, notifies the listener and redraws the
 * list. A custom item takes a typed amount: one TextWatcher per adapter multiplies it by
 * unitPrice, caps it at maxAmountYuan and reports it. Call setUnitPrice and setMaxAmount before
 * input: with the default cap of 0, any positive entry is replaced by 0.
 */
package app.cashier.amount;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.commoncashier.R;

import java.util.ArrayList;

import app.cashier2.AmountItem;

import app.format.NumberFormatter;
import app.util.IntUtils;
import util.StringUtils2;
import util.ThemeManager;
import util.ViewStyleUtils;

/**
 * Adapter used to render product item views
 */
public class ProductListAdapter extends BaseAdapter {

    /**
     * Used for inflating rows, reading strings and showing or hiding the soft keyboard.
     */
    public Activity activity;

    public ArrayList<AmountItem> items = null;

    public ProductSelectListener selectListener;

    /**
     * Multiplier from entered units to the stored amount. The watcher casts it to int, so a
     * fractional rate is truncated before use.
     */
    public double unitPrice = 100;

    /**
     * Flips on each bind of a selected custom item that has an amount, so consecutive binds
     * alternate between showing the amount and the hint. getView resets it when the custom item is
     * unselected.
     */
    public boolean nameEditing;

    /**
     * Set once a watcher has been added, so that only the first custom amount input bound by this
     * adapter gets one.
     */
    public boolean amountWatcherAttached;

    /**
     * Same alternation as nameEditing, applied to the amount input in bindAmountInput.
     */
    public boolean amountEditing;

    /**
     * Upper cap on the entered unit count. Only the second argument of setMaxAmount is stored
     * here.
     */
    public int maxAmountYuan;

    public int selectedColor = ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13");
    public int whiteColor = ThemeManager.getInstance().getColor("color_ffffffff_fix");
    public int unselectedTextColor = ThemeManager.getInstance().getColor("color_ffffb464_ff7b4f27");
    public int selectedTextColor = ThemeManager.getInstance().getColor("color_ffe97300_ffae641e");

    public interface ProductSelectListener {
        /**
         * fromUser is true for card taps. Watcher updates pass false. The item is null when the
         * custom entry is cleared or freshly selected.
         */
        void onItemSelected(AmountItem item, boolean fromUser);

        void onMaxExceeded();
    }

    public ProductListAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        if (null == items) {
            return 0;
        }
        return items.size();
    }

    @Override
    public AmountItem getItem(int position) {
        // A negative position is not checked here and is passed on to the list.
        if (null == items || position >= items.size()) {
            return null;
        } else {
            return items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        // Recycled rows keep state from earlier binds, so every bind step below sets both branches
        // of each visual property.
        if (contentView == null) {
            contentView = View.inflate(activity, R.layout.p_qd_order_product, null);
        }

        final AmountItem item = getItem(position);
        if (item == null) {
            return contentView;
        }

        RelativeLayout layoutBackground = (RelativeLayout) contentView.findViewById(R.id.backpannel);
        TextView txtName = (TextView) contentView.findViewById(R.id.pname);
        TextView txtNameUnit = (TextView) contentView.findViewById(R.id.nameunit);

        EditText edtAmount = (EditText) contentView.findViewById(R.id.num_tv);
        TextView txtAmountUnit = (TextView) contentView.findViewById(R.id.num_unit);

        TextView tvPromotion = (TextView) contentView.findViewById(R.id.promotion_tv);
        View mulView = contentView.findViewById(R.id.mul_view);

        // layoutBackground: background for whole block, select indicator
        bindCard(layoutBackground, item);

        // txtName: product name
        // txtNameUnit: product name unit
        bindNameAndUnit(txtName, txtNameUnit, item);

        // edtAmount: edit amount number
        // txtAmountUnit: amount unit
        bindAmountInput(edtAmount, txtAmountUnit, item);

        // tvPromotion: promotion description
        // mulView: promotion mulView
        bindPromotion(tvPromotion, mulView, item);

        // add text change watcher
        if (item.custom && !amountWatcherAttached) {
            // Runs only for the first custom item bound. Later rows reuse this one watcher through
            // the view tag set in bindAmountInput.
            bindAmountWatcher(item, edtAmount, txtName, txtNameUnit);
        }

        // Leaving the custom item unselected resets both toggles, so its next selection starts
        // from the amount display.
        if (item.custom && !item.selected) {
            nameEditing = false;
            amountEditing = false;
        }

        // The row is tagged with its item so code holding the view can find what it shows.
        contentView.setTag(item);
        return contentView;
    }

    /**
     * Bind amount input callbacks
     */
    public final void bindAmountWatcher(final AmountItem item, final EditText edtAmount, final TextView txtName, final TextView txtNameUnit) {
        // The watcher checks the selected flag of the item it captured, but it writes to whatever
        // item is currently in the input's tag.
        if (null != edtAmount) {
            edtAmount.addTextChangedListener(new TextWatcher() {

                // Last parsed unit count. It keeps its previous value when the text is null, and
                // becomes -1 for empty or non-numeric text.
                int _amount = -1;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!item.selected) {
                        return;
                    }
                    if (null != s) {
                        _amount = IntUtils.parseInt(s.toString(), -1);
                    }
                    if (_amount > 0) {
                        // For example, with a cap of 50, typing 75 rewrites the field to "50" and
                        // moves the cursor to the end. That setText re-enters this callback with
                        // 50, which passes the check.
                        if (_amount > maxAmountYuan) {
                            edtAmount.setText(String.valueOf(maxAmountYuan));
                            edtAmount.setSelection(edtAmount.getText().length());
                            _amount = maxAmountYuan;

                            if (null != selectListener) {
                                selectListener.onMaxExceeded();
                            }
                        }

                        if (edtAmount.getTag() != null && (edtAmount.getTag() instanceof AmountItem)) {
                            AmountItem item = (AmountItem) edtAmount.getTag();
                            if (item != null) {
                                // For example, 5 units at unitPrice 100 give amount "500". The
                                // listener then receives the updated item.
                                item.amount = String.valueOf(_amount * (int) unitPrice);
                                notifySelect(item, false);
                            }
                        }
                    } else if (s == null || s.length() == 0) {
                        // An emptied field tells the listener that no amount is chosen.
                        notifySelect(null, false);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!item.selected) {
                        return;
                    }
                    if (s != null) {
                        String content = s.toString();
                        // A lone "0" is removed. The clear re-enters onTextChanged with empty
                        // text, which notifies a null selection.
                        if (1 == content.length() && "0".equals(content)) {
                            s.clear();
                        }
                    }
                    updateDisplay();
                }

                // Mirrors the amount into the name view: it shows the product at 18dip with its
                // unit, or the hint at 14dip with the unit hidden.
                private void updateDisplay() {
                    if (txtName == null || txtNameUnit == null) {
                        return;
                    }
                    if (_amount > 0) {
                        txtName.setText(String.valueOf(_amount * (int) unitPrice));

                        txtName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                        txtNameUnit.setVisibility(View.VISIBLE);
                    } else {
                        txtName.setText(activity.getString(R.string.pay_common_qd_edhint));
                        txtName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                        txtNameUnit.setVisibility(View.GONE);
                    }
                }
            });
            amountWatcherAttached = true;
        }
    }

    /**
     * manual is passed through unchanged as the listener's fromUser argument.
     */
    public final void notifySelect(AmountItem item, boolean manual) {
        if (selectListener != null) {
            selectListener.onItemSelected(item, manual);
        }
    }

    /**
     * The list is stored by reference, and selection later changes the flags of these same
     * objects.
     */
    public void setItems(ArrayList<AmountItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * min is not used.
     */
    public void setMaxAmount(int min, int amount) {
        this.maxAmountYuan = amount;
    }

    public void setUnitPrice(double rate) {
        this.unitPrice = rate;
    }

    public void setSelectListener(ProductSelectListener l) {
        this.selectListener = l;
    }

    /**
     * Sets the editing flags of the name and amount views
     */
    public void setEditing(boolean editing) {
        nameEditing = editing;
        amountEditing = editing;
    }

    /**
     * Select specified item
     *
     * @param toBeSelected item to be selected
     * @param manual passed on to the listener, true when the user tapped the item
     */
    public void selectItem(AmountItem toBeSelected, boolean manual) {
        // An item matches when both its amount string and its position equal the target's, and
        // every other item is deselected. Each item's amount must therefore be non-null.
        if (null != items && null != toBeSelected) {
            for (final AmountItem item : items) {
                if (item.amount.equals(toBeSelected.amount) && item.position == toBeSelected.position) {
                    item.selected = true;
                    notifySelect(item, manual);

                    if (item.custom) {
                        // For a custom item, a second notification with null follows the item
                        // itself, so the listener ends on "no fixed amount".
                        notifySelect(null, manual);
                    }
                } else {
                    item.selected = false;
                }
            }
        }
        // Runs even when nothing matched, so the rows always redraw from the current flags.
        notifyDataSetChanged();
    }

    public final void bindCard(RelativeLayout card, final AmountItem item) {
        // The click reads the item back from the tag rather than from the captured parameter, so a
        // recycled card acts on the item it currently shows.
        card.setTag(item);
        card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != items && v.getTag() != null && (v.getTag() instanceof AmountItem)) {
                    final AmountItem toBeSelectedItem = (AmountItem) v.getTag();
                    selectItem(toBeSelectedItem, true);

                    // focus the amount input of a selected custom item
                    EditText edtAmount = (EditText) card.findViewById(R.id.num_tv);
                    if (null != edtAmount && toBeSelectedItem.custom && toBeSelectedItem.selected) {
                        edtAmount.requestFocus();
                        edtAmount.setFocusable(true);
                    }
                }
            }
        });

        card.setSelected(item.selected);
        if (item.selected) {
            ViewStyleUtils.setRoundedBackground(card, selectedColor, selectedColor, 4.0f);
        } else {
            ViewStyleUtils.setRoundedBackground(card, 0xFFF5F5F5, 0x0AFFFFFF, 4.0f);
        }
    }

    /**
     * Bind product name and it's unit
     */
    public final void bindNameAndUnit(TextView txtName, TextView txtNameUnit, AmountItem item) {
        // Restores the default size, since a recycled view may still carry the 14dip hint size.
        txtName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        if (item.custom) {
            txtName.setVisibility(View.GONE);
            txtNameUnit.setVisibility(View.GONE);

            if (item.selected) {
                // An empty amount and "-1" both mean the custom item has no amount yet, so the
                // hint is shown.
                if (StringUtils2.isEmpty(item.amount) || "-1".equals(item.amount)) {
                    txtName.setText(activity.getString(R.string.pay_common_qd_edhint));
                    txtName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    txtName.setVisibility(View.VISIBLE);
                    txtNameUnit.setVisibility(View.GONE);
                } else {
                    // The alternating flag means this branch shows the hint on every other bind of
                    // the same selected item.
                    if (nameEditing) {
                        nameEditing = false;
                        txtName.setText(activity.getString(R.string.pay_common_qd_edhint));
                        txtName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                        txtName.setVisibility(View.VISIBLE);
                        txtNameUnit.setVisibility(View.GONE);
                    } else {
                        nameEditing = true;
                        txtName.setText(item.amount);
                        txtName.setVisibility(View.VISIBLE);
                        txtNameUnit.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (StringUtils2.isEmpty(item.amount) || "-1".equals(item.amount)) {
                    txtName.setVisibility(View.GONE);
                    txtNameUnit.setVisibility(View.GONE);
                } else {
                    txtName.setText(item.amount);
                    txtName.setVisibility(View.VISIBLE);
                    txtNameUnit.setVisibility(View.VISIBLE);
                }
            }
        } else {
            txtName.setText(item.amount);
            txtName.setVisibility(View.VISIBLE);
            txtNameUnit.setVisibility(View.VISIBLE);
        }

        txtName.setSelected(item.selected);
        if (item.selected) {
            ViewStyleUtils.setTextColor(txtName, 0xFFFFFFFF, 0xFFFFFFFF);
            ViewStyleUtils.setTextColor(txtNameUnit, 0xFFFFFFFF, 0xFFFFFFFF);
        } else {
            ViewStyleUtils.setTextColor(txtName, 0xFF040F26, 0xDBFFFFFF);
            ViewStyleUtils.setTextColor(txtNameUnit, 0xFF040F26, 0xDBFFFFFF);
        }
    }

    public final void bindAmountInput(EditText edtAmount, TextView txtAmountUnit, AmountItem item) {
        // Stays true only for an unselected custom item without an amount, where the placeholder
        // gets the darker text color.
        boolean showAmountBorder = true; // placeholder text is shown in the amount input
        if (item.custom) {
            edtAmount.setFocusable(true);
            // The tag tells the shared watcher which item to update.
            edtAmount.setTag(item);
            txtAmountUnit.setVisibility(View.GONE);
            if (item.selected) {
                // A freshly selected custom item with no amount gets an empty numeric field, focus
                // and the keyboard.
                if (StringUtils2.isEmpty(item.amount) || "-1".equals(item.amount)) {
                    edtAmount.setText("");
                    edtAmount.setFocusableInTouchMode(true);
                    edtAmount.setFocusable(true);
                    edtAmount.requestFocus();
                    edtAmount.setCursorVisible(true);
                    edtAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
                    showKeyboard(activity);
                    txtAmountUnit.setVisibility(View.VISIBLE);
                } else {
                    if (amountEditing) {
                        amountEditing = false;
                        edtAmount.setText("");
                        edtAmount.setFocusableInTouchMode(true);
                        edtAmount.setFocusable(true);
                        edtAmount.requestFocus();
                        edtAmount.setCursorVisible(true);
                        edtAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
                        showKeyboard(activity);
                        txtAmountUnit.setVisibility(View.VISIBLE);
                    } else {
                        amountEditing = true;
                        // The amount is formatted against unitPrice for display in the input.
                        edtAmount.setText(NumberFormatter.formatTrimmed(item.amount, unitPrice));
                        txtAmountUnit.setVisibility(View.VISIBLE);
                        edtAmount.setCursorVisible(false);
                    }
                }
                showAmountBorder = false;
            } else {
                // The keyboard is hidden whenever an unselected custom row binds.
                StringUtils2.hideSoftKeyboard(activity);
                if (StringUtils2.isEmpty(item.amount) || "-1".equals(item.amount)) {
                    // The placeholder is written as real text into a non-focusable input, so it
                    // cannot be edited in this state.
                    edtAmount.setText(activity.getString(R.string.p_qd_otherqd_rmb));
                    edtAmount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    edtAmount.setCursorVisible(false);
                    edtAmount.setFocusable(false);
                    edtAmount.setFocusableInTouchMode(false);
                } else {
                    edtAmount.setText(NumberFormatter.formatTrimmed(item.amount, unitPrice));
                    txtAmountUnit.setVisibility(View.VISIBLE);
                    edtAmount.setCursorVisible(false);
                    // InputType.TYPE_NULL stops the keyboard from opening on this filled,
                    // unselected input.
                    edtAmount.setInputType(InputType.TYPE_NULL);
                    showAmountBorder = false;
                }
            }
        } else {
            edtAmount.setFocusable(false);
            edtAmount.setText(NumberFormatter.formatTrimmed(item.amount, unitPrice));
            edtAmount.setFocusableInTouchMode(false);
            txtAmountUnit.setVisibility(View.VISIBLE);
            showAmountBorder = false;
        }
        if (item.selected) {
            ViewStyleUtils.setTextColor(txtAmountUnit, 0xFFFFFFFF, 0xFFFFFFFF);
            ViewStyleUtils.setTextColor(edtAmount, 0xFFFFFFFF, 0xFFFFFFFF);
        } else {
            ViewStyleUtils.setTextColor(txtAmountUnit, 0xFF8E939E, 0xFF8E939E);
            ViewStyleUtils.setTextColor(edtAmount, 0xFF8E939E, 0xFF8E939E);
            // This overrides the grey set just above, only for the placeholder case.
            if (showAmountBorder) {
                ViewStyleUtils.setTextColor(edtAmount, 0xFF040F26, 0xDBFFFFFF);
            }
        }

        edtAmount.setSelected(item.selected);
    }

    public final void bindPromotion(TextView tvPromotion, View mulView, AmountItem item) {
        // The multiplier view and the promotion tag appear or hide together, depending on whether
        // promotion text exists.
        if (!StringUtils2.isEmpty(item.salePromotion)) {
            mulView.setVisibility(View.VISIBLE);
            tvPromotion.setVisibility(View.VISIBLE);
            tvPromotion.setText(item.salePromotion);

            if (item.selected) {
                ViewStyleUtils.setTextColor(tvPromotion, 0xFFFFFFFF, 0xFFFFFFFF);
                // Only the bottom two corners get the radius of 4.
                ViewStyleUtils.setCornerBackground(tvPromotion, selectedTextColor, selectedTextColor, 0, 0, 4, 4);
            } else {
                ViewStyleUtils.setTextColor(tvPromotion, 0xFFFFFFFF, 0xDBFFFFFF);
                ViewStyleUtils.setCornerBackground(tvPromotion, unselectedTextColor, unselectedTextColor, 0, 0, 4, 4);
            }
        } else {
            mulView.setVisibility(View.GONE);
            tvPromotion.setVisibility(View.GONE);
        }
    }

    /**
     * The activity parameter shadows the field, so callers choose which window gets the keyboard.
     */
    public final void showKeyboard(Activity activity) {
        StringUtils2.showSoftKeyboard(activity);
    }
}
