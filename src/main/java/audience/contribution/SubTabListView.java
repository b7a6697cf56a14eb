package audience.contribution;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.ishow.beans.audience.LiveRoomAudiencePageList;

import java.util.ArrayList;
import java.util.List;

import app.liveroom.mic.ProfileAbsCardDialog;
import app.liveroom3.GiftItem2;

/**
 * The page of an audience-dialog tab that has sub tabs (LiveRoomAudienceDialog): a row of the sub
 * tabs' names above one ranking page per sub tab (a ContributionListView of the sub tab's type and
 * rank type). The first sub tab is shown; a page is made when its sub tab is first chosen.
 */
public class SubTabListView extends FrameLayout {

    public final List<LiveRoomAudiencePageList.TabItem> subTabs;
    public final GiftItem2 user;
    public final boolean isVisitor;
    public final String targetUserId;
    public final ProfileAbsCardDialog.DismissListener dismissListener;
    public final List<TextView> tabViews = new ArrayList<>();
    public final View[] pages;
    public final FrameLayout pageContainer;
    public int selected = -1;

    public SubTabListView(Context context, List<LiveRoomAudiencePageList.TabItem> subTabs, GiftItem2 user, boolean isVisitor,
                          String targetUserId, ProfileAbsCardDialog.DismissListener dismissListener) {
        super(context);
        this.subTabs = subTabs;
        this.user = user;
        this.isVisitor = isVisitor;
        this.targetUserId = targetUserId;
        this.dismissListener = dismissListener;
        this.pages = new View[subTabs.size()];

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabRow = new LinearLayout(context);
        tabRow.setOrientation(LinearLayout.HORIZONTAL);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < subTabs.size(); i++) {
            final int index = i;
            TextView tab = new TextView(context);
            tab.setText(subTabs.get(i).name);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            tabViews.add(tab);
            tabRow.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        column.addView(tabRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pageContainer = new FrameLayout(context);
        column.addView(pageContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!subTabs.isEmpty()) {
            select(0);
        }
    }

    /** Shows the page of one sub tab and marks its name; choosing the shown one again does nothing. */
    public void select(int index) {
        if (index == selected || index < 0 || index >= subTabs.size()) {
            return;
        }
        if (pages[index] == null) {
            LiveRoomAudiencePageList.TabItem tab = subTabs.get(index);
            pages[index] = new ContributionListView(getContext(), user, targetUserId, isVisitor, tab.type, tab.rankType, dismissListener);
            pageContainer.addView(pages[index], new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] != null) {
                pages[i].setVisibility(i == index ? VISIBLE : GONE);
            }
            tabViews.get(i).setTextColor(i == index ? Color.parseColor("#cfa16b") : Color.parseColor("#999999"));
        }
        selected = index;
    }
}
