/*
 * Shows a bottom dialog with an optional title, a RecyclerView of BottomAlertModel rows and an
 * optional cancel row. Callers fill a BottomAlertBuilder, whose build() hands the dialog a fresh
 * BottomAlertParams copied from the builder's. onContentViewCreated then finds the views and binds
 * them from that copy. A tapped row closes the dialog when dismissOnSelect is set, and the cancel
 * row always closes it. The static accessors on BottomAlertParams dereference their argument, so
 * they need a non-null params.
 */
package ui.dialog3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.OnItemClickListener;

import com.iqiyi.ishow.beans.dialog.BottomAlertModel;
import com.iqiyi.ishow.qxcommon.R;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BottomAlertDialog extends BaseBottomDialog {
    public RecyclerView   recyclerView;
    public AppCompatTextView cancelView;
    public BottomAlertParams params;

    /**
     * title
     */
    public AppCompatTextView titleView;

    @Override
    public boolean keepOnRotation() {
        return true;
    }

    @Override
    public void onContentViewCreated(View root) {
        super.onContentViewCreated(root);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setWindowAnimations(R.style.BottomAlertWindowAnim);
        }
        titleView = root.findViewById(R.id.tv_title);
        recyclerView = root.findViewById(R.id.recyclerView);
        cancelView = root.findViewById(R.id.tv_cancel);
        final BottomAlertParams params = this.params;
        // params is only set by BottomAlertBuilder.build(), so an instance made any other way,
        // such as through the no-argument constructor alone, closes itself instead of showing an
        // empty sheet.
        if(params == null)  {
            dismissAllowingStateLoss();
            return;
        }

        if(StringUtils.isBlank(BottomAlertParams.getTitle(params))) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(BottomAlertParams.getTitle(params));
        }

        // The list is created in the constructor, so it is null only if the field was later set to
        // null. An empty list still installs an adapter that shows no rows.
        if(BottomAlertParams.getItems(params) != null) {
            final BottomAlertAdapter alertAdapter = new BottomAlertAdapter(BottomAlertParams.getItems(params));
            // Row dividers show only when a title is present. For example, a title of "  " counts
            // as blank and hides both the title and the dividers.
            alertAdapter.setDividerVisible(!StringUtils.isBlank(BottomAlertParams.getTitle(params)));
            alertAdapter.setItemClickListener(adapterListener);
            recyclerView.setAdapter(alertAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }


        cancelView.setVisibility(BottomAlertParams.isCancelVisible(params) ? View.VISIBLE : View.GONE);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismissAllowingStateLoss();
            }
        });

    }

    /**
     * Reads the dialog's params field at tap time, and the tapped item and position play no part
     * in this handler. Long presses return false so they are not consumed.
     */
    public OnItemClickListener<BottomAlertModel> adapterListener = new OnItemClickListener<BottomAlertModel>() {
        @Override
        public void onItemClick(final ViewGroup parent, final View itemView, final BottomAlertModel data, final int position) {
            if(params != null && BottomAlertParams.isDismissOnSelect(params)) {
                dismissAllowingStateLoss();
            }
        }

        @Override
        public boolean onItemLongClick(final ViewGroup parent, final View itemView, final BottomAlertModel data, final int position) {
            return false;
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_bottom_alert, container, false);
    }


    public static class BottomAlertParams {
        public List<BottomAlertModel> items;
        public String title;
        public boolean cancelVisible = true;
        public boolean dismissOnSelect = true;

        public BottomAlertParams() {
            items = new ArrayList<>();
        }

        /**
         * A null target is ignored. The items list is shared, not copied, so rows added through
         * the builder after build() also reach the dialog's list.
         */
        public void copyTo(BottomAlertParams params) {
            if(params == null) {
                return;
            }
            params.title = this.title;
            params.items = this.items;
            params.cancelVisible = this.cancelVisible;
            params.dismissOnSelect = this.dismissOnSelect;
        }

        public static boolean isDismissOnSelect(final BottomAlertParams params) {
            return params.dismissOnSelect;
        }

        /**
         * Both setters return the value they stored rather than the params object.
         */
        public static boolean setDismissOnSelect(final BottomAlertParams params, final boolean dismissOnSelect) {
            params.dismissOnSelect = dismissOnSelect;
            return dismissOnSelect;
        }

        public static String getTitle(final BottomAlertParams params) {
            return params.title;
        }

        public static String setTitle(final BottomAlertParams params, final String title) {
            params.title = title;
            return title;
        }

        /**
         * Returns the raw list itself, which the builder's addItem and addItems append to
         * directly.
         */
        public static List getItems(final BottomAlertParams params) {
            return params.items;
        }

        public static boolean isCancelVisible(final BottomAlertParams params) {
            return params.cancelVisible;
        }
    }

    public static class BottomAlertBuilder {
        public BottomAlertParams params = new BottomAlertParams();


        /**
         * Title and flags are copied as values, so later builder calls to setTitle or
         * setDismissOnSelect do not change a dialog that is already built.
         */
        public BottomAlertDialog build() {
            final BottomAlertDialog dialog = new BottomAlertDialog();
            dialog.params = new BottomAlertParams();
            this.params.copyTo(dialog.params);
            return dialog;
        }

        public BottomAlertDialog show(final FragmentManager manager, final String tag) {
            final BottomAlertDialog dialog = build();
            dialog.show(manager, tag);
            return dialog;
        }

        /**
         * A null item, or a null list passed to addItems, is skipped. Nulls inside a passed list
         * are still added.
         */
        public BottomAlertBuilder addItem(final BottomAlertModel item) {
            if(item != null) {
                BottomAlertParams.getItems(this.params).add(item);
            }
            return this;
        }

        public BottomAlertBuilder addItems(final List<BottomAlertModel> items) {
            if(items != null) {
                BottomAlertParams.getItems(this.params).addAll(items);
            }
            return this;
        }

        public BottomAlertBuilder setDismissOnSelect(final boolean dismissOnSelect) {
            BottomAlertParams.setDismissOnSelect(this.params, dismissOnSelect);
            return this;
        }

        public BottomAlertBuilder setTitle(final String title) {
            BottomAlertParams.setTitle(this.params, title);
            return  this;
        }
    }
}
