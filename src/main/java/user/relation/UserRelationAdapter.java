/*
 * Binds a list of user relation records to recycler rows. Each row shows an avatar, level, guard
 * and badge icons, nickname, signature, a live marker and a follow button, all chosen from string
 * fields of the record. Follow clicks, row clicks and long clicks go to the ActionCallback2
 * listener. When checkable is set, rows also carry a checkbox, and selectMode makes row clicks
 * toggle the record's is_checked flag.
 */
package user.relation;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.UserCenterRelation;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.List;

import app.account2.ServiceConfig;
import app.config6.RuntimeUtils;
import app.log10.DrawableUtils;
import app.relation.ActionCallback2;

public class UserRelationAdapter extends RecyclerView.Adapter<UserRelationViewHolder> {

    /**
     * The caller's list is kept as given and must not be null, since getItemCount reads its size.
     */
    public List<UserCenterRelation.UserRelationPerson> users;

    public Context context;

    public final String guardIconUrl = "http://images.example/fix/app/shouhu_";

    public final String anchorLevelUrl = "https://images.example/fix/sc/app/level/32_32/anchor_";

    public ActionCallback2 listener;

    /**
     * Chooses which text a followed user's button shows; see onBindViewHolder.
     */
    public boolean followList;

    /**
     * Has an effect only while checkable is true.
     */
    public boolean selectMode = false;

    public boolean checkable = false;

