/*
 * Shows four fan-level danmu buttons, each with a lock icon, and lets the user pick one unlocked
 * level. The constructor looks up the views, paints default colours, requests the level config for
 * the current user and anchor, and registers with the NotificationCenter for id 2032. The payload
 * of that notification goes to bindLevels, which sets titles, colours, tags and lock icons.
 * buildColor draws locked and selected levels fully opaque and unlocked but unselected ones at low
 * alpha. Tapping a locked level opens an unlock dialog when a FragmentManager is set; tapping an
 * unlocked one selects it and recolours all four.
 */
package com.iqiyi.ishow.liveroom.input.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.account2.LiveRoomState;
import app.account2.ServiceConfig;
import app.net3.ShowRequests;
import app.notify.NotificationCenter;

import com.iqiyi.ishow.beans.task.FansDanmuLevels;
import com.iqiyi.ishow.liveroom.R;

import liveroom.input.dialog.JalsaRiaUnlockDialog;

public class FansDanmuLevelsToggle extends RelativeLayout implements NotificationCenter.Observer {
    /**
     * Slots 0 to 3 hold levels 1 to 4; the loops run i from 1 and index with i - 1.
     */
    public TextView[] levelViews = new TextView[4];
    public ImageView[] lockViews = new ImageView[4];
    /**
     * Default RRGGBB values without '#', used when an item has no colour; buildColor prepends the
     * '#' and the alpha.
     */
    public String[] levelColors = new String[]{"1AC59D", "2D9BFF", "8E69FF", "FF69E5"};
    /**
     * Zero-based, and starts on the first level even before the config says whether that level is
     * unlocked.
     */
    public int selectedIndex = 0;
    /**
     * Without it, tapping a locked level does nothing.
     */
    public FragmentManager fragmentManager;

    public FansDanmuLevelsToggle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FansDanmuLevelsToggle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_fans_danmu_view, this);
        for (int i = 1; i <= 4; i++) {
            // Ids are resolved by name, danmu_level1 to danmu_level4 and the matching _lock ids,
            // so the layout must use exactly these names.
            levelViews[i - 1] = findViewById(context.getResources().getIdentifier("danmu_level" + i, "id", context.getPackageName()));
            // The cast requires each level's background to be a GradientDrawable, whose setColor
            // then recolours the shape.
            GradientDrawable normalBg = (GradientDrawable) ((levelViews[i - 1]).getBackground());
            // An empty colour with status 0 gives the default at full alpha, e.g. "#ff1AC59D" for
            // level 1.
            normalBg.setColor(Color.parseColor(buildColor(i, "", 0)));
            lockViews[i - 1] = findViewById(context.getResources().getIdentifier("danmu_level" + i + "_lock", "id", context.getPackageName()));
        }
        String anchorId = null;
        if (LiveRoomState.getInstance() != null) {
            anchorId = LiveRoomState.getInstance().getAnchorUserId();
        }
        // Nothing here reads a reply; the config reaches this view only through
        // didReceivedNotification.
        ShowRequests.loadFansDanmuConfig(ServiceConfig.getInstance().getConSource().getUserId(), anchorId);
        NotificationCenter.getInstance().addObserver(this, 2032);
    }

    /**
     * index is 1-based. Status 0 (locked) and 1 (selected) prepend ff for full opacity, and 2
     * prepends 4D, e.g. an unselected level 4 gives "#4DFF69E5".
     */
    public String buildColor(int index, String color, int status) {
        if (TextUtils.isEmpty(color)) {
            color = levelColors[index - 1];
        }
        switch (status) {
            case 0:
                color = "#ff" + color;
                break;
            case 1:
                color = "#ff" + color;
                break;
            case 2:
                color = "#4D" + color;
                break;
        }
        return color;
    }

    public void refreshColors() {
        for (int i = 1; i <= 4; i++) {
            if (levelViews[i - 1] != null) {
                // The item was stored as the tag in bindLevels; before the config arrives there is
                // no tag and the default colour stays.
                FansDanmuLevels.FansDanmuItem fansDanmuItem = (FansDanmuLevels.FansDanmuItem) levelViews[i - 1].getTag();
                if (fansDanmuItem != null) {
                    GradientDrawable normalBg = (GradientDrawable) ((levelViews[i - 1]).getBackground());
                    // Status is 0 when unlock is "0" (locked), 1 for the selected slot, and 2
                    // otherwise.
                    normalBg.setColor(Color.parseColor(buildColor(i, fansDanmuItem.color, "0".equals(fansDanmuItem.unlock) ? 0 : (selectedIndex == i - 1 ? 1 : 2))));
                }
            }
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == 2032) {
            // A missing or null payload is ignored, leaving the current bindings in place.
            if (args == null || args.length <= 0 || args[0] == null) {
                return;
            }
            FansDanmuLevels levels = (FansDanmuLevels) args[0];
            bindLevels(levels);
        }
    }

    public final void bindLevels(final FansDanmuLevels levels) {
        // Fewer than four items leaves everything unchanged; items beyond the fourth are ignored.
        if (levels == null || levels.items == null || levels.items.size() < 4) return;
        for (int i = 1; i <= 4; i++) {
            if (levelViews[i - 1] != null) {
                levelViews[i - 1].setText(levels.items.get(i - 1).title);
                // Locked titles use 60% white (#99 alpha), unlocked ones solid white.
                levelViews[i - 1].setTextColor(Color.parseColor("0".equals(levels.items.get(i - 1).unlock) ? "#99ffffff" : "#ffffff"));
                // refreshColors and getSelectedFansLevel later read the item back from this tag.
                levelViews[i - 1].setTag(levels.items.get(i - 1));
                GradientDrawable normalBg = (GradientDrawable) ((levelViews[i - 1]).getBackground());
                normalBg.setColor(Color.parseColor(buildColor(i, levels.items.get(i - 1).color, "0".equals(levels.items.get(i - 1).unlock) ? 0 : (selectedIndex == i - 1 ? 1 : 2))));
                // A final copy, so each click listener keeps its own slot.
                final int index = i - 1;
                levelViews[i - 1].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the levels object captured at bind time; a later bindLevels
                        // replaces these listeners.
                        if ("0".equals(levels.items.get(index).unlock)) {
                            if (fragmentManager != null) {
                                JalsaRiaUnlockDialog.newInstanceWithLevel(false, levels.items.get(index).title).showDialog(fragmentManager);
                            }
                            return;
                        }

                        // Only taps on unlocked levels change the selection.
                        selectedIndex = index;
                        refreshColors();
                    }
                });
            }
            if (lockViews[i - 1] != null) {
                lockViews[i - 1].setVisibility("0".equals(levels.items.get(i - 1).unlock) ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void setFragmentManager(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public String getSelectedFansLevel() {
        // Returns "" before any config is bound or when the selected level is locked.
        if (levelViews[selectedIndex] != null) {
            FansDanmuLevels.FansDanmuItem fansDanmuItem = (FansDanmuLevels.FansDanmuItem) levelViews[selectedIndex].getTag();
            if (fansDanmuItem != null && !"0".equals(fansDanmuItem.unlock)) {
                return fansDanmuItem.level;
            }
        }
        return "";
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Matches the registration made in the constructor.
        NotificationCenter.getInstance().removeObserver(this, 2032);
    }
}
