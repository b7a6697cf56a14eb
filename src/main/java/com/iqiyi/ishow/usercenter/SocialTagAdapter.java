/*
 * Lists social tags, each a KVPair with the label in v and the identity in k, in one of two modes.
 * In mode 0 every tag is drawn as checked and only the delete button responds. In any other mode a
 * tag is checked when its key matches one in selectedTags, and the label itself responds. A click
 * asks the TagSelectListener whether to flip the tag, and only a true answer flips the holder's
 * checked flag. setData does not call notifyDataSetChanged, so the caller must refresh the list.
 */
package com.iqiyi.ishow.usercenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.KVPair;
import com.iqiyi.ishow.liveroom.R;

import java.util.List;

public class SocialTagAdapter extends RecyclerView.Adapter<SocialTagAdapter.SocialTagViewHolder> {
    public List<KVPair> tags;
    public int mode;
    public List<KVPair> selectedTags;
    public Context context;
    public UserCenterSocialTagActivity.TagSelectListener listener;

    public SocialTagAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    /**
     * Scans linearly, comparing keys rather than labels. A null selectedTags list yields false.
     * For example, selected keys "1" and "5" with a tag key of "5" return true.
     */
    public final boolean isSelected(KVPair tag) {
        if (selectedTags == null) {
            return false;
        }
        for (KVPair selectedTag : selectedTags) {
            if (selectedTag.k.equals(tag.k)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBindViewHolder(SocialTagViewHolder holder, int position) {
        KVPair tag = tags.get(position);
        // Mode 0 forces every row to show as checked.
        boolean isChecked = true;
        if (mode != 0) {
            isChecked = isSelected(tag);
        }
        holder.bind(tag, listener, isChecked, mode);
    }

    @Override
    public SocialTagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_user_center_social_tag, parent, false);
        return new SocialTagViewHolder(inflate);
    }

    public void setData(List<KVPair> tags, List<KVPair> selectedTags) {
        this.tags = tags;
        this.selectedTags = selectedTags;
    }

    @Override
    public int getItemCount() {
        return tags == null ? 0 : tags.size();
    }

    public class SocialTagViewHolder extends RecyclerView.ViewHolder {
        public TextView tagText;
        public View deleteButton;
        public KVPair tag;
        public boolean checked;

        public SocialTagViewHolder(View itemView) {
            super(itemView);
            tagText = (TextView) itemView.findViewById(R.id.txt_tag);
            deleteButton = itemView.findViewById(R.id.btn_delete);
        }

        /**
         * Background and text colour are set only here. A later setChecked does not restyle the
         * row until it is bound again.
         */
        public void bind(final KVPair tag, final UserCenterSocialTagActivity.TagSelectListener listener, boolean isChecked, final int mode) {
            this.tag = tag;
            this.checked = isChecked;
            tagText.setText(tag.v);
            if (isChecked) {
                tagText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.user_center_tag_background));
                tagText.setTextColor(context.getResources().getColor(R.color.user_center_tag_color));
            } else {
                tagText.setBackgroundResource(R.drawable.bg_f8f8f8_corner_6dp);
                tagText.setTextColor(0xFF000000);
            }
            // mode 0 shows the delete button and routes clicks through it. Any other mode hides
            // the button and makes the label clickable instead.
            boolean canDelete = (mode == 0);
            deleteButton.setVisibility(canDelete ? View.VISIBLE : View.GONE);

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        // Reads the holder's own flag, not selectedTags, so the value sent is the
                        // opposite of the last drawn or flipped state.
                        boolean selected = SocialTagViewHolder.this.isChecked();
                        if (listener.onTagSelected(tag, !selected, mode)) {
                            // Flips only the holder flag. The listener's list and the row's look
                            // are left to the caller.
                            SocialTagViewHolder.this.setChecked(!selected);
                        }
                    }
                }
            };
            if (canDelete) {
                deleteButton.setOnClickListener(clickListener);
            } else {
                tagText.setOnClickListener(clickListener);
            }
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    public void setListener(UserCenterSocialTagActivity.TagSelectListener listener) {
        this.listener = listener;
    }


}
