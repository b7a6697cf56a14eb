/*
 * Builds the square first cell of the exit dialog's grid, which holds a vertical list of followed
 * anchors. The cell's bind sizes it from ExitRestrainDialog.dialogWidth and passes the stored
 * follow list to its holder. The holder's bindFollowList chooses between the no-follow layout and
 * the list, pads a single entry with a placeholder, and starts an 8-second Timer for lists longer
 * than two. Each tick computes the next scrollIndex off the main thread and posts scrollToIndex to
 * the RecyclerView. An OnScrollListener finishes jumps that leave the target below the top.
 */
package com.iqiyi.ishow.liveroom;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.KiwiRecAnchorInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.widget.DensityUtils;
import nk0.com1;
import nk0.com3;

public class ExitFirstItemAdapter extends com1<KiwiRecAnchorInfo, ExitFirstItemAdapter.ExitFirstItemViewHolder> {

    /**
     * Follow list set by setItems. It stays null until the follow response arrives, and until then
     * the bind leaves the holder's list as it was.
     */
    public List<KiwiRecAnchorInfo> items;

    public ExitFirstItemAdapter() {}

    @Override
    public void d(@NonNull ExitFirstItemViewHolder holder, KiwiRecAnchorInfo t) {

        View itemView = holder.itemView;

        int dialogWidth = ExitRestrainDialog.dialogWidth;
        // Half of the dialog width after 25dp of spacing, so two cells fit side by side. Example:
        // dialogWidth 1080 at density 3 gives (1080 - 75) / 2 = 502 px. dialogWidth is static and
        // is written by ExitRestrainDialog.updateDialogLayout.
        int targetWidth = (dialogWidth - DensityUtils.dpToPx(itemView.getContext(), 15f + 10f)) / 2;
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.width = targetWidth;
        layoutParams.height = targetWidth;
        itemView.setLayoutParams(layoutParams);

        // bind list
        if (items != null) {
            holder.bindFollowList(items);
        }

    }

