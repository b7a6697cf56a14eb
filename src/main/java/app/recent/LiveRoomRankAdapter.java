/*
 * Feeds a RecyclerView with a ranked list of users: position 0 is a single head row that shows the
 * first three entries side by side, and each later position is an ordinary row for one entry from
 * the fourth onward. Callers pass a list to updateRankItems, or to setRankItems followed by their
 * own notify call. This fills allRankItems with every entry and topRankItems with the first three
 * or fewer, and getItemCount and both binding paths read these two lists. onCreateViewHolder picks
 * the head or row layout from getItemViewType, and onBindViewHolder fills the matching holder.
 * Placeholder entries and empty slots are drawn in grey with no-one text, and taps on a real
 * entry's avatar or name open that user's profile.
 */
package app.recent;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.view.ImageCircleView;
import com.iqiyi.melmetor.R;
import com.iqiyi.melmetor.model.LiveRoomRankData;

import app.account2.ServiceConfig;
import app.shortvideo.PicassoCache;
import imageloader.ImageLoader2;

import java.util.ArrayList;

public class LiveRoomRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType returns headViewType only for position 0 and itemViewType for every other
     * position, and onCreateViewHolder compares against these same fields to choose the layout.
     */
    public int headViewType = 0;
    public int itemViewType = 1;

    /**
     * Used to inflate layouts, load avatars and badges, and open profiles; the constructor sets it
     * once.
     */
    public Context context = null;

    /**
     * Every entry from the last setRankItems call, in the order given; row positions index into it
     * with an offset of two.
     */
    public ArrayList<LiveRoomRankData.LiveRoomRankItem> allRankItems = new ArrayList<>();
    /**
     * The first entries of allRankItems, three at most, drawn by the head row; getItemCount
     * subtracts its size.
     */
    public ArrayList<LiveRoomRankData.LiveRoomRankItem> topRankItems = new ArrayList<>();

    /**
     * Keeps the context, while both lists start empty, so until setRankItems or updateRankItems
     * supplies entries the adapter shows just the head row with three placeholder slots.
     */
    public LiveRoomRankAdapter(Context context, ArrayList<LiveRoomRankData.LiveRoomRankItem> headDataAndTailData) {
        this.context = context;
    }

    /**
     * Rebuilds both lists from items but does not notify the RecyclerView, so a direct caller must
     * request a redraw itself. With five entries allRankItems holds all five and topRankItems the
     * first three; with two entries both lists hold the same two.
     */
    public final void setRankItems(ArrayList<LiveRoomRankData.LiveRoomRankItem> items) {
        topRankItems.clear();
        allRankItems.clear();

        allRankItems.addAll(items);

        if (items.size() < 3) {
            topRankItems.addAll(items);
        } else {
            // add(i, …) on the just-cleared list appends in order, so index i of topRankItems
            // matches index i of items.
            for (int i = 0; i < 3; i++) {
                topRankItems.add(i, items.get(i));
            }
        }
    }

    /**
     * Undoes what an earlier bind of a recycled row may have left: it hides the badge, greys the
     * name and score text, and drops the avatar and name tap handlers. The placeholder branch of
     * row binding relies on this, since it sets no colours and leaves the badge hidden.
     */
    public final void resetRankItemView(LiveRoomRankAdapter.RankItemViewHolder rankItemViewHolder) {
        rankItemViewHolder.userLevel.setVisibility(View.GONE);
        rankItemViewHolder.rankName.setTextColor(Color.parseColor("#999999"));
        rankItemViewHolder.rankConsume.setTextColor(Color.parseColor("#999999"));
        rankItemViewHolder.userIcon.setOnClickListener(null);
        rankItemViewHolder.rankName.setOnClickListener(null);
    }

    /**
     * Entry point for new data: it replaces both lists, then notifyDataSetChanged makes every
     * visible row, head included, rebind from them.
     */
    public void updateRankItems(ArrayList<LiveRoomRankData.LiveRoomRankItem> headDataAndTailData) {
        setRankItems(headDataAndTailData);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return headViewType;
        } else {
            return itemViewType;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int mIndex) {
        if (viewHolder instanceof HeadRankViewHolder) {
            try {
                // Head binding reads up to three entries in topRankItems; a missing one is bound
                // as a placeholder slot.
                final LiveRoomRankData.LiveRoomRankItem item = topRankItems.size() > 0 ? topRankItems.get(0) : null;
                HeadRankViewHolder holder = (HeadRankViewHolder) viewHolder;
                // An absent or placeholder entry resets every view of slot one, including its tap
                // handlers, because the holder may come from a bind that showed a real user.
                if (item == null || item.isPlaceHolder) {
                    ((HeadRankViewHolder) viewHolder).rank1Icon.setImageResource(R.drawable.live_nolist_3x);
                    ((HeadRankViewHolder) viewHolder).rank1Name.setText(R.string.no_one_holder);
                    ((HeadRankViewHolder) viewHolder).rank1Cashout.setText("0");

                    ((HeadRankViewHolder) viewHolder).rank1Name.setTextColor(Color.parseColor("#999999"));
                    ((HeadRankViewHolder) viewHolder).rank1Cashout.setTextColor(Color.parseColor("#999999"));
                    ((HeadRankViewHolder) viewHolder).cost1Text.setTextColor(Color.parseColor("#999999"));
                    holder.rank1Badge.setVisibility(View.GONE);
                    ((HeadRankViewHolder) viewHolder).rank1Icon.setOnClickListener(null);
                    ((HeadRankViewHolder) viewHolder).rank1Name.setOnClickListener(null);
                } else {
                    ((HeadRankViewHolder) viewHolder).rank1Name.setText("" + item.nick_name);
                    ((HeadRankViewHolder) viewHolder).rank1Name.setTextColor(Color.parseColor("#333333"));
                    ((HeadRankViewHolder) viewHolder).rank1Cashout.setText(item.score);
                    ((HeadRankViewHolder) viewHolder).rank1Cashout.setTextColor(Color.parseColor("#9b87ed"));
                    ((HeadRankViewHolder) viewHolder).cost1Text.setTextColor(holder.cost1Color);

                    // Requests the avatar with the default avatar drawable given as both
                    // placeholder and error image.
                    ImageLoader2.with(context).load(item.user_icon)
                            .placeholder(R.drawable.person_avator_default)
                            .error(R.drawable.person_avator_default).into(((HeadRankViewHolder) viewHolder).rank1Icon);
                    ((HeadRankViewHolder) viewHolder).rank1Badge.setVisibility(View.VISIBLE);
                    // The badge is made visible for every real entry, but an image is requested
                    // only when charm_icon is non-empty.
                    if(!TextUtils.isEmpty(item.charm_icon)){
                        // Badge images go through PicassoCache.getPicasso(context), a separate
                        // loader from the ImageLoader2 used for avatars.
                        PicassoCache.getPicasso(context).load(item.charm_icon).into(holder.rank1Badge);
                    }

                    ((HeadRankViewHolder) viewHolder).rank1Icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // item is final and captured by the listener, so a tap opens the
                            // profile of the entry bound here; the check repeats the guard of the
                            // enclosing branch.
                            if (item != null && !item.isPlaceHolder) {
                                // Opens the profile for user_id via the object returned by
                                // ServiceConfig.getInstance().getAuxSource().
                                ServiceConfig.getInstance().getAuxSource().showUserProfile(context, item.user_id);
                            }

                        }
                    });

                    ((HeadRankViewHolder) viewHolder).rank1Name.setOnClickListener(new View.OnClickListener() {
                        // The name text opens the same profile as the avatar, with the same check
                        // on the captured entry.
                        @Override
                        public void onClick(View v) {
                            if (item != null && !item.isPlaceHolder) {
                                ServiceConfig.getInstance().getAuxSource().showUserProfile(context, item.user_id);
                            }
                        }
                    });
                }


                // Slot two exists only when at least two entries were given; with a single entry,
                // slots two and three both show placeholders.
                final LiveRoomRankData.LiveRoomRankItem item2 = topRankItems.size() > 1 ? topRankItems.get(1) : null;
                if (item2 == null || item2.isPlaceHolder) {
                    ((HeadRankViewHolder) viewHolder).rank2Icon.setImageResource(R.drawable.live_nolist_3x);
                    ((HeadRankViewHolder) viewHolder).rank2Name.setText(R.string.no_one_holder);
                    ((HeadRankViewHolder) viewHolder).rank2Cashout.setText("0");

                    ((HeadRankViewHolder) viewHolder).rank2Name.setTextColor(Color.parseColor("#999999"));
                    ((HeadRankViewHolder) viewHolder).rank2Cashout.setTextColor(Color.parseColor("#999999"));
                    ((HeadRankViewHolder) viewHolder).cost2Text.setTextColor(Color.parseColor("#999999"));
                    holder.rank2Badge.setVisibility(View.GONE);
                    ((HeadRankViewHolder) viewHolder).rank2Icon.setOnClickListener(null);
                    ((HeadRankViewHolder) viewHolder).rank2Name.setOnClickListener(null);
                } else {
                    ((HeadRankViewHolder) viewHolder).rank2Name.setText("" + item2.nick_name);
                    ((HeadRankViewHolder) viewHolder).rank2Name.setTextColor(Color.parseColor("#333333"));
                    ((HeadRankViewHolder) viewHolder).rank2Cashout.setText(item2.score);
                    ((HeadRankViewHolder) viewHolder).rank2Cashout.setTextColor(Color.parseColor("#9b87ed"));
                    ((HeadRankViewHolder) viewHolder).cost2Text.setTextColor(holder.cost2Color);

                    ImageLoader2.with(context).load(item2.user_icon)
                            .placeholder(R.drawable.person_avator_default)
                            .error(R.drawable.person_avator_default).into(((HeadRankViewHolder) viewHolder).rank2Icon);
                    ((HeadRankViewHolder) viewHolder).rank2Badge.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(item2.charm_icon)){
                        PicassoCache.getPicasso(context).load(item2.charm_icon).into(holder.rank2Badge);
                    }

                    ((HeadRankViewHolder) viewHolder).rank2Icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item2 != null && !item2.isPlaceHolder) {
                                ServiceConfig.getInstance().getAuxSource().showUserProfile(context, item2.user_id);
                            }
                        }
                    });

                    ((HeadRankViewHolder) viewHolder).rank2Name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item2 != null && !item2.isPlaceHolder) {
                                ServiceConfig.getInstance().getAuxSource().showUserProfile(context, item2.user_id);
                            }
                        }
                    });
                }


                // Slot three follows the same steps as slots one and two. With exactly three
                // entries it holds index 2, and getItemCount yields 3 - 3 + 1 = 1, the head row
                // alone.
                final LiveRoomRankData.LiveRoomRankItem item3 = topRankItems.size() > 2 ? topRankItems.get(2) : null;
                if (item3 == null || item3.isPlaceHolder) {
                    ((HeadRankViewHolder) viewHolder).rank3Icon.setImageResource(R.drawable.live_nolist_3x);
                    ((HeadRankViewHolder) viewHolder).rank3Name.setText(R.string.no_one_holder);
                    ((HeadRankViewHolder) viewHolder).rank3Cashout.setText("0");

                    ((HeadRankViewHolder) viewHolder).rank3Name.setTextColor(Color.parseColor("#999999"));
                    ((HeadRankViewHolder) viewHolder).rank3Cashout.setTextColor(Color.parseColor("#999999"));
                    ((HeadRankViewHolder) viewHolder).cost3Text.setTextColor(Color.parseColor("#999999"));
                    holder.rank3Badge.setVisibility(View.GONE);
                    ((HeadRankViewHolder) viewHolder).rank3Icon.setOnClickListener(null);
                    ((HeadRankViewHolder) viewHolder).rank3Name.setOnClickListener(null);
                } else {
                    ((HeadRankViewHolder) viewHolder).rank3Name.setText("" + item3.nick_name);
                    ((HeadRankViewHolder) viewHolder).rank3Name.setTextColor(Color.parseColor("#333333"));
                    ((HeadRankViewHolder) viewHolder).rank3Cashout.setText(item3.score);
                    ((HeadRankViewHolder) viewHolder).rank3Cashout.setTextColor(Color.parseColor("#9b87ed"));
                    ((HeadRankViewHolder) viewHolder).cost3Text.setTextColor(holder.cost3Color);
                    ImageLoader2.with(context).load(item3.user_icon)
                            .placeholder(R.drawable.person_avator_default)
                            .error(R.drawable.person_avator_default).into(((HeadRankViewHolder) viewHolder).rank3Icon);

                    ((HeadRankViewHolder) viewHolder).rank3Badge.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(item3.charm_icon)){
                        PicassoCache.getPicasso(context).load(item3.charm_icon).into(holder.rank3Badge);
                    }
                    ((HeadRankViewHolder) viewHolder).rank3Icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item3 != null && !item3.isPlaceHolder) {
                                ServiceConfig.getInstance().getAuxSource().showUserProfile(context, item3.user_id);
                            }
                        }
                    });

                    ((HeadRankViewHolder) viewHolder).rank3Name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item3 != null && !item3.isPlaceHolder) {
                                ServiceConfig.getInstance().getAuxSource().showUserProfile(context, item3.user_id);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // Any exception in head binding is printed and ends this bind, so the slots after
                // the failing one keep whatever the holder showed before.
                e.printStackTrace();
            }

        } else if (viewHolder instanceof RankItemViewHolder) {
            // getItemViewType maps position 0 to the head type, so a plain row there has no entry
            // to show and is left untouched.
            if (mIndex == 0) {
                return;
            }

            try {
                // the head row already shows the first three items
                final LiveRoomRankData.LiveRoomRankItem item = allRankItems.get(mIndex + 2);
                // The reset runs before any field is set, so placeholder rows keep the grey
                // colours and hidden badge it applies.
                resetRankItemView((RankItemViewHolder) viewHolder);
                // The shown rank is p + 3, one more than the list index, so position 1 reads "4".
                // If the layout has no index view, binding stops right after the reset.
                if ((RankItemViewHolder) viewHolder != null && ((RankItemViewHolder) viewHolder).rankIndex != null) {
                    ((RankItemViewHolder) viewHolder).rankIndex.setText("" + (mIndex + 3));
                } else {
                    return;
                }

                // A placeholder row gets the empty-slot icon, the no-one text and a zero score,
                // while its colours and hidden badge come from the reset.
                if (item.isPlaceHolder) {
                    ((RankItemViewHolder) viewHolder).userIcon.setImageResource(R.drawable.live_nolist_3x);
                    ((RankItemViewHolder) viewHolder).rankName.setText(R.string.no_one_holder);
                    ((RankItemViewHolder) viewHolder).rankConsume.setText("0");
                } else {
                    // Real rows show avatar, badge, nickname and score in the active colours; the
                    // badge becomes visible even when charm_icon is empty and no image is
                    // requested.
                    ImageLoader2.with(context).load(item.user_icon)
                            .placeholder(R.drawable.person_avator_default)
                            .error(R.drawable.person_avator_default).into(((RankItemViewHolder) viewHolder).userIcon);
                    ((RankItemViewHolder) viewHolder).userLevel.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(item.charm_icon)){
                        PicassoCache.getPicasso(context).load(item.charm_icon).into(((RankItemViewHolder) viewHolder).userLevel);
                    }
                    ((RankItemViewHolder) viewHolder).rankName.setText("" + item.nick_name);
                    ((RankItemViewHolder) viewHolder).rankName.setTextColor(Color.parseColor("#333333"));
                    ((RankItemViewHolder) viewHolder).rankConsume.setText(item.score);
                    ((RankItemViewHolder) viewHolder).rankConsume.setTextColor(Color.parseColor("#9b87ed"));
                }
                // Removes any background from the index view on every row, real or placeholder.
                if (((RankItemViewHolder) viewHolder).rankIndex != null) {
                    ((RankItemViewHolder) viewHolder).rankIndex.setBackgroundDrawable(null);
                }

                ((RankItemViewHolder) viewHolder).userIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item != null && !item.isPlaceHolder) {
                            ServiceConfig.getInstance().getAuxSource().showUserProfile(context, item.user_id);
                        }
                    }
                });
                ((RankItemViewHolder) viewHolder).rankName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item != null && !item.isPlaceHolder) {
                            ServiceConfig.getInstance().getAuxSource().showUserProfile(context, item.user_id);
                        }
                    }
                });
            } catch (Exception e) {
                // An IndexOutOfBoundsException from get, or any later failure, is printed rather
                // than thrown, and the row keeps whatever it had been set to so far.
                e.printStackTrace();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The head type inflates the three-slot layout and the item type the single-row layout,
        // both with attachToRoot false so that RecyclerView attaches the view itself; any other
        // type returns null.
        if (viewType == headViewType) {
            View headView = LayoutInflater.from(context).inflate(R.layout.app_room_rank_list_item_head, parent, false);
            return new HeadRankViewHolder(headView);
        } else if (viewType == itemViewType) {
            View rankView = LayoutInflater.from(context).inflate(R.layout.app_room_rank_list_item, parent, false);
            return new RankItemViewHolder(rankView);
        }
        return null;
    }

    /**
     * Ten entries give 10 - 3 + 1 = 8 positions, the head plus seven rows. Zero to three entries
     * give 1, the head alone.
     */
    @Override
    public int getItemCount() {
        // one head row for the top items, then one row per remaining item
        return allRankItems.size() - topRankItems.size() + 1;
    }

    /**
     * Holds the views of the head row's three slots, looked up by id once for each inflated
     * layout.
     */
    public class HeadRankViewHolder extends RecyclerView.ViewHolder {

        public ImageCircleView rank1Icon;
        public ImageCircleView rank2Icon;
        public ImageCircleView rank3Icon;

        public TextView rank1Name;
        public TextView rank2Name;
        public TextView rank3Name;

        public TextView cost1Text;
        public TextView cost2Text;
        public TextView cost3Text;

        /**
         * Text colours of the cost labels as inflated from the layout; the real-entry branch sets
         * them back after a placeholder bind has turned the labels grey.
         */
        public ColorStateList cost1Color;
        public ColorStateList cost2Color;
        public ColorStateList cost3Color;

        public TextView rank1Cashout;
        public TextView rank2Cashout;
        public TextView rank3Cashout;

        public ImageView rank1Badge;
        public ImageView rank2Badge;
        public ImageView rank3Badge;

        public HeadRankViewHolder(View view) {
            super(view);
            if (view == null) {
                return;
            }
            rank1Icon = view.findViewById(R.id.rank1_item_user_icon);
            rank2Icon = view.findViewById(R.id.rank2_item_user_icon);
            rank3Icon = view.findViewById(R.id.rank3_item_user_icon);

            rank1Name = view.findViewById(R.id.rank_1_uname);
            rank2Name = view.findViewById(R.id.rank_2_uname);
            rank3Name = view.findViewById(R.id.rank_3_uname);

            cost1Text = view.findViewById(R.id.cost_1_txt);
            cost2Text = view.findViewById(R.id.cost_2_txt);
            cost3Text = view.findViewById(R.id.cost_3_txt);
            // Read before any bind, so they hold the layout's own colours rather than the grey set
            // for placeholders.
            cost1Color = cost1Text.getTextColors();
            cost2Color = cost2Text.getTextColors();
            cost3Color = cost3Text.getTextColors();

            rank1Cashout = view.findViewById(R.id.rank_1_cashout);
            rank2Cashout = view.findViewById(R.id.rank_2_cashout);
            rank3Cashout = view.findViewById(R.id.rank_3_cashout);

            rank1Badge = view.findViewById(R.id.rank_1_rbimg);
            rank2Badge = view.findViewById(R.id.rank_2_rbimg);
            rank3Badge = view.findViewById(R.id.rank_3_rbimg);
        }
    }

    /**
     * Holds the views of one ordinary row: index, avatar, badge, name and score.
     */
    public class RankItemViewHolder extends RecyclerView.ViewHolder {
        public TextView rankIndex;
        public ImageCircleView userIcon;
        public ImageView userLevel;
        public TextView rankName;
        public TextView rankConsume;

        public RankItemViewHolder(View view) {
            super(view);
            if (view == null) {
                return;
            }
            // itemView is the view passed to super, so these lookups search the inflated row.
            rankIndex = (TextView) itemView.findViewById(R.id.rank_item_index);
            userIcon = (ImageCircleView) itemView.findViewById(R.id.rank_item_user_icon);
            userLevel = (ImageView) itemView.findViewById(R.id.rank_item_user_level);
            rankName = (TextView) itemView.findViewById(R.id.rank_item_name);
            rankConsume = (TextView) itemView.findViewById(R.id.rank_item_consume);
        }
    }
}
