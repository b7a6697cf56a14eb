/*
 * Lays out sound tags three to a row, with each cell's width taken from the width passed in, and
 * highlights the tag whose name matches selectedTag ignoring case. Clicks go through an internal
 * TagClickListener to the OnSoundTagSelectedListener. Each holder keeps the background and text
 * colours it was inflated with, so an unselected bind restores them on a recycled row that had
 * been highlighted.
 */
package com.iqiyi.ishow.usercenter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.SoundTagBean;
import com.iqiyi.ishow.liveroom.R;

import java.util.List;

import app.widget.DensityUtils;

public class SoundTagAdapter extends RecyclerView.Adapter<SoundTagAdapter.TagViewHolder> {
	public Context context;
	public List<SoundTagBean> tags;
	public int width;
	public String selectedTag;
	public TagClickListener itemClickListener;
	public SoundTagDialog.OnSoundTagSelectedListener tagListener;

	public SoundTagAdapter(Context context, int width, SoundTagDialog.OnSoundTagSelectedListener listener) {
		this.context = context;
		this.width = width;
		this.tagListener = listener;
		// Checks the outer listener at click time and discards the clicked view, passing only the
		// tag.
		this.itemClickListener = new TagClickListener() {
			@Override
			public void onItemClick(View view, SoundTagBean item) {
				if (listener != null) {
					listener.onSoundTagSelected(item);
				}
			}
		};
	}

	@Override
	public void onBindViewHolder(TagViewHolder holder, int position) {
		View itemView = holder.itemView;
		// Takes 74dp off the width and splits the rest into three. For example, a width of 1080px
		// with 74dp converted to 222px gives (1080 − 222) / 3 = 286px per cell.
		int itemWidth = (width - DensityUtils.dpToPx(itemView.getContext(), 74.0F)) / 3;
		ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
		layoutParams.width = itemWidth;
		// Every cell is 35dp high.
		layoutParams.height = DensityUtils.dpToPx(itemView.getContext(), 35.0F);
		itemView.setLayoutParams(layoutParams);
		SoundTagBean tag = tags.get(position);
		boolean isChecked = false;
		// An empty selection matches nothing. The match ignores case, so "Sweet" matches "sweet".
		// The highlighted background is set here, while the white text is set in bind.
		if (!TextUtils.isEmpty(selectedTag) && tag.tag.compareToIgnoreCase(selectedTag) == 0) {
			holder.itemView.setBackgroundResource(R.drawable.bg_e583ff_a957ff_corner_17);
			isChecked = true;
		}
		holder.bind(tag, itemClickListener, isChecked);
	}

	@Override
	public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View inflate = LayoutInflater.from(context).inflate(R.layout.item_sound_tag, parent, false);
		return new TagViewHolder(inflate);
	}

	public void setTagsAndSelection(List<SoundTagBean> tags, String selected) {
		this.tags = tags;
		this.selectedTag = selected;
	}

	@Override
	public int getItemCount() {
		return tags == null ? 0 : tags.size();
	}

	public class TagViewHolder extends RecyclerView.ViewHolder {
		public SoundTagBean tag;

		public TextView tagView;

		private final Drawable defaultBackground;
		private final ColorStateList defaultTextColors;

		public TagViewHolder(View itemView) {
			super(itemView);
			tagView = (TextView) itemView.findViewById(R.id.txt_tag);
			// Captured once from the freshly inflated layout, before any highlight is applied, so
			// these are the defaults to restore.
			defaultBackground = itemView.getBackground();
			defaultTextColors = tagView.getTextColors();
		}

		public void bind(final SoundTagBean tag, final TagClickListener listener, boolean isChecked) {
			this.tag = tag;
			tagView.setText(tag.tag);
			if (isChecked) {
				tagView.setTextColor(Color.parseColor("#ffffff"));
			} else {
				tagView.setTextColor(defaultTextColors);
				// Only the unselected branch resets the background, because the selected one was
				// already set in onBindViewHolder.
				itemView.setBackground(defaultBackground);
			}
			tagView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reports the holder's current tag field, which is whatever was bound last.
					listener.onItemClick(itemView, TagViewHolder.this.tag);
				}
			});
		}
	}

	public interface TagClickListener {
		public void onItemClick(View view, SoundTagBean item);
	}

}
