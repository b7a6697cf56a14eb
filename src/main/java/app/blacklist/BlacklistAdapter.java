/*
 * Lists blocked users in a RecyclerView as user rows followed by one footer row. setUsers copies
 * the given users and appends a blank entry as the footer, getItemViewType gives the last position
 * type 0 and every other position type 1, and the create and bind methods branch on that type.
 * Delete taps go to one outside listener, which reads the user id from the delete view's tag.
 */
package app.blacklist;

import android.graphics.drawable.Animatable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.ishow.beans.blacklist.BlacklistInfo;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.UserIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import app.follow.FooterViewHolder;
import app.widget.DensityUtils;
import image3.ImageHelper;
import image3.ImageOptions;
import app.imageresize.ResizingControllerListener;

public class BlacklistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public List<BlacklistInfo> items = new ArrayList<>();
	public View.OnClickListener clickListener;

	/**
	 * A null list is ignored. An empty list still yields one item, the footer, so position 0 is
	 * drawn as the footer.
	 */
	public void setUsers(@Nullable List<BlacklistInfo> users) {
		if (null == users) {
			return;
		}
		items.clear();
		items.addAll(users);
		// 末尾的占位项用作列表尾部
		items.add(new BlacklistInfo());
		notifyDataSetChanged();
	}

	/**
	 * Removes the first entry whose user id equals userId; a blank id or no match changes nothing
	 * and sends no notification. With one user plus the footer, removing that user leaves only the
	 * footer, which is then cleared so the list is empty.
	 */
	public void removeUser(@Nullable String userId) {
		if (StringUtils.isBlank(userId)) {
			return;
		}
		int position = -1;
		int size = items.size();
		for (int i = 0; i < size; i++) {
			BlacklistInfo info = items.get(i);
			if (null != info
					&& StringUtils.equalsNullable(userId, info.getUserId())) {
				position = i;
				break;
			}
		}
		if (position >= 0) {
			items.remove(position);
			// 只剩尾部占位项时清空列表
			if (items.size() == 1) {
				items.clear();
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Adds a 16dp-high icon to parent; only icons after the first get a 5dp left margin, since the
	 * margin depends on parent already having children. Blank urls add nothing.
	 */
	public final void addTagIcon(final ViewGroup parent, String iconUrl) {
		if (StringUtils.isBlank(iconUrl)) {
			return;
		}
		int leftMargin = parent.getChildCount() > 0 ? DensityUtils.dpToPx(parent.getContext(), 5) : 0;
		final int iconSize = DensityUtils.dpToPx(parent.getContext(), 16);
		final SimpleDraweeView imageView = new SimpleDraweeView(parent.getContext());
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, iconSize);
		layoutParams.leftMargin = leftMargin;
		GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
		if (null != hierarchy) {
			hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
		}
		parent.addView(imageView, layoutParams);

		ImageOptions options = new ImageOptions.ImageOptionsBuilder()
				.setListener(new ResizingControllerListener() {
					@Override
					public void onFinalImageSet(String id,
												@Nullable Object imageInfo,
												@Nullable Animatable animatable) {
						if (null == imageInfo) {
							return;
						}
						if (imageInfo instanceof ImageInfo) {
							int width = ((ImageInfo) imageInfo).getWidth();
							int height = ((ImageInfo) imageInfo).getHeight();
							if (width > 0 && height > 0) {
								// Keeps height at iconSize and scales width by the image's ratio:
								// an iconSize of 48px and a 60x20 image give 48 / 20 * 60 = 144px.
								layoutParams.width = (int) ((float) iconSize / height * width);
								layoutParams.height = iconSize;
								imageView.setLayoutParams(layoutParams);
							}
						}
					}
				})
				.setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
				.build();

		ImageHelper.displayUrlWithOptions(imageView, iconUrl, options);//加载图片

	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
													  int viewType) {
		// Type 1 is a user row; the footer is a plain TextView.
		if (viewType == 1) {
			return new BlacklistViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blacklist, parent, false));
		}

		return new FooterViewHolder(new TextView(parent.getContext()));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
								 int position) {
		if (getItemViewType(position) == 1) {
			final BlacklistInfo info = items.get(position);
			BlacklistViewHolder blacklistViewHolder = (BlacklistViewHolder) holder;
			ImageHelper.displayUrl(blacklistViewHolder.avatarView, info.getUserIcon());
			blacklistViewHolder.nicknameView.setText(info.getNickname());
			blacklistViewHolder.signView.setText(info.getSignature());
			// A recycled row still holds the previous user's icons, and clearing them also lets
			// the first icon start with no margin.
			blacklistViewHolder.tagLayout.removeAllViews();
			addTagIcon(blacklistViewHolder.tagLayout, info.getCharmIcon());

			final String userId = info.getUserId();
			blacklistViewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					QXRoute.toUserPersonalSpaceActivity(v.getContext(), new UserIntent(userId));
				}
			});

			// The tag tells the shared listener which user to delete; a listener set after binding
			// reaches only rows bound later.
			if (null != clickListener) {
				blacklistViewHolder.deleteView.setTag(userId);
				blacklistViewHolder.deleteView.setOnClickListener(clickListener);
			}

		}
	}

	@Override
	public int getItemViewType(int position) {
		return position == getItemCount() - 1 ? 0 : 1;
	}

	public void setDeleteClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public static class BlacklistViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Field initializers run after super has set itemView, so these lookups see the inflated
		 * row.
		 */
		public SimpleDraweeView avatarView = itemView.findViewById(R.id.blacklist_avatar);
		public TextView nicknameView = itemView.findViewById(R.id.blacklist_nickname);
		public TextView signView = itemView.findViewById(R.id.blacklist_sign);
		public LinearLayout tagLayout = itemView.findViewById(R.id.blacklist_tag_layout);
		public View deleteView = itemView.findViewById(R.id.blacklist_delete);

		public BlacklistViewHolder(View itemView) {
			super(itemView);
		}
	}

}