    @NonNull
    @Override
    public ExitFirstItemViewHolder f(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.exit_restrain_first_item, parent, false);
        return new ExitFirstItemViewHolder(itemView);
    }

    public void setItems(List<KiwiRecAnchorInfo> items) {
        this.items = items;
    }

    public static class ExitFirstItemViewHolder extends RecyclerView.ViewHolder {

        public RecyclerView recyclerView;
        public View goMoreButton;
        public ViewGroup noFollowLayout;
        public TextView followersNumText;
        public com3 innerAdapter;
        public Timer autoScrollTimer;
        /**
         * Adapter position the auto-scroll last aimed at. It is written on the Timer thread and
         * read on the main thread by the posted scroll and by the scroll listener.
         */
        public int scrollIndex = 0;
        /**
         * Set when scrollToIndex falls back to scrollToPosition for a target below the visible
         * range, so the next onScrolled aligns that item to the top. It is cleared on first use.
         */
        public boolean autoScrolling = false;
        /**
         * Real follow count from the last bindFollowList, not counting any placeholder, and 0
         * before the first bind. The title click uses it to choose the follow tab or the recommend
         * tab.
         */
        public int itemCount = 0;
        public LinearLayoutManager layoutManager;

        public int getItemCount() {
            return itemCount;
        }

        public ExitFirstItemViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rc_follower);
            goMoreButton = itemView.findViewById(R.id.go_more_btn);
            noFollowLayout = (ViewGroup) itemView.findViewById(R.id.layout_no_follow);
            followersNumText = (TextView) itemView.findViewById(R.id.tv_followers_num);

            initRecyclerView();

            itemView.findViewById(R.id.layout_title).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getItemCount() > 0) {
                        ExitRestrainDialog.jumpToFollowTab();
                    } else {
                        ExitRestrainDialog.jumpToRecommendTab();
                    }
                }
            });

            itemView.findViewById(R.id.go_home_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExitRestrainDialog.jumpToRecommendTab();
                }
            });
            goMoreButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ExitRestrainDialog.jumpToFollowTab();
                }
            });

        }

        public void bindFollowList(List<KiwiRecAnchorInfo> items){
            if (items == null) return;
            // The count is taken before any placeholder is appended, so a single follow still
            // reports 1 and never starts the timer.
            int itemCount = items.size();
            this.itemCount = itemCount;
            // Cancelling first keeps at most one timer per holder when a holder is bound again
            // with a new list.
            if (autoScrollTimer != null) {
                autoScrollTimer.cancel();
                autoScrollTimer = null;
            }
            // An empty list shows the no-follow layout in place of the list.
            if (itemCount == 0) {
                noFollowLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                goMoreButton.setVisibility(View.GONE);
                return;
            } else if (itemCount == 1) {
                // 占位 ，补位的item没有滚动过程
                items = new ArrayList<>(items);
                items.add(ExitRestrainDialog.createPlaceholderInfo());
            }
            // Each tick advances by two, clamps to the last pair, then wraps to 0, and the first
            // tick fires at once. Example with 5 entries: 0 → 2 → 3 → 0. With 4: 0 → 2 → 0. With
            // 3: 0 → 1 → 0.
            if (itemCount > 2) {
                autoScrollTimer = new Timer();
                autoScrollTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (scrollIndex + 2 < itemCount - 1) {
                            scrollIndex += 2;
                        } else if ((scrollIndex + 2) == itemCount) {
                            scrollIndex = 0;
                        } else {
                            scrollIndex = itemCount - 2;
                        }

                        // The TimerTask runs on the Timer's own thread, so the scroll is posted to
                        // run on the main thread.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollToIndex(scrollIndex);
                            }
                        });
                    }
                  }, 0, 8000);
            }

            // The badge caps at two digits: 120 follows shows "99+".
            if (itemCount <= 99) {
                followersNumText.setText(String.valueOf(itemCount));
            } else {
                followersNumText.setText("99+");
            }
            noFollowLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            goMoreButton.setVisibility(View.VISIBLE);
            // With one follow, the inner adapter gets the padded copy, so the placeholder shows as
            // the second row.
            innerAdapter.i(items);
            innerAdapter.notifyDataSetChanged();
        }

        public final void initRecyclerView() {
            innerAdapter = new com3();
            innerAdapter.g(KiwiRecAnchorInfo.class, new ExitFollowItemAdapter());
            layoutManager = new LinearLayoutManager(recyclerView.getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(innerAdapter);

            // Adds a 6dp gap below each row of the inner list.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.left = 0;
                    outRect.right = 0;
                    outRect.top = 0;
                    outRect.bottom = DensityUtils.dpToPx(itemView.getContext(), 6f);
                }
            });

            // after jumping with scrollToPosition, align the target item to the top
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (autoScrolling) {
                        autoScrolling = false;
                        // Child index of the target among the visible children. A result of 0 or
                        // less means the target is at or above the first visible child, and it is
                        // left as it is.
                        int pos = scrollIndex - layoutManager.findFirstVisibleItemPosition();
                        if (pos > 0 && pos < recyclerView.getChildCount()) {
                            int top = recyclerView.getChildAt(pos).getTop();
                            ExitFirstItemViewHolder.this.recyclerView.scrollBy(0, top);
                        }
                    }
                }
            });
        }

        /**
         * Brings scrollTargetIndex to the top of the list. A target at or above the first visible
         * row uses scrollToPosition, which aligns it to the top. A visible target is scrolled by
         * its own top offset. A target below the window is brought in by scrollToPosition, which
         * leaves it at the bottom, so autoScrolling hands the final alignment to the scroll
         * listener.
         */
        public final void scrollToIndex(int scrollTargetIndex) {

            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            if (scrollTargetIndex <= firstVisibleItemPosition) {
                recyclerView.scrollToPosition(scrollTargetIndex);
            } else if (scrollTargetIndex <= lastVisibleItemPosition) {
                // Child indexes start at the first visible position. Example: with first visible 1
                // and target 2, child 1 is scrolled up by its top.
                int top = recyclerView.getChildAt(scrollTargetIndex - firstVisibleItemPosition).getTop();
                recyclerView.scrollBy(0, top);
            } else {
                recyclerView.scrollToPosition(scrollTargetIndex);
                autoScrolling = true;
            }
        }

    }

}
