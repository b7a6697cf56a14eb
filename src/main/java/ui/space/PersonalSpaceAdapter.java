/*
 * Shows a personal space page as sections, one per PersonalDataBean, whose getType picks the view
 * type and so the holder class. The album header and social list footer holders are kept in fields
 * when created, so setExtras, refreshHeader and updateFooter can reach them later; refreshHeader
 * and updateFooter therefore need those holders to exist first. setData replaces the sections but
 * leaves notifying the RecyclerView to the caller. The last section of a list longer than three
 * gets extra bottom padding, which is undone when its view is rebound elsewhere.
 */
package ui.space;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.KVPair;
import com.iqiyi.ishow.beans.personalspace.PersonalDataBean;
import com.iqiyi.ishow.beans.personalspace.PersonalSpaceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import app.widget.DensityUtils;
import app.profile.GalleryCallback;
import app.profile.Refreshable;
import app.personalspace2.AlbumViewHolder;
import app.personalspace2.AnchorLevelHolder;
import app.personalspace2.AnchorTagsViewHolder;
import app.personalspace2.MedalWallViewHolder;
import app.personalspace2.MonthDecorateViewHolder;
import app.personalspace2.PersonalMessageViewHolder;
import app.personalspace2.PersonalRankHolder;
import app.personalspace2.PersonalSpaceViewHolder;
import app.personalspace2.SocialListViewHolder;

public class PersonalSpaceAdapter extends RecyclerView.Adapter<PersonalSpaceViewHolder> {
    public List<PersonalDataBean> items = new ArrayList<>();
    public PersonalSpaceBean spaceInfo;
    public boolean selfSpace;
    public Refreshable clickListener;
    public AlbumViewHolder headerHolder;
    public SocialListViewHolder footerHolder;
    public List<Object> extras;
    public GalleryCallback extraListener;
    /**
     * Bottom padding each view had before the last-item padding was applied; the weak keys let
     * discarded views be collected.
     */
    private final Map<View, Integer> originalBottomPadding = new WeakHashMap<>();

    /**
     * Types 1, 5, 6, 7, 8, 10, 11 and 12 each get a holder; any other value, including the -1 from
     * getItemViewType, returns null. A newly created header gets the extras at once if setExtras
     * has already supplied a listener.
     */
    @Override
    public PersonalSpaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PersonalSpaceViewHolder holder = null;
        switch (viewType) {
            case 1:
                holder = new MonthDecorateViewHolder(parent);
                break;
            case 5:
                holder = new PersonalMessageViewHolder(selfSpace, parent);
                break;
            case 6:
                holder = new MedalWallViewHolder(parent);
                break;
            case 11:
                holder = headerHolder = new AlbumViewHolder(parent);
                if (extraListener != null) {
                    headerHolder.setData(selfSpace, extras, extraListener);
                }
                break;
            case 12:
                holder = footerHolder = new SocialListViewHolder(parent, clickListener);
                footerHolder.setEditable(selfSpace);
                break;
            case 7:
                holder = new PersonalRankHolder(parent);
                break;
            case 8:
                holder = new AnchorLevelHolder(parent);
                break;
            case 10:
                holder = new AnchorTagsViewHolder(parent);
                break;
            default:
                break;

        }
        return holder;
    }

    /**
     * Stores the extras for headers created later and passes them to the current header if one
     * exists.
     */
    public void setExtras(List<Object> extras, GalleryCallback l) {
        this.extras = extras;
        this.extraListener = l;
        if (headerHolder != null) {
            headerHolder.setData(selfSpace, extras, l);
        }
    }

    @Override
    public void onBindViewHolder(PersonalSpaceViewHolder holder, int position) {
        final PersonalDataBean dataBean = items.get(position);
        if (dataBean != null) {
            holder.bindData(dataBean, spaceInfo);
        }
        // Example: with 5 sections, position 4 gets 90 dp of bottom padding and its old padding is
        // saved; when that view is rebound to position 2, the branch below restores the saved
        // value. With 3 or fewer sections no padding is added.
        if ((getItemCount() - 1) == position && getItemCount() > 3 && holder.itemView != null) {
            // Extra bottom padding on the last item of a longer list
            int bottomPadding = DensityUtils.dipToPx(holder.itemView.getContext(), 90.0F);
            // The first saved value is kept, so rebinding the same view to the last position again
            // does not overwrite its original padding with 90 dp.
            if (!originalBottomPadding.containsKey(holder.itemView)) {
                originalBottomPadding.put(holder.itemView, holder.itemView.getPaddingBottom());
            }
            holder.itemView.setPadding(holder.itemView.getPaddingLeft(), holder.itemView.getPaddingTop(), holder.itemView.getPaddingRight(), bottomPadding);
        } else if (holder.itemView != null && originalBottomPadding.containsKey(holder.itemView)) {
            Integer original = originalBottomPadding.remove(holder.itemView);
            holder.itemView.setPadding(holder.itemView.getPaddingLeft(), holder.itemView.getPaddingTop(), holder.itemView.getPaddingRight(), original);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions give -1.
        if (position >= 0 && position < items.size()) {
            return items.get(position).getType();
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return items == null ?  0 : items.size();
    }

    public void setData(List<PersonalDataBean>  dataBeans, PersonalSpaceBean bean, boolean selfSpace) {

        // A null list or bean leaves the adapter unchanged. Otherwise the elements are copied into
        // items, so later changes to the passed list do not show.
        if (dataBeans == null || bean == null) return;
        this.spaceInfo = bean;
        this.selfSpace = selfSpace;

        items.clear();
        items.addAll(dataBeans);
    }

    public void refreshHeader() {
        headerHolder.refreshTitle();
    }

    public void updateFooter(List<KVPair> pairs) {
        footerHolder.setSocialTags(pairs);
    }

    public void setClickListener(Refreshable refreshable) {
        clickListener = refreshable;
    }
}
