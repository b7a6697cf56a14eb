package pkdialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.iqiyi.ishow.liveroom.R;

import app.pk2.PkContributionView;

/**
 * The contribution ranks of a PK's two sides, one tab a side (tab 0 the left anchor's, 1 the
 * right's); each tab loads its side's rank (app.pk2.PkContributionView) when first shown.
 */
public class PkContributionDialog extends DialogFragment {

    private static final String PK_ID = "pk_id";
    private static final String LEFT = "left_anchor_id";
    private static final String RIGHT = "right_anchor_id";

    private int mode;
    private final TextView[] tabs = new TextView[2];
    private final PkContributionView[] pages = new PkContributionView[2];
    private FrameLayout container;

    public static PkContributionDialog newInstance(String pkId, String leftAnchorId, String rightAnchorId) {
        PkContributionDialog dialog = new PkContributionDialog();
        Bundle args = new Bundle();
        args.putString(PK_ID, pkId);
        args.putString(LEFT, leftAnchorId);
        args.putString(RIGHT, rightAnchorId);
        dialog.setArguments(args);
        return dialog;
    }

    /** The tab shown first: 0 the left side, 1 the right. */
    public void setMode(int currentTab) {
        this.mode = currentTab == 1 ? 1 : 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout tabRow = new LinearLayout(inflater.getContext());
        int[] titles = {R.string.pk_contribution_left, R.string.pk_contribution_right};
        for (int i = 0; i < 2; i++) {
            final int index = i;
            TextView tab = new TextView(inflater.getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            tabs[i] = tab;
            tabRow.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(tabRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container = new FrameLayout(inflater.getContext());
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        select(mode);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels / 2);
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    private void select(int index) {
        mode = index;
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        if (pages[index] == null) {
            String side = args.getString(index == 0 ? LEFT : RIGHT);
            pages[index] = new PkContributionView(requireContext(), side, args.getString(PK_ID));
            pages[index].setFragmentManager(getChildFragmentManager());
        }
        container.removeAllViews();
        container.addView(pages[index], new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == index ? Color.BLACK : 0xff666666);
        }
    }
}