    public UserRelationAdapter(Context context, List<UserCenterRelation.UserRelationPerson> users, boolean followList, ActionCallback2 itemOnClicklistener) {
        this.context = context;
        this.users = users;
        this.listener = itemOnClicklistener;
        this.followList = followList;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public boolean isCheckable() {
        return checkable;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public UserRelationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserRelationViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), parent, false));
    }

    public int getLayoutId() {
        return R.layout.item_anchor_attract;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    @Override
    public void onBindViewHolder(final UserRelationViewHolder holder, final int position) {
        final UserCenterRelation.UserRelationPerson relation =
                users.get(position);

        if (!StringUtils.isBlank(relation.user_icon)) {
            holder.userIcon.setImageURI(Uri.parse(relation.user_icon));
        } else {
            holder.userIcon.setImageResource(R.drawable.default_user_photo_man);
        }

        // An anchor level takes priority over the charm icon. At most one of the two level views
        // is shown, and neither is shown when both fields are blank.
        if (!StringUtils.isBlank(relation.anchor_level)) {
            holder.relationLevelIcon.setVisibility(View.GONE);
            holder.anchorLevelIcon.setVisibility(View.VISIBLE);
            holder.anchorLevelIcon.setImageURI(Uri.parse(StringUtils.buildImageUrl(
                    anchorLevelUrl, relation.anchor_level)
            ));
        } else {
            if (!StringUtils.isBlank(relation.charm_icon)) {
                holder.relationLevelIcon.setVisibility(View.VISIBLE);
                holder.anchorLevelIcon.setVisibility(View.GONE);
                holder.relationLevelIcon.setImageURI(Uri.parse(relation.charm_icon));
            } else {
                holder.anchorLevelIcon.setVisibility(View.GONE);
                holder.relationLevelIcon.setVisibility(View.GONE);
            }
        }

        // A guard level of "0" is treated the same as no guard.
        if (!StringUtils.isBlank(relation.guard_level) && !"0".equals(relation.guard_level)) {
            holder.guardIcon.setVisibility(View.VISIBLE);
            holder.guardIcon.setImageURI(Uri.parse(StringUtils.buildThumbnailUrl(guardIconUrl, relation.guard_level)));
        } else {
            holder.guardIcon.setVisibility(View.GONE);
        }
        holder.nameText.setText(StringUtils.isBlank(relation.nick_name) ? "" : relation.nick_name);

        // On test builds the badge icon is always hidden.
        if (RuntimeUtils.getTestBuild()) {
            holder.nobleIcon.setVisibility(View.GONE);
        } else {
            // A badge shows when either a nonzero level or an icon is present, and its URL is
            // built by getFallbackIconUrl from both values.
            if ((!StringUtils.isBlank(relation.badge_level) && !"0".equals(relation.badge_level)) || !TextUtils.isEmpty(relation.badge_icon)) {
                holder.nobleIcon.setVisibility(View.VISIBLE);
                holder.nobleIcon.setImageURI(Uri.parse(StringUtils.getFallbackIconUrl(relation.badge_level, relation.badge_icon)));
            } else {
                holder.nobleIcon.setVisibility(View.GONE);
            }
        }

        holder.newFollowerTip.setVisibility((!StringUtils.isBlank(relation.is_new) && "1".equals(relation.is_new))
                ? View.VISIBLE : View.GONE);

        // A blank signature gets a fixed placeholder text.
        holder.signatureText.setText(StringUtils.isBlank(relation.signature) ?
                "TA很懒,没有写签名哟" : relation.signature);

        holder.liveView.setVisibility("1".equals(relation.is_live) ? View.VISIBLE : View.GONE);
        // The current user's own row has no follow button. For a followed user the button reads
        // unfollow in the follow list and mutual follow elsewhere; any other user gets follow.
        if (StringUtils.equalsNullable(relation.user_id, ServiceConfig.getInstance().getConSource().getUserId())) {
            DrawableUtils.setVisibilityCompat(holder.followButton, false);
        } else if ("1".equals(relation.is_follow)) {
            if (followList) {
                holder.followButton.setText("取消关注");
            } else {
                holder.followButton.setText("互相关注");
            }
            holder.followButton.setBackgroundResource(R.drawable.bg_cccccc_radius_20);
            DrawableUtils.setVisibilityCompat(holder.followButton, true);
        } else {
            holder.followButton.setText("关注");
            holder.followButton.setBackgroundResource(R.drawable.bg_bd67ff_conner_20);
            DrawableUtils.setVisibilityCompat(holder.followButton, true);
        }

        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                // The last argument tells the listener whether the user is followed now, where "1"
                // means followed.
                listener.onItemAction(position, relation.user_id, StringUtils.equalsNullable("1", relation.is_follow));
            }
        });

        // Listeners and visibility are set again on every bind, because recycled holders keep the
        // state of the row they showed before.
        if (checkable) {
            holder.relationCheckBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            if (selectMode) {
                holder.followButton.setVisibility(View.GONE);
            }
            // Clearing the listener first stops setChecked from firing the previous binding's
            // listener and writing this row's value into another record.
            holder.relationCheckBox.setOnCheckedChangeListener(null);
            holder.relationCheckBox.setChecked(relation.is_checked);

            // In normal mode a long click reports the user through onResult. It always returns
            // true, so the long press is consumed even in select mode.
            holder.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!selectMode && listener != null) {
                        listener.onResult(relation.user_id, false);
                    }
                    return true;
                }
            });

            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectMode) {
                        // In select mode a click flips is_checked. setChecked then also fires the
                        // checkbox listener, which stores the same value and reports onActionDone
                        // a second time with true.
                        relation.is_checked = !relation.is_checked;
                        holder.relationCheckBox.setChecked(relation.is_checked);
                    }

                    if (listener != null) {
                        listener.onActionDone(relation.user_id, relation.is_live, selectMode);
                    }
                }
            });

            // Checkbox changes are stored and reported only in select mode.
            holder.relationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (selectMode) {
                        relation.is_checked = isChecked;
                        if (listener != null) {
                            listener.onActionDone(relation.user_id, relation.is_live, true);
                        }
                    }
                }
            });
        } else {
            // Rows that are not checkable take clicks on the whole item view instead of the
            // content layout, and always report selectMode as false.
            holder.relationCheckBox.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onActionDone(relation.user_id, relation.is_live, false);
                    }
                }
            });
        }
    }
}
